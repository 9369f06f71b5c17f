/*
 * Backs a list of photo cards in which each row shows a Polaroid's picture and an editable title.
 * The picture is loaded from its URL, or decoded from the item's in-memory bytes when it has them.
 * When the user presses Done on a title, the new text goes into the shared list first and a dimmed
 * loading dialog appears. The title is then sent through the RestClient with the order id given at
 * construction. If the server rejects the call or the network fails, the old title is put back and
 * the list redrawn. Each row's image, title, delete and change-image views take the row position
 * as their view id, which the title listener uses to find its item.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Polaroid;
import com.teltetia.service.Client.RestClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolaroidAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, not copied, so title edits below change the caller's Polaroid objects
     * directly.
     */
    private ArrayList<Polaroid> mDataSource;
    private RestClient mRestClient;
    private String mOrderId;
    /**
     * Created anew on every Done press and hidden by whichever server callback runs.
     */
    private Dialog loadingView;

    public PolaroidAdapter(Context context, ArrayList<Polaroid> items, String order_id, RestClient restClient) {
        mContext = context;
        mDataSource = items;
        mOrderId = order_id;
        mRestClient = restClient;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public Polaroid getItem(int i) {
        return mDataSource.get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        Polaroid polaroid = getItem(position);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled view argument is not used, so
        // each call builds new views and listeners.
        View rowView = inflater.inflate(R.layout.polaroid_cell, null);


        ImageView image = rowView.findViewById(R.id.polaroidPictureImage);

        // Items without bytes are fetched by Picasso from their URL; items with bytes are decoded
        // into a bitmap right here on the UI thread.
        if (polaroid.getBytes() == null) {
            Picasso.get().load(polaroid.getPictureUrl()).into(image);
        } else {
            image.setImageBitmap(BitmapFactory.decodeByteArray(polaroid.getBytes(), 0, polaroid.getBytes().length));
        }

        // Using the position as the view id lets handlers recover the row from the view alone.
        image.setId(position);

        EditText title = rowView.findViewById(R.id.polaroid_text);
        title.setText(polaroid.getTitle());
        title.setId(position);
        title.setFocusable(true);

        title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // The id was set to the row position above, so it indexes mDataSource
                    // directly.
                    int id = v.getId();
                    EditText editText = (EditText) v;
                    // Put back if the server does not save the new title.
                    String oldTitle = mDataSource.get(id).getTitle();
                    // The list is updated before the request is sent, so the row shows the new
                    // title while the call is in flight.
                    mDataSource.get(id).setTitle(editText.getText().toString());

                    // hideKeyboard casts mContext to Activity, so this adapter must be built with
                    // an Activity context.
                    hideKeyboard(mContext);

                    // Full-screen dialog whose window background is black at alpha 100 of 255, so
                    // the list stays dimly visible behind the message.
                    loadingView = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
                    loadingView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
                    loadingView.setContentView(R.layout.fragment_loading);
                    loadingView.setCancelable(true);
                    TextView textToDisplay = loadingView.findViewById(R.id.message_textview);
                    textToDisplay.setText("Mise à jour de la photo");
                    loadingView.getWindow().getAttributes().gravity = Gravity.CENTER;
                    loadingView.show();

                    // The body carries the photo id under phoi_id and the new title; the order id
                    // is passed separately as the first argument.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("phoi_id", polaroid.getId());
                    jsonObject.addProperty("title", editText.getText().toString());

                    // Runs asynchronously; on Android, Retrofit delivers these callbacks on the
                    // main thread, so they can touch the dialog and the adapter directly.
                    mRestClient.editTextPolaroid(mOrderId, jsonObject).enqueue(new Callback<Polaroid>() {
                        @Override
                        public void onResponse(Call<Polaroid> call, Response<Polaroid> response) {
                            loadingView.hide();
                            Log.i("okay", "test updated");
                            // A non-2xx reply counts as a rejection; a successful one keeps the
                            // title already stored in the list.
                            if (!response.isSuccessful()) {
                                mDataSource.get(id).setTitle(oldTitle);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, R.string.retry, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Polaroid> call, Throwable t) {
                            loadingView.hide();
                            Log.i("error update", "test not updated");
                            // Any transport failure restores the old title and redraws the list so
                            // the row shows it again.
                            mDataSource.get(id).setTitle(oldTitle);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Returning true for every action, not just Done, tells the editor the action was
                // handled.
                return true;
            }
        });

        ImageView delete = rowView.findViewById(R.id.delete_polaroid_please);
        delete.setId(position);

        ImageView polaroid_change_image = rowView.findViewById(R.id.polaroid_change_image);
        polaroid_change_image.setId(position);

        return rowView;
    }

    /**
     * Hides the soft keyboard for the given window token, so unlike hideKeyboard it does not
     * depend on a focused view.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; with no focused view
     * it returns without hiding anything.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
