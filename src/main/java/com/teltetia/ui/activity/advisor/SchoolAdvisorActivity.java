/*
 * Shows a rating summary for a school structure: it fetches aggregated stats from the server,
 * animates a per-star breakdown and the average, and lists the rated children, each of which opens
 * a detail screen. onCreate binds the views and then sends one request. It asks for the
 * coordinator stats when a "director" id arrives in the extras, and for the general rating stats
 * otherwise. A successful response stores the result in directorstats, and then animate() and
 * filldata() read it in that order. The static animation and list-sizing helpers are also called
 * from SchoolAdvisorActivityDetails.
 */
package com.teltetia.ui.activity.advisor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.SchoolAdvisorDirector;
import com.teltetia.data.model.User;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.adapter.SchoolAdvisorListAdapter;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolAdvisorActivity extends BaseActivity{

    RelativeLayout inferieur,question;
    ScrollView scrollView;
    TextView number5,number4,number3,number2,number1,average,note_total,note_comment,structure_name,title;
    ProgressBar  progressBar5,progressBar4,progressBar3,progressBar2,progressBar1,progressBar10;
    ListView list;
    ImageView star5,star4,star3,star2,star1;
    RatingBar ratingBar;
    RelativeLayout relativeLayout10;
    User currentUser;
    /**
     * Stats from the last response, read by animate(), filldata() and the list click listener. It
     * is null until the request answers, and also when the response carried no result.
     */
    SchoolAdvisorDirector directorstats;
    /**
     * Holds only the children with at least one rating, in the order given to the adapter, so a
     * list position indexes straight into it. filldata() appends to it without clearing it first.
     */
    ArrayList<Child> children = new ArrayList<Child>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_advisor);
        currentUser = UserManager.getInstance().getCurrentAccount().getUser();
        binding();
        Bundle extras = getIntent().getExtras();
        // Stays null when there are no extras or no "director" entry, which selects the general
        // stats request below.
        String directorId = null;
        if (extras != null) {
            directorId = (String) extras.get("director");
            if(directorId != null) {
                // Fetches the stats for that director. Retrofit delivers these callbacks on the
                // main thread, so they can change the views directly.
                Call<Map<String, SchoolAdvisorDirector>> call = restClient.getSchoolStatsCoordinator(directorId);
                call.enqueue(new Callback<Map<String, SchoolAdvisorDirector>>() {
                    @Override
                    public void onResponse(Call<Map<String, SchoolAdvisorDirector>> call, Response<Map<String, SchoolAdvisorDirector>> response) {
                        // body() is null on a non-2xx response, so an HTTP error leaves no stats
                        // and says so. Network failures go to onFailure, which does the same.
                        directorstats = response.body() != null ? response.body().get("result") : null;
                        progressBar10.setVisibility(View.GONE);
                        if (directorstats == null)
                            Toast.makeText(SchoolAdvisorActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        // Order matters here: animate() sets a null count to 0 and a null or empty
                        // average to "0.0", and filldata() then prints those values. With no
                        // stats, animate() returns at once, while filldata() still reveals the
                        // result panels, empty.
                        animate();
                        filldata();
                    }

                    @Override
                    public void onFailure(Call<Map<String, SchoolAdvisorDirector>> call, Throwable t) {
                        progressBar10.setVisibility(View.GONE);
                        // Unlike onResponse, this path does not call filldata(), so the panels
                        // that binding() hid stay hidden and the question area stays grey.
                        Toast.makeText(SchoolAdvisorActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        if(directorId == null) {
            Call<Map<String, SchoolAdvisorDirector>> call = restClient.getRatingStats();
            call.enqueue(new Callback<Map<String, SchoolAdvisorDirector>>() {
                @Override
                public void onResponse(Call<Map<String, SchoolAdvisorDirector>> call, Response<Map<String, SchoolAdvisorDirector>> response) {
                    // Handled the same way as the director branch above.
                    directorstats = response.body() != null ? response.body().get("result") : null;
                    progressBar10.setVisibility(View.GONE);
                    if (directorstats == null)
                        Toast.makeText(SchoolAdvisorActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    animate();
                    filldata();
                }

                @Override
                public void onFailure(Call<Map<String, SchoolAdvisorDirector>> call, Throwable t) {
                    progressBar10.setVisibility(View.GONE);
                    Toast.makeText(SchoolAdvisorActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                }
            });
        }

        initCustomActionBar(getResources().getString(R.string.parents_opinion), true, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up arrow acts as back, and the item still goes on to the base handler.
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up every view and sets the loading look: the lower panel is hidden, the question area
     * is greyed and relativeLayout10 is invisible until filldata() reveals them. Each progressBarN
     * and numberN field holds the row for N stars, whatever number its id carries.
     */
    private void binding(){
        progressBar10 = findViewById(R.id.progressBar10);
        progressBar5 = findViewById(R.id.progressBar2);
        progressBar4 = findViewById(R.id.progressBar3);
        progressBar3 = findViewById(R.id.progressBar4);
        progressBar2 = findViewById(R.id.progressBar6);
        progressBar1 = findViewById(R.id.progressBar7);
        number5 = findViewById(R.id.textView51);
        number4 = findViewById(R.id.textView53);
        number3 = findViewById(R.id.tt54);
        number2 = findViewById(R.id.textView57);
        number1 = findViewById(R.id.textView59);
        scrollView = findViewById(R.id.Scrollview);
        average = findViewById(R.id.moyenne_question);
        note_total = findViewById(R.id.note_total2);
        note_comment = findViewById(R.id.note_comment);
        structure_name = findViewById(R.id.structure_name);
        title = findViewById(R.id.timeField);
        star5 = findViewById(R.id.star5);
        star4 = findViewById(R.id.star4);
        star3 = findViewById(R.id.star3);
        star2 = findViewById(R.id.star2);
        star1 = findViewById(R.id.star1);
        list = findViewById(R.id.list);
        ratingBar = findViewById(R.id.ratingBar2);
        relativeLayout10 = findViewById(R.id.relativeLayout10);
        question=findViewById(R.id.question);
        inferieur=findViewById(R.id.inferieur);
        inferieur.setVisibility(View.GONE);
        question.setBackgroundColor(Color.parseColor("#FFFAFAFA"));
        relativeLayout10.setVisibility(View.INVISIBLE);
        // Each star icon gets the same colour that animate() uses to tint the rating bar for that
        // leading digit.
        star5.setColorFilter(Color.parseColor("#00a050"));
        star4.setColorFilter(Color.parseColor("#bbd217"));
        star3.setColorFilter(Color.parseColor("#ffbf00"));
        star2.setColorFilter(Color.parseColor("#ff7700"));
        star1.setColorFilter(Color.parseColor("#e25953"));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Ignores a click at a position that has no matching child.
               if(children.size()>position){
                   Child clicked = children.get(position);

                   Intent intent = new Intent(SchoolAdvisorActivity.this,SchoolAdvisorActivityDetails.class);
                   Bundle extras = new Bundle();
                   extras.putSerializable("child",clicked);
                   // The question text goes along so that the detail screen can show it as its
                   // title.
                   extras.putSerializable("question", directorstats.getQuestion());
                   intent.putExtras(extras);
                   startActivity(intent);
               }

            }
        });
    }


    /**
     * Fills the five star bars, their counts and the rating bar from directorstats. Along the way
     * it replaces a missing count or average in directorstats itself.
     */
    private void animate() {
        if(directorstats == null){
            return;
        }
        // The bars start at zero so that each animation grows from empty, and setScaleY(3f) makes
        // them three times as thick.
        progressBar5.setProgress(0);
        progressBar4.setProgress(0);
        progressBar3.setProgress(0);
        progressBar2.setProgress(0);
        progressBar1.setProgress(0);
        progressBar5.setScaleY(3f);
        progressBar4.setScaleY(3f);
        progressBar3.setScaleY(3f);
        progressBar2.setScaleY(3f);
        progressBar1.setScaleY(3f);

        if(directorstats == null){
            return;
        }
        directorstats.getRatings_count();

        // Normalises a missing count so that the test below and filldata() both see 0.
        if(directorstats.getRatings_count() == null){
            directorstats.setRatings_count(0);
        }

        // With no ratings, the bars stay at zero. Otherwise each bar gets its share as a whole
        // percent, multiplied before dividing so that integer division keeps precision: 3
        // five-star ratings out of 12 give 3*100/12 = 25, and 1 out of 3 gives 33.
        if(directorstats.getRatings_count().intValue() != 0) {
            progressbarAnimation(progressBar5, directorstats.getGrouped_by_ratings().get("five") * 100 / directorstats.getRatings_count().intValue());
            progressbarAnimation(progressBar4, directorstats.getGrouped_by_ratings().get("four") * 100 / directorstats.getRatings_count().intValue());
            progressbarAnimation(progressBar3, directorstats.getGrouped_by_ratings().get("three") * 100 / directorstats.getRatings_count().intValue());
            progressbarAnimation(progressBar2, directorstats.getGrouped_by_ratings().get("two") * 100 / directorstats.getRatings_count().intValue());
            progressbarAnimation(progressBar1, directorstats.getGrouped_by_ratings().get("one") * 100 / directorstats.getRatings_count().intValue());
        }
            // The counts beside the bars animate even when the total is zero.
            progressNumberanimation(number5, directorstats.getGrouped_by_ratings().get("five"));
        progressNumberanimation(number4, directorstats.getGrouped_by_ratings().get("four"));
        progressNumberanimation(number3, directorstats.getGrouped_by_ratings().get("three"));
        progressNumberanimation(number2, directorstats.getGrouped_by_ratings().get("two"));
        progressNumberanimation(number1, directorstats.getGrouped_by_ratings().get("one"));
        if(directorstats.getRatings_average() == null){
            directorstats.setRatings_average("0.0");
            ratingBar.setRating(0);
        }else {
            // An empty average is treated like a missing one.
            if("".equals(directorstats.getRatings_average())){
                directorstats.setRatings_average("0.0");
            }
            // A comma decimal is accepted, so "4,5" becomes 4.5 stars.
            ratingBar.setRating(Float.parseFloat(directorstats.getRatings_average().replace(",", ".")));
        }
        if (directorstats.getRatings_average() != null && directorstats.getRatings_average().length() > 0) {
            // The colour comes from the first character only, so "4,5" tints as 4. An average of
            // "0.0" matches no case and leaves the tint unchanged.
            switch (Integer.parseInt(directorstats.getRatings_average().substring(0, 1))) {
                case 1:
                    DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#e25953"));
                    break;

                case 2:
                    DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#ff7700"));
                    break;

                case 3:
                    DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#ffbf00"));
                    break;

                case 4:
                    DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#bbd217"));
                    break;

                case 5:
                    DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#00a050"));
                    break;
            }
        }
    }

    /**
     * Reveals the result panels and, when stats exist, fills the children list and the header
     * texts.
     */
    private void filldata(){
        question.setBackgroundColor(Color.parseColor("#FFFFFF"));
        inferieur.setVisibility(View.VISIBLE);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        relativeLayout10.setVisibility(View.VISIBLE);
        if(directorstats != null && directorstats.getChildren() != null) {
            for (Child child : directorstats.getChildren()) {
                // Children without ratings are left out, so every listed child has a count above
                // zero.
                if (child != null && child.getRatings_count() != null && child.getRatings_count().intValue() > 0) {
                    children.add(child);
                }
            }
            list.setAdapter(new SchoolAdvisorListAdapter(SchoolAdvisorActivity.this, children));

            // Sizes the list to the full height of its rows once the adapter is set.
            setListViewHeightBasedOnChildren(list);
            // Brings the scroll view back to the top after the list has grown.
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0, 0);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            // The header and totals come from the same stats, with the count and average already
            // normalised by animate().
            structure_name.setText(directorstats.getName());
            title.setText(directorstats.getQuestion());
            note_comment.setText(directorstats.getRatings_with_comment_count() + "");
            average.setText(directorstats.getRatings_average());
            Integer count = directorstats.getRatings_count();
            note_total.setText(count + "");
        }
    }

    /**
     * Counts the text up from 0 to value over one second, writing each intermediate integer.
     */
    public static void progressNumberanimation(final TextView text, int value) {
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(1000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                text.setText(animation.getAnimatedValue().toString());

            }
        });
        animator.start();
    }

    /**
     * Animates the bar's progress property from its current value to percent over one second,
     * slowing toward the end. Below API 11 it sets the value directly.
     */
    public static void progressbarAnimation(ProgressBar prog, int percent) {
        if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator animation = ObjectAnimator.ofInt(prog, "progress", percent);
            animation.setDuration(1000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else {
            prog.setProgress(percent);
        }
    }

    // Sets the list's height to the sum of its rows' heights plus the dividers.
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter there is nothing to measure, so the height is left as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Rows are measured with an UNSPECIFIED height so that each one reports its full natural
        // height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        // The previous view is passed back as the convert view, so the adapter can reuse it from
        // row to row.
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows, so there is one fewer divider than there are rows. If
        // the adapter is empty, no divider is counted.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // Example: three rows of 100 px with 2 px dividers give 300 + 2*2 = 304 px.
        listView.setLayoutParams(params);
    }

}
