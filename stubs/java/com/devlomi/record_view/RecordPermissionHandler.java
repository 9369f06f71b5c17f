// Stand-in for RecordView (com.devlomi.record-view:record-view): a small replacement written for this project.
package com.devlomi.record_view;

public interface RecordPermissionHandler {
    /** Asked on each press; false means no recording starts. */
    boolean isPermissionGranted();
}
