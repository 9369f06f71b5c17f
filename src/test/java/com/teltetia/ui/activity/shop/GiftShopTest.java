/*
 * Walks a family through the gift shop under Robolectric, building each screen from the intent the
 * previous one started, as AppSession.started returns it. The path runs sign-in, menu,
 * Conciergerie, shop, product details, recap with the message, sender form with the phone, and
 * then payment. Stripe cannot reach its server, so the first payment fails through the SDK's relay
 * screen. The test then puts a Stripe built from proxies into the payment screen's private field
 * and replays the relay result as a paid intent. Other tests post order requests straight to the
 * server and check that the Conciergerie hides the shop when the account has no store module.
 */
package com.teltetia.ui.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.stripe.android.PaymentController;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.networking.StripeRepository;
import com.stripe.android.view.CardMultilineWidget;
import com.stripe.android.view.PaymentRelayActivity;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.kotlintransition.lunch.ConciergerieActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** A family orders flowers from the gift shop of its child's school (in the build flavour whose menu shows the shop). */
@RunWith(RobolectricTestRunner.class)
public class GiftShopTest {
    @Rule
    public AppSession session = new AppSession();

    static final String PAUL = "paul.bernard@example.test";
    static final String PAUL_PASSWORD = "Paul-Parent-2024!";
    static final String CLAIRE = "claire.martin@example.test";
    static final String CLAIRE_PASSWORD = "Claire-Parent-2024!";

    @Before
    public void flavourWithTheShop() {
        // Global is a singleton whose flag stays set for every test in this class. Even with it
        // set, the third test still expects the shop hidden for Claire.
        Global.getInstance().setFamilizzApp(true);
    }

    /**
     * Casts to TextView, so the id must name a TextView or the cast throws.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Sign-in, the menu's Conciergerie and its shop card: the gift shop as it opens. */
    GiftShopActivity openShop(String email, String password) {
        MainActivity_ main = AppSession.signIn(email, password).get();
        // Waits until Global's module map has been filled after sign-in, before the menu and
        // Conciergerie are opened.
        AppSession.waitFor(() -> Global.getInstance().getModuleHashMap() != null);
        MenuActivity menu = AppSession.openMenu(main);
        AppSession.tapMenuItem(menu, "Conciergerie");
        ConciergerieActivity conciergerie = Robolectric.buildActivity(ConciergerieActivity.class,
                AppSession.started(ConciergerieActivity.class)).setup().get();
        conciergerie.findViewById(R.id.boutique).performClick();
        return Robolectric.buildActivity(GiftShopActivity.class, AppSession.started(GiftShopActivity.class)).setup().get();
    }

    /** From the catalogue's first product through the sender's form, with this message and phone number. */
    UserShopInfoActivity orderFirstProduct(GiftShopActivity shop, String message, String phone) {
        RecyclerView grid = shop.findViewById(R.id.giftRecycler);
        // The catalogue loads its three products before any of them can be tapped.
        AppSession.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Robolectric does not measure or lay out views by itself. Until the grid is laid out,
        // here at 1080 by 1920, findViewHolderForAdapterPosition has no bound holder and gives
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.discoverButton).performClick();

        FlowersDetailsActivity details = Robolectric.buildActivity(FlowersDetailsActivity.class,
                AppSession.started(FlowersDetailsActivity.class)).setup().get();
        // The order button is tapped only once the details screen shows its date selector.
        AppSession.waitFor(() -> details.findViewById(R.id.selectDate).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.order).performClick();

        FlowersRecapActivity recap = Robolectric.buildActivity(FlowersRecapActivity.class,
                AppSession.started(FlowersRecapActivity.class)).setup().get();
        ((EditText) recap.findViewById(R.id.edittext)).setText(message);
        recap.findViewById(R.id.order).performClick();

        UserShopInfoActivity sender = Robolectric.buildActivity(UserShopInfoActivity.class,
                AppSession.started(UserShopInfoActivity.class)).setup().get();
        ((EditText) sender.findViewById(R.id.phone)).setText(phone);
        // Whether payment starts is left to the caller: the first test waits for the payment
        // intent, the second asserts there is none.
        sender.findViewById(R.id.order).performClick();
        return sender;
    }

    @Test
    public void familyOrdersFlowersThePaymentStaysUnpaidUntilTheTestCompletesIt() throws Exception {
        session.call(PAUL, PAUL_PASSWORD, "POST", "/terms_and_conditions_approved", "{}");
        GiftShopActivity shop = openShop(PAUL, PAUL_PASSWORD);
        LinearLayout categories = shop.findViewById(R.id.linearheader);
        // Two category headers load. Tapping the second, whose label ends with "Plants", clears
        // the first one's background and turns the second label white.
        AppSession.waitFor(() -> categories.getChildCount() == 2);
        assertTrue(((TextView) categories.getChildAt(1).findViewById(R.id.categ1text)).getText().toString().endsWith("Plants"));
        categories.getChildAt(1).performClick();
        assertNull(categories.getChildAt(0).getBackground());
        assertEquals(shop.getResources().getColor(R.color.white), ((TextView) categories.getChildAt(1).findViewById(R.id.categ1text)).getCurrentTextColor());

        orderFirstProduct(shop, "Happy birthday Grandma!", "0612345678");
        Intent[] pay = new Intent[1];
        // The single-slot array lets the lambda hand out the intent it found, which a plain local
        // variable could not.
        AppSession.waitFor(() -> (pay[0] = AppSession.started(UserShopPayementActivity.class)) != null);
        UserShopPayementActivity payment = Robolectric.buildActivity(UserShopPayementActivity.class, pay[0]).setup().get();
        // The fee and total are read as rendered: 50.75€ minus the 0.95€ fee leaves 49.80€ for the
        // roses.
        assertEquals("Pink roses", text(payment, R.id.name));
        assertEquals("0.95€", text(payment, R.id.stripefee));
        assertEquals("50.75€", text(payment, R.id.totalprice));

        CardMultilineWidget card = payment.findViewById(R.id.card_input_widget);
        // Stripe's public test card number, with a future expiry date.
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2030);
        card.setCvcCode("123");
        payment.findViewById(R.id.order).performClick();

        // Stripe's server can't be reached: the SDK hands the failure back through its relay screen.
        ShadowActivity shadow = shadowOf(payment);
        ShadowActivity.IntentForResult[] relay = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes each entry it returns, so the loop skips other
        // started activities until it reaches Stripe's PaymentRelayActivity.
        AppSession.waitFor(() -> (relay[0] = shadow.getNextStartedActivityForResult()) != null
                && PaymentRelayActivity.class.getName().equals(relay[0].intent.getComponent().getClassName()));
        // Running the relay screen yields the result code and intent that the SDK expects back.
        // receiveResult passes them to the payment screen as its activity result.
        Activity relayScreen = Robolectric.buildActivity(PaymentRelayActivity.class, relay[0].intent).setup().get();
        Intent result = shadowOf(relayScreen).getResultIntent();
        shadow.receiveResult(relay[0].intent, shadowOf(relayScreen).getResultCode(), result);
        AppSession.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("La commande a echoué"));
        // After the failure the success view stays hidden.
        assertEquals(View.GONE, payment.findViewById(R.id.success).getVisibility());

        // Only here, in the test: the payment result handed back as Stripe's SDK would for a paid intent.
        PaymentIntent paid = PaymentIntent.fromJson(new JSONObject()
                .put("id", "pi_test").put("object", "payment_intent").put("status", "succeeded")
                .put("amount", 5075).put("currency", "eur").put("created", 0).put("livemode", false));
        // Each method the proxy gets returns null, except two. shouldHandlePaymentResult answers
        // true, and getPaymentIntentResult returns the paid intent, whose amount 5075 in cents is
        // the 50.75€ total.
        PaymentController controller = (PaymentController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PaymentController.class}, (proxy, method, args) ->
                        method.getName().equals("shouldHandlePaymentResult") ? Boolean.TRUE
                                : method.getName().equals("getPaymentIntentResult") ? new PaymentIntentResult(paid, 1, null) : null);
        // This repository answers null to every call and is there only so a Stripe can be built
        // around the controller.
        StripeRepository repository = (StripeRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StripeRepository.class}, (proxy, method, args) -> null);
        // Replaces the payment screen's private field named stripe through reflection, so the next
        // result goes through this Stripe. Renaming the field makes getDeclaredField throw
        // NoSuchFieldException.
        Field stripe = UserShopPayementActivity.class.getDeclaredField("stripe");
        stripe.setAccessible(true);
        stripe.set(payment, new Stripe(repository, controller, "pk_test_local", null));
        // The same relay intent is handed back, now with RESULT_OK, so the screen handles it as a
        // payment result again.
        shadow.receiveResult(relay[0].intent, Activity.RESULT_OK, result);
        // The order button goes invisible once the paid result is handled. The success view shows
        // only after idling the main looper for a second, which runs its delayed tasks.
        AppSession.waitFor(() -> payment.findViewById(R.id.order).getVisibility() == View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.success).getVisibility());

        payment.findViewById(R.id.close).performClick();
        Intent home = AppSession.started(MainActivity_.class);
        assertNotNull(home);
        // Masking the flags checks that the home screen is started with FLAG_ACTIVITY_CLEAR_TASK
        // set, whatever other flags it carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void theFormAndTheServerRefuseWhatCantBeOrdered() {
        session.call(PAUL, PAUL_PASSWORD, "POST", "/terms_and_conditions_approved", "{}");
        UserShopInfoActivity sender = orderFirstProduct(openShop(PAUL, PAUL_PASSWORD), "Bises", "06123");
        // The five-digit phone gets the form's inscription_profil_err3 error, and no payment
        // screen is started.
        assertEquals(sender.getString(R.string.inscription_profil_err3), String.valueOf(((TextInputLayout) sender.findViewById(R.id.phoneil)).getError()));
        assertNull(AppSession.started(UserShopPayementActivity.class));

        // The server takes the delivery date as day/month/year with two digits each, prefixed by
        // "le " in the template.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The template's two %s are filled in order: first the delivery date, then the message
        // content.
        String order = "{\"ref\":\"BQ-ROSES\",\"deliveryDate\":\"le %s\",\"message\":{\"content\":\"%s\"},"
                + "\"sender\":{\"firstname\":\"Paul\",\"lastname\":\"Bernard\",\"email\":\"paul@example.test\",\"phonenumber\":\"0612345678\"}}";
        String prepare = "/api/stores/flowers/order/prepare?structureId=";
        // A 216-character message is rejected with 422 and an errorMessage field, while "Bises"
        // passes, so the length limit sits below 216.
        HttpResponse<String> tooLong = session.call(PAUL, PAUL_PASSWORD, "POST", prepare + 11, String.format(order, today, "x".repeat(216)));
        assertEquals(422, tooLong.statusCode());
        assertTrue(tooLong.body().contains("\"errorMessage\""));
        String later = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // A delivery date 30 days ahead gives 422, while the same order for today gives 200.
        assertEquals(422, session.call(PAUL, PAUL_PASSWORD, "POST", prepare + 11, String.format(order, later, "Bises")).statusCode());
        assertEquals(200, session.call(PAUL, PAUL_PASSWORD, "POST", prepare + 11, String.format(order, today, "Bises")).statusCode());
        // Claire is refused with 403 at structure 11, and the categories of structure 10 give her
        // 404. This fits the shop being hidden for her in the next test.
        assertEquals(403, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", prepare + 11, String.format(order, today, "Bises")).statusCode());
        assertEquals(404, session.call(CLAIRE, CLAIRE_PASSWORD, "GET", "/api/stores/flowers/categories?structureId=10", null).statusCode());
    }

    @Test
    public void withoutAStoreModuleTheConciergerieHasNoShop() {
        MainActivity_ main = AppSession.signIn(CLAIRE, CLAIRE_PASSWORD).get();
        AppSession.waitFor(() -> Global.getInstance().getModuleHashMap() != null);
        MenuActivity menu = AppSession.openMenu(main);
        ListView items = menu.findViewById(R.id.menu_listitems);
        // Unlike openShop, this waits for the Conciergerie entry to head the menu before tapping
        // it.
        AppSession.waitFor(() -> "Conciergerie".equals(((MenuActivity.Item) items.getAdapter().getItem(0)).getTexte()));
        AppSession.tapMenuItem(menu, "Conciergerie");
        ConciergerieActivity conciergerie = Robolectric.buildActivity(ConciergerieActivity.class,
                AppSession.started(ConciergerieActivity.class)).setup().get();
        assertEquals(View.VISIBLE, conciergerie.findViewById(R.id.meal).getVisibility());
        // With no store module, only the meal card shows, even though @Before set the shop
        // flavour.
        assertEquals(View.GONE, conciergerie.findViewById(R.id.boutique).getVisibility());
    }
}
