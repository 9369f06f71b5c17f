/*
 * Collects a delivery address and checks that every field is filled. It then takes card details
 * from a card-entry screen and sends the address to the server before opening the order recap.
 * onCreate binds six EditTexts, pre-fills the names and email from the current account, reads the
 * amount and recap text from the intent, and loads the pending order from shared preferences.
 * Focus listeners tint each field as the user moves through the form. The send action opens the
 * card screen only when all fields are non-empty; onActivityResult then posts the address for the
 * stored order and, on reply, forwards the card details, a formatted address and the recap.
 */
package com.teltetia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cooltechworks.creditcarddesign.CardEditActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.data.model.Order;
import com.teltetia.data.model.OrderCreated;
import com.teltetia.data.model.User;
import com.teltetia.ui.activity.oldcreditcard.RecapitulatifActivity;
import com.teltetia.util.JsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdresseActivity extends BaseActivity {

    /**
     * Address form inputs, bound in onCreate and read again on send and after the card screen
     * returns.
     */
    EditText firstName;
    EditText lastName;
    EditText email;
    EditText adress;
    EditText zipCode;
    EditText city;
    /**
     * Source of the pre-filled first and last name; taken from the current account, so a signed-in
     * account is required before this screen opens.
     */
    User currentUser;
    int amount;
    /**
     * Recap text received from the caller, passed through unchanged to the recap screen.
     */
    String recap;
    /**
     * Background tint the fields had before any validation colouring, captured on API 21 and above
     * so that focusing a field can restore it.
     */
    ColorFilter originalColorFilter;
    /**
     * Pending order decoded from the "order_created" preference; its inner order id names the
     * order whose address is updated.
     */
    OrderCreated order;
    /**
     * Full-screen loading dialog shown while the address update is in flight, kept as a field so
     * onDestroy can dismiss it.
     */
    Dialog loadingView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_adress);
        currentUser= userManager.getCurrentAccount().getUser();
        this.firstName= (EditText)this.findViewById(R.id.adress_firstname);
        this.lastName= (EditText)this.findViewById(R.id.adress_lastname);
        this.email= (EditText)this.findViewById(R.id.adress_email);
        this.adress= (EditText)this.findViewById(R.id.adress);
        this.zipCode= (EditText)this.findViewById(R.id.adress_postal_code);
        this.city= (EditText)this.findViewById(R.id.adress_city);
        // Defaults to 0 when the caller sends no amount.
        this.amount=getIntent().getIntExtra("amount",0);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        // A bold white TextView replaces the standard action bar title so that the title text can
        // be centred.
        TextView myCustomTitleTV = new TextView(this);
        myCustomTitleTV.setText("Adresse");
        myCustomTitleTV.setTextColor(Color.WHITE);
        myCustomTitleTV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        myCustomTitleTV.setTextSize(16);
        myCustomTitleTV.setTypeface(Typeface.DEFAULT_BOLD);
        // Only DISPLAY_SHOW_CUSTOM is kept, so the custom view shows in place of the default
        // title.
        this.actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        this.actionBar.setCustomView(myCustomTitleTV);
        if(android.os.Build.VERSION.SDK_INT>=21) {
            // Read from the first-name field only, then reapplied to whichever of the six fields
            // gains focus.
            originalColorFilter=this.firstName.getBackground().getColorFilter();
        }
        // Pre-filling happens only for values the account has; the other fields stay empty for the
        // user to type.
        if(currentUser.getFirstname()!= null){
            this.firstName.setText(currentUser.getFirstname());
        }
        if(currentUser.getLastname()!=null){
            this.lastName.setText(currentUser.getLastname());
        }
        if(userManager.getCurrentAccount().getEmail()!=null){
            this.email.setText(userManager.getCurrentAccount().getEmail());
        }
        this.recap= getIntent().getStringExtra("recap");

        /* GETTING ORDER FROM LOCAL PREFERENCES */
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // Gson returns null for an empty string, so order stays null when nothing was stored under
        // "order_created".
        Gson gson = new Gson();
        String order_string = pref.getString("order_created", "");
        this.order = gson.fromJson(order_string, new TypeToken<OrderCreated>() {
        }.getType());

        // On leaving the field, an empty value turns its background red and a filled one gray. On
        // entering it, API 21 and above restore the original tint while older versions tint it
        // green. The five listeners below apply the same rule to their own fields.
        this.firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    // matches("") is true only for the empty string, so a field holding just
                    // spaces counts as filled in these focus checks.
                    if (AdresseActivity.this.firstName.getText().toString().matches("")) {
                        AdresseActivity.this.firstName.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                    else {
                        firstName.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    }
                }
                else if(hasFocus) {
                    if(android.os.Build.VERSION.SDK_INT>=21) {
                        // Reapplying the saved filter, which may be null, puts the field back to
                        // how it looked before any validation colouring.
                        firstName.getBackground().setColorFilter(originalColorFilter);
                    }
                    else {
                        AdresseActivity.this.firstName.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }

                }
            }
        });
        // Same red, gray and restore rule as for firstName, applied to the last name.
        this.lastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (AdresseActivity.this.lastName.getText().toString().matches("")) {
                        AdresseActivity.this.lastName.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                    else {
                        AdresseActivity.this.lastName.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    }
                }
                else if(hasFocus) {
                    if(android.os.Build.VERSION.SDK_INT>=21) {
                        lastName.getBackground().setColorFilter(originalColorFilter);
                    }
                    else {
                        AdresseActivity.this.lastName.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }

                }
            }
        });
        // Same rule applied to the email field; only emptiness is checked, not the address format.
        this.email.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (AdresseActivity.this.email.getText().toString().matches("")) {
                        AdresseActivity.this.email.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                    else {
                        AdresseActivity.this.email.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    }
                }
                else if(hasFocus) {
                    if(android.os.Build.VERSION.SDK_INT>=21) {
                        AdresseActivity.this.email.getBackground().setColorFilter(originalColorFilter);
                    }
                    else {
                        AdresseActivity.this.email.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }

                }
            }
        });
        // Same rule applied to the street address field.
        this.adress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (AdresseActivity.this.adress.getText().toString().matches("")) {
                        AdresseActivity.this.adress.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                    else {
                        AdresseActivity.this.adress.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    }
                }
                else if(hasFocus) {
                    if(android.os.Build.VERSION.SDK_INT>=21) {
                        AdresseActivity.this.adress.getBackground().setColorFilter(originalColorFilter);
                    }
                    else {
                        AdresseActivity.this.adress.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }

                }
            }
        });
        // Same rule applied to the zip code; any non-empty text counts as filled.
        this.zipCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (AdresseActivity.this.zipCode.getText().toString().matches("")) {
                        AdresseActivity.this.zipCode.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                    else {
                        AdresseActivity.this.zipCode.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    }
                }
                else if(hasFocus) {
                    if(android.os.Build.VERSION.SDK_INT>=21) {
                        AdresseActivity.this.zipCode.getBackground().setColorFilter(originalColorFilter);
                    }
                    else {
                        AdresseActivity.this.zipCode.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }

                }
            }
        });
        // Same rule applied to the city field.
        this.city.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (AdresseActivity.this.city.getText().toString().matches("")) {
                        AdresseActivity.this.city.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                    else {
                        AdresseActivity.this.city.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    }
                }
                else if(hasFocus) {
                    if(android.os.Build.VERSION.SDK_INT>=21) {
                        AdresseActivity.this.city.getBackground().setColorFilter(originalColorFilter);
                    }
                    else {
                        AdresseActivity.this.city.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_sendto_creditcard, menu);
        // The inflated menu supplies the send action that onOptionsItemSelected handles as
        // send_to_cd.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int ab_id=item.getItemId();
        // The up arrow simply closes this screen, returning to the previous activity on the stack.
        if(ab_id==android.R.id.home){
            this.finish();
            return true;
        }
        else if(ab_id==R.id.send_to_cd){

            // All six fields must be non-empty before the card screen opens with request code 2,
            // whose result arrives in onActivityResult.
            if(!this.firstName.getText().toString().trim().matches("")&&!this.lastName.getText().toString().trim().matches("")&&!this.email.getText().toString().trim().matches("")&&!this.adress.getText().toString().trim().matches("")&&!this.zipCode.getText().toString().trim().matches("")&&!this.city.getText().toString().trim().matches("")){
                Intent creditCard= new Intent(AdresseActivity.this,CardEditActivity.class);
                startActivityForResult(creditCard, 2);
            }
            else{
                // In this branch a field passes only if it is non-empty and not all spaces; every
                // field is recoloured at once, so the user sees every missing entry together.
                if(!this.firstName.getText().toString().matches("")&&this.firstName.getText().toString().trim().length()!=0) {
                    this.firstName.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
                else {
                   this.firstName.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
                if(!this.lastName.getText().toString().matches("")&&this.lastName.getText().toString().trim().length()!=0) {
                    this.lastName.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
                else {
                   this.lastName.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
                if(!this.email.getText().toString().matches("")&&this.email.getText().toString().trim().length()!=0) {
                    this.email.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
                else {
                    this.email.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
                if(!this.adress.getText().toString().matches("")&&this.adress.getText().toString().trim().length()!=0) {
                    this.adress.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
                else {
                   this.adress.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
                if(!this.zipCode.getText().toString().matches("")&&this.zipCode.getText().toString().trim().length()!=0) {
                    this.zipCode.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
                else {
                   this.zipCode.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
                if(!this.city.getText().toString().matches("")&&this.city.getText().toString().trim().length()!=0) {
                    this.city.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
                else {
                   this.city.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
            }
            // The send action counts as handled whether or not the card screen opened.
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any OK result is handled, whatever its request code; a cancelled card screen leaves the
        // form as it was.
        if (resultCode == RESULT_OK) {
            // Get the card holder name
            final String cardHolderName = data.getStringExtra("card_holder_name");

            // Get the card number
            final String cardNumber = data.getStringExtra("card_number");

            // Get the expiry date
            final String expiry = data.getStringExtra("card_expiry");

            // Get the last 3 digits on the back of the card
            final String cvv = data.getStringExtra("card_cvv");

            // Body for the address update: the street, an empty extra address line, and the zip
            // code and city from the form, with the country fixed.
            JsonObject params = new JsonBuilder()
                    .put("address",this.adress.getText().toString())
                    .put("additionnal_address","")
                    .put("zip_code",this.zipCode.getText().toString())
                    .put("city",this.city.getText().toString())
                    .put("country","France")
                    .toJson();

            Log.i("params is",params.toString());
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
            Gson gson = new Gson();
            String order_string = pref.getString("order_created", "");
            // Re-reads the preference instead of reusing the copy from onCreate, so any order
            // stored since then is the one updated.
            this.order = gson.fromJson(order_string, new TypeToken<OrderCreated>() {
            }.getType());
            // order and its inner order must be non-null here, because getId() is dereferenced
            // before the request is built.
            Log.i("order id is",order.getOrder().getId());
            // Full-screen dialog with a translucent black background (alpha 100 of 255) over the
            // loading layout; it can be cancelled with the back button.
            if(this.loadingView != null) {
                this.loadingView.dismiss();
            }
            this.loadingView = new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
            this.loadingView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0,0,0)));
            this.loadingView.setContentView(R.layout.fragment_loading);
            this.loadingView.setCancelable(true);
            TextView message= (TextView)this.loadingView.findViewById(R.id.message_textview);
            message.setText("Mise à jour de l'adresse");
            this.loadingView.getWindow().getAttributes().gravity= Gravity.CENTER;
            this.loadingView.show();
            // The request runs asynchronously; the card values are final locals so that the
            // callback can still read them after this method returns.
            restClient.updateLocation(order.getOrder().getId(),params).enqueue(new Callback<Order>() {
                @Override
                public void onResponse(Call<Order> call, Response<Order> response) {
                    if (!response.isSuccessful()) {
                        AdresseActivity.this.loadingView.hide();
                        Log.i("error updating location", String.valueOf(response.code()));
                        return;
                    }
                    Intent creditCardAuth = new Intent(AdresseActivity.this, RecapitulatifActivity.class);
                    creditCardAuth.putExtra("cardNumber", cardNumber);
                    creditCardAuth.putExtra("expiry", expiry);
                    creditCardAuth.putExtra("cvv", cvv);
                    String send_to= AdresseActivity.this.firstName.getText().toString()+" "+AdresseActivity.this.lastName.getText().toString()+"\n"+AdresseActivity.this.adress.getText().toString()+"\n"+AdresseActivity.this.zipCode.getText().toString()+" "+AdresseActivity.this.city.getText().toString()+"\n"+"France"+"\n"+AdresseActivity.this.email.getText().toString();
                    creditCardAuth.putExtra("send_to", send_to);
                    creditCardAuth.putExtra("name",AdresseActivity.this.firstName.getText().toString());
                    creditCardAuth.putExtra("email",AdresseActivity.this.email.getText().toString());
                    creditCardAuth.putExtra("recap",AdresseActivity.this.recap);
                    // hide() keeps the dialog attached to the window; it is removed by the
                    // dismiss() before a new dialog is built or in onDestroy.
                    AdresseActivity.this.loadingView.hide();

                    // This screen stays on the back stack, so returning from the recap shows the
                    // filled form again.
                    startActivity(creditCardAuth);
                }

                @Override
                public void onFailure(Call<Order> call, Throwable t) {
                    // On a network failure the dialog is hidden and the user stays on the form;
                    // the card details from this result are not kept.
                    AdresseActivity.this.loadingView.hide();
                    Log.i("error updating location","error is");
                }
            });


        }
    }

    @Override
    public void onDestroy(){
        // Null when no card result was ever processed; dismissing here keeps the dialog's window
        // from outliving the activity.
        if(this.loadingView != null) {
            this.loadingView.dismiss();
        }
        super.onDestroy();
    }
}
