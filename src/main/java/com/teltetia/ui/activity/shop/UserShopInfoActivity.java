/*
 * Collects the sender's last name, first name, email and phone, prefilled from the current user
 * and account, and validates them. It then creates an order whose delivery date, reference and
 * message come from static fields of FlowersRecapActivity. On success, the returned payment
 * information is wrapped with Parceler and passed to UserShopPayementActivity. An error response
 * shows the server's errorMessage in a custom toast, and a network failure shows a generic toast.
 * allreadyLoading blocks a second submission while a request is pending.
 */
package com.teltetia.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.teltetia.R;
import com.teltetia.accesor.FloraJetAccessor;
import com.teltetia.data.model.User;
import com.teltetia.data.model.florajet.Order;
import com.teltetia.data.model.florajet.PayementInformation;
import com.teltetia.data.model.florajet.Sender;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.BaseActivity;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

public class UserShopInfoActivity extends BaseActivity {

    TextInputEditText name, firstname, phone, email;
    TextInputLayout nameil, firstnameil, phoneil, emailil;
    RelativeLayout order;
    User currentUser;
    ProgressBar progressBar;
    /**
     * Set when an order request starts and cleared in both callbacks. While it is true, taps on
     * the order button do nothing.
     */
    boolean allreadyLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomActionBar(this.getResources().getString(R.string.boutique_cadeau), true, this);
        setContentView(R.layout.activity_user_shop_info);
        name = (TextInputEditText) findViewById(R.id.lastname);
        allreadyLoading = false;
        firstname = (TextInputEditText) findViewById(R.id.firstname);
        phone = (TextInputEditText) findViewById(R.id.phone);
        email = (TextInputEditText) findViewById(R.id.email);

        nameil = (TextInputLayout) findViewById(R.id.lastnameil);
        firstnameil = (TextInputLayout) findViewById(R.id.firstnameil);
        phoneil = (TextInputLayout) findViewById(R.id.phoneil);
        emailil = (TextInputLayout) findViewById(R.id.emailil);

        order = (RelativeLayout) findViewById(R.id.order);

        progressBar = (ProgressBar) findViewById(R.id.progressBar16);

        // The user can be null. Then fillData is skipped and the form starts empty.
        currentUser = (Global.getInstance()).getUserManager().getCurrentAccount().getUser();

        if (currentUser != null) {
            fillData();
        }
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate runs before the loading check, so field errors still update on a tap
                // during a pending request.
                if (!validate() || allreadyLoading) return;
                hideSoftKeyboard(null);
                allreadyLoading = true;
                Order order = new Order();
                progressBar.setVisibility(View.VISIBLE);

                Sender sender = new Sender();
                // Civility is always sent as 0, since the form has no field for it.
                sender.civility = 0;
                sender.email = email.getText().toString();
                sender.firstname = firstname.getText().toString();
                sender.lastname = name.getText().toString();
                sender.phonenumber = phone.getText().toString();
                order.sender = sender;
                // These static values must be set earlier in the flow. Whatever they hold when the
                // tap happens is sent.
                order.deliveryDate = FlowersRecapActivity.currentDeliveryDate;
                order.ref = FlowersRecapActivity.currentReference;
                order.message = FlowersRecapActivity.currentMessage;

                FloraJetAccessor.createOrder(order, new RetrofitCallback<PayementInformation>() {
                        @Override
                        public void onResponse(Call<PayementInformation> call, Response<PayementInformation> response) {
                                // Loading state is cleared before branching, so both success and
                                // error allow a new attempt.
                                progressBar.setVisibility(View.INVISIBLE);
                                allreadyLoading = false;
                                if (response.isSuccessful() && response.body() != null) {
                                    PayementInformation pinfo = response.body();
                                    Intent intent = new Intent(UserShopInfoActivity.this, UserShopPayementActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Parcels.wrap turns the model into a Parcelable. The
                                    // receiving activity has to read the "pinfo" key and unwrap it
                                    // with Parcels.unwrap.
                                    bundle.putParcelable("pinfo", Parcels.wrap(pinfo));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    Toast toast = new Toast(context);
                                    // Set the duration
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    View layout = getLayoutInflater().inflate(R.layout.customtoast, null);
                                    TextView toastTextView = (TextView) layout.findViewById(R.id.textView80);
                                    // Fallback text, kept when the error body cannot be read or
                                    // has no errorMessage key.
                                    String error = "erreur";
                                    try {
                                        // Expects a JSON object body. A missing key or non-JSON
                                        // text raises JSONException, which is caught below.
                                        JSONObject jsnobject = new JSONObject(response.errorBody().string());
                                        error = jsnobject.getString("errorMessage");
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                    }
                                    toastTextView.setText(error);
                                    toast.setView(layout);
                                    toast.show();
                                }
                        }

                        @Override
                        public void onFailure(Call<PayementInformation> call, Throwable t) {
                            // Unlike onResponse, the button is re-enabled here before the toast
                            // and progress bar update.
                            allreadyLoading = false;
                            Toast.makeText(context, context.getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },UserShopInfoActivity.this);
            }
        });
    }


    /**
     * Returns false for null or empty input. Otherwise the whole text must match Android's
     * EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Checks the fields in the order last name, first name, email, phone, and stops at the first
     * failure, so at most one field shows an error after a tap. Fields checked before the failure
     * have their errors cleared. For example, "A" fails the name with length 1, while "Al" passes
     * with length 2.
     */
    private boolean validate() {
        if (Objects.requireNonNull(name.getText()).length() < 2) {
            nameil.setError(this.getResources().getString(R.string.inscription_profil_err2));
            return false;
        } else {
            nameil.setError(null);
        }
        if (Objects.requireNonNull(firstname.getText()).length() < 2) {
            firstnameil.setError(this.getResources().getString(R.string.inscription_profil_err1));
            return false;
        } else {
            firstnameil.setError(null);
        }
        // Besides the pattern, the address must contain both '@' and '.'.
        if (Objects.requireNonNull(email.getText()).length() < 2
                || !email.getText().toString().contains("@")
                || !isValidEmail(email.getText())
                || !email.getText().toString().contains(".")) {
            emailil.setError(this.getResources().getString(R.string.error_invalid_email));
            return false;
        } else {
            emailil.setError(null);
        }
        // chekPhoneNUmber sets its own error text, so only the passing case is handled here.
        if (!chekPhoneNUmber()) return false;
        else phoneil.setError(null);
        return true;
    }

    /**
     * A number starting with 0 must be exactly 10 characters, so "0123456789" passes. Any other
     * number needs at least 11 characters, such as "+3312345678". The text must then also match
     * Android's PHONE pattern.
     */
    private boolean chekPhoneNUmber() {
        if (phone.getText().toString().startsWith("0")) {
            if (Objects.requireNonNull(phone.getText()).length() != 10) {
                phoneil.setError(this.getResources().getString(R.string.inscription_profil_err3));
                return false;
            }
        } else {
            if (Objects.requireNonNull(phone.getText()).length() < 11) {
                phoneil.setError(this.getResources().getString(R.string.inscription_profil_err3));
                return false;
            }
        }
        if (!TextUtils.isEmpty(phone.getText()) && !Patterns.PHONE.matcher(phone.getText()).matches()) {
            phoneil.setError(this.getResources().getString(R.string.inscription_profil_err3));
            return false;
        }
        return true;
    }

    /**
     * Copies only the non-null, non-empty user fields into the form, so missing data leaves a
     * field blank for typing. The email comes from the account rather than the user.
     */
    private void fillData() {
        if (currentUser.getName() != null && !currentUser.getName().isEmpty()) {
            name.setText(currentUser.getName());
        }
        if (currentUser.getFirstname() != null && !currentUser.getFirstname().isEmpty()) {
            firstname.setText(currentUser.getFirstname());
        }
        if (currentUser.getPhoneNumber1() != null && !currentUser.getPhoneNumber1().isEmpty()) {
            phone.setText(currentUser.getPhoneNumber1());
        }
        if (Global.getInstance().getUserManager().getCurrentAccount() != null && Global.getInstance().getUserManager().getCurrentAccount().getEmail() != null) {
            email.setText(Global.getInstance().getUserManager().getCurrentAccount().getEmail());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, goes back to the previous screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
