/*
 * Shows a swipeable gallery whose image list arrives through shared preferences rather than the
 * intent. init parses a JSON array from the "first_pref" file. For each object it keeps the
 * "nc1000" value for display and the "url" value for saving, in two lists whose indexes match the
 * pager pages. Closing by button or Back writes an empty string to the key, so a later init finds
 * no images and shows the empty-gallery dialog. Saving the current page copies the cached image
 * into the album, or on a cache miss hands the resolved address to the system DownloadManager.
 */
package com.teltetia.ui.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.util.FileUtil;
import com.teltetia.util.ImageLoader;
import com.teltetia.util.PermissionUtil;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageRollerActivity extends BaseActivity
        implements PopupMenu.OnMenuItemClickListener {

    /**
     * Preference key, not an intent extra, holding the JSON array of image objects.
     */
    public static final String IMAGE_URLS = "image_url";
    private static final String TELTETIA_ALBUM = "Teltetia";

    /**
     * Page selected once the adapter is set; the Java int default of 0 applies when nothing
     * assigns it.
     */
    int startIndex;
    String name;
    String createAt;
    String newsId;

    ViewPager viewPager;
    ImageButton menuButton, closeButton;

    private List<String> imageUrls = new ArrayList<>();
    /**
     * Entries match imageUrls by index; downloadCurrentImage reads this list with the pager's
     * current index.
     */
    private List<String> downloadUrls = new ArrayList<>();
    private SharedPreferences preferences;

    void init() {
        if (global.isDenkmit()) {
            menuButton.setVisibility(View.GONE);
        }

        preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
        String imageJson = preferences.getString(IMAGE_URLS, "[]");

        // Both "[]" and the "" written on close mean no images; the dialog follows after 100 ms,
        // handed from the Timer thread to the UI thread.
        if (TextUtils.equals("[]", imageJson) || TextUtils.isEmpty(imageJson)) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> new AlertDialog.Builder(ImageRollerActivity.this)
                            .setTitle(R.string.error)
                            .setMessage(R.string.error_empty_gallery)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    ImageRollerActivity.this.finish();
                                }
                            }).show());

                }
            }, 100);
        } else {
            JsonParser parser = new JsonParser();
            // Each element must be an object with string "url" and "nc1000" members; a missing
            // member, or JSON that is not an array, throws here.
            JsonArray array = parser.parse(imageJson).getAsJsonArray();

            for (int i = 0; i < array.size(); i++) {
                JsonObject object = array.get(i).getAsJsonObject();

                String downuUrl = object.get("url").getAsString();
                String url = object.get("nc1000").getAsString();
                imageUrls.add(url);
                downloadUrls.add(downuUrl);
            }
            viewPager.setAdapter(new ImageRollerPagerAdapter());
            // Follows setAdapter because ViewPager has no pages to select before an adapter is
            // set; out-of-range values are clamped to the last page.
            viewPager.setCurrentItem(startIndex);
        }
    }

    void closeButton() {
        // init treats the empty string as no images, so the next open shows the empty-gallery
        // error until the key is rewritten.
        preferences.edit().putString(IMAGE_URLS, "").apply();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        preferences.edit().putString(IMAGE_URLS, "").apply();
        finish();
    }

    void menuButton(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.image_roller);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_roller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item saves the current page, without the permission check the popup path
        // makes.
        downloadCurrentImage(viewPager.getCurrentItem());
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // When the check fails, the save waits for onRequestPermissionsResult, which retries with
        // the page that is current at that time.
        if (PermissionUtil.checkSDPermission(this)) {
            downloadCurrentImage(viewPager.getCurrentItem());
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResult) {
        if (reqCode == PermissionUtil.SD_PERMISSION_REQ_CODE) {
            if (PermissionUtil.checkSDPermissionGranted(this, reqCode, permissions, grantResult)) {
                downloadCurrentImage(viewPager.getCurrentItem());
            }
        }
    }

    /**
     * page indexes downloadUrls, so it must be below the number of parsed images. A cached copy is
     * written to the album under the file name taken from the url; on a cache miss the url is
     * resolved against the server address.
     */
    void downloadCurrentImage(int page) {
        String downloadUrl = downloadUrls.get(page);
        File srcFile = DiskCacheUtils.findInCache(downloadUrl, ImageLoader.getInstance().getDiskCache());
        if (srcFile != null && srcFile.exists()) {
            File dstFile = new File(getAppAlbum(), FileUtil.getFileName(downloadUrl));
            try {
                copyFile(srcFile, dstFile);
                toast(R.string.image_saved);
            } catch (IOException e) {
                toast(R.string.error_save_image);
            }
        } else {
            try {
                URL url = new URL(Global.getInstance().getServerAddress());
                // The two-argument URL constructor resolves downloadUrl against the server
                // address: a path such as /img/a.jpg replaces the base path, while an absolute
                // address is used unchanged.
                downloadViaManager(new URL(url, downloadUrl));
            } catch (MalformedURLException e) {
                toast(R.string.error_save_image);
            }
        }

    }

    private void downloadViaManager(URL url) {

        String downloadUrl = url.toString();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        String filepath = url.getFile();
        // Keeps the leading slash: the path /img/a.jpg gives /a.jpg, so appName + filename becomes
        // a subfolder path such as <appName>/a.jpg under DCIM.
        String filename = filepath.substring(filepath.lastIndexOf("/"), filepath.length());
        String appName = getApplicationName();

        request.setTitle(getString(R.string.saving_image));
        request.allowScanningByMediaScanner();
        // The download notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, appName + filename);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    void toast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected File getAppAlbum() {
        String appName = getApplicationName();
        File appAlbum = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appName);
        // mkdirs is tried only when the folder is missing; if it fails, files go straight into
        // DCIM.
        if (appAlbum.exists() || appAlbum.mkdirs()) {
            return appAlbum;
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
    }

    private class ImageRollerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added by hand; the view itself is returned as the page
            // key.
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.gallery_image, null);
            container.addView(imageView);
            ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, Global.getImageDisplayOptions());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view frees a page the pager no longer keeps; a later visit reloads the
            // image through ImageLoader.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the same ImageView it added
            // to the container.
            return view == object;
        }
    }
}
