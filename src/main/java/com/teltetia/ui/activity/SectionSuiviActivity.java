/*
 * Lists the sections a staff member follows, and opening one shows its follow-up screen. Where the
 * sections come from depends on the user's role. A coordinator with a school fetches them for the
 * school chosen in MainActivity. A director fetches them for their own school. A teacher uses the
 * sections already stored on their user, with no network call. Every path ends in
 * loadInformations, which rebuilds the list and hands the chosen section's id and name to
 * SuiviActivity.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;
import com.teltetia.ui.adapter.SectionCellAdapter;
import com.teltetia.util.VibratorStyle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SectionSuiviActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    ListView sectionSuivi;
    ArrayList<Section> sectionArrayList;
    int newTag = 92851;
    SectionCellAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_suivi);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        initCustomActionBar(getResources().getString(R.string.suivi_title_pro), true, this);

        // currentUser is read once here, so a pull-to-refresh reuses the same role and school
        // instead of reading the account again.
        currentUser = userManager.getCurrentAccount().getUser();
        loadData();
    }

    @Override
    public void onRefresh() {
        VibratorStyle.refreshVibration(sectionSuivi);
        loadData();
    }

    /**
     * The spinner is switched on before the role checks. Each network branch switches it off in
     * both onResponse and onFailure. The teacher branch relies on loadInformations to switch it
     * off.
     */
    public void loadData() {
        swipeRefreshLayout.setRefreshing(true);

        if (currentUser.isCoordinatorAndHasSchool()) {
            // The coordinator branch uses the school picked in SchoolListActivity. The director
            // branch uses the user's own school id.
            restClient.getSectionsSuivi(String.valueOf(MainActivity.selectedSchool.getId())).enqueue(new Callback<List<Section>>() {
                @Override
                public void onResponse(Call<List<Section>> call, Response<List<Section>> response) {
                    swipeRefreshLayout.setRefreshing(false);

                    // The body is null when the call does not succeed. In that case the list on
                    // screen is left as it was, and only the spinner stops.
                    List<Section> sections = response.body();
                    if (sections != null) {
                        loadInformations(sections);
                    }
                }

                @Override
                public void onFailure(Call<List<Section>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (currentUser.isDirector()) {
            restClient.getSectionsSuivi(String.valueOf(currentUser.getSchoolId())).enqueue(new Callback<List<Section>>() {
                @Override
                public void onResponse(Call<List<Section>> call, Response<List<Section>> response) {
                    List<Section> sections = response.body();
                    if (sections != null) {
                        loadInformations(sections);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<List<Section>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (currentUser.isTeacher()) {
            loadInformations(currentUser.getSections());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new adapter is made on every load, so a refresh replaces the whole list rather than
     * merging into it.
     */
    protected void loadInformations(final List<Section> sections) {

        // This matters for the teacher path, where no network callback exists to stop the spinner.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The click listener indexes this copy, so its positions match the adapter built from the
        // same list.
        sectionArrayList = new ArrayList<>(sections);
        // The list view is only looked up here. sectionSuivi, which onRefresh passes to
        // VibratorStyle, is assigned after the first load.
        sectionSuivi = findViewById(R.id.sectionListView);
        adapter = new SectionCellAdapter(this, sectionArrayList);

        sectionSuivi.setAdapter(adapter);
        sectionSuivi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final Section section = sectionArrayList.get(i);

                Intent intent = new Intent(SectionSuiviActivity.this, SuiviActivity.class);
                intent.putExtra("section_id", section.getId());
                intent.putExtra("section_name", section.getName());
                startActivity(intent);
            }
        });
    }
}
