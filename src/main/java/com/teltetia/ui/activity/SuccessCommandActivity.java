/*
 * Confirmation screen shown after an order. It thanks the customer by the name passed in the
 * intent, shows the e-mail address from the intent, and offers two buttons that both restart
 * MainActivity_ as a fresh task.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltetia.R;

public class SuccessCommandActivity extends BaseActivity {

    String name;
    String email;

    TextView thanks;
    TextView mail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_command);

        getSupportActionBar().hide();

        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");

        thanks = (TextView) findViewById(R.id.thanks_to);
        mail = (TextView) findViewById(R.id.recap_adresse_email);

        thanks.setText("Merci " + name);
        mail.setText(email);
    }

    /**
     * The View parameter lets this method be bound as a click handler. NEW_TASK together with
     * CLEAR_TASK empties the task first, so back cannot return to this confirmation.
     */
    public void sendNewsFeed(View v){

        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .start();
    }

    /**
     * Does exactly the same as sendNewsFeed, opening MainActivity_ with the back stack cleared.
     */
    public void sendToStart(View v){

        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .start();
    }
}
