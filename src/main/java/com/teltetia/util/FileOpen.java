/*
 * Maps a file name, path or URL to a MIME type by its extension, and builds a view intent for
 * opening a file in another app. Both public methods use typeOf. It strips any query and directory
 * parts, checks a fixed table of common types and falls back to the platform's MimeTypeMap. When
 * nothing matches, getType substitutes application/octet-stream and openFile returns null.
 */
package com.teltetia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class FileOpen {

    private static final String DEFAULT_TYPE = "application/octet-stream";

    /** The MIME type for the extension of a file name, path or URL; application/octet-stream when unknown. */
    public static String getType(String path) {
        String type = typeOf(path);
        return type == null ? DEFAULT_TYPE : type;
    }

    /**
     * A view intent for the file at uri, typed from the name in path, or null when that type is
     * unknown. A file Uri is handed out through the app's file provider.
     */
    public static Intent openFile(Context context, String path, Uri uri) {
        String type = typeOf(path);
        if (type == null) {
            return null;
        }
        // Other apps cannot read a file Uri, so it is swapped for a content Uri from the provider
        // registered under the package name plus ".provider".
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // The read grant lets the receiving app open the content Uri. NEW_TASK allows starting it
        // from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static String typeOf(String path) {
        String name = path;
        // The query is cut first, so "a.pdf?v=2" reads as a.pdf. Then only the last path segment
        // is kept, so a dot in a folder name is not taken as an extension.
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A name with no dot, such as "README", has no extension and gives null.
        if (dot < 0) {
            return null;
        }
        // Lower-cased, so "PHOTO.JPG" matches jpg. A trailing dot yields an empty extension, which
        // falls through to MimeTypeMap.
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt":
                return "text/plain";
            case "csv":
                return "text/csv";
            case "rtf":
                return "application/rtf";
            case "zip":
                return "application/zip";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "aac":
                return "audio/aac";
            case "wav":
                return "audio/x-wav";
            case "3gp":
                return "video/3gpp";
            case "mp4":
                return "video/mp4";
            case "mov":
                return "video/quicktime";
            case "avi":
                return "video/x-msvideo";
            default:
                // Extensions outside the table go to the platform map, which returns null for ones
                // it does not know.
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }
}
