/*
 * Confirmation screen with no action bar. The back arrow returns to the previous screen. The
 * "accueil" link starts MainActivity_.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltetia.R;

public class SuccessSuiviActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_suivi);

        getSupportActionBar().hide();


        ImageButton backButton = (ImageButton) findViewById(R.id.back_arrow);
        TextView accueil = (TextView) findViewById(R.id.accueil);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        accueil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flags are set, so this confirmation stays in the back stack underneath
                // MainActivity_.
                startActivity(new Intent(SuccessSuiviActivity.this, MainActivity_.class));
            }
        });
    }
}
