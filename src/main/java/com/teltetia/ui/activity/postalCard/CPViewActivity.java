/*
 * Shows a received card read-only and lets non-guardian users send one of three reactions. The
 * post in the "post" extra supplies the text, its first image (loaded through Glide) and a sharing
 * line. The jaime, pouce and sourire SparkButtons sit in the buttons row in that order. Choosing
 * one sends the reaction through LikeAccesor and removes the other two from the row; unchecking
 * puts them back at their original indices. The matching SnowfallView is shown, faded after 1.5 s
 * and hidden after 2.5 s. The "type" extra decides whether LikePost or LikeCP receives the
 * reaction.
 */
package com.teltetia.ui.activity.postalCard;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.autofit.et.lib.AutoFitEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jetradarmobile.snowfall.SnowfallView;
import com.teltetia.R;
import com.teltetia.accesor.LikeAccesor;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.User;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CPViewActivity extends Activity {

    /**
     * Holds the three reaction buttons. The make methods remove children by index and the
     * listeners re-add them by index, so the row's order must stay jaime, pouce, sourire.
     */
    LinearLayout buttons;
    RecyclerView recyclerView;
    ImageView mainImage;
    AutoFitEditText edittext;
    TextView size;
    TextView editImage;
    ImageView fade;
    TextView smalltext;
    ArrayList<String> photoUrlList;
    SnowfallView fall, fallpouce, fallsourire;
    RelativeLayout bottomvote;
    User current;
    SparkButton jaime, pouce, sourire;
    TextView title;
    /**
     * Stays null when the intent carries no post; the make methods then only update the UI and
     * send nothing.
     */
    Post post = null;
    /**
     * True when the "type" extra equals "Post"; the make methods then call LikePost instead of
     * LikeCP.
     */
    boolean oldpost =false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Every menu item, including home/up, just leaves the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        onBackPressed();

        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cp_two);
        Bundle b = getIntent().getExtras();

        buttons = (LinearLayout) findViewById(R.id.buttons);
        buttons = (LinearLayout) findViewById(R.id.buttons);
        jaime = (SparkButton) findViewById(R.id.jaime);
        pouce = (SparkButton) findViewById(R.id.pouce);
        sourire = (SparkButton) findViewById(R.id.sourire);
        fall = (SnowfallView) findViewById(R.id.fall);
        fallsourire = (SnowfallView) findViewById(R.id.fallsourire);
        smalltext = (TextView) findViewById(R.id.smalltext);
        bottomvote = (RelativeLayout) findViewById(R.id.bottomvote);
        fallpouce = (SnowfallView) findViewById(R.id.fallpouce);
        mainImage = (ImageView) findViewById(R.id.mainImage);

        // Read once here; guardians get the vote area hidden below and never get click listeners
        // on the reaction buttons.
        current = Global.getInstance().getUserManager().getCurrentAccount().getUser();

        photoUrlList = new ArrayList<>();

        title = (TextView) findViewById(R.id.timeField);

        if (current.isGuardian()) {
            bottomvote.setVisibility(View.INVISIBLE);
            smalltext.setVisibility(View.INVISIBLE);
        } else {
            bottomvote.setVisibility(View.VISIBLE);
            jaime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The MainActivity flag is raised on every tap, before the branch on checked
                    // state, whether the tap selects or unselects.
                    MainActivity.forceupdated = true;

                    // Checked means this button is the current choice and is alone in the row at
                    // index 0. Adding pouce at 1 and sourire at 2 restores the full order. Only
                    // the layout and prompt change on this path; no request is sent.
                    if (jaime.isChecked()) {
                        jaime.setChecked(false);


                        buttons.addView(pouce, 1);
                        buttons.addView(sourire, 2);

                        smalltext.setText("Envoyez la réaction à la famille ");
                    } else {
                        // makeHeart sends reaction 1, plays the animation, checks jaime and
                        // collapses the row to jaime alone.
                        makeHeart();


                        fall.setVisibility(View.VISIBLE);
                        fallpouce.setVisibility(View.INVISIBLE);
                        fallsourire.setVisibility(View.INVISIBLE);
                        // Both runnables run on the main looper. At 1500 ms the fadeout animation
                        // is attached to the snowfall. At 2500 ms the view is hidden and its alpha
                        // reset to 1, so it starts opaque on the next tap.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Animation alphaAnimation = null;
                                alphaAnimation = AnimationUtils.loadAnimation(CPViewActivity.this, R.anim.fadeout);
                                fall.setAnimation(alphaAnimation);

                            }
                        }, 1500);

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                fall.setVisibility(View.INVISIBLE);
                                fall.setAlpha(1f);

                            }
                        }, 2500);

                    }
                }
            });

            pouce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MainActivity.forceupdated = true;
                    // Here the row holds only pouce at index 0. Adding jaime at 0 shifts pouce to
                    // 1, then sourire goes to 2.
                    if (pouce.isChecked()) {
                        pouce.setChecked(false);
                        buttons.addView(jaime, 0);
                        buttons.addView(sourire, 2);

                        smalltext.setText("Envoyez la réaction à la famille ");
                    } else {
                        // makethumb sends reaction 2 and collapses the row, but it neither
                        // animates nor checks pouce, so this branch does both.
                        makethumb();
                        fall.setVisibility(View.INVISIBLE);
                        fallsourire.setVisibility(View.INVISIBLE);
                        pouce.playAnimation();
                        pouce.setChecked(true);
                        fallpouce.setVisibility(View.VISIBLE);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Animation alphaAnimation = null;
                                alphaAnimation = AnimationUtils.loadAnimation(CPViewActivity.this, R.anim.fadeout);
                                fallpouce.setAnimation(alphaAnimation);

                            }
                        }, 1500);

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                fallpouce.setVisibility(View.INVISIBLE);
                                fallpouce.setAlpha(1f);

                            }
                        }, 2500);
                    }
                }
            });

            sourire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MainActivity.forceupdated = true;
                    // Here the row holds only sourire. Adding jaime at 0 gives jaime, sourire;
                    // adding pouce at 1 then gives jaime, pouce, sourire.
                    if (sourire.isChecked()) {
                        sourire.setChecked(false);
                        buttons.addView(jaime, 0);
                        buttons.addView(pouce, 1);

                        smalltext.setText("Envoyez la réaction à la famille ");
                    } else {
                        makeSmile();

                        fallsourire.setVisibility(View.VISIBLE);
                        fall.setVisibility(View.INVISIBLE);
                        fallpouce.setVisibility(View.INVISIBLE);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Animation alphaAnimation = null;
                                alphaAnimation = AnimationUtils.loadAnimation(CPViewActivity.this, R.anim.fadeout);
                                fallsourire.setAnimation(alphaAnimation);

                            }
                        }, 1500);

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                fallsourire.setVisibility(View.INVISIBLE);
                                fallsourire.setAlpha(1f);

                            }
                        }, 2500);
                    }
                }
            });
        }


        edittext = (AutoFitEditText) findViewById(R.id.edittext);

        // The card text is display-only: with no key listener, focus, cursor or click, it cannot
        // be edited.
        edittext.setCursorVisible(false);
        edittext.setLongClickable(false);
        edittext.setClickable(false);
        edittext.setFocusable(false);
        edittext.setSelected(false);
        edittext.setKeyListener(null);


        // Everything below depends on the post extra; without it the screen shows only the bare
        // layout.
        if (b.get("post") != null) {

            post = (Post) b.get("post");

            if (post == null)
                finish();

            edittext.setText(post.getContent());

            if (post.getImages() != null && post.getImages().size() > 0) {

                // The 150 px thumbnail skips both caches and is shown while the larger image
                // loads. The main request is capped at 500x500, shows image_load until it arrives
                // and cross-fades in over 300 ms. Only the post's first image is used.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(this).load(post.getImages().get(0).getPx150().getUrl())
                        .apply(options.skipMemoryCache(true));


                Glide.with(this).load(post.getImages().get(0).getNc1000().getUrl()).apply(
                        new RequestOptions().placeholder(R.drawable.image_load).override(500, 500)).thumbnail(thumbnailRequest).transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(mainImage);
            }

            title.setText(post.getSharingsStr());
            oldpost = "Post".equals(this.getIntent().getStringExtra("type"));

            // A reaction already stored on the post is replayed through the same make method a tap
            // would use, so the row collapses to that button. That button's listener is removed,
            // so the choice cannot be unchecked. Type 1 maps to jaime, 2 to pouce and 3 to
            // sourire.
            if (post.getReaction() != null) {
                if (post.getReaction().getReaction_type().intValue() == 1) {
                    jaime.setOnClickListener(null);
                    makeHeart();
                }

                if (post.getReaction().getReaction_type().intValue() == 2)
                {
                    pouce.setOnClickListener(null);
                    makethumb();
                }

                if (post.getReaction().getReaction_type().intValue() == 3)
                { sourire.setOnClickListener(null);
                    makeSmile();
                }

            }
        }


        // The constant is on the left, so a missing type extra gives false instead of throwing.
        if (   "Post".equals( this.getIntent().getStringExtra("type") ) ){
            oldpost = true;
        }
        else
            oldpost = false;


    }

    /**
     * Sends reaction type 1 when there is a post, then checks jaime. removeViews(1, 2) drops the
     * children at indices 1 and 2, which are pouce and sourire when the row is full.
     */
    private void makeHeart() {

        if (post != null) {
            if (oldpost)
                LikeAccesor.LikePost(post.getId(), 1, reactionCb);
            else
                LikeAccesor.LikeCP(post.getId(), 1, reactionCb);
        }

        smalltext.setText("Merci ! la réaction à été envoyée");
        jaime.playAnimation();
        jaime.setChecked(true);
        buttons.removeViews(1, 2);

    }

    /**
     * Sends reaction type 2 when there is a post. removeViews(0, 1) drops jaime, shifting pouce to
     * 0 and sourire to 1; removeViews(1, 1) then drops sourire, leaving pouce. Both calls expect
     * the row to hold all three buttons.
     */
    private void makethumb() {
        if (post != null) {
            if (oldpost)
                LikeAccesor.LikePost(post.getId(), 2, reactionCb);
            else
                LikeAccesor.LikeCP(post.getId(), 2, reactionCb);
        }

        smalltext.setText("Merci ! la réaction à été envoyée");
        buttons.removeViews(0, 1);
        buttons.removeViews(1, 1);

    }

    /**
     * Sends reaction type 3 when there is a post, then removeViews(0, 2) drops jaime and pouce,
     * leaving sourire alone at index 0 before it is checked.
     */
    private void makeSmile() {
        if (post != null) {
            if (oldpost)
                LikeAccesor.LikePost(post.getId(), 3, reactionCb);
            else
                LikeAccesor.LikeCP(post.getId(), 3, reactionCb);
        }

        smalltext.setText("Merci ! la réaction à été envoyée");
        sourire.playAnimation();
        buttons.removeViews(0, 2);

        sourire.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so it can serve as an onClick handler; it behaves like the back key.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Shared by all three make methods. Both the response and any failure are ignored, so nothing
     * on screen depends on the request's outcome.
     */
    Callback reactionCb = new Callback<Reaction>() {
        @Override
        public void onResponse(Call<Reaction> call, Response<Reaction> response) {

        }

        @Override
        public void onFailure(Call<Reaction> call, Throwable t) {

        }
    };

}
