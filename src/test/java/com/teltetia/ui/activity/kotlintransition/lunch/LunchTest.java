/*
 * Drives the lunch reservation flow end to end under Robolectric and checks the result on the
 * server rather than on screen. mealForm signs in as Claire, waits for the menu, goes through the
 * Conciergerie's meal card and builds the reservation form. Along the way it stores the
 * Conciergerie and the form's intent in fields, so mealForm has to run before anything reads them.
 * The first test fills and sends the form, hands its result back to the Conciergerie, then reads
 * the stored reservation through the API. The second shows that a bad phone never leaves the form,
 * then posts requests the server must refuse.
 */
package com.teltetia.ui.activity.kotlintransition.lunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.MenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Reserving a meal from the menu's Conciergerie, and the rules the reservation rests on. */
@RunWith(RobolectricTestRunner.class)
public class LunchTest {
    /**
     * The rule's call method sends an HTTP request as the given user and returns a response whose
     * body and status code the tests read.
     */
    @Rule
    public AppSession session = new AppSession();

    static final String CLAIRE = "claire.martin@example.test";
    static final String CLAIRE_PASSWORD = "Claire-Parent-2024!";

    /**
     * Set by mealForm. The first test needs the Conciergerie and the intent it started, to hand
     * the form's result back to it.
     */
    ConciergerieActivity concierge;
    Intent form;

    /** Menu, Conciergerie (once /meal/activated answered), then its meal card: the reservation form. */
    LunchActivity mealForm() {
        MenuActivity menu = AppSession.openMenu(AppSession.signIn(CLAIRE, CLAIRE_PASSWORD).get());
        // The tap below finds its entry by label, so the test waits until the first list item
        // reads the Conciergerie string. Tapping earlier could find nothing.
        AppSession.waitFor(() -> menu.getString(R.string.conciergerie).equals(
                ((MenuActivity.Item) ((android.widget.ListView) menu.findViewById(R.id.menu_listitems)).getAdapter().getItem(0)).getTexte()));
        AppSession.tapMenuItem(menu, menu.getString(R.string.conciergerie));
        // nextStarted gives the intent the menu just fired; building the activity from it gives
        // the Conciergerie the same extras.
        concierge = Robolectric.buildActivity(ConciergerieActivity.class, AppSession.nextStarted()).setup().get();
        // For this account the meal card is shown and the shop card is hidden, so the click below
        // can only reach the meal form.
        assertEquals(View.VISIBLE, concierge.findViewById(R.id.meal).getVisibility());
        assertEquals(View.GONE, concierge.findViewById(R.id.boutique).getVisibility());
        concierge.findViewById(R.id.meal).performClick();
        // Kept in form, because receiveResult later needs the very intent that started the form.
        form = AppSession.nextStarted();
        return Robolectric.buildActivity(LunchActivity.class, form).setup().get();
    }

    JsonArray linasMeals() {
        // Reads back child 30's reservations as Claire, so the assertions check what the server
        // stored, not what the screen showed.
        return JsonParser.parseString(session.call(CLAIRE, CLAIRE_PASSWORD, "GET", "/meal/reservation?child_id=30", null).body()).getAsJsonArray();
    }

    @Test
    public void guardianReservesASpecialMealForThreeFromTheConciergerie() {
        LunchActivity lunch = mealForm();
        // Three days ahead, because the server refuses a reservation for today, as the second
        // test's 422 shows.
        LocalDate day = LocalDate.now().plusDays(3);
        lunch.findViewById(R.id.selected_date).performClick();
        // DatePicker months run 0 to 11 while getMonthValue runs 1 to 12: a March date gives 3 and
        // is passed as 2.
        lunch.getDatePicker1().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        lunch.getValidate().performClick();
        // The server later holds nb_persons 3, so the count starts at one and each of these two
        // taps adds one.
        lunch.findViewById(R.id.plus).performClick();
        lunch.findViewById(R.id.plus).performClick();
        lunch.findViewById(R.id.menu).performClick();
        lunch.getSpecialLayout().performClick();
        assertEquals("Menu spécial", ((TextView) lunch.findViewById(R.id.menutext_selected)).getText().toString());
        ((EditText) lunch.findViewById(R.id.phone)).setText("0612345678");
        lunch.findViewById(R.id.envoyer).performClick();
        // The form finishes only after the send, so waiting on isFinishing holds the test until
        // the request is done.
        AppSession.waitFor(lunch::isFinishing);

        // Robolectric does not carry a result from one activity to another by itself. The test
        // reads the form's RESULT_OK and delivers it to the Conciergerie by hand, which makes the
        // Conciergerie show the confirmation dialog checked next.
        assertEquals(Activity.RESULT_OK, shadowOf(lunch).getResultCode());
        shadowOf(concierge).receiveResult(form, Activity.RESULT_OK, null);
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertTrue(confirmation.isShowing());
        assertTrue(confirmation.findViewById(R.id.btn_dialog) != null);
        JsonObject meal = linasMeals().get(0).getAsJsonObject();
        assertEquals(3, meal.get("nb_persons").getAsInt());
        assertEquals(day.toString(), meal.get("date").getAsString());
        // The Menu spécial choice is stored as "special".
        assertEquals("special", meal.get("meal_type").getAsString());
        assertEquals("0612345678", meal.get("phone").getAsString());
    }

    @Test
    public void aWrongPhoneStaysOnTheFormAndTheServerChecksChildSchoolAndDate() {
        LunchActivity lunch = mealForm();
        ((EditText) lunch.findViewById(R.id.phone)).setText("06123");
        // "06123" is too short, so the phone error layout shows and nothing is posted: the child
        // still has no reservation.
        lunch.findViewById(R.id.envoyer).performClick();
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.phoneil).getVisibility());
        assertEquals(0, linasMeals().size());

        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Child 32 is refused with 403 for Claire, and on the next call for Paul too.
        assertEquals(403, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "/meal/reservation",
                "{\"nb_persons\":1,\"date\":\"" + tomorrow + "\",\"meal_type\":\"normal\",\"phone\":\"0612345678\",\"child_id\":32}").statusCode());
        assertEquals(403, session.call("paul.bernard@example.test", "Paul-Parent-2024!", "POST", "/meal/reservation",
                "{\"nb_persons\":1,\"date\":\"" + tomorrow + "\",\"meal_type\":\"normal\",\"phone\":\"0612345678\",\"child_id\":32}").statusCode());
        // Today's date is rejected with 422, while tomorrow's passes the date check.
        assertEquals(422, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "/meal/reservation",
                "{\"nb_persons\":1,\"date\":\"" + LocalDate.now() + "\",\"meal_type\":\"normal\",\"phone\":\"0612345678\",\"child_id\":30}").statusCode());
        // 13 persons gives 422 where 1 and 3 are accepted, so the server caps the party size
        // somewhere between 3 and 12.
        assertEquals(422, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "/meal/reservation",
                "{\"nb_persons\":13,\"date\":\"" + tomorrow + "\",\"meal_type\":\"normal\",\"phone\":\"0612345678\",\"child_id\":30}").statusCode());
    }
}
