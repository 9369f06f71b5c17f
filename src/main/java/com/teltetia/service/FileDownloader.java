/*
 * Downloads a document into the public Downloads folder through the system DownloadManager and
 * opens it in a viewing app once it finishes. downloadDocument picks the URL, with the document's
 * URL taking priority over the path, and resolves it against the server address. It then calls
 * downloadViaManager, which registers a static completion receiver and saves the enqueued id in a
 * static field. The receiver responds only to that id. It unregisters itself, then looks up the
 * download's status, local URI and MIME type and sends an ACTION_VIEW intent. Because the id is a
 * single static value, only the most recently enqueued download gets opened.
 */
package com.teltetia.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teltetia.R;
import com.teltetia.data.model.Document;
import com.teltetia.global.Global;
import com.teltetia.util.FileUtil;
import com.teltetia.util.PermissionUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    /**
     * Id returned by the latest enqueue; the receiver compares incoming ids against it.
     */
    private static long downloadID;

    private static BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts for other downloads, or ones without an id extra (read as -1),
            // are ignored and leave the receiver registered.
            if (downloadID == referenceId) {
                // Unregistering first means each registration opens at most one file.
                ctxt.unregisterReceiver(onDownloadComplete);
                openDownloadedAttachment(ctxt, downloadID);
            }

        }
    };
    /**
     * The file is opened only if the row exists, the status is successful and a local URI is
     * present; otherwise nothing happens and the user is not told.
     */
    private static void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    private static void openDownloadedAttachment(final Context context, final Uri attachmentUri, final String attachmentMimeType) {
        if(attachmentUri!=null) {
            Uri contentUri = attachmentUri;
            // Get Content Uri.
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                // FileUri - Convert it to contentUri.
                File file = new File(attachmentUri.getPath());
                String authority =  context.getPackageName() + ".provider";
                contentUri = FileProvider.getUriForFile(context, authority, file);
            }
            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(contentUri, attachmentMimeType);
            // Grants the receiving app read access to the content URI.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If no installed app handles this MIME type, the exception is caught and nothing
                // is shown.
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                // Nothing will happen.
            }
        }
    }

    /**
     * Static fields overwritten by each download call; they describe the target file in the public
     * Downloads folder.
     */
    static String filename;
    static File file;
    static Uri path;
    public static void downloadViaManager(URL url, String fname, File destination, Context context) {
        filename = fname;
        // The receiver is registered before enqueueing so that a fast completion broadcast is not
        // missed.
        context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        String uriString = url.toString();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uriString));
        request.setTitle(context.getString(R.string.document_downloading));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        path = Uri.fromFile(file);
        try {
            // From API 19 the file goes straight into Downloads; on older versions the
            // destination's name is used as the public directory.
            if (Build.VERSION.SDK_INT >= 19)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fname);
            else request.setDestinationInExternalPublicDir(destination.getName(), fname);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadID = manager.enqueue(request);
        }
        catch(Throwable th)
        {
            context.unregisterReceiver(onDownloadComplete);
            Log.e("DOWNLOAD issue", String.valueOf(th.getMessage()), th);
        }
    }
    public static void downloadDocument(Document document, Activity activity, Context context,  String path) {
        String url = "";
        if (document != null) {
            url = document.getUrl();
        } else if (path != null) {
            url = path;
        }
        // Returns silently without storage permission or with an empty URL, so no toast is shown
        // in those cases.
        if (!PermissionUtil.checkSDPermission(activity) || TextUtils.isEmpty(url)) return;

        String filename = FileUtil.getFileName(url);
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        try {
            String text  = context.getResources().getString(R.string.document_downloading);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            URL baseUrl = new URL(Global.getInstance().getServerAddress());
            // java.net.URL resolution: a relative url is resolved against the server address, and
            // an absolute url replaces that address entirely.
            URL downloadUrl = new URL(baseUrl, url);
            FileDownloader.downloadViaManager(downloadUrl, filename, null, context);
        } catch (MalformedURLException e){ }
    }

}
