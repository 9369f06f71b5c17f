// Stand-in for RecordView (com.devlomi.record-view:record-view): a small replacement written for this project.
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the running time and a slide-to-cancel arrow while the RecordButton is held, and reports
 * to the OnRecordListener: onStart on press (when permission is granted), onCancel when the
 * finger slides 120dp to the left, and on release onLessThanSecond or onFinish with the time
 * held. Hiding the view afterwards is left to the listener.
 */
public class RecordView extends RelativeLayout {
    private final Chronometer chronometer;
    private OnRecordListener recordListener;
    private RecordPermissionHandler permissionHandler;
    private boolean recording;
    private long startTime;
    private float startX;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chronometer = new Chronometer(context);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.addRule(CENTER_VERTICAL);
        timeParams.addRule(ALIGN_PARENT_START);
        addView(chronometer, timeParams);
        TextView slide = new TextView(context);
        slide.setText("\u2039 \u2039 \u2039");
        slide.setGravity(Gravity.CENTER);
        LayoutParams slideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        slideParams.addRule(CENTER_IN_PARENT);
        addView(slide, slideParams);
    }

    public void setOnRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setRecordPermissionHandler(RecordPermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    boolean start(float x) {
        if (permissionHandler != null && !permissionHandler.isPermissionGranted()) return false;
        recording = true;
        startX = x;
        startTime = SystemClock.elapsedRealtime();
        setVisibility(VISIBLE);
        chronometer.setBase(startTime);
        chronometer.start();
        if (recordListener != null) recordListener.onStart();
        return true;
    }

    void move(float x) {
        if (recording && startX - x > 120 * getResources().getDisplayMetrics().density) cancel();
    }

    void cancel() {
        if (!recording) return;
        stop();
        if (recordListener != null) recordListener.onCancel();
    }

    void finish() {
        if (!recording) return;
        long time = stop();
        if (recordListener == null) return;
        if (time < 1000) {
            recordListener.onLessThanSecond();
        } else {
            recordListener.onFinish(time, false);
        }
    }

    private long stop() {
        recording = false;
        chronometer.stop();
        return SystemClock.elapsedRealtime() - startTime;
    }
}
