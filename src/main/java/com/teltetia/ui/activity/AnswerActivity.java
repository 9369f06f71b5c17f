/*
 * Shows one or more QuestionPublicationV2 items in a view pager, with a row of dot images as a
 * page indicator. The items come from intent extras: "question" unwraps a whole list through
 * Parceler, and "singlequestion" replaces that list with one item. If neither extra yields a list,
 * the activity closes, first starting MainActivity in a fresh task when nothing lies behind it.
 * Back presses are ignored for signed-in non-guardian users.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.teltetia.R;
import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.global.Global;
import com.teltetia.ui.adapter.AwnserPagerAdapter;
import com.teltetia.util.MyViewPager;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import comulez.github.droplibrary.DropIndicator;

import java.util.ArrayList;

import net.steamcrafted.loadtoast.LoadToast;

import org.parceler.Parcels;

public class AnswerActivity extends AppCompatActivity {


    TextView question;

    TextView schoolname;

    TextView size;

    MyViewPager viewPager;
    TextView send;
    TextView close;

    RatingBar ratingBar;

    TextView notation;

    SpringDotsIndicator wormDotsIndicator;
    LinearLayout indicator;
    /**
     * Index of the dot that is currently highlighted, dimmed again when another page is selected.
     */
    Integer previous=0;

    DropIndicator dropIndicator;


    private EditText comment;
    LoadToast loadToast;

    ArrayList<QuestionPublicationV2> questionPublication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_main);

         indicator=findViewById(R.id.indicator);
        wormDotsIndicator = (SpringDotsIndicator) findViewById(R.id.dots_indicator);

         viewPager=findViewById(R.id.view_pager);
        if (getIntent() != null) {
            if (getIntent().getExtras().getParcelable("question")!=null) {
                questionPublication = Parcels.unwrap(getIntent().getExtras().getParcelable("question"));


            }

            // A "singlequestion" extra takes priority: any list from "question" is emptied, and
            // only this item is kept.
            if (getIntent().getExtras().getParcelable("singlequestion")!=null){
                if (questionPublication==null){
                    questionPublication=new ArrayList<>();
                }else{
                    questionPublication.clear();
                }
               QuestionPublicationV2 questionPublicationV2= Parcels.unwrap(getIntent().getExtras().getParcelable("singlequestion"));
               questionPublication.add(questionPublicationV2);

            }
        }


        if(questionPublication==null){

            // When this activity is the task root, there is nothing behind it, so MainActivity is
            // started in a cleared new task before this one finishes.
            if (isTaskRoot()) {
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            } else {
                finish();
            }

        }
        else{

            Drawable drawable = getResources().getDrawable(R.drawable.unfocus_dot);
            // density / 160 turns dp into pixels: at 480 dpi each dot is 15 × 3 = 45 px with 4 × 3
            // = 12 px margins.
            float density = this.getResources().getDisplayMetrics().densityDpi;
            float width = 15 * (density / 160);
            float height = 15 * (density / 160);
            float margin = 4 * (density / 160);
            LinearLayout.LayoutParams paramsd = new LinearLayout.LayoutParams((int) width, (int) height, 1F);
            paramsd.setMargins((int) margin, (int) margin, (int) margin, (int) margin);

            // one page dot for every question after the first
            for (int i=1;i<questionPublication.size();i++){
                ImageView imageView=new ImageView(this);

                imageView.setImageDrawable(drawable);
                imageView.setAlpha(0.5f);
                imageView.setLayoutParams(paramsd);
                imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                indicator.addView(imageView);
                indicator.setWeightSum(i+1);

            }

            // The adapter receives the pager and both indicator views, so it can also drive them
            // from inside the pages.
            AwnserPagerAdapter pagerAdapter=new AwnserPagerAdapter(questionPublication,this,this,viewPager,wormDotsIndicator,indicator);

            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Dims the previously selected dot to half alpha, then highlights the dot of
                    // the new page with full alpha.
                    if (indicator!=null&&indicator.getChildAt(previous)!=null){
                        indicator.getChildAt(previous).setAlpha(0.5f);
                        ((ImageView) indicator.getChildAt(previous)).setColorFilter(Color.argb(255, 255, 255, 255));
                    }
                    previous=i;

                    indicator.getChildAt(i).setAlpha(1f);
                    ((ImageView) indicator.getChildAt(i)).setColorFilter(Color.argb(255, 255, 255, 255));

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            wormDotsIndicator.setViewPager(viewPager);


            // These two views are looked up only when questions were found.
            question=findViewById(R.id.question);
            schoolname=findViewById(R.id.school_name);

        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed when a signed-in user is not a guardian; guardians and sessions
        // without an account get the default behaviour.
        if (Global.getInstance().getUserManager().getCurrentAccount() != null &&
                Global.getInstance().getUserManager().getCurrentAccount().getUser() != null &&
                !Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
            return;
        }
        super.onBackPressed();
    }

}
