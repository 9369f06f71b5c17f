// Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker:library): a small replacement written for this project.
package com.borax12.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

/**
 * Picks a time range: two tabs, start and end, share one time picker; the end starts at the
 * given time too. OK reports both times.
 */
public class TimePickerDialog extends DialogFragment {
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    private OnTimeSetListener listener;
    private final int[] hours = new int[2];
    private final int[] minutes = new int[2];
    private boolean is24Hour;
    private String title;
    private String startTab = "Start";
    private String endTab = "End";
    private int tab;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hours[0] = dialog.hours[1] = hourOfDay;
        dialog.minutes[0] = dialog.minutes[1] = minute;
        dialog.is24Hour = is24HourMode;
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTabIndicators(String startTitle, String endTitle) {
        startTab = startTitle;
        endTab = endTitle;
    }

    /**
     * Unlike the library, which draws its own radial clock faces, this stub wraps the platform
     * TimePicker and two radio tabs in an AlertDialog. The RadialPickerLayout passed to the
     * listener only holds that TimePicker.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RadialPickerLayout pickerLayout = new RadialPickerLayout(getActivity());
        TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(is24Hour);
        picker.setCurrentHour(hours[0]);
        picker.setCurrentMinute(minutes[0]);
        picker.setOnTimeChangedListener((p, hour, minute) -> {
            hours[tab] = hour;
            minutes[tab] = minute;
        });
        pickerLayout.addView(picker);

        RadioGroup tabs = new RadioGroup(getActivity());
        tabs.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton start = new RadioButton(getActivity());
        start.setText(startTab);
        RadioButton end = new RadioButton(getActivity());
        end.setText(endTab);
        tabs.addView(start);
        tabs.addView(end);
        tabs.check(start.getId());
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            tab = checkedId == end.getId() ? 1 : 0;
            int hour = hours[tab], minute = minutes[tab];
            picker.setCurrentHour(hour);
            picker.setCurrentMinute(minute);
        });

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(tabs);
        content.addView(pickerLayout);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) ->
                        listener.onTimeSet(pickerLayout, hours[0], minutes[0], hours[1], minutes[1]))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
