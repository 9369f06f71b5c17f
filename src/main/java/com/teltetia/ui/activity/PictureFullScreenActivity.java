/*
 * Shows one picture full screen with a count for this picture and an overall count out of 30, both
 * taken from the intent. addPicture and removePicture change both counts together, then refresh
 * the two labels and the indicator image. closePicture writes total, quantity and position to the
 * "first_pref" preferences before finishing.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.squareup.picasso.Picasso;

public class PictureFullScreenActivity extends BaseActivity {

    ImageView fullscreen,colorButton;
    TextView totalPictures,amountTextview;
    int total,quantity,position;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_picture_fullscreen );

        url  = getIntent().getStringExtra("urlLink");
        total = getIntent().getIntExtra("amountOfPictures",0);
        quantity = getIntent().getIntExtra("quantityOfPictures",0);
        position = getIntent().getIntExtra("position",0);

        fullscreen = (ImageView) findViewById(R.id.profileFullScreenPicture);
        colorButton = (ImageView) findViewById(R.id.countImage);
        amountTextview = (TextView) findViewById(R.id.amountSpecificPicture);
        totalPictures = (TextView) findViewById(R.id.totalTextview);

        Picasso.get().load(url).into(fullscreen);
        totalPictures();
        amountPictures();
        checkButton();
        getSupportActionBar().hide();

    }

    public void closePicture(View view){

        SharedPreferences prefs = getSharedPreferences("first_pref",  Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("total",total);
        edit.putInt("quantity",quantity);
        edit.putInt("position",position);
        edit.commit();

        finish();

    }

    public void addPicture(View view){
        // Both counts move together, so the limit of 30 applies to whichever reaches it first:
        // with total 30 and quantity 4, nothing is added.
        if(quantity < 30 && total < 30){
            quantity += 1;
            total += 1;
            checkButton();
            amountPictures();
            totalPictures();
        }

    }

    public void removePicture(View view){
        // Removing needs both counts above zero. When quantity reaches 0, the indicator switches
        // image.
        if(quantity > 0 && total > 0){
            quantity -= 1;
            total -= 1;
            checkButton();
            amountPictures();
            totalPictures();
        }
    }

    /**
     * The indicator shows one drawable when this picture has at least one copy and another at
     * zero.
     */
    public void checkButton(){
        if(quantity > 0){
            colorButton.setImageResource(R.drawable.date_current_day);

        }else{
            colorButton.setImageResource(R.drawable.no_image);
        }
    }

    public void amountPictures(){
        amountTextview.setText(quantity+"");
    }

    public void totalPictures(){
        // For a total of 7 the text is "7/30".
        totalPictures.setText(total+"/30");
    }
}
