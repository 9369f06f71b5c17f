// Stand-in for FilePicker (droidninja:filepicker): a small replacement written for this project.
package droidninja.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Opens [FilePickerActivity], the system's picker for the kinds asked. The result comes back to
 * the caller's onActivityResult as the string list extra "SELECTED_PHOTOS": local file paths of
 * the files picked, after the files that were preselected, at most maxCount in all.
 */
class FilePickerBuilder {
    private var maxCount = 1
    private var theme = 0
    private var images = true
    private var videos = false
    private var camera = false
    private var cameraPlaceholder = 0
    private var selected = ArrayList<String>()

    fun setMaxCount(count: Int) = apply { maxCount = count }

    fun setActivityTheme(theme: Int) = apply { this.theme = theme }

    fun enableImagePicker(enable: Boolean) = apply { images = enable }

    fun enableVideoPicker(enable: Boolean) = apply { videos = enable }

    /** Offers taking a photo (or a video, for a video-only picker) next to picking a file. */
    fun enableCameraSupport(enable: Boolean) = apply { camera = enable }

    /** The icon the camera choice shows. */
    fun setCameraPlaceholder(drawable: Int) = apply { cameraPlaceholder = drawable }

    fun setSelectedFiles(files: ArrayList<String>) = apply { selected = files }

    @JvmOverloads
    fun pickPhoto(activity: Activity, requestCode: Int = DEFAULT_REQUEST_CODE) {
        activity.startActivityForResult(intent(activity), requestCode)
    }

    fun pickPhoto(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(intent(fragment.requireContext()), requestCode)
    }

    private fun intent(context: Context) = Intent(context, FilePickerActivity::class.java)
        .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
        .putExtra(FilePickerActivity.EXTRA_THEME, theme)
        .putExtra(FilePickerActivity.EXTRA_IMAGES, images)
        .putExtra(FilePickerActivity.EXTRA_VIDEOS, videos)
        .putExtra(FilePickerActivity.EXTRA_CAMERA, camera)
        .putExtra(FilePickerActivity.EXTRA_CAMERA_ICON, cameraPlaceholder)
        .putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selected)

    /** A new builder each time; Kotlin callers spell it both `instance` and `getInstance()`. */
    companion object {
        const val DEFAULT_REQUEST_CODE = 233

        val instance: FilePickerBuilder
            @JvmName("newInstance") get() = FilePickerBuilder()

        @JvmStatic
        fun getInstance() = FilePickerBuilder()
    }
}
