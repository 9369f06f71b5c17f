/*
 * Loads and shows a searchable, pull-to-refresh list of sondages for the signed-in user. onCreate
 * resolves the current user, builds the SondageAdapter and starts loadSondageList, which picks the
 * parent or school request and hands the shared callback to SondageAccessor. onRefresh clears the
 * adapter and repeats the load. The callback stops the spinner, appends any results and shows the
 * empty-state view when the adapter holds nothing. That view is kept in a static field so
 * noSondage can reveal it from outside, and onDestroy releases it.
 */
package com.teltetia.ui.activity.sondage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;
import com.teltetia.R.id;
import com.teltetia.accesor.SondageAccessor;
import com.teltetia.data.model.Sondage.SondageList;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.adapter.sondage.SondageAdapter;
import com.teltetia.util.VibratorStyle;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SondageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    final String TAG = "SONDAGE";
    /**
     * Section id of the selected child, filled only on the guardian path of loadSondageList.
     */
    int sectionid;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    User currentUser;
    SearchView searchView2;
    /**
     * Static so noSondage can reach it; it refers to a view of the most recently created instance
     * until onDestroy releases it.
     */
    private static RelativeLayout nosondag;
    /**
     * Does nothing when no live instance holds the view.
     */
    public static void noSondage(){
        if(nosondag != null)
            nosondag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sondage);
        currentUser = null;
        if (Global.getInstance().getUserManager() != null && Global.getInstance().getUserManager().getCurrentAccount() != null) {
            currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        }
        initCustomActionBar(getResources().getString(R.string.poll),true, this);
        recyclerView = findViewById(R.id.recyclerview);
        searchView2 = findViewById(R.id.searchView2);
        nosondag = findViewById(R.id.nosondage);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // currentUser can be null above, so it is checked here as in loadSondageList.
        adapter = new SondageAdapter(this, this, currentUser != null && currentUser.isGuardian());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        loadSondageList();
        searchView2.setOnQueryTextListener(query);

    }

    private void loadSondageList() {
        // The spinner is turned on here as well, so the first load from onCreate shows it too, not
        // only a pull.
        if(swipeRefresh != null && !swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);

        String school_id = MainActivity.getCurrentSchoolId(this);
        // This returns early when the school or user is missing, stopping the refresh spinner first.
        if(school_id == null || currentUser == null) {
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            return;
        }
        // Guardians query by their selected child's section; other users query by the current
        // school id, which must be numeric or parseInt throws.
        if(currentUser.isGuardian()) {
            sectionid = getChildShoolORSectionid(true, this);
            ArrayList<Integer> sectionids = new ArrayList<Integer>();
            sectionids.add(sectionid);
            // The shared callback receives the result and appends it to the adapter.
            SondageAccessor.getAllSondagesForParent(sectionids, 30, 0, callback);

        }else{
            ArrayList<Integer> schoolids = new ArrayList<Integer>();
            schoolids.add(Integer.parseInt(school_id));
            SondageAccessor.getAllSondages(schoolids, 30, 0, callback);

        }

    }
    /**
     * Returns the selected child's section id when section is true, otherwise its school id, and 0
     * when there is no user or no children. The child index is read from a per-user preferences
     * file and key, both "child" plus the user id, defaulting to 0, and stored on the user first.
     * Example with three children: stored index 2 picks children.get(2), while stored 5 fails the
     * size check and falls back to the first child.
     */
    public static int getChildShoolORSectionid(boolean section, Context context) {
        User currentUser =null;
        if (Global.getInstance().getUserManager() != null &&
                Global.getInstance().getUserManager().getCurrentAccount() != null)  {
            currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        }

        if (currentUser == null) {
            return 0;
        }
        final SharedPreferences prefs = context.getSharedPreferences("child" + currentUser.getId(), Context.MODE_PRIVATE);
        if (prefs != null) {
            final Integer currentChildId = prefs.getInt("child" + currentUser.getId(), 0);
            currentUser.setCurrentChild(currentChildId);
        }
        if (currentUser.isGuardianAndHasChildren() && currentUser.getChildren() != null && currentUser.getChildren().size() > currentUser.getCurrentChild()) {
            if (section) {
                return currentUser.getChildren().get(currentUser.getCurrentChild()).getSection_id();
            } else {

                return currentUser.getChildren().get(currentUser.getCurrentChild()).getSchool_id();
            }
        } else if (currentUser.getChildren() != null && currentUser.getChildren().size() > 0) {
            if (section) {
                return currentUser.getChildren().get(0).getSection_id();
            } else {
                return currentUser.getChildren().get(0).getSchool_id();

            }
        }

        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Clears the static view only if it still belongs to this instance, so destroying an older
        // instance does not drop a newer one's view.
        if (nosondag == findViewById(R.id.nosondage))
            nosondag = null;
        super.onDestroy();
    }

    SondageAdapter adapter;

    /**
     * Both submitting and each text change run the adapter's filter; returning false leaves the
     * SearchView's default handling in place.
     */
    SearchView.OnQueryTextListener query = new SearchView.OnQueryTextListener() {

        public boolean onQueryTextSubmit(String q) {
            adapter.getFilter().filter(q);
            return false;
        }

        public boolean onQueryTextChange(String q) {
            adapter.getFilter().filter(q);
            return false;
        }
    };

    /**
     * Clearing before the reload keeps the refreshed results from being appended after the old
     * ones.
     */
    @Override
    public void onRefresh() {
        VibratorStyle.refreshVibration(recyclerView);
        if(adapter != null) {
            adapter.clear();
            loadSondageList();
        }
    }

    /**
     * Shared by both request kinds. A successful but empty or null body is only logged. Either
     * way, the empty-state view follows the adapter's item count, so a failed refresh after clear
     * shows it, while a failure on a filled list keeps it hidden.
     */
    Callback<SondageList> callback = new Callback<SondageList>() {
        @Override
        public void onResponse(Call<SondageList> call, Response<SondageList> response) {
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            if (response.isSuccessful()) {
                if (response.body() == null || response.body().data == null || response.body().data.size() <= 0) {
                    Log.e(TAG, "aucun élément");
                }else {
                    adapter.addAll(response.body().data);
                }
            } else {
                Log.e(TAG, "Reponse not succesfull");
            }
            // Stops here once onDestroy has released the view.
            if (nosondag == null)
                return;
            if(adapter != null){
                if(adapter.getItemCount() == 0)
                    nosondag.setVisibility(View.VISIBLE);
                else
                    nosondag.setVisibility(View.INVISIBLE);
            }else
                nosondag.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onFailure(Call<SondageList> call, Throwable t) {
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            Log.e(TAG, "requestFAilure");
            if (nosondag == null)
                return;
            if(adapter != null){
                if(adapter.getItemCount() == 0)
                    nosondag.setVisibility(View.VISIBLE);
                else
                    nosondag.setVisibility(View.INVISIBLE);
            }else
                nosondag.setVisibility(View.INVISIBLE);

        }
    };
}
