/*
 * Opens a file in another app: it picks a MIME type from substrings of the path, sends an
 * ACTION_VIEW intent for the given uri, and shows a toast when no app accepts it.
 */
package com.teltetia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class OpenFile {

    public static void open(Context context, String path, Uri uri) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Word extensions are matched against the file name only, not the folders above it.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Branch order settles overlaps. Apart from the Word test, the tests look at the whole
        // path, so /a.pdf/notes.txt takes the PDF branch.
        if (path.contains(".icon_file_doc") || name.contains(".docx") || name.contains(".doc")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (path.contains(".icon_file_pdf") || path.contains(".pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (path.contains(".ppt") || path.contains(".pptx")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (path.contains(".icon_file_xls") || path.contains(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if (path.contains(".xls")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (path.contains(".zip") || path.contains(".rar")) {
            intent.setDataAndType(uri, "application/zip");
        } else if (path.contains(".rtf")) {
            intent.setDataAndType(uri, "application/rtf");
        } else if (path.contains(".wav") || path.contains(".mp3")) {
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (path.contains(".gif")) {
            intent.setDataAndType(uri, "image/gif");
        } else if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {
            intent.setDataAndType(uri, "image/jpeg");
        } else if (path.contains(".txt")) {
            intent.setDataAndType(uri, "text/plain");
        } else if (path.contains(".3gp") || path.contains(".mpg")
                || path.contains(".mpeg") || path.contains(".mpe")
                || path.contains(".mp4") || path.contains(".avi")) {
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Lets the chosen app read the uri without holding its own permission on it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when startActivity throws, for example ActivityNotFoundException when no
            // installed app handles the type.
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

}
