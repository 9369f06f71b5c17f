/*
 * Pages through question publications in a ViewPager, one inflated page per item, on which the
 * user either gives a 1–5 rating with an optional comment or marks the question as not relevant,
 * then sends it. Each page's send handler builds a JSON body and enqueues it on one of two API
 * calls, chosen by whether the current user is a guardian. On a successful response it first moves
 * the pager to a neighbouring page. After a short delay it removes the answered publication from
 * the shared list, removes the child at the same index from the supplied LinearLayout, and calls
 * notifyDataSetChanged. getItemPosition keeps surviving pages in step with that shrinking list,
 * and taps outside the comment field close the soft keyboard.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.data.model.advisor.Rating;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.Locale;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AwnserPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference and shrunk here after each successful answer; getCount, getItemPosition
     * and the send handlers all read this same list, so every removal must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<QuestionPublicationV2> publications;
    private Activity activity;
    /**
     * Moved to a neighbouring page after a successful send, and again after the removal so that
     * the page the user scrolled to stays visible.
     */
    private ViewPager pager;
    private SpringDotsIndicator wormDotsIndicator;
    /**
     * Its children are expected to line up by index with publications, because the child at an
     * answered publication's index is removed along with it.
     */
    private LinearLayout linearLayout;

    /**
     * The default locale's language code, upper-cased once at construction; instantiateItem
     * lower-cases it again to pick the question translation, so a locale change after construction
     * is not seen.
     */
    private String language;

    public AwnserPagerAdapter(ArrayList<QuestionPublicationV2> publications, Context context, Activity activity, ViewPager pager, SpringDotsIndicator wormDotsIndicator, LinearLayout linearLayout) {
        this.context = context;
        this.publications = publications;
        this.activity = activity;
        this.pager = pager;
        this.wormDotsIndicator = wormDotsIndicator;
        this.linearLayout = linearLayout;
        this.language= Locale.getDefault().getLanguage().toUpperCase();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // Tracks the live list, so the count drops by one each time an answered publication is
        // removed.
        return publications.size();
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // Looks up the view's tag in the current list, so a page whose publication was removed
        // reports POSITION_NONE and is destroyed on notifyDataSetChanged, while survivors report
        // their new index. Survivors are not rebuilt, so their "n / total" counter is rewritten.
        int index = publications.indexOf(view.getTag());
        if (index == -1)
            return POSITION_NONE;
        // Example: with three pages, after the first is removed the page that was at index 1 is
        // now at index 0, so its counter is rewritten from "2 / 3" to "1 / 2".
        TextView in = (TextView) view.findViewById(R.id.number);
        in.setText((index + 1) + " / " + publications.size());
        return index;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Builds one page per publication and tags the page with its publication so
        // getItemPosition can find it.
        final QuestionPublicationV2 questionPublication = publications.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching, because the page is added to the container explicitly just
        // before instantiateItem returns.
        final ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.activity_answer, container, false);
        layout.setTag(questionPublication);

        final RelativeLayout other = (RelativeLayout) layout.findViewById(R.id.other);
        final RelativeLayout all = (RelativeLayout) layout.findViewById(R.id.all);
        final Switch switch2 = (Switch) layout.findViewById(R.id.switch2);
        final TextView nonconcerne = (TextView) layout.findViewById(R.id.nonconcerne);
        final TextView send = (TextView) layout.findViewById(R.id.send);


        // The side areas and the page background all close the keyboard, so tapping anywhere
        // outside the comment field dismisses it.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("OUTSIDE CLICL","OUTSITE CLIC");
                hideSoftKeyboard(activity);
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("OUTSIDE CLICL","OUTSITE CLIC");
                hideSoftKeyboard(activity);
            }
        });layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("OUTSIDE CLICL","OUTSITE CLIC");
                hideSoftKeyboard(activity);
            }
        });

        final TextView anonymous = (TextView) layout.findViewById(R.id.ano);
        final RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
        final TextView question = (TextView) layout.findViewById(R.id.question);
        final TextView child_name = (TextView) layout.findViewById(R.id.school_name);
        TextView in = (TextView) layout.findViewById(R.id.number);
        // The counter is 1-based: position 0 of 4 shows "1 / 4".
        in.setText((position +1) + " / " + publications.size());
        final ImageView shader = (ImageView) layout.findViewById(R.id.shader);
        nonconcerne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the switch from its label fires the checked-change listener below
                // exactly as a direct tap on the switch would.
                switch2.setChecked(!switch2.isChecked());
            }
        });

        // The shader starts hidden and is shown only while "not relevant" is checked; its empty
        // click listener makes it clickable, so taps landing on it are consumed instead of
        // reaching the views underneath.
        shader.setVisibility(View.INVISIBLE);
        shader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The send button's alpha doubles as its enabled state: 1 means it can send, 0.5 means a
        // rating is still needed. Checking the switch always enables it; unchecking restores it
        // from the rating bar, so a rating below 1 dims it again.
        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    send.setAlpha((float) 1);
                    nonconcerne.setTextColor(context.getResources().getColor(R.color.red));
                    shader.setVisibility(View.VISIBLE);
                }else {
                    if(ratingBar.getRating()<1){
                        send.setAlpha((float) .5);
                    }else {
                        send.setAlpha((float) 1);
                    }
                    shader.setVisibility(View.INVISIBLE);
                    nonconcerne.setTextColor(context.getResources().getColor(R.color.black_light));
                }
            }
        });



        // Picks the translation by language prefix, for example "PT" becomes "pt" and uses
        // getPtbr. If the matching translation is null, the question keeps the layout's text with
        // no fallback. Unknown languages, and a null language, try English and then French.
        if (language != null) {
            if (language.toLowerCase().startsWith("fr")) {
                if (questionPublication.getContent().getFr() != null)
                    question.setText(questionPublication.getContent().getFr());
            } else if (language.toLowerCase().startsWith("es")) {
                if (questionPublication.getContent().getEs() != null)
                    question.setText(questionPublication.getContent().getEs());
            } else if (language.toLowerCase().startsWith("de")) {
                if (questionPublication.getContent().getDe() != null)
                    question.setText(questionPublication.getContent().getDe());
            } else if (language.toLowerCase().startsWith("pt")) {
                if (questionPublication.getContent().getPtbr() != null)
                    question.setText(questionPublication.getContent().getPtbr());
            } else if (language.toLowerCase().startsWith("en")) {
                if (questionPublication.getContent().getEn() != null)
                    question.setText(questionPublication.getContent().getEn());
            } else if (language.toLowerCase().startsWith("nl")) {
                if (questionPublication.getContent().getNl() != null)
                    question.setText(questionPublication.getContent().getNl());
            } else if (language.toLowerCase().startsWith("it")) {
                if (questionPublication.getContent().getIt() != null)
                    question.setText(questionPublication.getContent().getIt());
            } else {
                if (questionPublication.getContent().getEn() != null)
                    question.setText(questionPublication.getContent().getEn());
                else if (questionPublication.getContent().getFr() != null)
                    question.setText(questionPublication.getContent().getFr());
            }
        } else {
            if (questionPublication.getContent().getEn() != null)
                question.setText(questionPublication.getContent().getEn());
            else if (questionPublication.getContent().getFr() != null)
                question.setText(questionPublication.getContent().getFr());
        }

        // Guardians see the campaign name in this view; other users have it removed from the
        // layout.
        if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
            child_name.setVisibility(View.VISIBLE);
            child_name.setText(questionPublication.getCampaignName());
        } else {
            child_name.setVisibility(View.GONE);
        }

        final TextView notation = (TextView) layout.findViewById(R.id.notation);
        notation.setVisibility(View.INVISIBLE);

        final TextView size = (TextView) layout.findViewById(R.id.size);
        TextView close= (TextView) layout.findViewById(R.id.closel);
        // Guardians get a close button and no anonymous label; other users get the reverse, with
        // the close button kept invisible so that it still takes up space.
        if(!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()){
            close.setVisibility(View.INVISIBLE);
            anonymous.setVisibility(View.VISIBLE);
        }else{
            anonymous.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
        }






        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing delegates to the activity's back handling rather than finishing it
                // directly.
                activity.onBackPressed();
            }
        });

        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Colours the counter by length: up to 170 is green, 171 to 199 amber, exactly 200
                // red; anything above 200 keeps the previous colour.
                if(s.length()<=170){
                    size.setBackground(context.getResources().getDrawable(R.drawable.rounded_green));
                }
              if(s.length()>170 && s.length()<200){
                  size.setBackground(context.getResources().getDrawable(R.drawable.rounded_login_active));
              }
              if(s.length()==200){
                  size.setBackground(context.getResources().getDrawable(R.drawable.rounded_red));
              }

                // Example: 185 characters shows "185/200" on the amber background chosen above.
                size.setText(s.length() + "/200");
            }
        });

        // Click on send button to post question response
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is refused only while the button is dimmed and the question is not
                // marked as not relevant; any rating change sets the alpha to 1, which lifts the
                // block.
                if(send.getAlpha()!=1 && !switch2.isChecked()){
                    Toast toast = Toast.makeText(context, "Merci de mettre une note de 1 à 5", Toast.LENGTH_LONG);
                    toast.show();
                }else {


                    JsonObject jsonObject = new JsonObject();
                    // A not-relevant answer always sends rating -1, irrelevant true and an empty
                    // comment, discarding any typed text. Otherwise the rating is truncated to an
                    // int, so 3.5 would be sent as 3.
                    if (switch2.isChecked()) {
                        jsonObject.addProperty("irrelevant", true);
                        jsonObject.addProperty("rating", -1);

                    } else {
                        jsonObject.addProperty("rating", (int) ratingBar.getRating());
                        jsonObject.addProperty("irrelevant", false);

                    }
                    if (switch2.isChecked()) {
                        jsonObject.addProperty("comment", "");

                    } else {
                        jsonObject.addProperty("comment", comment.getText().toString());

                    }
                    jsonObject.addProperty("questionId", questionPublication.getId());
                    // Guardians send the current child's school and section ids. Other users send
                    // only a school id, parsed from a stored string; Integer.parseInt throws if
                    // that string is not a plain integer.
                    if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
                        Child child = MainActivity.getCurrentChild(Global.getInstance().context);
                        jsonObject.addProperty("schoolId", child.school_id);
                        jsonObject.addProperty("sectionId", child.section_id);

                    } else {
                        jsonObject.addProperty("schoolId", Integer.parseInt(MainActivity.getCurrentSchoolId(Global.getInstance().context)));

                    }



                    jsonObject.addProperty("campaignId", questionPublication.campaignId);

                    // Shown before the request is enqueued; each callback path below ends it with
                    // either success or error.
                    final LoadToast loadToast = new LoadToast(context);
                    loadToast.setText(context.getResources().getString(R.string.sending));
                    loadToast.setBackgroundColor(context.getResources().getColor(R.color.white));
                    loadToast.setTextColor(context.getResources().getColor(R.color.black));
                    loadToast.setProgressColor(context.getResources().getColor(R.color.primary));
                    loadToast.show();
                    // Only a successful HTTP response counts as success; an error status is
                    // reported like a transport failure.
                    Callback<Rating> callback = new Callback<Rating>() {
                        @Override
                        public void onResponse(Call<Rating> call, Response<Rating> response) {
                            if (!response.isSuccessful()) {
                                loadToast.error();
                                Toast.makeText(context, "Merci de ré-essayer", Toast.LENGTH_LONG).show();
                                return;
                            }
                            loadToast.success();
                            Toast toast = Toast.makeText(context, "Merci pour votre réponse", Toast.LENGTH_LONG);
                            toast.show();
                            // Waits 1000 ms on the main looper before navigating. The Thread
                            // object is only used as a Runnable here and is never started as a
                            // separate thread. If the publication is already gone, for example
                            // after a repeated reply, nothing happens.
                            new Handler(Looper.getMainLooper()).postDelayed(new Thread() {
                                @Override
                                public void run() {
                                    int current = publications.indexOf(questionPublication);
                                    if (current == -1) {
                                        return;
                                    }
                                    // When the answered publication is the only one left, the
                                    // activity is finished instead of removing the last page.
                                    if(publications.size()==1){
                                        activity.finish();
                                    }else {
                                        // The pager moves away before the removal so the answered
                                        // page is not the one removed while visible. The last page
                                        // steps back and any other steps forward: index 2 of 3
                                        // goes to 1, and index 0 of 3 goes to 1.
                                        if (current==(publications.size()-1)){
                                            pager.setCurrentItem(current-1,true);
                                        }else {
                                            pager.setCurrentItem(current+1,true);
                                        }

                                        // The 280 ms delay lets the smooth scroll run first; this
                                        // Handler binds to the main looper because it is created
                                        // inside a runnable already running there.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The publication's current index is looked up, so
                                                // the answered item is removed even if earlier pages
                                                // were removed; a repeated reply finds nothing.
                                                int index = publications.indexOf(questionPublication);
                                                if (index == -1) {
                                                    return;
                                                }
                                                publications.remove(index);
                                                linearLayout.removeView(linearLayout.getChildAt(index));
                                                notifyDataSetChanged();
                                                 // After the removal, the page the user scrolled to
                                                 // has shifted into the removed index. Example:
                                                 // answered 0 of 3 and scrolled to 1; the former page
                                                 // 1 is now at 0. When the last page was answered,
                                                 // index 2 of 3, the value 2 is clamped by ViewPager
                                                 // to the new last page, 1.
                                                 pager.setCurrentItem(index,false);
                                            }

                                        }, 280);
                                    }
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFailure(Call<Rating> call, Throwable t) {
                            loadToast.error();
                            Toast toast = Toast.makeText(context, "Merci de ré-essayer", Toast.LENGTH_LONG);
                            toast.show();

                        }
                    };
                    if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
                        // Both endpoints share the same callback, so the success navigation and
                        // error toasts are identical for guardians and other users.
                        Global.getInstance().getApiClient().rateQuestion(jsonObject).enqueue((Callback) callback);
                    } else {
                        Global.getInstance().getApiClient().rateQuestionPro(jsonObject).enqueue((Callback) callback);
                    }
                }



            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The label is kept invisible when isBabilou is true; otherwise it appears with
                // the first rating change.
                if (Global.getInstance().isBabilou()) {
                    notation.setVisibility(View.INVISIBLE);
                } else {
                    notation.setVisibility(View.VISIBLE);
                }
                int color = Color.parseColor("#e25953");

                // The rating is truncated, so 2.5 selects case 2. A rating cleared to 0 is shown
                // as level 1 and reset to 1, which fires this listener again with 1, so the bar
                // never stays below 1.
                switch ((int) rating) {
                    case 1:
                        notation.setText("Catastrophique");
                        notation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un, 0, 0, 0);
                        color = Color.parseColor("#e25953");

                        break;
                    case 2:
                        notation.setText("Pas terrible");
                        notation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deux, 0, 0, 0);
                        color = Color.parseColor("#ff7700");
                        break;
                    case 3:
                        notation.setText("moyen");
                        notation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trois, 0, 0, 0);
                        color = Color.parseColor("#ffbf00");

                        break;
                    case 4:
                        notation.setText("Super");
                        notation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quatre, 0, 0, 0);
                        color = Color.parseColor("#B5E655");
                        break;
                    case 5:
                        notation.setText("Excellent, Bravo !");
                        notation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cinq, 0, 0, 0);
                        color = Color.parseColor("#00a050");
                        break;
                    case 0:
                        notation.setText("Catastrophique");
                        notation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un, 0, 0, 0);
                        color = Color.parseColor("#e25953");
                        ratingBar.setRating(1);
                        break;

                }
                // Any rating change enables sending, including the reset from 0 to 1 above.
                send.setAlpha((float) 1);
                // The tint is applied only on API 21 and above; older devices keep the default bar
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ratingBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }

            }
        });

        // The page is both added to the container and returned as the key that isViewFromObject
        // compares against.
        container.addView(layout);
        return layout;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is the only cleanup; the listeners set up in instantiateItem go away
        // with the view.
        container.removeView((View) object);
    }


    /**
     * Util method for hiding the keyboard
     *
     * @param activity you should pass an instance of activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing for a null activity, when no view has focus, or when the focused view has
        // no window token.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

            }


        }
    }
}
