/*
 * Copies the app's logcat output into one file per day, on a single background daemon thread.
 * getInstance creates one shared helper from the application context. start launches the copying
 * thread unless an earlier one is still alive. dump reads logcat line by line, appends each line
 * to the current day's file and moves to a new file when the date changes.
 */
package com.teltetia.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies the app's log (an app reads only its own lines) into a file per day,
 * log/logcat-yyyy-MM-dd.log in the app's external files folder.
 */
public class LogcatHelper {

    private static LogcatHelper instance;

    private final File dir;
    private Thread dumper;

    private LogcatHelper(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the log folder
        // then goes under the internal files directory instead.
        dir = new File(base != null ? base : context.getFilesDir(), "log");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        // Repeated calls to start must not launch a second logcat reader, but a thread that has
        // already ended is replaced.
        if (dumper != null && dumper.isAlive()) {
            return;
        }
        dumper = new Thread(this::dump, "LogcatHelper");
        // A daemon thread does not keep the JVM from exiting.
        dumper.setDaemon(true);
        dumper.start();
    }

    private void dump() {
        dir.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String day = format.format(new Date());
        File file = new File(dir, "logcat-" + day + ".log");
        Process process = null;
        Writer out = null;
        try {
            // "-v time" prefixes each line with its time, and merging stderr puts logcat's own
            // errors into the same stream.
            process = new ProcessBuilder("logcat", "-v", "time").redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                out = new FileWriter(file, true);
                String line;
                while ((line = in.readLine()) != null) {
                    // The date is checked on every line, so the first line read after midnight
                    // closes the old file and opens the new day's file, both in append mode.
                    String today = format.format(new Date());
                    if (!today.equals(day)) {
                        out.close();
                        day = today;
                        out = new FileWriter(new File(dir, "logcat-" + day + ".log"), true);
                    }
                    out.write(line);
                    out.write('\n');
                    // Flushing after each line keeps every line already read on disk even if the
                    // process dies mid-copy.
                    out.flush();
                }
            }
        } catch (IOException e) {
            Log.w("LogcatHelper", "log copy stopped", e);
        } finally {
            // out is still null if logcat failed to start.
            Closeables.closeQuietly(out);
            if (process != null) {
                process.destroy();
            }
        }
    }
}
