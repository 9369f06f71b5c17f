/*
 * Runs the onboarding pager. Each page is a layout resource listed in the tutorial_pages array,
 * and the adapter inflates it and then restyles it according to the global flavour flags. Page
 * changes move the dot indicator. Opening the screen writes a false first-run flag to preferences
 * right away, so the tutorial counts as seen even if the user leaves early. Back and the familizz
 * page button both just finish the activity.
 */
package com.teltetia.ui.activity;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltetia.R;
import com.teltetia.ui.view.ViewPagerDots;

public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ViewPagerDots dotsViewGroup;
    ViewPager viewPager;

    boolean isThirdParty = false;
    /**
     * Updated on each page change but not read anywhere in this activity.
     */
    int currentIndex;
    /**
     * Holds the layout resource ids of the pages, in order; both the adapter count and the dot
     * count come from its length.
     */
    TypedArray tutorialPages;


    /**
     * The typed array must be loaded before initViews(), because the adapter and the dot view read
     * its length.
     */
    void init() {
        actionBar.hide();
        tutorialPages = getResources().obtainTypedArray(R.array.tutorial_pages);
        initViews();
        setGuided();
    }

    @Override
    public void onBackPressed() {
        startLogin();
    }

    private void initViews() {
        viewPager.setAdapter(new TutorialAdapter());
        // One flavour uses custom focused/unfocused dot drawables, and the rest use the view's
        // defaults.
        if(global.isOmerisetmoi()){
            dotsViewGroup.setDotsCount(tutorialPages.length(), R.drawable.focus_dot,R.drawable.unfocus_dot);
        } else {
            dotsViewGroup.setDotsCount(tutorialPages.length());
        }
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Only finishes this activity, which returns to whatever screen lies underneath.
     */
    private void startLogin() {
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int pageNum) {
        currentIndex = pageNum;
        // Keeps the highlighted dot on the selected page number.
        dotsViewGroup.setPage(pageNum);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public class TutorialAdapter extends PagerAdapter {

        /**
         * Shared by every setImage call, so a sample size raised after an out-of-memory error
         * stays for later images too.
         */
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();

        @Override
        public int getCount() {
            return tutorialPages.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view acts as its own key object, as instantiateItem returns the view
            // itself.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent, so root layout params from the XML are dropped; the view is
            // attached below through addView.
            View page = getLayoutInflater().inflate(tutorialPages.getResourceId(position, -1), null);
            if (page != null) {
                if (global.isFamilizzApp()) {
                    LinearLayout linearLayout = page.findViewById(R.id.tutorialLinear);
                    if (linearLayout != null) {
                        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    TextView title = page.findViewById(R.id.textView35);
                    if (title != null) {
                        title.setTextColor(getResources().getColor(R.color.primary));
                    }
                    int description;

                    TextView descriptionTextView = page.findViewById(R.id.description);
                    // Picks the text by group and position, e.g. isThirdParty false at position 1
                    // gives tutorial_text2, and any other position in either group falls back to
                    // tutorial_text3.
                    if (isThirdParty && position == 0) {
                        description = R.string.tutorial_thirdparty_text1;
                    } else if (isThirdParty && position == 1) {
                        description = R.string.tutorial_thirdparty_text2;
                    } else if (isThirdParty && position == 2) {
                        description = R.string.tutorial_thirdparty_text3;
                    } else if (!isThirdParty && position == 0) {
                        description = R.string.tutorial_text1;
                    } else if (!isThirdParty && position == 1) {
                        description = R.string.tutorial_text2;
                    } else {
                        description = R.string.tutorial_text3;
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(description);
                    }

                    // On these pages the button ends the tutorial instead of moving to the next
                    // page.
                    Button nextButton = page.findViewById(R.id.reachButton);
                    if (nextButton != null) {
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startLogin();
                            }
                        });
                    }

                } else {
                    if (position == 0) {
                        ImageButton nextButton = page.findViewById(R.id.nextButton);
                        Button skipButton = page.findViewById(R.id.skipButton);
                    }
                }

            }
            // Applied to every page whatever the branch above; the isBlossom flavour shows this
            // title in white at 70% opacity.
            TextView title = page.findViewById(R.id.textView31);
            if (global.isBlossom()) {
                if (title != null) {
                    title.setTextColor(getResources().getColor(R.color.white));
                    title.setAlpha(.7f);
                }
            }

            // The isLeolagrange flavour gets a light grey background and a title in the primary
            // colour.
            if (global.isLeolagrange()){
                LinearLayout linearLayout = page.findViewById(R.id.tutorialLinear);
                if (linearLayout != null) {
                    linearLayout.setBackgroundColor(Color.parseColor("#eaeaea"));
                }
                TextView title1 = page.findViewById(R.id.textView35);
                if (title1 != null) {
                    title1.setTextColor(getResources().getColor(R.color.primary));
                }
            }

            // The pager expects the page to be added here; destroyItem removes that same view
            // later.
            container.addView(page);
            return page;
        }

        /**
         * Clears the old drawable before decoding so its bitmap can be freed. On an out-of-memory
         * error it doubles inSampleSize and tries again: 0 becomes 2, then 4, then 8, and each
         * step decodes at a quarter of the previous pixel count.
         */
        public void setImage(ImageView imageView, int resourceId) {
            try {
                imageView.setImageDrawable(null);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId, decodingOptions);
                imageView.setImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                // runtime does not have enough memory to load bitmap because other things were already loaded
                decodingOptions.inSampleSize = Math.max(1, decodingOptions.inSampleSize) << 1; // double the sample size to decode a smaller bitmap
                setImage(imageView, resourceId);   // load bitmap again
            }
        }

    }

    /**
     * Has the View-parameter signature that layout onClick attributes need, and it finishes the
     * activity.
     */
    public void close(View v) {
        finish();
    }

    /**
     * Writes false under the is_first_in key in the private "first_pref" file; apply() saves it
     * asynchronously, without blocking the UI thread.
     */
    private void setGuided() {
        SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
        editor.putBoolean(getString(R.string.is_first_in), false);
        editor.apply();
    }

}
