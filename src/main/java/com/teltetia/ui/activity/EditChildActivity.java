/*
 * Shows a child's last name, first name, birthday and a rounded avatar, all taken from the Child
 * passed in the "child" intent extra.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class EditChildActivity extends BaseActivity {

    EditText lastNameField;
    EditText firstNameField;
    EditText birthday;
    ImageView avatar;

    Calendar childBirthday;
    Child currentChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_child_activity);
        lastNameField = (EditText) this.findViewById(R.id.lastNameField);
        firstNameField = (EditText) this.findViewById(R.id.firstNameField);
        birthday = (EditText) this.findViewById(R.id.birthday);
        avatar = (ImageView) this.findViewById(R.id.avatar);
        // If there are no extras at all, the fields stay empty; only a missing or null "child"
        // with extras present leaves the screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            currentChild = (Child) getIntent().getExtras().get("child");
            if (currentChild != null) {
                fillview();
            } else {
                onBackPressed();
            }
        }
    }

    private void fillview() {
        lastNameField.setText(currentChild.getLastname());
        firstNameField.setText(currentChild.getFirstname());
        birthday.setText(currentChild.getBirthday());
        // onlyScaleDown keeps images smaller than 2048x1600 at their own size, and the default
        // rounded avatar is shown until the download finishes.
        Picasso.get().load(currentChild.getAvatarUrl())
                .resize(2048, 1600)
                .onlyScaleDown().transform(new RoundedPicasso())
                .placeholder(R.drawable.avatar_default_rounded).into(avatar);
    }

    public void back(View view) {
        onBackPressed();
    }
}
