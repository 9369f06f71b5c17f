/*
 * Tests the contacts tab of a signed-in session. contactsTab builds the main screen from
 * AppSession's signed-in intent, taps the fifth navigation tab, and waits for the contacts
 * fragment and its first rows. names reads the adapter's filtered list, and row binds a fresh
 * holder at a position, so checks don't depend on which rows are on screen. The last part calls
 * the contacts endpoint directly to check access across schools.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.kotlintransition.contacts.ContactsActivity;
import com.teltetia.ui.activity.kotlintransition.contacts.adapter.ContactAdapter;
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel;
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

/** The CONTACTS tab, paged and searched, and a contact's message button. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void guardianBrowsesSearchesAndMessagesTheSchoolStaff() {
        ContactsActivity contacts = contactsTab("claire.martin@example.test", "Claire-Parent-2024!");
        assertEquals(List.of("Marc Dubois", "Sophie Leroy", "Nadia Roux"), names(contacts));
        // Paging stops when getNomore turns true, by which point the current page is 2 for this
        // account.
        AppSession.waitFor(contacts::getNomore);
        assertEquals(2, contacts.getCurrentpage());

        // The query is in upper case, so the expected match shows the filter ignores case.
        contacts.searchView.setQuery("SOPHIE", false);
        AppSession.waitFor(() -> names(contacts).equals(List.of("Sophie Leroy")));

        ContactAdapter.ItemViewHolder row = row(contacts, 0);
        // For this contact the message button is shown and the call button is gone.
        assertEquals(View.VISIBLE, row.getSendMessage().getVisibility());
        assertEquals(View.GONE, row.getCall().getVisibility());
        row.getSendMessage().performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), chat.getComponent().getClassName());
        // The message button starts a thread screen with user 3 as recipient, owner 1 and no
        // channel id, so no existing channel is passed.
        assertEquals(List.of(3), chat.getIntegerArrayListExtra("userids"));
        assertEquals("1", chat.getStringExtra("ownerId"));
        assertEquals(null, chat.getStringExtra("channelId"));
    }

    @Test
    public void staffSeeParentsWithTheirChildrenAndGuardiansOnlyTheirChildsSchool() {
        ContactsActivity contacts = contactsTab("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        assertEquals(List.of("Marc Dubois", "Claire Martin", "Nadia Roux"), names(contacts));
        ContactAdapter.ItemViewHolder claire = row(contacts, 1);
        assertEquals("+33 6 12 34 56 78", claire.getPhoneNumber().getText().toString());
        // The parent's row holds two child views, one for each child.
        assertEquals(2, claire.getChild().getChildCount());
        // The row at position 0 shows the director label where a phone number would be.
        assertEquals(contacts.getString(R.string.director), row(contacts, 0).getPhoneNumber().getText().toString());
        // answers for earlier text may still arrive after a search's: let the first load finish
        AppSession.waitFor(contacts::getNomore);

        // Word order doesn't matter: last name then first name still matches the contact.
        contacts.searchView.setQuery("martin claire", false);
        AppSession.waitFor(() -> names(contacts).equals(List.of("Claire Martin")));
        // A query that matches nobody empties the filtered list.
        contacts.searchView.setQuery("zz", false);
        AppSession.waitFor(() -> names(contacts).isEmpty());

        String contactsPath = "api/management/contacts/";
        // Contacts for id 11 are refused to this parent with 403, while the third account gets a
        // one-entry list with the parent and child expected there.
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", contactsPath + "11", null).statusCode());
        HttpResponse<String> maple = session.call("nadia.roux@example.test", "Nadia-Coordinator-2024!", "GET", contactsPath + "11?page=1", null);
        JsonArray other = JsonParser.parseString(maple.body()).getAsJsonArray();
        assertEquals(1, other.size());
        assertEquals("Paul", other.get(0).getAsJsonObject().get("firstname").getAsString());
        assertEquals("Emma", other.get(0).getAsJsonObject().getAsJsonArray("children").get(0).getAsJsonObject().get("firstname").getAsString());
    }

    private static ContactsActivity contactsTab(String email, String password) {
        Intent next = AppSession.signedInIntent(email, password);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(0);
        // Child 4 of the tab strip is the contacts tab.
        tabs.getChildAt(4).performClick();
        AppSession.waitFor(() -> contacts(main) != null && contacts(main).getView() != null);
        ContactsActivity contacts = contacts(main);
        AppSession.waitFor(() -> !names(contacts).isEmpty());
        return contacts;
    }

    private static ContactsActivity contacts(MainActivity_ main) {
        // The tab click returns no fragment, so the fragment manager is searched; the result is
        // null until the fragment is attached.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsActivity) return (ContactsActivity) f;
        }
        return null;
    }

    private static List<String> names(ContactsActivity contacts) {
        List<String> names = new ArrayList<>();
        for (ContactModel c : contacts.adapter.getContactListFiltered()) names.add(c.getFirstname() + " " + c.getLastname());
        return names;
    }

    private static ContactAdapter.ItemViewHolder row(ContactsActivity contacts, int position) {
        RecyclerView list = contacts.recyclerView;
        // Creates and binds a holder directly with view type 0, so any position can be checked
        // without scrolling.
        ContactAdapter.ItemViewHolder holder = contacts.adapter.createViewHolder(list, 0);
        contacts.adapter.bindViewHolder(holder, position);
        return holder;
    }
}
