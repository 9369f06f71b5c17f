/*
 * Shows an order summary for the item passed from the details screen and collects a gift message
 * before handing off to the user-info screen. onCreate fills the name, price, delivery fee, first
 * delivery date and image, and keeps a live character count under the message field. sendOrder
 * passes no extras. It writes the name, reference, delivery date and message into public static
 * fields, then starts UserShopInfoActivity. Those fields keep the values from the latest sendOrder
 * call until the next one.
 */
package com.teltetia.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teltetia.R;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.data.model.florajet.Message;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.view.SquareImageView;

import org.parceler.Parcels;

public class FlowersRecapActivity extends BaseActivity {

    CatalogItem catalogItem;
    SquareImageView image;
    TextView price;
    TextView name;
    TextView size;
    TextView delivery_fee;
    TextView delivery_date;
    RelativeLayout order;
    EditText edittext;
    /**
     * Static, so shared across all instances of this screen; set only by sendOrder.
     */
    public static String currentReference;
    public static String currentName;
    public static String currentDeliveryDate;
    public static Message currentMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowers_recap);
        initCustomActionBar(getResources().getString(R.string.boutique_cadeau), true, this);


        // The extra must hold a Parcels-wrapped CatalogItem with at least one delivery date, since
        // index 0 is displayed below.
        catalogItem = Parcels.unwrap(getIntent().getExtras().getParcelable("item"));


        image = findViewById(R.id.image);

        price = findViewById(R.id.price);
        name = findViewById(R.id.name);
        delivery_fee = findViewById(R.id.delivery_fee);
        delivery_date = findViewById(R.id.delivery_date);

        name.setText(catalogItem.getName());
        price.setText(catalogItem.getPrice() + "€");
        delivery_fee.setText(catalogItem.getDeliveryFee() + "€");
        // When coming from the details screen, this is the single "le dd/mm/yyyy" string placed
        // there.
        delivery_date.setText(catalogItem.getDeliveryDates().get(0));


        // Same rounded-corner load as the details screen; either outcome resumes the postponed
        // shared-element enter transition.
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


        edittext = findViewById(R.id.edittext);
        size = findViewById(R.id.size);
        order = findViewById(R.id.order);
        order.setOnClickListener(view -> sendOrder());

        edittext.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                // Shows the current length against 215, so 42 characters display "42/215"; the
                // counter itself does not restrict input.
                size.setText(len + "/215");
            }
        });

    }

    /**
     * Each call creates a new Message holding only the EditText content. The delivery date is
     * taken from the displayed text rather than from the item.
     */
    private void sendOrder() {

        currentName = catalogItem.name;
        currentReference = catalogItem.ref;
        currentMessage = new Message();
        currentDeliveryDate = delivery_date.getText().toString();
        currentMessage.setContent(edittext.getText().toString());
        Intent intent = new Intent(this, UserShopInfoActivity.class);
        startActivity(intent);
    }


    /**
     * Every menu item, including the home arrow, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
