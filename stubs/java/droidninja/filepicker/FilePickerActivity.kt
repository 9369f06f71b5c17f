// Stand-in for FilePicker (droidninja:filepicker): a small replacement written for this project.
package droidninja.filepicker

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/**
 * No screen of its own: opens the system's picker (ACTION_GET_CONTENT, with the camera as a
 * further choice when asked), copies each file picked into the cache, under its own name, and
 * returns the paths as "SELECTED_PHOTOS"; a file that can't be read is left out. Must be declared
 * in the manifest.
 */
class FilePickerActivity : Activity() {
    private var captureUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getIntExtra(EXTRA_THEME, 0).let { if (it != 0) setTheme(it) }
        super.onCreate(savedInstanceState)
        captureUri = savedInstanceState?.getParcelable(STATE_CAPTURE)
        if (savedInstanceState == null) startActivityForResult(pickerIntent(), PICK)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_CAPTURE, captureUri)
    }

    private fun pickerIntent(): Intent {
        val images = intent.getBooleanExtra(EXTRA_IMAGES, true)
        val types = listOfNotNull("image/*".takeIf { images }, "video/*".takeIf { intent.getBooleanExtra(EXTRA_VIDEOS, false) })
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(types.singleOrNull() ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_COUNT, 1) > 1)
        if (!intent.getBooleanExtra(EXTRA_CAMERA, false)) return pick
        val capture = Intent(if (images) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
        val camera = packageManager.resolveActivity(capture, 0) ?: return pick
        val store = if (images) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        captureUri = runCatching { contentResolver.insert(store, ContentValues()) }.getOrNull() ?: return pick
        capture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
        val choice = LabeledIntent(capture, packageName, camera.loadLabel(packageManager), intent.getIntExtra(EXTRA_CAMERA_ICON, 0))
        return Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(choice))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val picked = data?.clipData?.let { clip -> List(clip.itemCount) { clip.getItemAt(it).uri } }
            ?: listOfNotNull(data?.data)
        val capture = captureUri
        if (capture != null && (resultCode != RESULT_OK || (picked.isNotEmpty() && capture !in picked))) {
            contentResolver.delete(capture, null, null)
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val uris = picked.ifEmpty { listOfNotNull(capture) }
        Thread {
            val paths = ArrayList(intent.getStringArrayListExtra(EXTRA_SELECTED).orEmpty())
            uris.forEach { uri -> runCatching { copyToCache(uri) }.onSuccess { paths.add(it.path) } }
            val result = ArrayList(paths.takeLast(intent.getIntExtra(EXTRA_MAX_COUNT, 1)))
            runOnUiThread {
                setResult(RESULT_OK, Intent().putStringArrayListExtra(SELECTED_PHOTOS, result))
                finish()
            }
        }.start()
    }

    /**
     * Each picked file is copied into its own new folder under the cache, so the path returned is
     * of that copy. The library's own picker, which lists the device's media in its own screen,
     * returns the paths where the files already lie.
     */
    private fun copyToCache(uri: Uri): File {
        var name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"
        if (!name.contains('.')) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))?.let { name += ".$it" }
        }
        val dir = File(cacheDir, "picked/" + System.nanoTime()).apply { mkdirs() }
        val file = File(dir, name)
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    companion object {
        const val SELECTED_PHOTOS = "SELECTED_PHOTOS"
        internal const val EXTRA_MAX_COUNT = "max_count"
        internal const val EXTRA_THEME = "theme"
        internal const val EXTRA_IMAGES = "images"
        internal const val EXTRA_VIDEOS = "videos"
        internal const val EXTRA_CAMERA = "camera"
        internal const val EXTRA_CAMERA_ICON = "camera_icon"
        internal const val EXTRA_SELECTED = "selected"
        private const val STATE_CAPTURE = "capture_uri"
        private const val PICK = 1
    }
}
