/*
 * Shows the rating breakdown of a single child picked from the SchoolAdvisorActivity list, reusing
 * that screen's layout and static helpers. All its data arrive in the intent extras, as the
 * serialized child and the question text, so no request is made and the loading spinner is hidden
 * at once. onCreate binds the views and then, only when a child is present, runs animate() for the
 * star bars and the average, and filldata() for the guardian and comment lists and the header
 * texts.
 */
package com.teltetia.ui.activity.advisor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.adapter.SchoolAdvisorListDetailsAdapter;
import com.teltetia.ui.adapter.SchoolAdvisorListParentAdapter;

public class SchoolAdvisorActivityDetails extends BaseActivity{

    ListView listcomment;
    RelativeLayout relativeLayout10,parents;
    TextView structure_name,number5,number4,number3,number2,number1,average,note_total,note_comment,title,parentTexte;
    ScrollView scrollView;
    ProgressBar progressBar5,progressBar4,progressBar3,progressBar2,progressBar1,progressBar10;
    ListView list;
    ImageView star5,star4,star3,star2,star1;
    RatingBar ratingBar;
    /**
     * The question text passed from the list screen and shown as the title. It is null when the
     * extras do not carry it.
     */
    String question;
    Child child;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_advisor);
        Bundle extras = getIntent().getExtras();
        child = null;
        // Binding comes before reading the extras, so the views are ready even when no child
        // arrives.
        binding();
        if (extras != null) {
            child = (Child) extras.get("child");
            question = (String) extras.get("question");
        }
        if(child != null){
            animate();
            filldata();
        }
        initCustomActionBar(getResources().getString(R.string.parents_opinion), true, this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the same ids as the list screen, so each progressBarN and numberN is the row for N
     * stars. parents_layout and relativeLayout10 are shown right away because the data is already
     * at hand.
     */
    private void binding(){
        progressBar5 = findViewById(R.id.progressBar2);
        progressBar4 = findViewById(R.id.progressBar3);
        progressBar3 = findViewById(R.id.progressBar4);
        progressBar2 = findViewById(R.id.progressBar6);
        progressBar1 = findViewById(R.id.progressBar7);
        progressBar10 = findViewById(R.id.progressBar10);
        progressBar10.setVisibility(View.INVISIBLE);
        number5 = findViewById(R.id.textView51);
        number4 = findViewById(R.id.textView53);
        number3 = findViewById(R.id.tt54);
        number2 = findViewById(R.id.textView57);
        number1 = findViewById(R.id.textView59);
        parentTexte = findViewById(R.id.textView60);
        parentTexte.setText("Parents");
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
        listcomment= findViewById(R.id.list_parents);
        ratingBar = findViewById(R.id.ratingBar2);
        relativeLayout10 = findViewById(R.id.relativeLayout10);
        parents = (RelativeLayout)findViewById(R.id.parents_layout);
        parents.setVisibility(View.VISIBLE);
        relativeLayout10.setVisibility(View.VISIBLE);
        star5.setColorFilter(Color.parseColor("#00a050"));
        star4.setColorFilter(Color.parseColor("#bbd217"));
        star3.setColorFilter(Color.parseColor("#ffbf00"));
        star2.setColorFilter(Color.parseColor("#ff7700"));
        star1.setColorFilter(Color.parseColor("#e25953"));

        }

    /**
     * Resets and thickens the bars, then animates them the same way as the list screen.
     */
    private void animate() {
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

        // Shares are whole percents of the child's count. When this screen is opened from the list
        // screen, that count is above zero, because that screen lists only children with ratings:
        // 2 five-star ratings out of 8 give 2*100/8 = 25.
        SchoolAdvisorActivity.progressbarAnimation(progressBar5, child.getGrouped_by_ratings().get("five")*100/child.getRatings_count().intValue());
        SchoolAdvisorActivity.progressbarAnimation(progressBar4, child.getGrouped_by_ratings().get("four")*100/child.getRatings_count().intValue());
        SchoolAdvisorActivity.progressbarAnimation(progressBar3, child.getGrouped_by_ratings().get("three")*100/child.getRatings_count().intValue());
        SchoolAdvisorActivity.progressbarAnimation(progressBar2, child.getGrouped_by_ratings().get("two")*100/child.getRatings_count().intValue());
        SchoolAdvisorActivity.progressbarAnimation(progressBar1, child.getGrouped_by_ratings().get("one")*100/child.getRatings_count().intValue());

        SchoolAdvisorActivity.progressNumberanimation(number5, child.getGrouped_by_ratings().get("five"));
        SchoolAdvisorActivity.progressNumberanimation(number4, child.getGrouped_by_ratings().get("four"));
        SchoolAdvisorActivity.progressNumberanimation(number3, child.getGrouped_by_ratings().get("three"));
        SchoolAdvisorActivity.progressNumberanimation(number2, child.getGrouped_by_ratings().get("two"));
        SchoolAdvisorActivity.progressNumberanimation(number1, child.getGrouped_by_ratings().get("one"));

        // A comma decimal is accepted, so "3,5" becomes 3.5 stars.
        ratingBar.setRating(Float.parseFloat(child.getRatings_average().replace(",",".")));
        // The tint follows the first character of the average and matches the star colours set in
        // binding().
        switch (Integer.parseInt(child.getRatings_average().substring(0,1))) {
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

    private void filldata(){
        // The guardians fill the main list and the comments fill list_parents. Each adapter is
        // skipped when its source list is null or empty.
        if(child.getGuardians() != null && child.getGuardians().size() > 0) {
            list.setAdapter(new SchoolAdvisorListParentAdapter(this, child.getGuardians()));
        }
        if(child.getRatings_with_comment() != null && child.getRatings_with_comment().size() > 0){
            listcomment.setAdapter(new SchoolAdvisorListDetailsAdapter(this, child.getRatings_with_comment()));
        }
        // Both lists are sized to their full height. The helper returns without change for a list
        // that got no adapter.
        SchoolAdvisorActivity.setListViewHeightBasedOnChildren(listcomment);
        SchoolAdvisorActivity.setListViewHeightBasedOnChildren(list);
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        // Without a question, the title keeps whatever text the layout gives it.
        if(question != null){
            title.setText(question);
        }
        structure_name.setText(child.getName());
        note_comment.setText(child.getRatingsWithCommentCount()+"");
        average.setText(child.getRatings_average());
        Integer count = child.getRatings_count();
        note_total.setText(count+"");
    }


}
