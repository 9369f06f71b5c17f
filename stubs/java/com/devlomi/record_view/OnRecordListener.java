// Stand-in for RecordView (com.devlomi.record-view:record-view): a small replacement written for this project.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    /** recordTime in milliseconds; limitReached is false, as no time limit is set. */
    void onFinish(long recordTime, boolean limitReached);

    void onLessThanSecond();
}
