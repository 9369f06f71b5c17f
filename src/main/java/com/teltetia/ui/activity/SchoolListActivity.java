/*
 * Shows the signed-in user's schools and lets them switch the active one. Binding builds the list
 * from the current account and highlights the school held in the static
 * MainActivity.selectedSchool. A tap stores the new school in that same static field and saves its
 * list position in shared preferences. It then reopens MainActivity_ on the news section with
 * flags telling it to reload, so the new school takes effect at once.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;
import com.teltetia.data.model.School;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.adapter.SchoolCellAdapter;

public class SchoolListActivity extends BaseActivity {
    ListView schools;

    User currentUser;
    SwipeRefreshLayout swipeRefreshLayout;
    SchoolCellAdapter schoolCellAdapter;

    /**
     * Rebuilding here means the list shows the current account's schools whenever the screen comes
     * back to the front. On first launch Binding therefore runs twice, once from onCreate and once
     * from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();

        Binding();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();

        Binding();

        // The action bar title is a plain TextView holding the selected school's name instead of
        // the default title. It reads MainActivity.selectedSchool, so that field must already be
        // set before this activity starts.
        TextView title = new TextView(this);

        title.setText(MainActivity.selectedSchool.getName());
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        // The single-argument setTextSize takes scaled pixels.
        title.setTextSize(16); //SP
        title.setTypeface(Typeface.DEFAULT_BOLD);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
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
     * Each call creates a new adapter from the current account's school list, so changes to that
     * list appear after a rebind without any manual refresh.
     */
    public void Binding(){
        schools = findViewById(R.id.schoolList);

        schoolCellAdapter = new SchoolCellAdapter(this, Global.getInstance().getUserManager().getCurrentAccount().getUser().getSchools());
        schoolCellAdapter.setSelectedSchool(MainActivity.selectedSchool);
        schools.setAdapter(schoolCellAdapter);
        schools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Both the adapter's highlight and the shared static selection are updated, so
                // this list and MainActivity agree on the active school.
                schoolCellAdapter.setSelectedSchool(schoolCellAdapter.getItem(i));
                School school = MainActivity.selectedSchool = schoolCellAdapter.getItem(i);
                // The file name and the key are both "school" plus the user id, so each user keeps
                // their own entry. For user 42 tapping the fourth row stores 3 under "school42".
                // The value is a list position, not a school id. commit writes synchronously, so
                // the value is saved before MainActivity_ is started.
                getSharedPreferences("school" + currentUser.getId(), MODE_PRIVATE).edit().putInt("school" + currentUser.getId(),i).commit();
                schoolCellAdapter.notifyDataSetChanged();

                Log.e("COORDO Choose school ID", school.getId());

                Intent intent = new Intent(SchoolListActivity.this, MainActivity_.class);
                Bundle bundle = new Bundle();
                // These static flags are read by MainActivity, which then refreshes and clears the
                // content loaded for the previous school.
                MainActivity.forceupdated = true;
                MainActivity.clear = true;
                bundle.putParcelable("currentMenuSection", MainActivity.MenuSection.NEWS);
                intent.putExtras(bundle);
                // CLEAR_TOP drops any activities above an existing MainActivity_ in the task, so
                // back does not return to this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
