/*
 * Shows a postal card either read-only for an existing post passed as the "post" extra, or as a
 * preview of a new card built from text, drawable resource and image-path extras. For a new card
 * the user picks recipient children in a grid and sets privacy with a switch. sendCard writes the
 * displayed bitmap to a JPEG file and starts uploadCP, which uploads it in the background, then
 * posts a JSON card with the content, first image id, privacy and selected child ids. The shared
 * fade overlay dims during sending and clears on success or error, and success returns to the main
 * activity's postal-card section.
 */
package com.teltetia.ui.activity.postalCard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.autofit.et.lib.AutoFitEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.fragment.RelativesFragment;
import com.teltetia.ui.adapter.GridAdapter;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity holding the card preview views, recipient selection and send flow; fields are filled in
 * onCreate and read later by the upload task.
 */
public class CPPreview extends Activity {

    /**
     * Serves both as prefs file name and key prefix with the user id appended, so user id 42 reads
     * key "child42" from file "child42".
     */
    public static final String CHILD_SELECTED_KEY = "child";
    GridAdapter adapter;
    GridView grud;
    TextView title;
    ImageView fade, mainImage;
    RecyclerView recyclerView;
    AutoFitEditText edittext;
    TextView editImage, size;
    RelativeLayout bottomid;
    Switch switch1;
    ArrayList<String> imageIds;
    /**
     * Local file paths handed to the upload task; sendCard appends the written card file here.
     */
    ArrayList<String> photoUrlList;
    User current;
    /**
     * When false the posted card carries "privacy": 1; toggled by the switch.
     */
    Boolean publicb = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, whatever its id, just goes back.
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

        // The preview layout is set first and replaced by the show layout when a post is passed,
        // so the view lookups below always read the final layout.
        setContentView(R.layout.activity_preview_cp);
        Bundle extras = getIntent().getExtras();
        if (extras.get("post") != null) {
            setContentView(R.layout.activity_show_cp);
        }
        switch1 = (Switch) findViewById(R.id.switch1);
        mainImage = (ImageView) findViewById(R.id.mainImage);
        bottomid = (RelativeLayout) findViewById(R.id.bottomid);
        grud = (GridView) findViewById(R.id.grud);
        fade = (ImageView) findViewById(R.id.fade);
        // Keeps publicb and the switch label in step with the checked state.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                publicb = isChecked;
                if (publicb) switch1.setText(getResources().getString(R.string.cpnoprivacy));
                else switch1.setText(getResources().getString(R.string.cpprivacy));
            }
        });

        current = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        photoUrlList = new ArrayList<String>();
        title = (TextView) findViewById(R.id.timeField);
        // Grid adapter over the user's children; its selected ids later become the card's
        // recipients.
        adapter = new GridAdapter(this, current.getChildren());
        if (grud != null) {
            grud.setAdapter(adapter);
            if (current != null) {
                // Preselects the current child, falling back to the child at the user's stored
                // index.
                if (getCurrentChild() != null) {
                    adapter.addSelected(getCurrentChild().getId());
                } else if (current.getChildren() != null && current.getChildren().size() > current.getCurrentChild()) {
                    adapter.addSelected(current.getChildren().get(current.getCurrentChild()).getId());
                }
            }
            // Recipient choice only matters with several children, so the grid is hidden for one
            // or none.
            if (current.getChildren().size() > 1) {
                grud.setVisibility(View.VISIBLE);
            } else {
                grud.setVisibility(View.GONE);
            }
        }
        // The card text is shown but can't be focused, selected or typed into.
        edittext = (AutoFitEditText) findViewById(R.id.edittext);
        edittext.setCursorVisible(false);
        edittext.setLongClickable(false);
        edittext.setClickable(false);
        edittext.setFocusable(false);
        edittext.setSelected(false);
        edittext.setKeyListener(null);


        // Read-only view of an existing post: recipients can't be changed and the bottom controls
        // are hidden.
        if (extras.get("post") != null) {
            grud.setVisibility(View.GONE);

            Post p = (Post) extras.get("post");
            if (p == null) finish();

            edittext.setText(p.getContent());
            if (p.getImages()!=null&&p.getImages().size() > 0) {

                // A small 150px image uncached in memory or on disk serves as the thumbnail while
                // the larger image loads at 500x500 and fades in over 300 ms.
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(CPPreview.this)
                        .load(p.getImages().get(0).getPx150().getUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true));

                Glide.with(CPPreview.this).load(p.getImages().get(0).getNc1000().getUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.image_load)
                                .override(500, 500))
                        .thumbnail(thumbnailRequest)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(mainImage);
            }
            bottomid.setVisibility(View.GONE);
            // The title shows who the post was shared with instead of the time.
            title.setText(p.getSharingsStr());

        } else {
            // New card: "text" is the content, "ressources" a drawable id and "images" a file
            // path, each possibly absent.
            String content = (String) extras.get("text");
            Integer resImage = (Integer) extras.get("ressources");
            String imagePath = (String) extras.get("images");

            // With fewer than two children the grid is hidden, so the title shows the edit label
            // instead.
            if (adapter.getCount() < 2) {

                if (title != null)
                    title.setText(getResources().getString(R.string.post_card_edit_btn));
            }

            // Both loads skip the memory and disk cache and center-crop to 600x600; when both
            // extras are present the file request is issued last on the same view.
            if (resImage != null)
                Glide.with(this).load(resImage)
                        .apply(new RequestOptions().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(600, 600)
                                .centerCrop()
                                .placeholder(R.drawable.image_load)
                        ).into(mainImage);
            if (imagePath != null)
                Glide.with(this).load(new File(imagePath))
                        .apply(new RequestOptions().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(600, 600)
                                .centerCrop()
                                .placeholder(R.drawable.image_load)
                        ).into(mainImage);
            edittext.setText(content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the user's saved child index from prefs (default 0) into current, then returns that
     * child if the user is a guardian with children and the index is in range, otherwise the first
     * child, or null when there are no children; e.g. saved index 3 with two children returns the
     * first child.
     */
    public Child getCurrentChild() {
        if (current != null) {
            SharedPreferences prefs = getSharedPreferences(CHILD_SELECTED_KEY + current.getId(), MODE_PRIVATE);
            if (prefs != null) {
                Integer currentChild = prefs.getInt(CHILD_SELECTED_KEY + current.getId(), 0);
                if (current != null)
                    current.setCurrentChild(currentChild);
            }
        }

        if (current != null && current.isGuardianAndHasChildren() && current.getChildren() != null &&
                current.getChildren().size() > current.getCurrentChild()) {
            return current.getChildren().get(current.getCurrentChild());
        } else if (current != null && current.getChildren() != null
                && current.getChildren().size() > 0) {
            return current.getChildren().get(0);
        } else {
            return null;
        }
    }


    public void back(View v) {
        onBackPressed();
    }

    /**
     * Needs at least one selected recipient; otherwise only a toast is shown and nothing is sent.
     */
    public void sendCard(View v) {

        if (adapter.getSelected().size() <= 0) {
            Toast.makeText(this, "Vous devez choisir au moins un destinataire", Toast.LENGTH_LONG).show();
        } else {
            Bitmap myBitmap = null;
            // Sends exactly what the image view currently displays, read from its bitmap drawable.
            Drawable shown = mainImage.getDrawable();
            if (shown instanceof BitmapDrawable)
                myBitmap = ((BitmapDrawable) shown).getBitmap();

            File f = null;
            if (myBitmap != null) {
                try {
                    f = createFileFromBitmap(myBitmap);
                } catch (Exception e) {
                }
            }

            // Upload starts only when a file object was returned; an exception while writing
            // leaves f null and shows an error toast.
            if (f != null) {

                photoUrlList.add(f.getPath());
                uploadCP up = new uploadCP(photoUrlList, this, f);
                up.execute();

            } else Toast.makeText(CPPreview.this, "Impossible de créer le fichier", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes to the fixed name seconds.jpg under the app's external files directory plus a
     * package-named folder, overwriting any earlier card, as JPEG at quality 90; a write error is
     * printed and null is returned.
     */
    public File createFileFromBitmap(Bitmap myBitmap) {
        File file = new File(getExternalFilesDir(null) + "/" + getPackageName() + "/");
        if (!file.exists()) {

            file.mkdirs();

        }

        file = new File(getExternalFilesDir(null) + "/" + getPackageName() + "/seconds.jpg");

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent c) {

    }

    /**
     * Background upload of the card image followed by the card post; the constructor runs on the
     * calling thread, showing the sending toast and dimming the overlay to 0.7 over 400 ms.
     */
    private class uploadCP extends AsyncTask<Void, Void, Void> {
        ArrayList<String> images;
        Context context;
        ArrayList<String> imagesids;
        boolean failed = false;
        Bitmap bitmap;
        LoadToast lt;
        File f;

        public uploadCP(ArrayList<String> l, Context c, File ff) {
            this.images = l;
            this.context = c;
            this.f = ff;
            this.lt = new LoadToast(this.context);
            this.lt.setText(context.getResources().getString(R.string.sending));
            this.lt.show();

            fade.animate().setDuration(400).alpha(0.7f).start();

        }

        @Override
        protected Void doInBackground(Void... v) {
            // Upload counts as failed when fewer ids come back than paths went in, e.g. one path
            // and zero ids.
            imagesids = UploadUtil.uploadImages(this.context, this.images);
            failed = imagesids.size() != this.images.size();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            if (failed) {
                Toast.makeText(CPPreview.this, "Un problème est survenu avec l'image", Toast.LENGTH_LONG).show();
                handleError();
            } else {


                // The card JSON sits under a "postal_card" root; only the first uploaded image id
                // is sent.
                JsonBuilder builder = new JsonBuilder("postal_card").put("content", edittext.getText());

                if (imagesids != null && imagesids.size() > 0)
                    builder.put("image_ids", imagesids.get(0));
                if (!publicb) builder.put("privacy", 1);

                final JsonArray array = new JsonArray();

                // Each selected child id becomes a string element of the child_ids array.
                for (String c : adapter.getSelected()) {
                    array.add(new JsonPrimitive(c));
                }
                builder.put("child_ids", array);


                // The post is asynchronous; its callback decides between success handling and
                // handleError.
                Global.getInstance().getRestClient().postCP(builder.toJson()).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            if (lt != null) {
                                lt.success();
                            }
                            // The temporary JPEG is deleted once the card is posted, and an error
                            // while deleting is ignored.
                            if (f != null) {
                                try {
                                    f.delete();
                                } catch (Exception e) {
                                }
                            }

                            // The overlay clears after 1 s, and navigation follows at 1.5 s so the
                            // success toast is seen first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (fade != null) {
                                        fade.animate().setDuration(400).alpha(0f).start();
                                    }
                                }
                            }, 1000);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Sets RelativesFragment's static refresh flag, then reopens
                                    // the main activity on the postal-card section, clearing
                                    // activities above it.
                                    RelativesFragment.refresh = true;
                                    Intent i = new Intent(CPPreview.this, MainActivity_.class);
                                    Bundle b = new Bundle();
                                    b.putParcelable("currentMenuSection", MainActivity.MenuSection.POST_CARD);
                                    i.putExtras(b);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.right_to_left_soft,
                                            R.anim.right_to_left);
                                }
                            }, 1500);

                        } else {
                            handleError();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        handleError();
                    }
                });
            }


        }

        /**
         * Shared failure path for image upload, unsuccessful response and network failure: shows a
         * retry toast, puts the loading toast into its error state, deletes the temporary file,
         * and after 1 s undims the overlay if still dimmed.
         */
        private void handleError() {
            Toast.makeText(CPPreview.this, "L'envoi n'a pas fonctionné. Merci de ré-essayer", Toast.LENGTH_LONG).show();
            if (lt != null) {
                lt.error();
            }
            if (f != null) {
                try {
                    f.delete();
                } catch (Exception e) {
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fade != null && fade.getAlpha() > 0) {
                        fade.animate().setDuration(400).alpha(0f).start();
                    }
                }
            }, 1000);
        }

    }

}
