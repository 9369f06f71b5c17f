/*
 * Shows the cart for an order and lets the user change each cart line's quantity. On confirmation
 * it sends the first line's quantity and amount to the server, then opens the address screen. The
 * cart list comes from the launching intent, and the current order is read as JSON from the "pref"
 * preferences. addCart and removeCart recompute portPrice and the shipping and subtotal labels,
 * and sendToAdress reuses both, so it reflects the last quantity change. A loading dialog covers
 * the request and is dismissed in onDestroy.
 */
package com.teltetia.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.data.model.Order;
import com.teltetia.data.model.OrderCreated;
import com.teltetia.data.model.Panier;
import com.teltetia.ui.adapter.PanierCellAdapter;
import com.teltetia.util.JsonBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PanierActivity extends BaseActivity {
    ArrayList<Panier> paniers;
    ListView listView;
    TextView subtotal,port;
    /**
     * Shipping cost in euros. Only addCart and removeCart recompute it, so it stays at 5.0 until
     * one of them runs, whatever the starting quantity.
     */
    double portPrice = 5.0;
    PanierCellAdapter panierCellAdapter;
    Dialog loadingView;
    OrderCreated order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_photos_panier );

        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView textView = new TextView(PanierActivity.this);
        textView.setText("Panier");
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        actionBar.setCustomView(textView);

        subtotal = (TextView) findViewById(R.id.notifications_message);
        port = (TextView) findViewById(R.id.textView48);

        paniers = getIntent().getParcelableArrayListExtra("panier_list");

        listView = (ListView) findViewById(R.id.panier_list_view);

        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        Gson gson = new Gson();
        // sendToAdress reads this key again just before its request, so the update uses the stored
        // value at that moment.
        order = gson.fromJson(prefs.getString("order_created",""), new TypeToken<OrderCreated>(){}.getType());

        sendAdapter();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSoftKeyboard();
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void sendAdapter(){
        panierCellAdapter = new PanierCellAdapter(PanierActivity.this,paniers);
        listView.setAdapter(panierCellAdapter);
    }

    /**
     * The clicked view's id is used as the index of the cart line. Its quantity goes up by one,
     * and the adapter is set again so the list redraws. Shipping is 5 plus 1.5 per item beyond the
     * first, and the subtotal adds 19 per item: quantity 3 gives shipping 8, shown "8€", and
     * subtotal 8 + 57 = 65, shown "65€".
     */
    public void addCart(View view){
        paniers.get(view.getId()).setQuantity(paniers.get(view.getId()).getQuantity() + 1);
        listView.setAdapter(panierCellAdapter);
        portPrice = 5.0 + (1.5 * (paniers.get(view.getId()).getQuantity() - 1));
        // An even number of extra items gives whole-euro shipping, shown without decimals. An odd
        // number leaves half a euro: quantity 2 gives 6.5 shipping and 44.5 subtotal, shown with
        // two decimals in the default locale.
        if((paniers.get(view.getId()).getQuantity() - 1) % 2 == 0){
            String addToShow = String.format("%.0f",portPrice)+"€";
            port.setText(addToShow);
            String productCost = String.format("%.0f",portPrice + (paniers.get(view.getId()).getQuantity() * 19))+"€";
            subtotal.setText(productCost);
        }else{
            String addToShow = String.format("%.2f",portPrice)+"€";
            port.setText(addToShow);
            String productCost = String.format("%.2f",portPrice + (paniers.get(view.getId()).getQuantity()* 19))+"€";
            subtotal.setText(productCost);
        }

    }

    /**
     * Same computation as addCart after taking one item off. A quantity of 1 is left as is, so a
     * line never drops below one item here and the labels keep their values.
     */
    public void removeCart(View view){
        if(paniers.get(view.getId()).getQuantity() > 1){
            paniers.get(view.getId()).setQuantity(paniers.get(view.getId()).getQuantity() - 1);
            listView.setAdapter(panierCellAdapter);
            portPrice = 5.0 + (1.5 * (paniers.get(view.getId()).getQuantity() - 1));
            if((paniers.get(view.getId()).getQuantity() - 1) % 2 == 0){
                String addToShow = String.format("%.0f",portPrice)+"€";
                port.setText(addToShow);
                String productCost = String.format("%.0f",portPrice + (paniers.get(view.getId()).getQuantity() * 19))+"€";
                subtotal.setText(productCost);
            }else{
                String addToShow = String.format("%.2f",portPrice)+"€";
                port.setText(addToShow);
                String productCost = String.format("%.2f",portPrice + (paniers.get(view.getId()).getQuantity()* 19))+"€";
                subtotal.setText(productCost);
            }
        }

    }

    /**
     * Stores the "must_close" flag in the "pref" preferences with a synchronous commit, so it is
     * written before the activity finishes.
     */
    public void editCart(View view){
        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("must_close","okay");
        edit.commit();
        finish();
    }

    /**
     * Only the first cart line is sent. The body carries its quantity as quantity_box, and
     * portPrice plus 19 per item as amount. The update targets the order id taken from the stored
     * order JSON.
     */
    public void sendToAdress(View view){

        // A dialog left from an earlier tap is dismissed first, so only one loading overlay is up
        // at a time.
        if(loadingView != null){
            loadingView.dismiss();
        }
        loadingView = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        loadingView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        loadingView.setContentView(R.layout.fragment_loading);
        loadingView.setCancelable(true);
        TextView messageView = (TextView) loadingView.findViewById(R.id.message_textview);
        messageView.setText("Mise à jour de la commande");
        WindowManager.LayoutParams lp = loadingView.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        loadingView.show();

        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("quantity_box",paniers.get(0).getQuantity());

        jsonBuilder.put("amount",portPrice+(paniers.get(0).getQuantity() * 19));

        JsonObject bucket = jsonBuilder.toJson();

        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        Gson gson = new Gson();
        order = gson.fromJson(prefs.getString("order_created",""), new TypeToken<OrderCreated>(){}.getType());

        restClient.updateBucket(order.getOrder().getId(), bucket).enqueue(new Callback<Order>(){
            @Override public void onResponse(Call<Order> call, Response<Order> response)
            {
                // The next screen is opened only on a successful HTTP response. An error code or
                // a network failure keeps the user here.
                if(!response.isSuccessful()){
                    loadingView.hide();
                    Log.i("error panier","error is " + response.code());
                    return;
                }
                Intent intent = new Intent(PanierActivity.this, AdresseActivity.class);
                // The "amount" extra holds the item count, not a price. For one item the recap
                // text is fixed. Otherwise it shows 19 times the count plus the shipping label's
                // current text, so 2 items give "(38€)".
                intent.putExtra("amount", paniers.get(0).getQuantity());
                if(paniers.get(0).getQuantity() == 1){
                    intent.putExtra("recap",paniers.get(0).getQuantity() + " article (" + "19€) + 5€ frais de port");
                }else{
                    String prod = String.format("%d",paniers.get(0).getQuantity() * 19)+"€";
                    intent.putExtra("recap",paniers.get(0).getQuantity() + " article (" + prod + ") + "+ port.getText().toString()+ " de frais de port");
                }

                loadingView.hide();
                startActivity(intent);
            }
            @Override public void onFailure(Call<Order> call, Throwable t) {
                loadingView.hide();
                Log.i("error panier","error is");
            }
        });
    }

    @Override
    public void onDestroy(){
        // Dismissing here keeps the dialog window from outliving the activity if it closes while
        // the request is still pending.
        if(loadingView != null){
            loadingView.dismiss();
        }
        super.onDestroy();
    }
}
