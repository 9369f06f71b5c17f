/*
 * Helpers for attaching and showing files: picking a document, checking its type, naming it and
 * classifying a name by extension for icons. Every extension check goes through getExtension and
 * stripQuery. These drop any query, fragment and folder parts, then take the lower-cased text
 * after the last dot. One array of accepted document types both filters the picker in
 * selectDocument and checks the picked file in isMatchType. Temporary files go to the app's
 * external cache, or to its internal cache when there is none.
 */
package com.teltetia.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.teltetia.global.Global;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    private static final int ICON_IMAGE = 0;
    private static final int ICON_MUSIC = 1;
    private static final int ICON_VIDEO = 2;
    private static final int ICON_OTHER = -1;

    /**
     * Stored lower-case and without the dot, matching what getExtension returns.
     */
    private static final List<String> MUSIC_EXTENSIONS = Arrays.asList("mp3", "wav", "aac", "m4a", "ogg", "oga", "flac", "amr", "wma", "mid", "midi");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mov", "avi", "3gp", "mkv", "webm", "mpg", "mpeg", "mpe", "m4v", "wmv", "flv");
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    /** The documents that may be attached: office files, PDF, text, sound and video. */
    private static final String[] DOCUMENT_MIME_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.oasis.opendocument.text",
            "application/vnd.oasis.opendocument.spreadsheet",
            "application/vnd.oasis.opendocument.presentation",
            "application/rtf",
            "text/plain",
            "audio/*",
            "video/*"
    };

    /**
     * True only when external storage is mounted read-write. A read-only mount counts as
     * unavailable.
     */
    public static boolean isSDEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The folder name under parent, created when missing. */
    public static File getDir(String parent, String name) {
        File dir = new File(parent, name);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean searchFile(File dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    /** A new file name in the app's external cache folder, e.g. for a photo or its crop. */
    public static File getTempFile() {
        // Named from the current time in milliseconds, so calls at different moments get different
        // names.
        return getTempFile("IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static File getTempFile(String name) {
        // getExternalCacheDir returns null when shared storage is unavailable, hence the internal
        // cache fallback.
        File dir = Global.getInstance().getContext().getExternalCacheDir();
        if (dir == null) {
            dir = Global.getInstance().getContext().getCacheDir();
        }
        return new File(dir, name);
    }

    public static void selectDocument(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, DOCUMENT_MIME_TYPES);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The last path segment of a path, URL or Uri string, without its query: ".../a%20b.pdf?x=1" gives "a b.pdf". */
    public static String getFileName(String path) {
        String name = stripQuery(path);
        name = name.substring(name.lastIndexOf('/') + 1);
        return Uri.decode(name);
    }

    /** The display name the provider gives for a content Uri, else the Uri's last segment. */
    public static String getFileNameFromPath(Context context, Uri uri) {
        // Only a content Uri has a provider to ask for a display name. Other Uris go straight to
        // their last segment.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        return uri.getLastPathSegment();
    }

    /** Whether the picked file is one of the document types selectDocument offers. */
    public static boolean isMatchType(Context context, Uri uri) {
        // The provider's type comes first. Without one, the type is guessed from the display
        // name's extension, so "report.PDF" gives application/pdf.
        String mime = context.getContentResolver().getType(uri);
        if (mime == null) {
            String extension = getExtension(getFileNameFromPath(context, uri));
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mime == null) {
            return false;
        }
        mime = mime.toLowerCase(Locale.ROOT);
        for (String accepted : DOCUMENT_MIME_TYPES) {
            if (accepted.endsWith("/*") ? mime.startsWith(accepted.substring(0, accepted.length() - 1)) : mime.equals(accepted)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMusicFile(String name) {
        return MUSIC_EXTENSIONS.contains(getExtension(name));
    }

    public static boolean isVideoFile(String name) {
        return VIDEO_EXTENSIONS.contains(getExtension(name));
    }

    /** 0 for an image, 1 for sound, 2 for video, -1 for any other document. */
    public static int getDocumentIconType(String url) {
        String extension = getExtension(url);
        if (IMAGE_EXTENSIONS.contains(extension)) {
            return ICON_IMAGE;
        }
        if (MUSIC_EXTENSIONS.contains(extension)) {
            return ICON_MUSIC;
        }
        if (VIDEO_EXTENSIONS.contains(extension)) {
            return ICON_VIDEO;
        }
        return ICON_OTHER;
    }

    /** The lower-case extension of the last path segment, "" when it has none. */
    private static String getExtension(String name) {
        String segment = stripQuery(name);
        segment = segment.substring(segment.lastIndexOf('/') + 1);
        int dot = segment.lastIndexOf('.');
        // Only the last segment counts: "v1.2/readme" gives "" and "a.tar.gz" gives "gz".
        return dot < 0 ? "" : segment.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String stripQuery(String path) {
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        // Whichever of ? or # comes first ends the path, so "a.mp3#t=5?x" gives "a.mp3".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return path.substring(0, end);
    }
}
