/*
 * After an uncaught exception, schedules MainActivity_ to relaunch 200 ms later with a "crash"
 * extra, finishes the given activity and kills the process.
 */
package com.teltetia.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity_;

public class ExcepetionHandlerReload implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public ExcepetionHandlerReload(Activity a){
        super();
        activity = a;
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Intent intent = new Intent(Global.getInstance().getContext(),MainActivity_.class);
        intent.putExtra("crash", true);
        // These flags start the activity in a new task and clear the old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(Global.getInstance().getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) Global.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device, so the relaunch fires when the device is next
        // awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
        activity.finish();
        // Exiting the process leaves only the pending alarm, which then starts the app in a fresh
        // process.
        System.exit(2);
    }
}
