/*
 * Lets the user pick up to 30 prints from two grids, the child's pictures from the server and the
 * user's own imported pictures, then posts an order and opens PolaroidActivity. Retrofit calls
 * fill two lists. sendAdapter binds whichever list the current tab shows and installs click
 * handlers that toggle selection and keep amountPicturesTotal in step. A long press opens
 * PictureFullScreenActivity, and onResume later copies a quantity found in the "first_pref"
 * preferences back into the matching list. Importing asks for storage permission, launches a
 * multi-select screen, uploads the chosen files on a background task and appends the results to
 * the personal list.
 */
package com.teltetia.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.data.model.Attached;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.OrderCreated;
import com.teltetia.data.model.Panier;
import com.teltetia.data.model.Pictures;
import com.teltetia.data.model.User;
import com.teltetia.ui.adapter.AllPicturesAdapter;
import com.teltetia.util.UploadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllPicturesActivity extends BaseActivity {
    /**
     * Passed to the multi-select screen as its request code; onActivityResult checks only the
     * result code and the intent, not this value.
     */
    private static final int REQUEST_CODE_IMPORT_IMAGE = 1000;
    TextView nbPictureWarningText;
    SegmentTabLayout tabLayout;
    /**
     * Pictures for the first tab; each item's amount is its ordered quantity, and the click
     * handler keeps its selected flag true exactly when it sets a positive amount.
     */
    ArrayList<Pictures> picturesArrayList = new ArrayList<>();
    /**
     * Pictures for the second tab; once loaded, index 0 is an empty placeholder for the import
     * cell, so real pictures start at index 1.
     */
    ArrayList<Pictures> personnalPicturesArrayList = new ArrayList<>();
    ArrayList<Panier> panierArrayList;
    AllPicturesAdapter adapter;
    GridView grid;
    TextView amountPictures;
    TextView sentence;
    /**
     * Sum of the amounts across both lists; taps add a picture only while it is below 30, and it
     * is shown as "n/30".
     */
    int amountPicturesTotal = 0;
    Dialog fbDialogue;
    User currentUser;
    LinearLayout loading;
    /**
     * Set once a list has been loaded or restored; onResume ignores pending quantity edits until
     * then, because the lists could still be empty.
     */
    boolean created = false;
    /**
     * Kept so the background Connection task and hasDownloaded can reach this activity.
     */
    AllPicturesActivity activity;
    /**
     * True while the first tab is shown; clicks, long presses and onResume edits read it at run
     * time to choose which list they change.
     */
    boolean teltetiaPictures = true;
    /**
     * File paths returned by the multi-select screen; they are also handed back to that screen on
     * the next import.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * One upload response per path; hasDownloaded compares its size with imagePaths to decide
     * whether the upload batch is complete.
     */
    ArrayList<JsonObject> imageInfos = new ArrayList<>();
    int amountToWait = 0;
    Connection connect;
    int increment = 0;
    Dialog loadingView;
    OrderCreated orderCreated;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_pictures);
        activity = this;
        grid = (GridView) findViewById(R.id.pictures_grid);
        amountPictures = (TextView) findViewById(R.id.picturesAmountTotal);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tabLayout);
        sentence = (TextView) findViewById(R.id.select_pictures);
        loading = (LinearLayout) findViewById(R.id.loading_pictures_view);

        currentUser = userManager.getCurrentAccount().getUser();
        // Index of the current child in the user's children; it is final so the tab listener can
        // capture it, and both load methods use it to pick the child id.
        final int index = currentUser.getCurrentChild();
        setAmountPicturesText();

        actionBar.setDisplayHomeAsUpEnabled(true);

        final TextView titleActionBar = new TextView(this);
        titleActionBar.setText("Photos");
        titleActionBar.setTextColor(Color.WHITE);
        titleActionBar.setGravity(Gravity.CENTER);
        titleActionBar.setTextSize(16);
        titleActionBar.setTypeface(Typeface.DEFAULT_BOLD);
        actionBar.setCustomView(titleActionBar);

        String[] mTitles = {"Photos Teltetia", "Mes photos"};
        tabLayout.setTabData(mTitles);

        // A tab switch reuses a list that is already filled and fetches only when it is empty.
        // After a successful personal load, the list holds at least the placeholder, so it is not
        // fetched again; after a failure it stays empty and is fetched on the next switch.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        teltetiaPictures = true;
                        if(picturesArrayList != null && picturesArrayList.size() != 0){
                            sendAdapter(picturesArrayList);
                        }else{
                            loading.setVisibility(View.VISIBLE);
                            getPictures(index);
                        }
                        break;
                    case 1:
                        teltetiaPictures = false;
                        if(personnalPicturesArrayList == null || personnalPicturesArrayList.size() == 0 ){
                            loading.setVisibility(View.VISIBLE);
                            getPersonnalPictures(index);
                        }else{
                            sendAdapter(personnalPicturesArrayList);
                        }
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        // must_reload defaults to true, so only an explicit false extra restores the list from
        // preferences instead of calling the server.
        boolean loadFromSharedPreference = !getIntent().getBooleanExtra("must_reload", true);

        if (loadFromSharedPreference) {
            SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
            Gson gson = new Gson();
            String list_pictures = sharedPreferences.getString("pictures_original", "");
            // If nothing was saved, the list stays empty, no adapter is bound and the total comes
            // out as 0.
            if(list_pictures.length() > 0) {
                picturesArrayList = gson.fromJson(list_pictures, new TypeToken<List<Pictures>>() {
                }.getType());
                sendAdapter(picturesArrayList);
            }
            // Rebuilds the total from the restored amounts; for example, amounts 2, 0 and 1 give
            // 3. Only the first-tab list is restored here, so its amounts are the only ones
            // counted.
            int amountPic = 0;
            for(int i = 0; i < picturesArrayList.size(); i++){
                if(picturesArrayList.get(i).getAmount() > 0)
                    amountPic += picturesArrayList.get(i).getAmount();
            }
            amountPicturesTotal = amountPic;
            setAmountPicturesText();
            // Marked as created without a network call, so onResume can apply quantity edits to
            // the restored list.
            created = true;
        } else {
            // teltetiaPictures still holds its initial true here, so a reload always starts with the
            // first tab's pictures.
            if(teltetiaPictures) {
                loading.setVisibility(View.VISIBLE);
                getPictures(index);
            }else{
                loading.setVisibility(View.VISIBLE);
                getPersonnalPictures(index);
            }
        }
    }


    /**
     * Fetches the first-tab pictures for the child at the given index. On success it replaces the
     * list, rebinds the grid and sets created. On failure it only hides the spinner and leaves the
     * previous list in place.
     */
    public void getPictures(int childIndex) {
        String id = new String(currentUser.getChildren().get(childIndex).getId());
        Call<List<Pictures>> call = restClient.getPictures(id, true);
        call.enqueue(new Callback<List<Pictures>>() {
            @Override
            public void onResponse(Call<List<Pictures>> call, Response<List<Pictures>> response) {
                // Hidden first, so the spinner goes away before the body is read.
                loading.setVisibility(View.GONE);
                if (response.body() != null) {
                    picturesArrayList = new ArrayList<>(response.body());
                    sendAdapter(picturesArrayList);
                    created = true;
                }
            }

            @Override
            public void onFailure(Call<List<Pictures>> call, Throwable t) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the user's own pictures for the child at the given index. On success it puts a
     * placeholder in front, so grid positions match list indices, with position 0 being the import
     * cell.
     */
    public void getPersonnalPictures(int childIndex){
        String id = new String(currentUser.getChildren().get(childIndex).getId());
        Call<List<Pictures>> call = restClient.getPersonnalPictures(id, true);
        call.enqueue(new Callback<List<Pictures>>() {
            @Override
            public void onResponse(Call<List<Pictures>> call, Response<List<Pictures>> response) {
                loading.setVisibility(View.GONE);
                if (response.body() == null) {
                    return;
                }
                personnalPicturesArrayList = new ArrayList<>(response.body());
                // First cell of the personal grid is the "import photos" entry
                Pictures tmp = new Pictures();
                // Grid position 0 maps to this item, which is why the click handlers treat
                // position 0 on this tab as the import action rather than a selection.
                personnalPicturesArrayList.add(0, tmp);
                if (personnalPicturesArrayList != null) {
                    sendAdapter(personnalPicturesArrayList);
                }
                created = true;
            }

            @Override
            public void onFailure(Call<List<Pictures>> call, Throwable t) {
                loading.setVisibility(View.GONE);

                Log.i("error load all pictures", "error is");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.all_pictures, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen. The next button does nothing at a total of 0, shows a confirmation
     * dialog from 1 to 29, and places the order at once when the total reaches 30.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        int id_nextPicture = R.id.nextPicture;

        if(id == id_nextPicture) {
            if (amountPicturesTotal > 0) {
                if(amountPicturesTotal < 30) {
                    fbDialogue = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
                    fbDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
                    fbDialogue.setContentView(R.layout.fragment_allpictures_popup);
                    fbDialogue.setCancelable(true);
                    fbDialogue.getWindow().getAttributes().gravity = Gravity.CENTER;
                    fbDialogue.show();

                    nbPictureWarningText = (TextView) fbDialogue.findViewById(R.id.amount_picture_textview);

                    // Picks singular or plural wording, for example "1 photo" versus "12 photos".
                    if(amountPicturesTotal == 1)
                        nbPictureWarningText.setText("Continuez avec 1 photo ?");
                    else
                        nbPictureWarningText.setText("Continuez avec " + this.amountPicturesTotal + " photos ?");
                }else{
                    // Gathers every picture with a positive amount from both lists into one order
                    // selection.
                    ArrayList<Pictures> listPicture = new ArrayList<>();
                    for (int i = 0; i < picturesArrayList.size(); i++) {
                        if (picturesArrayList.get(i).getAmount() > 0) {
                            listPicture.add(picturesArrayList.get(i));
                        }
                    }

                    // A size above 1 means the list holds at least one real picture beyond the
                    // import placeholder; taps never give the placeholder an amount.
                    if(personnalPicturesArrayList.size() > 1) {
                        for (int i = 0; i < personnalPicturesArrayList.size(); i++){
                            if (personnalPicturesArrayList.get(i).getAmount() > 0) {
                                listPicture.add(personnalPicturesArrayList.get(i));
                            }
                        }
                    }

                    // Each entry pairs an image id with its quantity, and this list becomes the
                    // request payload.
                    ArrayList<APIPicture> apiPictures = new ArrayList<>();

                    for (int i = 0; i < listPicture.size(); i++) {
                        APIPicture tmp = new APIPicture();
                        tmp.setQuantity(listPicture.get(i).getAmount());
                        tmp.setImage_id(listPicture.get(i).getId());
                        apiPictures.add(tmp);
                    }

                    // "pictures_saved" stores only the chosen pictures, while "pictures_original"
                    // stores the whole first-tab list with amounts, so a later visit with
                    // must_reload false can restore the selection.
                    SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    Gson gson = new Gson();
                    editor.putString("pictures_saved", gson.toJson(listPicture));
                    editor.commit();


                    if(picturesArrayList != null && picturesArrayList.size() > 0) {
                        editor.putString("pictures_original", gson.toJson(picturesArrayList));
                        editor.commit();
                    }


                    // "images" is sent as a JSON string inside the object rather than as a nested
                    // array, so the body looks like {"images_count":30,"images":"[...]"}.
                    String paramsString = new Gson().toJson(apiPictures);

                    JsonObject param = new JsonObject();
                    param.addProperty("images_count", amountPicturesTotal);
                    param.addProperty("images", paramsString);
                    Call<OrderCreated> toCreateOrder = restClient.createOrder(param);
                    toCreateOrder.enqueue(new Callback<OrderCreated>() {
                        @Override
                        public void onResponse(Call<OrderCreated> call, retrofit2.Response<OrderCreated> response) {
                            Log.i("order created", "cool");
                            // The order is kept both in preferences as JSON and as an extra;
                            // sendPolaroidView stores it but passes only the basket list.
                            orderCreated = response.body();
                            if (orderCreated == null) {
                                Log.i("error create order", "error is " + response.code());
                                return;
                            }
                            SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("order_created", new Gson().toJson(orderCreated));
                            editor.commit();

                            Intent startOrderIntent = new Intent(AllPicturesActivity.this, PolaroidActivity.class);
                            if (panierArrayList == null)
                                panierArrayList = new ArrayList<Panier>();
                            startOrderIntent.putExtra("panier_list", panierArrayList);
                            startOrderIntent.putExtra("order_created", orderCreated);
                            startActivity(startOrderIntent);
                        }

                        @Override
                        public void onFailure(Call<OrderCreated> call, Throwable t) {
                            // A failure is only logged, and the user stays on this screen with the
                            // selection intact.
                            Log.i("error create order", "error is");
                        }
                    });

                }
            }
        }



        return super.onOptionsItemSelected(item);
    }

    /**
     * When "first_pref" holds total, quantity and position, applies them to the list of the
     * current tab. For example, position 3, quantity 2 and total 5 give item 3 an amount of 2,
     * mark it selected and show "5/30". The total is taken as stored, not recomputed, and the
     * position must index the list that was shown when the long press happened.
     */
    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences sharedPreferences = getSharedPreferences("first_pref", MODE_PRIVATE);

        if (sharedPreferences.contains("total") && sharedPreferences.contains("quantity") && sharedPreferences.contains("position") && created) {
            if(teltetiaPictures) {
                amountPicturesTotal = sharedPreferences.getInt("total", 0);

                picturesArrayList.get(sharedPreferences.getInt("position", 0)).setAmount(sharedPreferences.getInt("quantity", 0));

                if (sharedPreferences.getInt("quantity", 0) > 0) {
                    picturesArrayList.get(sharedPreferences.getInt("position", 0)).setSelected(true);
                } else {
                    picturesArrayList.get(sharedPreferences.getInt("position", 0)).setSelected(false);
                }
                // The keys are removed after use so the same edit is not applied again on the next
                // resume.
                sharedPreferences.edit().remove("total").commit();
                sharedPreferences.edit().remove("quantity").commit();
                sharedPreferences.edit().remove("position").commit();
                adapter.notifyDataSetChanged();

                setAmountPicturesText();
            }else{
                amountPicturesTotal = sharedPreferences.getInt("total", 0);

                personnalPicturesArrayList.get(sharedPreferences.getInt("position", 0)).setAmount(sharedPreferences.getInt("quantity", 0));

                if (sharedPreferences.getInt("quantity", 0) > 0) {
                    personnalPicturesArrayList.get(sharedPreferences.getInt("position", 0)).setSelected(true);
                } else {
                    personnalPicturesArrayList.get(sharedPreferences.getInt("position", 0)).setSelected(false);
                }
                sharedPreferences.edit().remove("total").commit();
                sharedPreferences.edit().remove("quantity").commit();
                sharedPreferences.edit().remove("position").commit();
                adapter.notifyDataSetChanged();

                setAmountPicturesText();
            }
        }
    }

    /**
     * 1111 is the code used when the import cell asks for storage permission; only a grant starts
     * the import, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1111:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    importPhotos();
                }
                break;
        }
    }

    /**
     * Creates a new adapter over the given list and reinstalls both listeners each time. The
     * listeners read teltetiaPictures when a tap happens, not the list passed in, so data must be
     * the list of the tab being shown.
     */
    public void sendAdapter(ArrayList<Pictures> data) {
        adapter = new AllPicturesAdapter(this, data);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Position 0 on the second tab is the import cell, so a tap there asks for storage
                // permission instead of toggling a selection.
                if(!teltetiaPictures && position == 0){
                    ActivityCompat.requestPermissions(AllPicturesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1111);
                }else if(teltetiaPictures) {
                    // Tapping a selected picture clears it and removes its whole amount from the
                    // total; for example, an amount of 3 with a total of 10 leaves 7.
                    if (picturesArrayList.get(position).isSelected()) {
                        picturesArrayList.get(position).setSelected(false);
                        amountPicturesTotal = amountPicturesTotal - picturesArrayList.get(position).getAmount();
                        picturesArrayList.get(position).setAmount(0);
                        setAmountPicturesText();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A new selection starts at quantity 1 and is allowed only below 30; at
                        // 30, taps on unselected pictures do nothing.
                        if (amountPicturesTotal < 30) {
                            picturesArrayList.get(position).setSelected(true);
                            picturesArrayList.get(position).setAmount(1);
                            amountPicturesTotal++;
                            setAmountPicturesText();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    if (personnalPicturesArrayList.get(position).isSelected()) {
                        personnalPicturesArrayList.get(position).setSelected(false);
                        amountPicturesTotal = amountPicturesTotal - personnalPicturesArrayList.get(position).getAmount();
                        personnalPicturesArrayList.get(position).setAmount(0);
                        setAmountPicturesText();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (amountPicturesTotal < 30) {
                            personnalPicturesArrayList.get(position).setSelected(true);
                            personnalPicturesArrayList.get(position).setAmount(1);
                            amountPicturesTotal++;
                            setAmountPicturesText();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // A long press opens the full-screen view with the picture's nc1000 URL, the overall
        // total, this picture's quantity and its position, the values that onResume later reads
        // back.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The import cell has no picture to show.
                if(!teltetiaPictures && position == 0)
                    return false;
                else{
                    if(teltetiaPictures) {
                        Intent intentView = new Intent(AllPicturesActivity.this, PictureFullScreenActivity.class);
                        intentView.putExtra("urlLink", picturesArrayList.get(position).getAttached().getNc1000());
                        intentView.putExtra("amountOfPictures", amountPicturesTotal);
                        intentView.putExtra("quantityOfPictures", picturesArrayList.get(position).getAmount());
                        intentView.putExtra("position", position);
                        startActivity(intentView);
                    }else{
                        Intent intentView = new Intent(AllPicturesActivity.this, PictureFullScreenActivity.class);
                        intentView.putExtra("urlLink", personnalPicturesArrayList.get(position).getAttached().getNc1000());
                        intentView.putExtra("amountOfPictures", amountPicturesTotal);
                        intentView.putExtra("quantityOfPictures", personnalPicturesArrayList.get(position).getAmount());
                        intentView.putExtra("position", position);
                        startActivity(intentView);
                    }
                    return false;
                }
            }
        });
    }

    /**
     * Opens the multi-select screen for a result, passing the current paths, and hides the soft
     * keyboard.
     */
    public void importPhotos() {
        MultiPhotoSelectActivity_
                .intent(this)
                .imageUrls(imagePaths)
                .startForResult(REQUEST_CODE_IMPORT_IMAGE);
        hideSoftKeyboard();
    }

    /**
     * Only an OK result with data replaces imagePaths with the returned paths, shows a blocking
     * loading dialog and starts the upload task; any other result leaves the state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_OK && intent != null) {
            imagePaths.clear();
            imagePaths = intent
                    .getStringArrayListExtra("SELECT_IMAGES_URI");
            amountToWait = imagePaths.size();
            for (String path : imagePaths) {
                Log.i("image path is", path);
            }

            // Alpha 100 out of 255 gives a translucent black overlay while the upload runs.
            loadingView = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
            loadingView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
            loadingView.setContentView(R.layout.fragment_loading);
            loadingView.setCancelable(true);
            loadingView.getWindow().getAttributes().gravity = Gravity.CENTER;
            loadingView.show();

            connect = new Connection();
            connect.execute();
        }
    }

    /**
     * Writes the counter as "n/30" and, above 4 picks, swaps the prompt for the long-press hint;
     * for example, 5 shows "5/30" with the hint, and 4 shows the plain selection prompt.
     */
    public void setAmountPicturesText(){
        amountPictures.setText(amountPicturesTotal + "/30");

        if(amountPicturesTotal > 4)
            sentence.setText("Vous pouvez maintenir une photo pour zoomer ou la dupliquer");
        else
            sentence.setText("Sélectionnez vos photos");
    }

    public void closePopUp(View view) {
        fbDialogue.dismiss();
    }

    /**
     * Runs the same order flow as the 30-picture branch, started from the confirmation dialog. It
     * stores the created order in preferences and passes only the basket list to PolaroidActivity.
     */
    public void sendPolaroidView(View view) {
        fbDialogue.dismiss();
        final ArrayList<Pictures> listPicture = new ArrayList<>();
        for (int i = 0; i < picturesArrayList.size(); i++) {
            if (picturesArrayList.get(i).getAmount() > 0) {
                listPicture.add(picturesArrayList.get(i));
            }
        }

        // As in the other order path, a size above 1 skips a list that holds only the import
        // placeholder.
        if(personnalPicturesArrayList.size() > 1) {
            for (int i = 0; i < personnalPicturesArrayList.size(); i++){
                if (personnalPicturesArrayList.get(i).getAmount() > 0) {
                    Pictures tmp = personnalPicturesArrayList.get(i);
                    Log.i("before showing id", "");
                    Log.i("personnal id is", tmp.getId());
                    listPicture.add(tmp);
                }
            }
        }

        ArrayList<APIPicture> apiPictures = new ArrayList<>();


        for (int i = 0; i < listPicture.size(); i++) {
            APIPicture temp = new APIPicture();
            temp.setQuantity(listPicture.get(i).getAmount());
            temp.setImage_id(listPicture.get(i).getId());
            Log.i("debug id is", listPicture.get(i).getId());
            apiPictures.add(temp);
        }

        // Saves the selection and the full first-tab list under the same keys the 30-picture path
        // uses, so both routes leave the same restore state behind.
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString("pictures_saved", gson.toJson(listPicture));
        editor.commit();


        if(picturesArrayList != null && picturesArrayList.size() > 0) {
            editor.putString("pictures_original", gson.toJson(picturesArrayList));
            editor.commit();
        }


        Log.i("pictures are", "" + apiPictures);

        JSONObject params = new JSONObject();
        String paramsString = new Gson().toJson(apiPictures);
        JsonElement jsonElement = gson.toJsonTree(apiPictures, new TypeToken<List<APIPicture>>(){}.getType());
        if (jsonElement.isJsonArray()) {
            jsonElement.getAsJsonArray();
        } else {
            Log.i("error jon array", "stop");
            return;

        }
        try {
            params.put("images_count", amountPicturesTotal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
           params.put("images", paramsString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("param 2 is", "" + params);

        // The request body has the same shape as in the 30-picture path: the total plus the
        // picture list serialised as a string.
        JsonObject param = new JsonObject();
        param.addProperty("images_count", amountPicturesTotal);
        param.addProperty("images", paramsString);
        Call<OrderCreated> toCreateOrder = restClient.createOrder(param);
        toCreateOrder.enqueue(new Callback<OrderCreated>() {
            @Override
            public void onResponse(Call<OrderCreated> call, retrofit2.Response<OrderCreated> response) {
                orderCreated = response.body();
                if (orderCreated == null) {
                    Log.i("error create order", "error is " + response.code());
                    return;
                }
                SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("order_created", new Gson().toJson(orderCreated));
                editor.commit();

                Intent startOrderIntent = new Intent(AllPicturesActivity.this, PolaroidActivity.class);
                if (panierArrayList == null)
                    panierArrayList = new ArrayList<Panier>();
                startOrderIntent.putExtra("panier_list", panierArrayList);
                startActivity(startOrderIntent);
            }

            @Override
            public void onFailure(Call<OrderCreated> call, Throwable t) {
                Log.i("error create order", "error is" + t.getMessage());
            }
        });
    }

    /**
     * Called from the upload thread. When there is one response per path, it posts to the UI thread
     * work that turns each response's "image" object (px150, nc1000, id) into a Pictures item,
     * appends it after the existing personal pictures, then rebinds the grid. If the counts differ, nothing
     * changes and the loading dialog stays up.
     */
    public void hasDownloaded(){
        if(imageInfos.size() == imagePaths.size()){
            increment = 0;

            // List, dialog and grid updates are posted to the main thread, because this method runs on
            // the background task's thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for(JsonObject tmp : imageInfos){
                        Pictures bufferPicture = new Pictures();
                        bufferPicture.setAttached(new Attached());
                        bufferPicture.getAttached().setPx150(tmp.getAsJsonObject("image").getAsJsonPrimitive("px150").getAsString());
                        Log.i("px150", tmp.getAsJsonObject("image").getAsJsonPrimitive("px150").getAsString());
                        bufferPicture.getAttached().setNc1000(tmp.getAsJsonObject("image").getAsJsonPrimitive("nc1000").getAsString());
                        Log.i("nc1000", tmp.getAsJsonObject("image").getAsJsonPrimitive("nc1000").getAsString());
                        bufferPicture.setId(tmp.getAsJsonObject("image").getAsJsonPrimitive("id").getAsString());
                        Log.i("id", tmp.getAsJsonObject("image").getAsJsonPrimitive("id").getAsString());
                        personnalPicturesArrayList.add(bufferPicture);
                    }
                    loadingView.dismiss();
                    activity.sendAdapter(personnalPicturesArrayList);
                }
            });

        }
    }

    /**
     * Dismisses the dialogs so their windows don't outlive the activity.
     */
    @Override
    public void onDestroy(){
        if(loadingView != null)
            loadingView.dismiss();
        if(fbDialogue != null)
            fbDialogue.dismiss();

        super.onDestroy();
    }

    /**
     * Runs the upload off the main thread, stores the responses in imageInfos and then calls
     * hasDownloaded from the same worker thread.
     */
    private class Connection extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            imageInfos = UploadUtil.uploadImagesPictures(activity, imagePaths);
            activity.hasDownloaded();
            return this;
        }
    }
}
