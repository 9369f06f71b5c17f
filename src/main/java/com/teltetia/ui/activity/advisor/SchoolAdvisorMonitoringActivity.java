/*
 * Shows a coordinator's parent-rating statistics across all their schools, then links each school
 * to its own detail screen. onCreate binds the views, hides the content and sends one asynchronous
 * request for the stats. On a successful response the result is kept in the coordinator field.
 * animate then fills the per-star bars and the average rating bar, and filldata fills the totals
 * and the school list. Both methods read only that field, so they must run after it is set. The
 * bar and count animations and the list sizing are static helpers borrowed from
 * SchoolAdvisorActivity.
 */
package com.teltetia.ui.activity.advisor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.teltetia.R;
import com.teltetia.data.model.SchoolAdvisorCoordinator;
import com.teltetia.data.model.SchoolAdvisorDirector;
import com.teltetia.data.model.SchoolAdvisorSchool;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.adapter.SchoolAdvisorListSchoolAdapter;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolAdvisorMonitoringActivity extends BaseActivity {

    /**
     * progressBar10 is the loading indicator. progressBar1 to progressBar5 are the share bars for
     * one to five stars, and number1 to number5 hold the matching vote counts.
     */
    ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, progressBar10;
    TextView number1, number2, number3, number4, number5;
    TextView note_total,average,note_comment,title,structure_name;
    RatingBar ratingBar;
    SchoolAdvisorListSchoolAdapter adapter;
    RelativeLayout relativeLayout10; ScrollView scrollView;
    RelativeLayout question; ListView list;
    TextView  parentTexte;
    RelativeLayout inferieur ;
    ArrayList<SchoolAdvisorDirector> schoolAdvisorSchools = new ArrayList<>();

    ImageView star5 ,star4 ,star3 ,star2 ,star1 ;

    /**
     * Set only by the stats response and read by animate, filldata and the list click listener. It
     * stays null until a response with a "result" entry arrives.
     */
    SchoolAdvisorCoordinator coordinator;

    @Override
    public void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.activity_school_advisor);
        // Views must be bound before the request is sent, because the callback touches them
        // directly.
        binding();
        question.setVisibility(View.GONE);

        // The body is a map, and only its "result" entry is used. The callback runs on the main
        // thread, so it updates views directly.
        restClient.getRatingStatsCoordinator().enqueue(new Callback<Map<String, SchoolAdvisorCoordinator>>() {
            @Override
            public void onResponse(Call<Map<String, SchoolAdvisorCoordinator>> call, Response<Map<String, SchoolAdvisorCoordinator>> response) {
                // error responses carry no body
                coordinator = response.body() != null ? response.body().get("result") : null;
                // Content is revealed only when a coordinator was parsed. A response with no
                // "result" entry leaves the content hidden.
                if (coordinator != null) {
                    animate();
                    // animate runs before the containers are made visible, so the bars start from
                    // zero when they first appear.
                    filldata();
                    inferieur.setVisibility(View.VISIBLE);
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    relativeLayout10.setVisibility(View.VISIBLE);
                    progressBar10.setVisibility(View.INVISIBLE);
                } else {
                    progressBar10.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Map<String, SchoolAdvisorCoordinator>> call, Throwable t2) {
                // On a network failure only the loading indicator is hidden. The content
                // containers keep the hidden state that binding gave them.
                progressBar10.setVisibility(View.INVISIBLE);
            }
        });


        initCustomActionBar(getResources().getString(R.string.parents_opinion), true, this);
    }
    // Boutton retour tu action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow behaves like the back key and closes this screen.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void binding() {
        // The view ids do not follow the field numbering. progressBar5 (five stars) is bound to
        // R.id.progressBar2, and progressBar1 to R.id.progressBar7. Keep this pairing if the
        // layout changes.
        progressBar10 = (ProgressBar) findViewById(R.id.progressBar10);
        progressBar5 = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar4 = (ProgressBar) findViewById(R.id.progressBar3);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar4);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar6);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar7);
        number5 = (TextView) findViewById(R.id.textView51);
        number4 = (TextView) findViewById(R.id.textView53);
        number3 = (TextView) findViewById(R.id.tt54);
        number2 = (TextView) findViewById(R.id.textView57);
        number1 = (TextView) findViewById(R.id.textView59);
        scrollView = (ScrollView) findViewById(R.id.Scrollview);
        average = (TextView) findViewById(R.id.moyenne_question);
        note_total = (TextView) findViewById(R.id.note_total2);
        note_comment = (TextView) findViewById(R.id.note_comment);
        structure_name = (TextView) findViewById(R.id.structure_name);
        title = (TextView) findViewById(R.id.timeField);
        star5 = (ImageView) findViewById(R.id.star5);
        star4 = (ImageView) findViewById(R.id.star4);
        star3 = (ImageView) findViewById(R.id.star3);
        star2 = (ImageView) findViewById(R.id.star2);
        star1 = (ImageView) findViewById(R.id.star1);
        list = (ListView) findViewById(R.id.list);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar2);
        relativeLayout10 = (RelativeLayout) findViewById(R.id.relativeLayout10);
        question = (RelativeLayout) findViewById(R.id.question);
        inferieur = (RelativeLayout) findViewById(R.id.inferieur);
        // Both containers start hidden and are shown only by a successful stats response.
        inferieur.setVisibility(View.GONE);
        question.setBackgroundColor(Color.parseColor("#FFFAFAFA"));
        relativeLayout10.setVisibility(View.INVISIBLE);
        // colorier les étiiles
        star5.setColorFilter(Color.parseColor("#00a050"));
        star4.setColorFilter(Color.parseColor("#bbd217"));
        star3.setColorFilter(Color.parseColor("#ffbf00"));
        star2.setColorFilter(Color.parseColor("#ff7700"));
        star1.setColorFilter(Color.parseColor("#e25953"));

        parentTexte = (TextView) findViewById(R.id.textView60);
        parentTexte.setText("Structure(s)");

        parentTexte = (TextView) findViewById(R.id.textView60);
        parentTexte.setText("Structure(s)");

    }

    /**
     * Drives the star-distribution bars, the vote counters and the tinted average rating bar from
     * the coordinator's rating data. The null guard makes a call before the data has arrived do
     * nothing.
     */
    private void animate() {

        if(this.coordinator==null) return;


        // Bars are reset to zero so the progress animation always starts from empty.
        progressBar5.setProgress(0);
        progressBar4.setProgress(0);
        progressBar3.setProgress(0);
        progressBar2.setProgress(0);
        progressBar1.setProgress(0);

        // Agrandissment de progress bar
        progressBar5.setScaleY(3f);
        progressBar4.setScaleY(3f);
        progressBar3.setScaleY(3f);
        progressBar2.setScaleY(3f);
        progressBar1.setScaleY(3f);

        // Each bar gets its star count as an integer percentage of all ratings. For example, 3
        // five-star votes out of 8 gives 300 / 8 = 37. When there are no ratings at all, the bars
        // are skipped to avoid dividing by zero.
        if (coordinator.getRatings_count() != 0) {
            SchoolAdvisorActivity.progressbarAnimation(progressBar5, (coordinator.getGrouped_by_ratings().get("five") * 100) / coordinator.getRatings_count());
            SchoolAdvisorActivity.progressbarAnimation(progressBar4, (coordinator.getGrouped_by_ratings().get("four") * 100) / coordinator.getRatings_count());
            SchoolAdvisorActivity.progressbarAnimation(progressBar3, (coordinator.getGrouped_by_ratings().get("three") * 100) / coordinator.getRatings_count());
            SchoolAdvisorActivity.progressbarAnimation(progressBar2, (coordinator.getGrouped_by_ratings().get("two") * 100) / coordinator.getRatings_count());
            SchoolAdvisorActivity.progressbarAnimation(progressBar1, (coordinator.getGrouped_by_ratings().get("one") * 100) / coordinator.getRatings_count());
        }
        // The raw counts are animated even when there are no ratings, so every counter shows its
        // value, including zero.
        SchoolAdvisorActivity.progressNumberanimation(number5, coordinator.getGrouped_by_ratings().get("five"));
        SchoolAdvisorActivity.progressNumberanimation(number4, coordinator.getGrouped_by_ratings().get("four"));
        SchoolAdvisorActivity.progressNumberanimation(number3, coordinator.getGrouped_by_ratings().get("three"));
        SchoolAdvisorActivity.progressNumberanimation(number2, coordinator.getGrouped_by_ratings().get("two"));
        SchoolAdvisorActivity.progressNumberanimation(number1, coordinator.getGrouped_by_ratings().get("one"));
        // The average arrives as a string that may use a decimal comma. It is switched to a dot
        // before parsing, so "4,5" becomes 4.5.
        ratingBar.setRating(Float.parseFloat((coordinator.getRatings_average().replace(",", ".")))); //charger la moyenne dans le gif:


        // Only the first character is taken as the whole-star value, so "4,5" gives 4. This
        // assumes the average has a single leading digit.
        int start = Integer.parseInt(coordinator.getRatings_average().substring(0, 1));
        //colorier le gif selon le nbr d'étiiles de question 1
        switch (start) {
            // The rating bar is tinted with the colour of its whole-star value. A value outside 1
            // to 5, such as 0, matches no case and leaves the tint unchanged.
            case 5:
                DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#00a050"));
                break;
            case 4:
                DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#bbd217"));
                break;
            case 3:
                DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#ffbf00"));
                break;
            case 2:
                DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#ff7700"));
                break;
            case 1:
                DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#e25953"));
                break;
        }

    }
    /**
     * Fills the school list and the summary counters, and wires each row to open that school's
     * detail screen. Like animate, it does nothing while no coordinator is loaded.
     */
    private void filldata() {

        if(this.coordinator==null) return;

        adapter = new SchoolAdvisorListSchoolAdapter(this, coordinator.getSchools());
        list.setAdapter(adapter);
        // The list's height is set from its children right after the adapter is attached, so it
        // needs the adapter already in place.
        SchoolAdvisorActivity.setListViewHeightBasedOnChildren(list);
        // All three calls bring the surrounding scroll view back to the top after the list has
        // been resized.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        structure_name.setText(coordinator.getSchools_count() + " structure(s)");
        this.note_comment.setText("" + coordinator.getRatings_with_comment_count());
        this.average.setText(coordinator.getRatings_average());
        note_total.setText("" + coordinator.getRatings_count());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                // Positions outside the coordinator's school list are ignored before the adapter
                // is asked for that row.
                if (postion < 0 || postion >= coordinator.getSchools().size()) return;
                SchoolAdvisorSchool myData = adapter.getSchoolInos(postion);
                if (myData != null) {
                    Intent appointment = new Intent(SchoolAdvisorMonitoringActivity.this, SchoolAdvisorActivity.class);
                    Bundle b = new Bundle();
                    // The school id is passed as a string under the key "director", which is the
                    // key SchoolAdvisorActivity receives it by.
                    b.putSerializable("director", "" + myData.getId());
                    appointment.putExtras(b);
                    startActivity(appointment);
                }
            }
        });
    }

}
