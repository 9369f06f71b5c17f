package com.teltetia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class OpenFile {

    /**
     * Chooses the MIME type from substrings of path but opens the Uri, so both must describe the
     * same file. Checks run in order and the first match wins.
     */
    public static void open(Context context, String path, Uri Path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Word extensions are matched against the file name only, not the folders above it.
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.toString().contains(".icon_file_doc") || name.contains(".docx") || name.contains(".doc")) {
            intent.setDataAndType(Path, "application/msword");
        } else if (path.toString().contains(".icon_file_pdf") || path.toString().contains(".pdf")) {
            intent.setDataAndType(Path, "application/pdf");
        } else if (path.toString().contains(".ppt") || path.toString().contains(".pptx")) {
            intent.setDataAndType(Path, "application/vnd.ms-powerpoint");
        } else if (path.toString().contains(".icon_file_xls") || path.toString().contains(".xlsx")) {
            intent.setDataAndType(Path, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if (path.toString().contains(".xls")) {
            intent.setDataAndType(Path, "application/vnd.ms-excel");
        } else if (path.toString().contains(".zip") || path.toString().contains(".rar")) {
            intent.setDataAndType(Path, "application/zip");
        } else if (path.toString().contains(".rtf")) {
            intent.setDataAndType(Path, "application/rtf");
        } else if (path.toString().contains(".wav") || path.toString().contains(".mp3")) {
            intent.setDataAndType(Path, "audio/x-wav");
        } else if (path.toString().contains(".gif")) {
            intent.setDataAndType(Path, "image/gif");
        } else if (path.toString().contains(".jpg") || path.toString().contains(".jpeg") || path.toString().contains(".png")) {
            intent.setDataAndType(Path, "image/jpeg");
        } else if (path.toString().contains(".txt")) {
            intent.setDataAndType(Path, "text/plain");
        } else if (path.toString().contains(".3gp") || path.toString().contains(".mpg")
                || path.toString().contains(".mpeg") || path.toString().contains(".mpe")
                || path.toString().contains(".mp4") || path.toString().contains(".avi")) {
            intent.setDataAndType(Path, "video/*");
        } else {
            intent.setDataAndType(Path, "*/*");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Lets the receiving app read a content Uri it would otherwise be denied.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            // Any failure, not just a missing handler, shows the same toast.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

}
