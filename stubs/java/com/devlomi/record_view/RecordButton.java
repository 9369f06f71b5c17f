// Stand-in for RecordView (com.devlomi.record-view:record-view): a small replacement written for this project.
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/** Hold to record: press, release, or slide left to cancel; the RecordView does the rest. */
public class RecordButton extends AppCompatImageView {
    private RecordView recordView;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return recordView.start(event.getRawX());
            case MotionEvent.ACTION_MOVE:
                recordView.move(event.getRawX());
                return true;
            case MotionEvent.ACTION_UP:
                recordView.finish();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recordView.cancel();
                return true;
        }
        return true;
    }
}
