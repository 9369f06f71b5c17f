/*
 * Shows and saves the user's news, message and event notification preferences, plus an "all"
 * switch that follows them. init() needs the view fields bound first. It hides every row but news
 * for sponsor users and shows a loading panel while the current settings are fetched. On any load
 * failure it toasts and leaves the screen. The validate button posts the three flags. When the
 * server returns a setting, it is stored on the current user and a dialog finishes the activity.
 * The options menu can also ask the server to delete all mobile device registrations after a
 * confirmation.
 */
package com.teltetia.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.NotificationSetting;
import com.teltetia.global.Global;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSettingsActivity extends BaseActivity {

    /**
     * The view fields stay null until NotificationSettingsActivity_ binds them in onViewChanged,
     * just before it calls init().
     */
    Switch allSwitch;
    Switch newsSwitch;
    Switch messageSwitch;
    Switch eventSwitch;
    RelativeLayout messageBar;
    RelativeLayout eventBar;
    RelativeLayout activeAll;
    RelativeLayout loading;
    TextView subTitle;


    /**
     * Runs once per view binding, and every step below dereferences the bound fields.
     */
    void init() {



        // Sponsors keep only the news switch; the message and event rows, the "all" row and the
        // subtitle are hidden.
        if (userManager.getCurrentAccount().getUser() != null && userManager.getCurrentAccount().getUser().isSponsor()){
            messageBar.setVisibility(View.GONE);
            eventBar.setVisibility(View.GONE);
            activeAll.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);
        }

        // The panel is hidden only on a successful load; on failure the screen is left instead.
        loading.setVisibility(View.VISIBLE);

        restClient.getNotificationSettings().enqueue(new Callback<NotificationSetting>() {
            @Override
            public void onResponse(Call<NotificationSetting> call, Response<NotificationSetting> response) {
                if (response.isSuccessful()) {
                    loading.setVisibility(View.GONE);
                    NotificationSetting notificationSetting = response.body();
                    // Each setChecked that changes a switch fires its listener, which calls
                    // updateAllSwitch, so the "all" switch follows as each value lands.
                    newsSwitch.setChecked(notificationSetting.isNews());
                    messageSwitch.setChecked(notificationSetting.isMessage());
                    eventSwitch.setChecked(notificationSetting.isEvent());
                    // All three on turns the "all" switch on; mixed or all-off results leave it as
                    // it was.
                    if (eventSwitch.isChecked() && messageSwitch.isChecked() && newsSwitch.isChecked() ){
                        allSwitch.setChecked(true);
                    }
                } else {
                    Toast.makeText(NotificationSettingsActivity.this, "Failed to load Notification settings", Toast.LENGTH_SHORT).show();
                    // Any non-2xx reply is treated like a network failure and leaves the screen.
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<NotificationSetting> call, Throwable t) {
                Toast.makeText(NotificationSettingsActivity.this, "Failed to load Notification settings", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });

        ImageView back = (ImageView) findViewById(R.id.back);
        TextView mText = (TextView) findViewById(R.id.valider);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This runs right after the request is queued, before any reply, so it reflects the
        // layout's initial switch states.
        updateAllSwitch();

        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog spinner = spinner(R.string.updating);
                spinner.show();
                // The body is a JSON object such as {"news":true,"message":false,"event":true},
                // read from the switches at tap time.
                JsonObject paramObject = new JsonObject();
                paramObject.addProperty("news", newsSwitch.isChecked());
                paramObject.addProperty("message", messageSwitch.isChecked());
                paramObject.addProperty("event", eventSwitch.isChecked());

                restClient.changeNotificationSettings(paramObject).enqueue(new Callback<NotificationSetting>() {
                    @Override
                    public void onResponse(Call<NotificationSetting> call, Response<NotificationSetting> response) {
                        dismissSpinner(spinner);
                        NotificationSetting notificationSetting = response.body();
                        // Only a reply with a body updates the cached user and shows the
                        // confirmation; otherwise the spinner is simply dismissed.
                        if ( notificationSetting != null) {
                            // This keeps the user held by Global in step with what the server
                            // stored.
                            Global.getInstance().getUserManager().getCurrentAccount().getUser().setNotification_setting(notificationSetting);
                            noticeDialogBuilder(R.string.notification_setting_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationSetting> call, Throwable t) {
                        dismissSpinner(spinner);
                        Toast.makeText(NotificationSettingsActivity.this, "Failed to save Notification settings", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for any menu item, before the item is checked.
        hideSoftKeyboard();
        final int homeId = android.R.id.home;
        final int clearPushId = R.id.clearPush;

        if (item.getItemId() == homeId) {
            finish();
            return true;
        } else if (item.getItemId() == clearPushId) {
            // The confirm button starts the deletion; the button labelled ok only closes the
            // dialog.
            noticeDialogBuilder(R.string.confirm)
                    .setMessage(R.string.sure_to_clear_push)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final ProgressDialog spinner = spinner(R.string.clearing_all_push_tokens);
                            spinner.show();

                            restClient.deleteAllMobileDevices().enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    dismissSpinner(spinner);
                                    // onResponse runs for any HTTP reply, so the done dialog
                                    // appears whatever the status code.
                                    noticeDialogBuilder(R.string.abc_action_mode_done).show();
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    dismissSpinner(spinner);
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog. dismiss();
                        }
                    }).show();
        }
        // The clear-push branch falls through to here once the dialog is shown, so that item is
        // also handed to the parent.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_notification_settings, menu);
        return true;
    }

    /**
     * Copies the master state into all three switches. Each change then fires updateAllSwitch,
     * which agrees with the master because the three now match.
     */
    void allSwitch() {
        newsSwitch.setChecked(allSwitch.isChecked());
        messageSwitch.setChecked(allSwitch.isChecked());
        eventSwitch.setChecked(allSwitch.isChecked());
    }

    /**
     * Counts subTitle taps.
     */
    int cnt=0 ;
    void newsSwitch() {
        updateAllSwitch();
    }

    void messageSwitch() {
        updateAllSwitch();
    }

    void eventSwitch() {
        updateAllSwitch();
    }

    /**
     * Taps one to four leave cnt at 1 to 4, and the fifth tap resets it to 0, so it always stays
     * within 0 to 4.
     */
    void subTitle() {
        cnt++ ;
        if ( cnt == 5) {
            cnt = 0 ;
        }
    }


    /**
     * Only a unanimous state moves the master switch. For example, if all are on and news is
     * turned off, the mix leaves the master on. Turning the master on reaches allSwitch(), which
     * sets all three on again.
     */
    void updateAllSwitch() {
        if (newsSwitch.isChecked() && messageSwitch.isChecked() && eventSwitch.isChecked()){
            allSwitch.setChecked(true);
        } else if (!newsSwitch.isChecked() && !messageSwitch.isChecked() && !eventSwitch.isChecked()) {
            allSwitch.setChecked(false);
        }
    }
}
