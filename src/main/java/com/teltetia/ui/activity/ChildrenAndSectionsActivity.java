/*
 * Lets the user choose who something is shared with: everyone, or a set of sections and children
 * fetched from the server for the current school, or guardians when the account is a child's. init
 * wires up the list and its tap handler, then either shows the offline view or calls loadData. The
 * Retrofit callback in loadData fills the adapter and re-checks any rows whose ids are already in
 * the selected lists. Taps toggle each model's selection flag and keep the three selected lists
 * and the adapter's share-with-all flag in step. The selections go back to the caller as
 * parcelable list extras on confirm, and for O2kids teachers also on home or back.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.School;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.SharedKids;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.adapter.SharedKidsAdapter;
import com.teltetia.util.VibratorStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildrenAndSectionsActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys of the result extras the caller reads; they differ from the keys under which
     * ChildrenAndSectionsActivity_ reads incoming selections.
     */
    public static final String SELECTED_CHILDREN = "SELECTED_CHILDREN";
    public static final String SELECTED_SECTIONS = "SELECTED_SECTIONS";
    public static final String SELECTED_GUARDIANS = "SELECTED_GUARDIANS";

    /**
     * These views are not looked up here; they must be assigned before init runs, because init
     * dereferences all four.
     */
    ListView listView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;

    RelativeLayout nointernet;
    private SharedKidsAdapter adapter;

    /**
     * Set only by a successful load and null until then; the tap handler derives row positions
     * from their sizes.
     */
    private ArrayList<Child> children;
    private ArrayList<User> guardians;
    private ArrayList<Section> sections;
    /**
     * Current selections; they may arrive filled from the launch intent or saved state, and they
     * are kept across reloads so loadData can re-check the matching rows by id.
     */
    ArrayList<Child> selectedChildren;
    ArrayList<Section> selectedSections;
    ArrayList<User> selectedGuardians;

    /**
     * Must run after the view fields and any preset selections are assigned, because it replaces
     * only null lists with empty ones.
     */
    void init() {
        initCustomActionBar(getResources().getString(R.string.share_with), true, this);

        swipeRefreshLayout.setOnRefreshListener(this);

        // A null list means no preset selection was supplied; an empty list lets the later size
        // checks, adds and removes work without null guards.
        if (selectedChildren == null)
            selectedChildren = new ArrayList<>();
        if (selectedSections == null)
            selectedSections = new ArrayList<>();
        if (selectedGuardians == null)
            selectedGuardians = new ArrayList<>();

        adapter = new SharedKidsAdapter(this);
        listView.setAdapter(adapter);
        School school = null;
        if (userManager.getCurrentAccount().getUser().isCoordinatorAndHasSchool()) {
            school = userManager.getCurrentAccount().getUser().getSelectedSchool();
            if (school == null)
                school = userManager.getCurrentAccount().getUser().getSchools().get(0);

            String schoolId = school.getId();
        }
        // Offline, no request is made and the list shows with share-with-all on, next to the
        // no-internet view; a later swipe refresh goes through loadData, which hides that view
        // again.
        if (!global.isCONNECTED()) {
            adapter.setSharedWithAll(true);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            nointernet.setVisibility(View.VISIBLE);
        } else {
            loadData();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VibratorStyle.SuccesVibration(view);
                // Row 0 is the "share with all" entry
                if (position == 0) {

                    // Flips share-with-all; turning it on clears every selection, both the flags
                    // on the row objects and the lists, while turning it off only changes the
                    // flag.
                    adapter.setSharedWithAll(
                            !adapter.isSharedWithAll());
                    if (adapter.isSharedWithAll()) {
                        if (selectedChildren.size() != 0) {
                            // Rows run as 0 for share-with-all, then 1..sections.size() for
                            // sections, then the children, so child i sits at i + sections.size()
                            // + 1; with 2 sections, child 0 is row 3.
                            for (int i = 0; children != null && i < children.size(); i++) {
                                ((Child) adapter.getItem(i + sections.size() + 1)).setSelection(false);
                            }
                            selectedChildren.clear();
                        }
                        if (selectedSections.size() != 0) {
                            for (int i = 0; sections != null && i < sections.size(); i++) {
                                ((Section) adapter.getItem(i + 1)).setSelection(false);
                            }
                            selectedSections.clear();
                        }
                        if (selectedGuardians.size() != 0) {
                            for (int i = 0; guardians != null && i < guardians.size(); i++) {
                                ((User) adapter.getItem(i + 1)).setSelection(false);
                            }
                            selectedGuardians.clear();
                        }
                    }

                } else {
                    // In a child account, every row after row 0 is a guardian.
                    if (isChildAccount()) {
                        User user = (User) adapter
                                .getItem(position);
                        user.setSelection(!user.isSelection());
                        if (user.isSelection()) {
                            selectedGuardians.add(user);
                            adapter.setSharedWithAll(false);
                        } else {
                            // Matching is by id rather than by reference, because entries that
                            // came in from the intent or saved state are separate objects that
                            // share only the id with the row objects.
                            for (int i = 0; i < selectedGuardians.size(); i++) {
                                if (selectedGuardians.get(i).getId().equals(user.getId())) {
                                    selectedGuardians.remove(i);
                                }
                            }
                            // Removing the last selected guardian falls back to sharing with all.
                            if (selectedGuardians.size() == 0)
                                adapter.setSharedWithAll(true);
                        }
                    } else {
                        // Sections come first in the list, children after them
                        if (position > sections.size() || sections.size() == 0) {

                            // With 2 sections, positions 1 and 2 are sections and positions from 3
                            // on are children; with no sections, every position other than 0 is a
                            // child.
                            Child child = (Child) adapter
                                    .getItem(position);
                            child.setSelection(!child.isSelection());
                            if (child.isSelection()) {
                                // Any single selection switches share-with-all off.
                                selectedChildren.add(child);
                                adapter.setSharedWithAll(false);
                            } else {
                                for (int i = 0; i < selectedChildren.size(); i++) {
                                    if (selectedChildren.get(i).getId().equals(child.getId())) {
                                        selectedChildren.remove(i);
                                    }
                                }
                                // Share-with-all comes back only when neither children nor
                                // sections remain selected.
                                if (selectedChildren.size() == 0 && selectedSections.size() == 0)
                                    adapter.setSharedWithAll(true);
                            }

                        } else {

                            Section section = (Section) adapter
                                    .getItem(position);
                            // Sections toggle the same way as children and feed the same rule for
                            // share-with-all.
                            section.setSelection(!section.isSelection());
                            if (section.isSelection()) {
                                selectedSections.add(section);
                                adapter.setSharedWithAll(false);
                            } else {
                                for (int i = 0; i < selectedSections.size(); i++) {
                                    if (selectedSections.get(i).getId().equals(section.getId())) {
                                        int size = selectedSections.size();
                                        selectedSections.remove(i);

                                    }
                                }
                                if (selectedChildren.size() == 0 && selectedSections.size() == 0)
                                    adapter.setSharedWithAll(true);
                            }
                        }

                    }
                }
                // Redraws after every tap so the check marks and the share-with-all row show the
                // flags that were just changed.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Works out a school id, then fetches asynchronously the shareable children and sections, or
     * guardians, for it; the callback updates the views.
     */
    private void loadData() {

        swipeRefreshLayout.setRefreshing(true);
        // Coordinators take the id only from MainActivity.selectedSchool. Everyone else tries, in
        // order, the user's selected school, MainActivity.selectedSchool, getSchoolId() turned
        // into a string, and then the first school in the user's list.
        String schoolId = "";
        if (Global.getInstance().getUserManager().getCurrentAccount().getUser()
                .isCoordinatorAndHasSchool()) {
            if (MainActivity.selectedSchool != null)
                schoolId = MainActivity.selectedSchool.getId();
        } else {
            if (Global.getInstance().getUserManager().getCurrentAccount().getUser().getSelectedSchool() != null)
                schoolId = Global.getInstance().getUserManager().getCurrentAccount().getUser().getSelectedSchool().getId();
            else if (MainActivity.selectedSchool != null)
                schoolId = MainActivity.selectedSchool.getId();
            // Each fallback applies only while no id has been found yet.
            if ("".equals(schoolId))
                schoolId = "" + Global.getInstance().getUserManager().getCurrentAccount().getUser().getSchoolId();
            if ("".equals(schoolId))
                schoolId = "" + Global.getInstance().getUserManager().getCurrentAccount().getUser().getSchools().get(0).getId();
        }
        // The offline view is hidden because a request is now being attempted.
        nointernet.setVisibility(View.GONE);
        Callback<SharedKids> callback = new Callback<SharedKids>() {
            @Override
            public void onResponse(Call<SharedKids> call, Response<SharedKids> response) {
                // Only a successful HTTP status fills the list; otherwise a long toast is shown
                // and the existing data stays as it was.
                if (response.isSuccessful()) {

                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    SharedKids sharedKids = response.body();

                    if (sharedKids != null) {
                        if (isChildAccount()) {
                            guardians = sharedKids
                                    .getGuardians();
                            // first holds the previous row's initial, and a row gets the first-tag
                            // only when its initial differs from it. For Anna, Alex, Ben, only
                            // Anna and Ben are tagged, so tags follow runs in the order the list
                            // arrives.
                            String first = "";
                            for (User guardian : guardians) {
                                String firstLetter = guardian.getName()
                                        .substring(0, 1).toUpperCase();
                                if (!firstLetter.equals(first)) {
                                    first = firstLetter;
                                    guardian.setFirstTag(true);
                                }
                                // Re-checks guardians already selected before this load, such as
                                // preset or earlier selections kept through a refresh.
                                if (selectedGuardians.size() != 0) {
                                    for (User guadian : selectedGuardians) {
                                        if (guadian.getId().equals(guardian.getId())) {
                                            guardian.setSelection(true);
                                        }
                                    }
                                }
                            }
                            if (selectedGuardians.size() == 0)
                                adapter.setSharedWithAll(true);
                            // For O2kids teachers the guardian rows are not passed to the adapter.
                            if (!Global.getInstance().isO2kids() || !Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher())
                                adapter.setGuardians(guardians);
                        } else {
                            children = sharedKids.getChildren();
                            // Familizz sorts by last name, ignoring case, before tagging so that
                            // equal initials fall next to each other.
                            if (Global.getInstance().isFamilizzApp()) {
                                Collections.sort(children, new Comparator<Child>() {
                                    @Override
                                    public int compare(Child child1, Child child2) {
                                        return child1.getLastname().compareToIgnoreCase(child2.getLastname());
                                    }
                                });
                            }

                            sections = sharedKids.getSections();
                            String first = "";
                            for (Child child : children) {
                                String firstLetter = child.getFirstname()
                                        .substring(0, 1).toUpperCase();
                                // Familizz tags by last-name initial so the tags match its sort
                                // order.
                                if (Global.getInstance().isFamilizzApp()) {
                                    firstLetter = child.getLastname()
                                            .substring(0, 1).toUpperCase();
                                }
                                if (!firstLetter.equals(first)) {
                                    first = firstLetter;
                                    child.setFirstTag(true);
                                }
                                if (selectedChildren.size() != 0) {
                                    for (Child chd : selectedChildren) {
                                        if (chd.getId().equals(child.getId())) {
                                            child.setSelection(true);
                                        }
                                    }
                                }
                            }

                            // Re-applies section selections by id, in the same way as for
                            // children.
                            for (Section section : sections) {
                                if (selectedSections.size() != 0) {
                                    for (Section se : selectedSections) {
                                        if (se.getId().equals(section.getId())) {
                                            section.setSelection(true);
                                        }
                                    }
                                }
                            }

                            if (selectedChildren.size() == 0 && selectedSections.size() == 0)
                                adapter.setSharedWithAll(true);

                            // Children are withheld from the adapter for O2kids teachers, while
                            // sections are always set.
                            if (!Global.getInstance().isO2kids() || !Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher())
                                adapter.setChildren(children);
                            adapter.setSections(sections);
                        }
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ChildrenAndSectionsActivity.this, "Veuillez r\u00e9-essayer", Toast.LENGTH_LONG).show();
                }
            }

            // On a network failure, the indicators are stopped and a long toast is shown.
            @Override
            public void onFailure(Call<SharedKids> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ChildrenAndSectionsActivity.this, "Veuillez r\u00e9-essayer", Toast.LENGTH_LONG).show();
            }
        };
        // The request uses the school id resolved above and is queued asynchronously; the results
        // arrive in the callback.
        Call<SharedKids> getTeacherSharedKids = restClient.getSharedKids(schoolId);
        getTeacherSharedKids.enqueue(callback);
    }

    /**
     * Picks guardian mode over children-and-sections mode; it is checked again on every tap and
     * load.
     */
    public boolean isChildAccount() {
        return userManager.getCurrentAccount().getUser().isChild();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Hides the keyboard before handling any menu item.
        hideSoftKeyboard();
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                // Only O2kids teachers return their selections through the home button; everyone
                // else leaves with no result set, so the caller gets the default cancelled result.
                if (Global.getInstance().isO2kids() && Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher()) {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra(SELECTED_CHILDREN, selectedChildren);
                    data.putParcelableArrayListExtra(SELECTED_SECTIONS, selectedSections);
                    data.putParcelableArrayListExtra(SELECTED_GUARDIANS, selectedGuardians);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
                return true;

            case R.id.confirm:
                // Confirm always returns all three lists; empty lists stand for sharing with all.
                Intent data = new Intent();
                data.putParcelableArrayListExtra(SELECTED_CHILDREN, selectedChildren);
                data.putParcelableArrayListExtra(SELECTED_SECTIONS, selectedSections);
                data.putParcelableArrayListExtra(SELECTED_GUARDIANS, selectedGuardians);
                setResult(Activity.RESULT_OK, data);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);

        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the home button, returning the selections only for O2kids teachers.
        if (Global.getInstance().isO2kids() && Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher()) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(SELECTED_CHILDREN, selectedChildren);
            data.putParcelableArrayListExtra(SELECTED_SECTIONS, selectedSections);
            data.putParcelableArrayListExtra(SELECTED_GUARDIANS, selectedGuardians);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the confirm item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.confirm, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // Reloads from the server; the selected lists are kept, so earlier checks are re-applied
        // to the fresh rows.
        loadData();
    }
}
