// Stand-in for CreditCardView (com.github.sharish:CreditCardView): a small replacement written for this project.
package com.cooltechworks.creditcarddesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A card form: holder name, number, expiry (MM/YY) and CVV. Done returns them as the extras
 * card_holder_name, card_number, card_expiry and card_cvv with RESULT_OK, once all are filled in.
 */
public class CardEditActivity extends Activity {
    private static final String[] EXTRAS = {"card_holder_name", "card_number", "card_expiry", "card_cvv"};
    private static final String[] HINTS = {"Name", "Card number", "MM/YY", "CVV"};
    private static final int[] TYPES = {
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
            InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain four-field form, where the library's activity also shows an animated card
        // preview that fills in as the user types.
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[EXTRAS.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(HINTS[i]);
            fields[i].setInputType(TYPES[i]);
            form.addView(fields[i]);
        }
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            Intent result = new Intent();
            for (int i = 0; i < fields.length; i++) {
                String value = fields[i].getText().toString().trim();
                if (value.isEmpty()) {
                    fields[i].setError(HINTS[i]);
                    return;
                }
                result.putExtra(EXTRAS[i], value);
            }
            setResult(RESULT_OK, result);
            finish();
        });
        form.addView(done);
        setContentView(form);
    }
}
