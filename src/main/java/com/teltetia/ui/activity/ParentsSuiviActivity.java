/*
 * Shows a parent one child's daily statistics: avatar, name, section, two pie charts for meals and
 * stools, and a nap average text. The child is picked from the current user's children list by the
 * "current_index" extra, which defaults to the first child. initView runs first: it binds the
 * views and gives both charts an empty data set. Then the daily statistics request fills the
 * charts through fillData once a body arrives.
 */
package com.teltetia.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.teltetia.R;
import com.teltetia.data.model.ChildrenLogs;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentsSuiviActivity extends BaseActivity {

    PieChart chartmeal;
    PieChart chartfence;
    ImageView child;
    TextView childName, sectionName, napeaverage;
    int currentIndex;
    User currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_parents_suivi );
        initCustomActionBar( getResources().getString(R.string.suivi_title_guardian), true, ParentsSuiviActivity.this );
        currentIndex = getIntent().getIntExtra("current_index",0);


        // Every later lookup goes through this user and currentIndex, so the index must lie within
        // the children list.
        currentUser = userManager.getCurrentAccount().getUser();
        initView();

        ImageLoader.getInstance().displayImage( currentUser.getChildren().get(currentIndex).getAvatarUrl(), child, Global.getAvatarDisplayOptions() );

        childName.setText(currentUser.getChildren().get(currentIndex).getFirstname() + " " + currentUser.getChildren().get(currentIndex).getLastname());

        sectionName.setText(currentUser.getChildren().get(currentIndex).getSectionName());

        restClient.getDailyChildrenStatistics(new String(currentUser.getChildren().get(currentIndex).getId())).enqueue(new Callback<ChildrenLogs>(){
            @Override public void onResponse(Call<ChildrenLogs> call,Response<ChildrenLogs> response)
            {
                ChildrenLogs childrenLogs = response.body();

                if(childrenLogs != null){

                    fillData(childrenLogs);

                }

            }
            @Override public void onFailure(Call<ChildrenLogs>call,Throwable t)
            {


            }
        });

    }

    public void initView(){

        chartmeal = (PieChart) findViewById(R.id.mealchart);
        chartfence = (PieChart) findViewById(R.id.selleschart);
        child = (ImageView) findViewById(R.id.childProfileImageView);
        childName = (TextView) findViewById(R.id.nameTextview);
        sectionName = (TextView) findViewById(R.id.sectionTextview);
        napeaverage = (TextView) findViewById(R.id.averageNape);

        // The empty data sets give both charts data before the server replies; fillData replaces
        // them later.
        List<PieEntry> entries = new ArrayList<>();

        PieDataSet set = new PieDataSet(entries, "Selles");
        set.setColors(Color.parseColor("#E74C3C"),Color.parseColor("#F39C12"),Color.parseColor("#2ECC71"));

        PieData data = new PieData(set);
        List<PieEntry> pieEntries = new ArrayList<>();
        chartfence.setData(data);

        PieDataSet set1 = new PieDataSet(pieEntries, "Repas");
        set1.setColors(Color.parseColor("#E74C3C"),Color.parseColor("#F39C12"),Color.parseColor("#2ECC71"));
        PieData data2 = new PieData(set1);
        chartmeal.setData(data2);

    }

    /**
     * Each chart gets three slices, built from the good, average and bad counts, each with a
     * matching smiley icon.
     */
    public void fillData(ChildrenLogs childrenLogs){

        PieEntry entry1 = new PieEntry(childrenLogs.getMealData().getGood(), getResources().getDrawable(R.drawable.smiley_green_contour));
        PieEntry entry2 = new PieEntry(childrenLogs.getMealData().getAverage(), getResources().getDrawable(R.drawable.smiley_orange_bord));
        PieEntry entry3 = new PieEntry(childrenLogs.getMealData().getBad(), getResources().getDrawable(R.drawable.smiley_red_contour));

        List<PieEntry> entries = new ArrayList<>();

        // Entries are added as bad, average, good to line up with the colour list given to
        // setColors, which paints slices in entry order. The red smiley slice gets the first
        // colour and the green one the last.
        entries.add(entry3);
        entries.add(entry2);
        entries.add(entry1);

        PieDataSet set = new PieDataSet(entries, "Repas");
        set.setColors(Color.parseColor("#E74C3C"),Color.parseColor("#F39C12"),Color.parseColor("#2ECC71"));

        // The 1500 ms vertical animation plays as the new data is set below.
        chartmeal.animateY(1500);

        // One Description with empty text is shared by both charts, replacing each chart's default
        // description label.
        Description description = new Description();
        description.setText("");

        chartmeal.setDescription(description);

        PieData data = new PieData(set);
        chartmeal.setData(data);

        PieEntry entry4 = new PieEntry(childrenLogs.getFecesData().getGood(), getResources().getDrawable(R.drawable.smiley_green_contour));
        PieEntry entry5 = new PieEntry(childrenLogs.getFecesData().getAverage(), getResources().getDrawable(R.drawable.smiley_orange_bord));
        PieEntry entry6 = new PieEntry(childrenLogs.getFecesData().getBad(), getResources().getDrawable(R.drawable.smiley_red_contour));

        List<PieEntry> pieEntries = new ArrayList<>();

        pieEntries.add(entry6);
        pieEntries.add(entry5);
        pieEntries.add(entry4);

        PieDataSet set1 = new PieDataSet(pieEntries, "Selles");
        set1.setColors(Color.parseColor("#E74C3C"),Color.parseColor("#F39C12"),Color.parseColor("#2ECC71"));

        chartfence.animateY(1500);
        chartfence.setDescription(description);

        PieData data2 = new PieData(set1);
        chartfence.setData(data2);



        napeaverage.setText(childrenLogs.getNapAverage());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSoftKeyboard();
        // The home button finishes the activity, but the call still falls through to the
        // superclass. The superclass's return value is used for every item.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
