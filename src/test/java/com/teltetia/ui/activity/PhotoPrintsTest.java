/*
 * Drives the photo-print flow through Robolectric, building each next screen from the intent the
 * previous one recorded, and checks what the server keeps. pickBothPictures signs in the CLAIRE
 * account and selects both pictures. Two tests go on from there: one through captions, basket,
 * address, card entry and recap, the other back out of the basket. The third test checks the order
 * endpoints directly through session.call. tapInDialog and find locate buttons by their label, and
 * text fields, by walking view trees.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cooltechworks.creditcarddesign.CardEditActivity;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.oldcreditcard.RecapitulatifActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.http.HttpResponse;

/**
 * Photo prints. Nothing in the app opens AllPicturesActivity, so the screen is started by its
 * intent; from there on the screens join as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPrintsTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test. session.call sends a raw
     * HTTP request with an account's credentials and returns the HttpResponse, which the
     * server-side checks read.
     */
    @Rule
    public AppSession session = new AppSession();

    static final String CLAIRE = "claire.martin@example.test";
    static final String CLAIRE_PASSWORD = "Claire-Parent-2024!";
    static final String PAUL = "paul.bernard@example.test";
    static final String PAUL_PASSWORD = "Paul-Parent-2024!";

    /** Taps the button showing this label in the latest dialog. */
    static void tapInDialog(String label) {
        // ShadowDialog keeps only the most recently shown dialog, so this must run right after the
        // action that opens the wanted one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), label).performClick();
    }

    /** The first view showing this label (a button), or the first text field when label is null. */
    static View find(View view, String label) {
        // The walk is depth-first in child index order, so the first match in layout order wins.
        // With a label, only a Button whose text equals it exactly matches; a plain TextView with
        // that text does not. With null, the first EditText matches. If nothing matches, the
        // result is null.
        if (label == null ? view instanceof EditText : view instanceof Button && label.equals(((Button) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Claire opens her child's pictures and picks both of them for prints. */
    static AllPicturesActivity pickBothPictures() {
        AppSession.signedInIntent(CLAIRE, CLAIRE_PASSWORD);
        AllPicturesActivity pictures = Robolectric.buildActivity(AllPicturesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllPicturesActivity.class)).setup().get();
        GridView grid = pictures.findViewById(R.id.pictures_grid);
        // Polls until the adapter exists and holds exactly two pictures, since the two clicks
        // below need positions 0 and 1.
        AppSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        return pictures;
    }

    @Test
    public void guardianOrdersPrintsOfHerChildsPicturesTheOrderIsKeptOnTheServer() {
        AllPicturesActivity pictures = pickBothPictures();
        // The counter reads the picked count over 30. The last test sees the server refuse an
        // order of 31 images with 422.
        assertEquals("2/30", ((TextView) pictures.findViewById(R.id.picturesAmountTotal)).getText().toString());
        shadowOf(pictures).clickMenuItem(R.id.nextPicture);
        tapInDialog("Continuer");

        // A one-slot array lets the lambdas store the intent they find, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        AppSession.waitFor(() -> (next[0] = AppSession.started(PolaroidActivity.class)) != null);
        // Robolectric records started intents without launching them, so each next screen is built
        // here from the recorded intent.
        PolaroidActivity polaroids = Robolectric.buildActivity(PolaroidActivity.class, next[0]).setup().get();
        ListView list = polaroids.findViewById(R.id.list_view_polaroid);
        assertEquals(2, list.getAdapter().getCount());
        // A ListView lays out no rows before populateItems, so getChildAt(0) would be null without
        // it.
        shadowOf(list).populateItems();
        EditText text = (EditText) find(list.getChildAt(0), null);
        text.setText("Lina au jardin");
        // The caption is taken on the Done editor action. The final server check reads the same
        // text back as the print's title.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(polaroids).clickMenuItem(R.id.panier_button);
        tapInDialog("Valider");

        // This intent is read without waitFor, so it must already be recorded when the dialog tap
        // returns.
        PanierActivity basket = Robolectric.buildActivity(PanierActivity.class, AppSession.started(PanierActivity.class)).setup().get();
        // This Valider button sits in the basket's own layout, not in a dialog, so the window's
        // decor view is searched.
        find(basket.getWindow().getDecorView(), "Valider").performClick();
        AppSession.waitFor(() -> (next[0] = AppSession.started(AdresseActivity.class)) != null);
        AdresseActivity address = Robolectric.buildActivity(AdresseActivity.class, next[0]).setup().get();
        ((EditText) address.findViewById(R.id.adress_firstname)).setText("Claire");
        ((EditText) address.findViewById(R.id.adress_lastname)).setText("Martin");
        ((EditText) address.findViewById(R.id.adress_email)).setText(CLAIRE);
        ((EditText) address.findViewById(R.id.adress)).setText("12 rue des Lilas");
        ((EditText) address.findViewById(R.id.adress_postal_code)).setText("69003");
        ((EditText) address.findViewById(R.id.adress_city)).setText("Lyon");
        shadowOf(address).clickMenuItem(R.id.send_to_cd);

        ShadowActivity.IntentForResult cardRequest;
        // Pops started-for-result intents until it reaches the card editor's; intents for any
        // other screen are skipped and lost.
        do {
            cardRequest = shadowOf(address).getNextStartedActivityForResult();
        } while (!CardEditActivity.class.getName().equals(cardRequest.intent.getComponent().getClassName()));
        CardEditActivity card = Robolectric.buildActivity(CardEditActivity.class, cardRequest.intent).setup().get();
        // The card form is the first child of the content view. Its children 0 to 3 are filled in
        // the order of values (holder, number, expiry, code), and child 4 submits them.
        LinearLayout form = (LinearLayout) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
        String[] values = {"Claire Martin", "4242424242424242", "12/30", "123"};
        for (int i = 0; i < values.length; i++) ((EditText) form.getChildAt(i)).setText(values[i]);
        form.getChildAt(4).performClick();
        // Robolectric does not pass results between built activities, so the card screen's result
        // intent is handed to the address screen, which then starts the recap.
        shadowOf(address).receiveResult(cardRequest.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        AppSession.waitFor(() -> (next[0] = AppSession.started(RecapitulatifActivity.class)) != null);
        assertEquals("Claire", next[0].getStringExtra("name"));

        // Two pictures picked still give one article at 19€ plus 5€ postage.
        assertEquals("1 article (19€) + 5€ frais de port", next[0].getStringExtra("recap"));

        // The print's text is kept on the server: the print, as the server answers for it.
        String body = session.call(CLAIRE, CLAIRE_PASSWORD, "PUT", "/orders/" + polaroids.order.getOrder().getId() + "/handle_image",
                "{\"phoi_id\":\"" + polaroids.picturesArrayList.get(0).getId() + "\",\"image_id\":\"220\"}").body();
        // The PUT names the order and the first picture's id; only the title field of the JSON
        // answer is checked.
        assertEquals("Lina au jardin", JsonParser.parseString(body).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void goingBackFromTheBasketToChangeThePicksClosesThatPrintScreenOnly() {
        AllPicturesActivity pictures = pickBothPictures();
        shadowOf(pictures).clickMenuItem(R.id.nextPicture);
        tapInDialog("Continuer");
        Intent[] next = new Intent[1];
        AppSession.waitFor(() -> (next[0] = AppSession.started(PolaroidActivity.class)) != null);
        ActivityController<PolaroidActivity> polaroids = Robolectric.buildActivity(PolaroidActivity.class, next[0]).setup();
        shadowOf(polaroids.get()).clickMenuItem(R.id.panier_button);
        tapInDialog("Valider");

        PanierActivity basket = Robolectric.buildActivity(PanierActivity.class, AppSession.started(PanierActivity.class)).setup().get();
        find(basket.getWindow().getDecorView(), "Modifier").performClick();
        // Cycles the earlier print screen through pause and resume, as going back to it would,
        // before checking that it is finishing.
        polaroids.pause().resume();
        assertTrue(polaroids.get().isFinishing());
        // A new print screen built from the same intent is not finishing, so the close applies to
        // the earlier instance and not to the intent.
        assertFalse(Robolectric.buildActivity(PolaroidActivity.class, next[0]).setup().get().isFinishing());
    }

    @Test
    public void picturesAndPrintOrdersStayWithTheChildsFamily() {
        assertEquals(403, session.call(PAUL, PAUL_PASSWORD, "GET", "/orders/new.api?id=30&news_only=true", null).statusCode());
        // The images value is itself a JSON string, not a nested array, hence the escaped quotes.
        // The two %d fill images_count and the single quantity.
        String prints = "{\"images_count\":%d,\"images\":\"[{\\\"quantity\\\":%d,\\\"image_id\\\":\\\"220\\\"}]\"}";
        assertEquals(422, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "/orders.api", String.format(prints, 31, 31)).statusCode());
        // The PAUL account gets 422, not 403, even for one image.
        assertEquals(422, session.call(PAUL, PAUL_PASSWORD, "POST", "/orders.api", String.format(prints, 1, 1)).statusCode());
        HttpResponse<String> created = session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "/orders.api", String.format(prints, 2, 2));
        assertEquals(200, created.statusCode());
        String order = "/orders/" + JsonParser.parseString(created.body()).getAsJsonObject().getAsJsonObject("order").get("id").getAsString();

        // The PAUL account gets 404 on the CLAIRE account's order.
        assertEquals(404, session.call(PAUL, PAUL_PASSWORD, "PUT", order + "/bucket_update", "{\"quantity_box\":1,\"amount\":24}").statusCode());
        // One box at 19, the recap's price without postage, gets 422, while two boxes at 44.5
        // pass.
        assertEquals(422, session.call(CLAIRE, CLAIRE_PASSWORD, "PUT", order + "/bucket_update", "{\"quantity_box\":1,\"amount\":19}").statusCode());
        assertEquals(200, session.call(CLAIRE, CLAIRE_PASSWORD, "PUT", order + "/bucket_update", "{\"quantity_box\":2,\"amount\":44.5}").statusCode());
        // An empty address gets 422 even with a city.
        assertEquals(422, session.call(CLAIRE, CLAIRE_PASSWORD, "PUT", order + "/location_update.api", "{\"address\":\"\",\"city\":\"Lyon\"}").statusCode());
    }
}
