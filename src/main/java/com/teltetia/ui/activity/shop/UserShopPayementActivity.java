/*
 * Collects card details for a shop order and confirms a Stripe PaymentIntent with them. onCreate
 * fills the price breakdown from the PayementInformation passed as the "pinfo" extra and wires the
 * order and scan buttons. A scan starts card.io, whose result fills the card widget. A tap on
 * order builds confirm params from the widget and the client secret and calls confirmPayment,
 * whose result comes back through onActivityResult to PaymentResultCallback. The callback clears
 * the allreadyLoading guard and calls succesAction or errorAction, which drive the load toast,
 * fade overlay and success panel; succeed then decides where the up button leads.
 */
package com.teltetia.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetia.R;
import com.teltetia.R.id;
import com.teltetia.data.model.florajet.PayementInformation;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.lang.ref.WeakReference;

import net.steamcrafted.loadtoast.LoadToast;

import org.parceler.Parcels;

public class UserShopPayementActivity extends BaseActivity {

    CardMultilineWidget card_input_widget;

    TextView stripefee;
    TextView transportfee;
    TextView price;
    TextView totalprice;
    TextView ordertext;
    TextView name;
    RelativeLayout order;
    TextView scan;

    RelativeLayout close;

    ImageView fade;

    LinearLayout succes;

    private LoadToast loadToast;

    /**
     * Unwrapped once in onCreate. Its amounts feed the four price labels, and its clientSecret
     * identifies the PaymentIntent confirmed in startCheckout.
     */
    PayementInformation payementInformation;

    private Stripe stripe;

    /**
     * Request code for the card.io scan; onActivityResult compares against it to tell a scan
     * result from a payment result.
     */
    private static final int MY_SCAN_REQUEST_CODE = 784;

    /**
     * Set while a confirmation is pending so repeated taps on order do not start a second
     * confirmPayment; both callback paths clear it.
     */
    boolean allreadyLoading = false;

    /**
     * True after a successful payment; onOptionsItemSelected then sends the user to the main
     * screen instead of going back.
     */
    boolean succeed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomActionBar(getResources().getString(R.string.boutique_cadeau), true, this);
        setContentView(R.layout.activity_user_shop_payement);
        allreadyLoading = false;
        stripefee = findViewById(R.id.stripefee);
        transportfee=  findViewById(R.id.transportfee);
        price=  findViewById(R.id.price);
        fade=  findViewById(R.id.fade);
        scan= findViewById(R.id.scan);
        succes = findViewById(R.id.success);
        close= findViewById(R.id.close);
        succeed = false;
        close.setOnClickListener(v -> goHome());
        totalprice= findViewById(R.id.totalprice);
        ordertext= findViewById(R.id.ordertext);
        // The launching intent must carry a "pinfo" extra, since the amounts below are read from
        // it without checks.
        payementInformation = (Parcels.unwrap(getIntent().getExtras().getParcelable("pinfo")));
        order=  findViewById(R.id.order);
        name=  findViewById(R.id.name);
        card_input_widget =  findViewById(R.id.card_input_widget);
        // The recipient name comes from a static field on FlowersRecapActivity, so that screen
        // must have set it before this one opens.
        name.setText(FlowersRecapActivity.currentName);

        // Each amount is concatenated as it comes with "€" appended; no rounding or currency
        // formatting is applied here.
        stripefee.setText(payementInformation.getAmounts().getStripeFees()+"€");
        transportfee.setText(payementInformation.getAmounts().getDeliveryFees()+"€");
        price.setText( payementInformation.getAmounts().getProductPrice()+"€");
        totalprice.setText(payementInformation.getAmounts().getTotalPrice()+"€");

        // Postal code entry is switched off, so the widget's params need only number, expiry and
        // CVC.
        card_input_widget.setPostalCodeRequired(false);
        card_input_widget.setUsZipCodeRequired(false);
        card_input_widget.setShouldShowPostalCode(false);
        order.setOnClickListener(view1 -> makeOrder());

        // Launches card.io requiring expiry and CVV but not postal code; the result returns to
        // onActivityResult under MY_SCAN_REQUEST_CODE.
        scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent scanIntent = new Intent(UserShopPayementActivity.this, CardIOActivity.class);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
            }
        });

    }

    /**
     * Clearing the task means back cannot return to the payment screens, and the main activity
     * starts fresh.
     */
    private void goHome() {
        final Intent mainIntent = new Intent(this, MainActivity_.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    /**
     * The keyboard is hidden after checkout is attempted, whether or not the card details were
     * complete.
     */
    private void makeOrder() {
        startCheckout();
        hideSoftKeyboard(null);
    }

    private void startCheckout() {
        // Create a PaymentMethodCreateParams object to pass
        // to confirmPayment
        PaymentMethodCreateParams paymentMethodCreateParams = card_input_widget.getPaymentMethodCreateParams();
        // getPaymentMethodCreateParams returns null when the card fields are incomplete or
        // invalid, and then nothing happens; the guard blocks a second confirmation while one is
        // pending.
        if (paymentMethodCreateParams != null && !allreadyLoading) {
            ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                    .createWithPaymentMethodCreateParams(paymentMethodCreateParams, payementInformation.clientSecret);
            // The guard is set before any UI work, so it is already in place by the time
            // confirmPayment starts.
            allreadyLoading = true;
            loadToast = new LoadToast(this);
            loadToast.setTranslationY(40);
            loadToast.setText("Paiement");
            loadToast.show();
            // The overlay dims the form to 70% opacity over 400 ms while the payment runs;
            // errorAction fades it back to zero.
            fade.setVisibility(View.VISIBLE);
            fade.animate().setDuration(400).alpha(0.70f).start();
            // A new Stripe client is built per checkout, and onActivityResult needs this field to
            // be set before it can forward the payment result.
            stripe = new Stripe(getApplicationContext(), "YOUR_STRIPE_PUBLISHABLE_KEY");
            stripe.confirmPayment(this, confirmParams);
        }
    }

    /**
     * Up button: after a successful payment it clears the stack to the main screen; otherwise it
     * behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(succeed)
            goHome();
        else
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle the card scan result or the result of stripe.confirmPayment
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MY_SCAN_REQUEST_CODE) {
            // A cancelled scan returns without the scan extra and leaves the widget untouched.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                card_input_widget.setCardNumber(scanResult.getFormattedCardNumber());
                // Expiry is copied only when card.io reports it valid, so a bad scan keeps any
                // date already typed.
                if (scanResult.isExpiryValid())
                card_input_widget.setExpiryDate(scanResult.expiryMonth, scanResult.expiryYear);
                if (scanResult.cvv != null) {
                    card_input_widget.setCvcCode(scanResult.cvv);
                }
                String zip = scanResult.postalCode;
            }
        } else {
            // Every request code other than the scan code is sent to Stripe. If no checkout has
            // run in this instance, stripe is still null here and the result is ignored.
            if (stripe != null)
                stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this));

        }
    }

    /**
     * Marks the attempt as failed, switches the load toast to its error state and fades the
     * overlay out after one second. The failure toast is shown only while the referenced activity
     * is still reachable.
     */
    public void errorAction(WeakReference<UserShopPayementActivity> activityRef) {
        succeed = false;
        if (loadToast != null)
            loadToast.error();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (fade != null)
                    fade.animate().setDuration(400).alpha(0f).start();
            }
        }, 1000);

        final UserShopPayementActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Toast.makeText(
                activity, "La commande a echoué, pouvez vous vérifier vos informations bancaires et ré-essayer ?", Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Marks success, shows the toast's success state and hides the order button at once so it
     * cannot be tapped again. The success panel fades in to 95% after one second, and its close
     * button leads home.
     */
    public void succesAction() {
        succeed = true;
        if (loadToast != null)
            loadToast.success();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                    succes.setVisibility(View.VISIBLE);
                    succes.animate().setDuration(400).alpha(0.95f).start();
            }
        }, 1000);
        order.setVisibility(View.INVISIBLE);
    }

    /**
     * A non-static inner class, so it reads and writes the activity's fields directly; the
     * WeakReference is only handed to errorAction to decide whether the toast is shown.
     */
    private final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        private final WeakReference<UserShopPayementActivity> activityRef;

        PaymentResultCallback(UserShopPayementActivity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void onSuccess(PaymentIntentResult result) {
            // The guard is cleared before the status is checked, so a later tap on order can start
            // a new confirmation.
            allreadyLoading = false;
            final PaymentIntent paymentIntent = result.getIntent();
            final StripeIntent.Status status = paymentIntent.getStatus();

            // Succeeded and RequiresCapture both count as success. RequiresPaymentMethod counts as
            // failure. Any other status is also shown as a failure so the form can be used again.
            if (status == StripeIntent.Status.Succeeded) {
                succesAction();
            } else if (status == StripeIntent.Status.RequiresPaymentMethod){
                // Payment failed – allow retrying using a different payment method
                errorAction(activityRef);
            }
            else if (status == StripeIntent.Status.RequiresCapture) {
                // Payment authorized – treated as succeeded
                succesAction();

            } else {
                errorAction(activityRef);
            }
        }

        @Override
        public void onError(final Exception e) {
            // Errors reported by Stripe, such as a failed request, take the same failure path as a
            // declined card.
            allreadyLoading = false;
            errorAction(activityRef);

        }
    }
}
