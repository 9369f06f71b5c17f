/*
 * Keeps the chosen people in recipients, matched by user id rather than by object, while the
 * adapter holds the rows shown. In editable mode pages load from 1 upward, each scroll to the list
 * end asks for the next page, and the loading and noMore flags block overlapping or pointless
 * requests. Each loaded contact is checked against recipients so its selection shows, then
 * appended with a letter-header flag taken from its last name, in the order the server returns
 * them.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teltetia.R;
import com.teltetia.data.model.User;
import com.teltetia.ui.adapter.SharedContactCellAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The people of a conversation. Editable, it pages through the contacts, marks the ones already
 * chosen, toggles a contact on tap and returns the chosen ones under RECIPIENTS; otherwise it
 * only lists the recipients it was given.
 */
public class ContactsSharedActivity extends BaseActivity {

    /**
     * The same key carries the starting recipients in and the chosen ones back out.
     */
    public static final String RECIPIENTS = "recipients";
    public static final String EDITABLE = "editable";

    ListView contactsList;
    ProgressBar progressBar;

    private SharedContactCellAdapter adapter;
    private ArrayList<User> recipients;
    private boolean editable;
    /**
     * Next page to ask for; it advances only after a non-empty page has been added.
     */
    private int page = 1;
    /**
     * Stops the scroll listener from firing a second request while one is pending.
     */
    private boolean loading;
    /**
     * Set by an empty or failed reply and never cleared, which ends paging for this screen.
     */
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_shared);
        contactsList = findViewById(R.id.contactsList);
        progressBar = findViewById(R.id.progressBar);

        recipients = getIntent().getParcelableArrayListExtra(RECIPIENTS);
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        editable = getIntent().getBooleanExtra(EDITABLE, false);
        initCustomActionBar(getString(editable ? R.string.add_recipients : R.string.participants), true, this);

        adapter = new SharedContactCellAdapter(this, null);
        contactsList.setAdapter(adapter);
        // Read-only mode only lists the given recipients: no tap or scroll listeners, no loading
        // and no confirm item.
        if (!editable) {
            addWithTags(recipients);
            return;
        }
        contactsList.setOnItemClickListener((parent, view, position, itemId) -> {
            User user = adapter.getItem(position);
            user.setSelection(!user.isSelection());
            if (user.isSelection()) {
                recipients.add(user);
            } else {
                // The stored entry is found by id because it may be a different object from the
                // row's, such as one passed in through the intent.
                recipients.remove(findRecipient(user));
            }
            adapter.notifyDataSetChanged();
        });
        contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row is visible; for example rows 15 to 19 of 20 give 15 + 5
                // >= 20. An empty list never triggers it, so the first page is requested
                // explicitly.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadContacts();
                }
            }
        });
        loadContacts();
    }

    private void loadContacts() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        restClient.getContacts(page).enqueue(new Callback<ArrayList<User>>() {
            @Override
            public void onResponse(Call<ArrayList<User>> call, Response<ArrayList<User>> response) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                ArrayList<User> users = response.body();
                // An error code, a missing body or an empty page all end paging.
                if (!response.isSuccessful() || users == null || users.isEmpty()) {
                    noMore = true;
                    return;
                }
                String me = userManager.getCurrentAccount().getUser().getId();
                ArrayList<User> others = new ArrayList<>();
                for (User user : users) {
                    // Drops the signed-in user and any contact without an id, so later id
                    // comparisons never see null.
                    if (user.getId() != null && !user.getId().equals(me)) {
                        user.setSelection(findRecipient(user) != null);
                        others.add(user);
                    }
                }
                // Headers continue from the last row of the previous page because tags are
                // computed as rows are appended.
                addWithTags(others);
                page++;
            }

            @Override
            public void onFailure(Call<ArrayList<User>> call, Throwable t) {
                // A network failure leaves noMore unset, so the next scroll to the end retries the
                // same page.
                loading = false;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ContactsSharedActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Linear search by id; the given user's id must be non-null.
     */
    private User findRecipient(User user) {
        for (User recipient : recipients) {
            if (user.getId().equals(recipient.getId())) {
                return recipient;
            }
        }
        return null;
    }

    /**
     * A contact whose last name starts a new letter carries the letter header.
     */
    private void addWithTags(ArrayList<User> users) {
        for (User user : users) {
            // The header letter is the first character of the last name; an empty or missing last
            // name never starts a header. The comparison ignores case, so "Moreau" after "martin"
            // gets no header.
            String letter = user.getLastname() != null && !user.getLastname().isEmpty() ? user.getLastname().substring(0, 1) : "";
            user.setFirstTag(!letter.isEmpty() && !letter.equalsIgnoreCase(adapter.getLastItemLetter()));
            adapter.add(user);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (editable) {
            getMenuInflater().inflate(R.menu.confirm, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.confirm) {
            // Returns every selected person, including starting recipients the user did not
            // deselect.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RECIPIENTS, recipients));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
