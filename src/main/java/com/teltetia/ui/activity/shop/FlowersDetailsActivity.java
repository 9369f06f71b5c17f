/*
 * Shows one catalog item received in the launching intent, fetches fresh product data for it, and
 * lets the user pick a delivery date before moving on to the recap screen. onCreate fills the
 * name, price, description and image from the passed item at once. The asynchronous product
 * request later replaces catalogItem, hides the progress bar, reveals the date row and caps the
 * picker at the last delivery date. The picker lives in a bottom sheet, and showdate copies the
 * picked day into selected_date as "le dd/mm/yyyy". The order button proceeds only after the
 * product request has succeeded, and it passes the item on with that text as its single delivery
 * date.
 */
package com.teltetia.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.teltetia.R;
import com.teltetia.accesor.FloraJetAccessor;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.view.SquareImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlowersDetailsActivity extends BaseActivity {

    /**
     * Starts as the item from the intent and is replaced by the fetched product body once the
     * request succeeds; the order handler sends whichever instance is current at click time.
     */
    CatalogItem catalogItem;
    TextView price;
    TextView name;
    TextView description;
    ProgressBar progressBar;
    LinearLayout selectDate;
    RelativeLayout order;
    SquareImageView image;


    /**
     * Bottom sheet holding the date_picker_bottom layout; both selectDate and selected_date open
     * it, and showdate dismisses it.
     */
    BottomSheetDialog dialog;
    TextView selected_date, validate;
    DatePicker datePicker1;
    ArrayAdapter<String> spinnerAdapter;
    boolean dateSelected = false;

    /**
     * Any menu item, including the action bar home arrow, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowers_detail);
        // The launching screen must put a Parcels-wrapped CatalogItem under the "item" extra.
        catalogItem = Parcels.unwrap(getIntent().getExtras().getParcelable("item"));
        initCustomActionBar(getResources().getString(R.string.boutique_cadeau), true, this);


        name = findViewById(R.id.name);
        price = findViewById(R.id.price);
        description = findViewById(R.id.description);

        name.setText(catalogItem.name);


        price.setText(catalogItem.getPrice() +"€");
        progressBar = findViewById(R.id.progress);


        selectDate = findViewById(R.id.selectDate);


        order = findViewById(R.id.order);

        image = findViewById(R.id.image);


        // The numeric id becomes a String by concatenation. Success swaps in the fetched item and
        // makes the date row visible, which is the state orderConfirm checks. An error response,
        // an empty body or a network failure shows a retry toast and leaves the screen.
        FloraJetAccessor.getProduct("" + catalogItem.getId(), new Callback<CatalogItem>() {

            @Override
            public void onResponse(Call<CatalogItem> call, Response<CatalogItem> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    selectDate.setVisibility(View.VISIBLE);
                    catalogItem = response.body();
                    initDatePicker();
                } else {
                    Toast.makeText(FlowersDetailsActivity.this, "Veuillez ré-essayer", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<CatalogItem> call, Throwable t) {
                Toast.makeText(FlowersDetailsActivity.this, "Veuillez ré-essayer", Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        }, FlowersDetailsActivity.this);


        // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices use the single-argument
        // form; the text comes from the intent item, not the fetched one.
        if (Build.VERSION.SDK_INT >= 24) {
            description.setText(Html.fromHtml(catalogItem.description, Html.FROM_HTML_MODE_COMPACT));
        } else {
            description.setText(Html.fromHtml(catalogItem.description));
        }

        // Loads with 20-pixel rounded corners. Both outcomes resume a postponed enter transition
        // so the shared-element entry is not left waiting, and returning false lets Glide continue
        // its normal handling.
        Glide.with(this)
                .load(catalogItem.pictureUrl)
                .transform(new RoundedCorners(20))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startPostponedEnterTransition();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startPostponedEnterTransition();
                        }
                        return false;
                    }
                })
                .into(image);

        // Inflated with no parent because the view becomes the bottom sheet's content.
        View view = getLayoutInflater().inflate(R.layout.date_picker_bottom, null);

        dialog = new BottomSheetDialog(this);

        // selected_date is looked up in the activity layout, while validate and datePicker1 come
        // from the sheet's own view.
        selected_date = findViewById(R.id.selected_date);
        validate = view.findViewById(R.id.validate);
        datePicker1 = view.findViewById(R.id.datePicker1);

        dialog.setContentView(view);

        Integer hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Integer minutes = Calendar.getInstance().get(Calendar.MINUTE);
        // The earliest pickable moment is now. From 17:00 on (hour of day 17 to 23), the minimum
        // moves one day ahead, so at 18:30 on the 10th it becomes the 11th at 18:30.
        datePicker1.setMinDate(Calendar.getInstance().getTimeInMillis());
        if (hour >= 17L) {
            //from next day
            Date date = new Date();
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            instance.add(Calendar.DATE, 1);
            Date date1 = instance.getTime();
            long afterAddingOneDay = date1.getTime();
            datePicker1.setMinDate(afterAddingOneDay);
        }

        selected_date.setOnClickListener(view1 -> dialog.show());
        // Navigation waits on orderConfirm; until the product request has succeeded, a please-wait
        // toast is shown instead.
        order.setOnClickListener(view1 -> {
            if (orderConfirm()) {

                // Shares the image with the recap screen under the transition name "imageMain".
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(FlowersDetailsActivity.this,
                                image,
                                "imageMain");

                Intent intent = new Intent(FlowersDetailsActivity.this, FlowersRecapActivity.class);
                Bundle b = new Bundle();
                // The fetched delivery dates are replaced by a one-element list holding the shown
                // "le dd/mm/yyyy" text, which the recap screen reads at index 0.
                catalogItem.deliveryDates = new ArrayList<>();
                catalogItem.deliveryDates.add(selected_date.getText().toString());
                b.putParcelable("item", Parcels.wrap(catalogItem));
                intent.putExtras(b);

                startActivity(intent, options.toBundle());


            } else {
                Toast.makeText(FlowersDetailsActivity.this, "Veuillez patienter pendant le chargement des disponibilités", Toast.LENGTH_LONG).show();
            }
        });

        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdate();
            }
        });

        // On API 26 and above, changing the day updates the text and closes the sheet immediately;
        // below that, only validate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePicker1.setOnDateChangedListener((view1, year, monthOfYear, dayOfMonth) -> showdate());
        }

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        // The default text mirrors the picker's minimum: today, or tomorrow from 17:00. Calendar
        // months are zero-based, hence the +1, and single digits get a leading zero, so day 7 of
        // month index 3 shows "le 07/04/" followed by the year.
        Calendar calendar = Calendar.getInstance();
        if (hour >= 17L) {

            Date date = new Date();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);

        }
        String d = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String m = (calendar.get(Calendar.MONTH) + 1) + "";
        String day = addZeroFirst(d);
        String month = addZeroFirst(m);
        selected_date.setText("le " + day + "/" + month + "/" + calendar.get(Calendar.YEAR));
        selected_date.setVisibility(View.VISIBLE);


    }

    /**
     * Reads the last entry of the fetched deliveryDates, split on "-" as year, month, day, and
     * makes it the picker's maximum. Parts "y", "3", "9" set the calendar to month index 2, day 9,
     * keeping the current time of day. Entries that do not split into exactly three parts leave
     * the maximum unset.
     */
    private void initDatePicker() {
        if (catalogItem.deliveryDates != null && catalogItem.deliveryDates.size() >= 1) {
            Log.e("LAST DATE", catalogItem.deliveryDates.get(catalogItem.deliveryDates.size() - 1));
            String[] date = catalogItem.deliveryDates.get(catalogItem.deliveryDates.size() - 1).split("-");
            if (date.length == 3) {
                int year = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1]);
                int day = Integer.parseInt(date[2]);
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day);

                datePicker1.setMaxDate(calendar.getTime().getTime());
            }

        }

    }


    /**
     * True only once onResponse has succeeded, since that callback is what hides the progress bar
     * and shows the date row.
     */
    private boolean orderConfirm() {
        return progressBar.getVisibility() == View.INVISIBLE && selectDate.getVisibility() == View.VISIBLE;
    }

    /**
     * Pads a one-character string with a leading zero: "7" gives "07", while "12" is returned
     * unchanged.
     */
    public String addZeroFirst(String date) {
        if (date.length() == 1)
            return "0" + date;
        return date;
    }

    /**
     * Reads the picker's current day, month (zero-based, so +1) and year into the same "le
     * dd/mm/yyyy" form, then closes the sheet.
     */
    public void showdate() {
        selected_date.setVisibility(View.VISIBLE);
        String month = (datePicker1.getMonth() + 1) + "";
        String day = datePicker1.getDayOfMonth() + "";

        String day1 = addZeroFirst(day);
        String month1 = addZeroFirst(month);

        selected_date.setText("le " + day1 + "/" + month1 + "/" + datePicker1.getYear());
        dialog.dismiss();

    }
}
