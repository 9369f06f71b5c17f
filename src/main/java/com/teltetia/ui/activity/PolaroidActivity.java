/*
 * Shows the polaroid prints of an order and lets the user delete one, replace its image, or
 * continue to the basket. The order is read as JSON saved under "order_created" in the "pref"
 * preferences. Its polaroid list backs the list adapter and is changed in place by the server
 * callbacks. Replacing an image is a round trip: changeImage opens the crop screen with the
 * print's index. On return, onResume finds "new_picture", "index" and "imageId" in "first_pref",
 * sends the change and clears those keys. Row views carry their list index as view id.
 */
package com.teltetia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.data.model.OrderCreated;
import com.teltetia.data.model.Panier;
import com.teltetia.data.model.Polaroid;
import com.teltetia.ui.adapter.PolaroidAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolaroidActivity extends BaseActivity {

   ListView listView ;
    PolaroidAdapter polaroidAdapter ;
    OrderCreated order ;
    ArrayList<Polaroid> picturesArrayList ;
    ArrayList<Panier> panierArrayList ;
    Dialog fbDialogue;

    Dialog loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        Intent intent = getIntent() ;
        // Whatever basket arrives here is replaced by a freshly built list in sendPanier.
        panierArrayList = (ArrayList<Panier>)intent.getSerializableExtra("panier_list");
    setContentView(R.layout.fragment_polaroid) ;
    actionBar.setDisplayHomeAsUpEnabled(true);
    TextView title = new TextView(this);
    title.setText("Personnaliser");
    title.setTextColor(Color.WHITE);
    title.setGravity(Gravity.CENTER);
    title.setTextSize(16);
    title.setTypeface(Typeface.DEFAULT_BOLD);
    actionBar.setCustomView(title);
        listView = (ListView)findViewById(R.id.list_view_polaroid) ;
        SharedPreferences sharedPreferences = getSharedPreferences("pref",MODE_PRIVATE) ;
        Gson gson = new Gson() ;
        String jsonPolaroid = sharedPreferences.getString("pictures_saved","") ;
        // The saved pictures entry is removed as soon as it is read, so it does not carry over to
        // a later visit.
        sharedPreferences.edit().remove("pictures_saved").commit() ;
        String orderJsonString = sharedPreferences.getString("order_created","") ;
        Type type = new TypeToken<OrderCreated>() {}.getType();
        // Requires "order_created" to hold an order's JSON. The list shown is the order's own
        // polaroid list, so the removals and replacements below change it directly.
        order = gson.fromJson(orderJsonString,type) ;
        picturesArrayList = order.getPolaroids() ;
        sendAdapter();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_send_panier, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSoftKeyboard();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // The basket button opens a full-screen translucent confirmation dialog.
            // closePanierPopUp and sendPanier both dismiss fbDialogue, so they rely on it having been
            // created here.
            case R.id.panier_button:
                fbDialogue = new Dialog(PolaroidActivity.this, android.R.style.Theme_Black_NoTitleBar);
                fbDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
                fbDialogue.setContentView(R.layout.fragment_before_panier_popup);
                fbDialogue.setCancelable(true);
                fbDialogue.getWindow().getAttributes().gravity = Gravity.CENTER;
                fbDialogue.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void sendAdapter () {
        // The adapter gets the order id and the activity's rest client along with the prints.
        polaroidAdapter = new PolaroidAdapter(this,picturesArrayList,order.getOrder().getId(),restClient);
        listView.setAdapter(polaroidAdapter);
    }

    /**
     * The clicked view's id is used as the position in picturesArrayList, so rows must set it to
     * their index. The print's id is sent under "phoi_id" while a loading dialog is shown.
     */
    public void deleteClicked (final View v) {
        if (loadingView != null) {
            loadingView.dismiss();
        }
        loadingView = new Dialog(PolaroidActivity.this, android.R.style.Theme_Black_NoTitleBar);
        loadingView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        loadingView.setContentView(R.layout.fragment_loading);
        loadingView.setCancelable(true);
        TextView message = loadingView.findViewById(R.id.message_textview);
        message.setText("Mise à jour de la photo");
        loadingView.getWindow().getAttributes().gravity = Gravity.CENTER;
        loadingView.show();
       JsonObject jsonObject = new JsonObject() ;
       jsonObject.addProperty("phoi_id",picturesArrayList.get(v.getId()).getId());
        restClient.destroyPolaroid(order.getOrder().getId(),jsonObject).enqueue(new Callback<Polaroid>() {
            @Override
            public void onResponse(Call<Polaroid> call, Response<Polaroid> response) {

                // Only a successful response removes the print locally. remove takes the int
                // id as a position, not as an element.
                if (response.isSuccessful()) {
                    picturesArrayList.remove(v.getId());
                }
                loadingView.hide();
                polaroidAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<Polaroid> call, Throwable t) {
                // On failure the list is left untouched and only the dialog is hidden.
                loadingView.hide();

            }
        });

    }
    /**
     * Passes the print's picture URL and index to the crop screen. The outcome comes back through
     * "first_pref" and is read in onResume.
     */
    public void changeImage (View view) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("urlLink", picturesArrayList.get(view.getId()).getPictureUrl());
        intent.putExtra("index",view.getId() );
        startActivity(intent);

    }
    @Override
    public void onResume() {

        super.onResume();
        SharedPreferences prefs = getSharedPreferences("pref",MODE_PRIVATE);
        // A "must_close" entry in "pref" makes this screen finish as soon as it comes back to the
        // foreground.
        if (prefs.contains("must_close"))
        {
            prefs.edit().remove("must_close").commit();
            finish();
        }
        else {
            SharedPreferences sharedPreferences = getSharedPreferences("first_pref", MODE_PRIVATE);
            // A pending new picture means the crop screen has finished. The saved index picks
            // which print to update, and "imageId" names the image to attach.
            if (sharedPreferences.contains("new_picture"))
            {

                if (loadingView != null) {
                    loadingView.dismiss();
                }
                loadingView = new Dialog(PolaroidActivity.this, android.R.style.Theme_Black_NoTitleBar);
                loadingView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
                loadingView.setContentView(R.layout.fragment_loading);
                loadingView.setCancelable(true);
                TextView message = loadingView.findViewById(R.id.message_textview);
                message.setText("Mise à jour de la photo");
                loadingView.getWindow().getAttributes().gravity = Gravity.CENTER;
                loadingView.show();
                final int index = sharedPreferences.getInt("index",0) ;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("phoi_id", picturesArrayList.get(index).getId()) ;
                jsonObject.addProperty("image_id", sharedPreferences.getString("imageId","")) ;
                restClient.changePolaroidImage(order.getOrder().getId(),jsonObject).enqueue(new Callback<Polaroid>() {
                    @Override
                    public void onResponse(Call<Polaroid> call, Response<Polaroid> response) {
                        // Only a response with a body updates anything. The print is replaced by
                        // the server's version and given the decoded Base64 bytes from
                        // "new_picture". The three keys are then removed so the change is not sent
                        // again on the next resume. Without a body the keys stay in place.
                        loadingView.hide();
                        Polaroid resultedPolaroid = response.body() ;
                        if (resultedPolaroid != null) {
                            picturesArrayList.set(index, resultedPolaroid);
                            byte[] bytes = Base64.decode(sharedPreferences.getString("new_picture", null).getBytes(), Base64.DEFAULT);
                            picturesArrayList.get(index).setBytes(bytes);
                            sharedPreferences.edit().remove("new_picture").commit();
                            sharedPreferences.edit().remove("index").commit();
                            sharedPreferences.edit().remove("imageId").commit() ;
                            loadingView.hide();
                            polaroidAdapter.notifyDataSetChanged();

                        }

                    }

                    @Override
                    public void onFailure(Call<Polaroid> call, Throwable t) {
                        Log.i("error create order","error is");

                        // On failure the pending keys are still removed, so the change is dropped
                        // rather than retried on the next resume.
                        sharedPreferences.edit().remove("new_picture").commit();
                        sharedPreferences.edit().remove("index").commit();
                        sharedPreferences.edit().remove("imageId").commit() ;
                        loadingView.hide();

                    }
                });





            }
        }

    }
    public void closePanierPopUp (View view ) {
        fbDialogue.dismiss();
    }
    /**
     * Builds a single basket entry whose count is the number of prints and whose quantity is 1. It
     * then opens the basket screen with that entry as a parcelable list.
     */
    public void sendPanier (View view ) {
        fbDialogue.dismiss();
        Panier panier = new Panier();
        panier.setCount(picturesArrayList.size()) ;
        panier.setQuantity(1);
        panierArrayList=new ArrayList<>();
        panierArrayList.add(panier) ;
        Intent intent = new Intent(this, PanierActivity.class);
        intent.putParcelableArrayListExtra("panier_list",panierArrayList) ;
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        // Dismisses any loading dialog so it does not outlive the activity's window.
        if (loadingView != null) {
            loadingView.dismiss();
        }
        super.onDestroy();
    }
}
