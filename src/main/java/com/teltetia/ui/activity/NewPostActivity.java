/*
 * Provides the screen for composing a new news item or editing an existing one, in one of several
 * modes: a photo post, an album (gallery), a single document or video, a downloaded static map
 * image, or a poll. onCreate restores any saved state, registers a download-complete receiver,
 * binds views, then runs init. init reads the intent extras, builds the PreviewAdapter, and either
 * fetches the server copy when newsId is set or reloads the per-user draft from shared
 * preferences. Pickers and SharingActivity report back through onActivityResult, which fills
 * imagePaths, newDocuPaths, docuUri and the sharing lists. The mode flags isPost, isGallery,
 * isDocument, isSondage and onlyalbum then drive showIcons and the submit branch. New posts are
 * queued locally, polls go through SondageAccessor, and edits upload attachments on a worker
 * thread before NewPostAccessor sends the result from the UI thread.
 */
package com.teltetia.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.accesor.NewPostAccessor;
import com.teltetia.accesor.SondageAccessor;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.ImageAttachment;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.ShareTarget;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageOption;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.sharings.SharingActivity;
import com.teltetia.ui.activity.postalCard.CPVideoActivity;
import com.teltetia.ui.adapter.PreviewAdapter;
import com.teltetia.util.CommonUtil;
import com.teltetia.util.DateFormats;
import com.teltetia.util.FileOpen;
import com.teltetia.util.FileUtil;
import com.teltetia.util.ImportPhotos;
import com.teltetia.util.LocalSaveAccesor;
import com.teltetia.util.OpenFile;
import com.teltetia.util.PermissionUtil;
import com.teltetia.util.SimpleItemTouchHelperCallback;
import com.teltetia.util.UploadUtil;
import com.teltetia.util.ValidationListener;
import com.teltetia.util.VibratorStyle;
import com.mobsandgeeks.saripaar.Rule;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All working state lives in mutable instance fields that are shared by view listeners, picker
 * results, Retrofit callbacks and the upload worker threads. The mode flags must therefore be set
 * before a picker returns, because its result is read later in onActivityResult.
 */
public class NewPostActivity extends BaseActivity {

    /**
     * These five keys are read from the launching intent by injectExtras_, and the same keys are
     * reused as bundle keys in onSaveInstanceState and restoreSavedInstanceState_.
     */
    public static final String CHILDREN_EXTRA = "children";
    public static final String SECTIONS_EXTRA = "sections";
    public static final String GUARDIANS_EXTRA = "guardians";
    public static final String NEWS_ID_EXTRA = "newsId";
    public static final String PENDING_NEWS_ID_EXTRA = "pendingNewsId";
    /**
     * Request code for SharingActivity; onActivityResult rebuilds children and sections from its
     * result only when the result is RESULT_OK.
     */
    private static final int CHILDREN_AND_SECTIONS = 101;
    /**
     * When a result comes back with this request code, onActivityResult sets isPost, whatever the
     * result code.
     */
    private static final int REQUEST_CODE_IMPORT_IMAGE = 1000;
    private static final int REQUEST_CODE = 123;
    /**
     * Stored in curDocuType by handleVideo when a video becomes the attached file.
     */
    private static final String CELL_TYPE_VIDEO = "[[[TYPE]]]CELL_TYPE_VIDEO";
    private static final int REQUEST_CODE_OPENER = 1002;
    private static final int REQUEST_CODE_RESOLUTION = 1003;
    ImageView roundedImageView;
    RelativeLayout albumLayout;
    EditText albumtitle;
    ImageView albumimg;
    /**
     * Album-only mode. The album button and the "album" intent extra set it; the photo, video,
     * document and poll buttons clear it. showIcons and addImage read it to keep only the album
     * controls visible.
     */
    boolean onlyalbum = false;
    //slide panel
    SlidingUpPanelLayout sliding_layout;
    TextView shareDetails;
    HorizontalScrollView scroll;
    LinearLayout new_post_sondage;
    LinearLayout alllayout;
    Uri outputFileUri;
    User current;
    ImageView photo;
    ImageView video;
    ImageView doc;
    ImageView map, previewDoc, previewVideo, previewVideoImage, removepreview;
    RelativeLayout previewDocLayout;
    TextView compt1, compt2, compt3, compt4;
    EditText titleQuestion, prop1, prop4;
    EditText prop2;
    EditText prop3;
    private ArrayList<String> mResults = new ArrayList<>();
    EditText contentEditText, title;
    RecyclerView recyclerView;
    ArrayList<Child> children = new ArrayList<>();
    ArrayList<Section> sections = new ArrayList<>();
    ArrayList<User> guardians = new ArrayList<>();
    /**
     * Rebuilt from children and sections each time sharedListBar opens SharingActivity, so any
     * earlier contents are discarded.
     */
    ArrayList<Integer> childrenIds = new ArrayList<>();
    ArrayList<Integer> sectionsIds = new ArrayList<>();
    /**
     * Local file paths or http URLs of the images shown in the preview list. The same list object
     * is handed to PreviewAdapter and ImportPhotos, so onActivityResult changes it in place with
     * clear and addAll.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Server ids of the images. It starts with the ids of an edited post's existing images, and
     * uploadPhotosAndSavePost appends the ids returned by the upload.
     */
    ArrayList<String> imageIds = new ArrayList<>();
    /**
     * URI strings of locally picked documents or videos. showIcons, needSave and the drafts all
     * read it, and the new-post submit turns each entry into a Document.
     */
    ArrayList<String> newDocuPaths = new ArrayList<>();
    /**
     * Ids of the document to send when editing. uploadFileAndSavePost clears it and adds at most
     * one id.
     */
    ArrayList<String> docuIds = new ArrayList<>();
    /**
     * A non-empty value means edit mode: it selects the edit menu, loads the server copy in init,
     * and makes needSave return false so that no draft is kept.
     */
    String newsId;
    String pendingNewsId;
    /**
     * Becomes true as soon as the edit fetch responds. showIcons uses it with isGallery to keep
     * the add-image button visible for an edited album.
     */
    boolean updated;
    ImageView addImage;
    Button delete;
    Button cancel;
    Button save;
    TextView cancelsondage;
    /**
     * Stops a second edit submit while one is in progress. It is cleared on validation failure and
     * at the start of AfterLoadImages and afterLoadFile.
     */
    boolean uploading;
    // Set when onCreate got back a saved state, which then wins over the draft.
    boolean restored;
    RelativeLayout sharedListBar;
    private ImageView sondageic;
    private RelativeLayout addOption;
    private RelativeLayout option3, option4;
    private ImageView action3, action4;
    /**
     * A non-null value means an existing poll is being edited, so submit calls editSondage instead
     * of createSondage. onResume fills it once from the intent extras.
     */
    Sondage sondage;
    private PreviewAdapter adapter;
    /**
     * Images and documents already on the server for the post being edited. init replaces a null
     * from the server with an empty list so that size checks elsewhere stay valid.
     */
    private List<NewsImage> existImages = new ArrayList<>();
    private List<Document> existDocuPaths = new ArrayList<>();
    /**
     * The document or video picked in this session. uploadFileAndSavePost uploads it when it is
     * set; when it is null, that method reuses the id of the first existing document instead.
     */
    private Uri docuUri;
    private String curDocuType;
    /**
     * Summary text returned by SharingActivity. When it is empty at submit time, the post gets the
     * share_with_all string instead.
     */
    String sharingString = "";
    private boolean isModifyDocument = false;
    /**
     * True while an existing post is being edited; init sets it once the edit fetch starts. It
     * sends submit down the upload path, and showIcons treats it like a non-empty attachment list.
     */
    private boolean modification = false;
    News oldnews;
    /**
     * The server post being edited, or the post passed along with a poll. A non-null value makes
     * AfterLoadImages and afterLoadFile call the update endpoints instead of the create endpoints.
     */
    private Post post = null;
    private boolean isGallery = false;
    private boolean isPost = false;
    private boolean isSondage = false;
    private boolean isDocument = false;
    /**
     * Request code for CPVideoActivity; onActivityResult handles it before checking the result
     * code.
     */
    public static final int TAKE_VIDEO = 721;
    /**
     * DownloadManager ids of map images that are still downloading; onComplete treats an empty
     * list as "all done".
     */
    ArrayList<Long> list = new ArrayList<>();
    /**
     * Path of the latest map image download, as recorded by getImageFromLocation and completed by
     * onComplete.
     */
    String mapPath = "";

    /**
     * Runs for each download-complete broadcast. The long id is boxed, so remove(Object) is called
     * and the id is removed by value, not used as an index. The map image goes into the preview
     * list only once no queued id remains.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            list.remove(referenceId);
            if (list.isEmpty()) {
                final ArrayList<String> arrayList = new ArrayList<>();
                // getImageFromLocation takes the path from a File built on the relative Download
                // folder, so it starts at /Download/ instead of the storage root. Adding the
                // prefix turns, for example, /Download/googleapi17.jpg into
                // /storage/emulated/0/Download/googleapi17.jpg, which is where
                // setDestinationInExternalPublicDir writes.
                if (mapPath.startsWith("/Download/googleapi")) {
                    mapPath = "/storage/emulated/0" + mapPath;
                }
                // Once a map is attached, every other attachment button is hidden and only the map
                // button stays.
                video.setVisibility(View.GONE);
                photo.setVisibility(View.GONE);
                doc.setVisibility(View.GONE);
                map.setVisibility(View.VISIBLE);
                arrayList.add(mapPath);
                adapter.addAll(arrayList);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // restoreSavedInstanceState_ runs before init, so init can see the restored flag and skip
        // the draft. bindview must run before init, because init sets listeners on views that
        // bindview looks up.
        super.onCreate(savedInstanceState);
        restoreSavedInstanceState_(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        // The receiver is registered before any map download can start and is unregistered in
        // onDestroy.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        bindview();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A non-empty newsId selects the edit menu; otherwise the new-post menu is used. The
        // submit and delete ids in onOptionsItemSelected come from these menus.
        if (!TextUtils.isEmpty(newsId)) {
            getMenuInflater().inflate(R.menu.activity_edit_post_actions, menu);
        } else {
            getMenuInflater().inflate(R.menu.activity_new_post_actions, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Tries the last known location first. If it is null, a single fresh fix is requested. If a
     * location exists but the PermissionUtil storage check fails, a toast is shown instead of
     * downloading. A failure of the task is ignored.
     */
    private void getFusedLocation() {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null && PermissionUtil.checkSDPermission(NewPostActivity.this)) {
                            getImageFromLocation(location);
                        } else if (location == null) {
                            requestNewLocationData();
                        } else {
                            Toast.makeText(NewPostActivity.this, "Vous devez activer votre GPS", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Each field is replaced only when its key is present, so absent keys keep the field
     * initialisers or the restored values. Because init calls this after
     * restoreSavedInstanceState_, intent extras override restored lists whenever both exist.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CHILDREN_EXTRA)) {
                children = extras_.getParcelableArrayList(CHILDREN_EXTRA);
            }
            if (extras_.containsKey(SECTIONS_EXTRA)) {
                sections = extras_.getParcelableArrayList(SECTIONS_EXTRA);
            }
            if (extras_.containsKey(GUARDIANS_EXTRA)) {
                guardians = extras_.getParcelableArrayList(GUARDIANS_EXTRA);
            }
            if (extras_.containsKey(NEWS_ID_EXTRA)) {
                newsId = extras_.getString(NEWS_ID_EXTRA);
            }
            if (extras_.containsKey(PENDING_NEWS_ID_EXTRA)) {
                pendingNewsId = extras_.getString(PENDING_NEWS_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelableArrayList(CHILDREN_EXTRA, this.children);
        bundle.putParcelableArrayList(SECTIONS_EXTRA, this.sections);
        bundle.putParcelableArrayList(GUARDIANS_EXTRA, this.guardians);
        bundle.putParcelable("outputFileUri", this.outputFileUri);
        bundle.putStringArrayList("imagePaths", this.imagePaths);
        bundle.putStringArrayList("imageIds", this.imageIds);
        bundle.putStringArrayList("newDocuPaths", this.newDocuPaths);
        bundle.putStringArrayList("docuIds", this.docuIds);
        bundle.putString(NEWS_ID_EXTRA, newsId);
        bundle.putString(PENDING_NEWS_ID_EXTRA, pendingNewsId);
    }

    /**
     * Called from onCreate before init, so a recreated screen gets back what onSaveInstanceState
     * wrote. Any lists missing from the bundle would come back as null.
     */
    private void restoreSavedInstanceState_(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Read by init to skip LoadPreferences, so a saved draft cannot overwrite the restored
        // lists.
        restored = true;
        this.children = savedInstanceState.getParcelableArrayList(CHILDREN_EXTRA);
        this.sections = savedInstanceState.getParcelableArrayList(SECTIONS_EXTRA);
        this.guardians = savedInstanceState.getParcelableArrayList(GUARDIANS_EXTRA);
        this.outputFileUri = savedInstanceState.getParcelable("outputFileUri");
        this.imagePaths = savedInstanceState.getStringArrayList("imagePaths");
        this.imageIds = savedInstanceState.getStringArrayList("imageIds");
        this.newDocuPaths = savedInstanceState.getStringArrayList("newDocuPaths");
        this.docuIds = savedInstanceState.getStringArrayList("docuIds");
        this.newsId = savedInstanceState.getString(NEWS_ID_EXTRA);
        this.pendingNewsId = savedInstanceState.getString(PENDING_NEWS_ID_EXTRA);
    }

    /**
     * Asks for one high-accuracy fix with zero intervals. This method is reached from the
     * getLastLocation success listener, which the Tasks API runs on the main thread, so
     * Looper.myLooper() delivers the callback on the main thread as well.
     */
    private void requestNewLocationData() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location mLastLocation = locationResult.getLastLocation();
                // The single result is handed straight to the same download step that a last-known
                // location would use.
                getImageFromLocation(mLastLocation);
            }
        };

        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    private void getImageFromLocation(Location mLastLocation) {
        // The static map request centres on the location and puts a marker at the same point, at
        // zoom 13 and 800x800 pixels. The coordinates are concatenated as plain doubles.
        String strURL = "https://maps.googleapis.com/maps/api/staticmap?center=" + mLastLocation.getLatitude() + "," + mLastLocation.getLongitude() + "&zoom=13&size=800x800&markers=icon:https://static.example/assets/images/icons/locate_blue.png|" + mLastLocation.getLatitude() + "," + mLastLocation.getLongitude() + "&key=YOUR_MAPS_API_KEY";
        Uri url = Uri.parse(strURL);
        // the API key is left out of the log
        Log.e("URL MAP", strURL.substring(0, strURL.indexOf("&key=")));

        DownloadManager.Request request = new DownloadManager.Request(url);
        // The millisecond timestamp gives each request its own file name, so repeated map requests
        // do not overwrite each other.
        String filename = "googleapi" + new Date().getTime() + ".jpg";
        Uri fileUri = Uri.fromFile(new File(Environment.DIRECTORY_DOWNLOADS, filename));
        // Recorded here so that onComplete knows which file to add once this download finishes.
        mapPath = fileUri.getPath();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Long reference = dm.enqueue(request);
        // onComplete waits for this id before it adds mapPath to the adapter.
        list.add(reference);
    }

    /**
     * Looks up the poll views and wires their listeners. init calls it before constructing
     * PreviewAdapter, which receives sondageic and therefore needs it already bound.
     */
    private void handleSondage() {
        sondageic = (ImageView) findViewById(R.id.sondageic);
        sondageic.setVisibility(View.VISIBLE);
        action3 = (ImageView) findViewById(R.id.action3);
        action4 = (ImageView) findViewById(R.id.action4);
        option3 = (RelativeLayout) findViewById(R.id.option3);
        option4 = (RelativeLayout) findViewById(R.id.option4);
        addOption = (RelativeLayout) findViewById(R.id.addOption);
        prop1 = (EditText) findViewById(R.id.prop1);
        prop2 = (EditText) findViewById(R.id.prop2);
        prop3 = (EditText) findViewById(R.id.prop3);
        prop4 = (EditText) findViewById(R.id.prop4);
        compt1 = (TextView) findViewById(R.id.compt1);
        compt2 = (TextView) findViewById(R.id.compt2);
        compt3 = (TextView) findViewById(R.id.compt3);
        compt4 = (TextView) findViewById(R.id.compt4);
        titleQuestion = (EditText) findViewById(R.id.titleQuestion);
        cancelsondage = (TextView) findViewById(R.id.cancelsondage);
        // The counter shows 40 minus the length and turns red from 34 characters. For example, 36
        // characters shows "4" in red and 10 characters shows "30" in black_light. The watcher
        // only updates the counter; it does not block typing.
        prop1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 34) {
                    compt1.setTextColor(getResources().getColor(R.color.red));
                } else {
                    compt1.setTextColor(getResources().getColor(R.color.black_light));
                }
                compt1.setText(40 - s.length() + "");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Same counter rule as the first option, applied to the second option and compt2.
        prop2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 34) {
                    compt2.setTextColor(getResources().getColor(R.color.red));
                } else {
                    compt2.setTextColor(getResources().getColor(R.color.black_light));
                }
                compt2.setText(40 - s.length() + "");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Same counter rule, for the third option and compt3.
        prop3.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 34) {
                    compt3.setTextColor(getResources().getColor(R.color.red));
                } else {
                    compt3.setTextColor(getResources().getColor(R.color.black_light));
                }
                compt3.setText(40 - s.length() + "");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Same counter rule, for the fourth option and compt4.
        prop4.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 34) {
                    compt4.setTextColor(getResources().getColor(R.color.red));
                } else {
                    compt4.setTextColor(getResources().getColor(R.color.black_light));
                }
                compt4.setText(40 - s.length() + "");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Leaves poll mode and shows the attachment buttons again. The poll fields keep their
        // text, but submit ignores them once isSondage is false.
        cancelsondage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSondage = false;
                initCustomActionBar(getResources().getString(R.string.pool_new_poll), true, NewPostActivity.this);
                map.setVisibility(View.VISIBLE);
                video.setVisibility(View.VISIBLE);
                photo.setVisibility(View.VISIBLE);
                doc.setVisibility(View.VISIBLE);
                albumimg.setVisibility(View.VISIBLE);
                new_post_sondage.setVisibility(View.GONE);
                sondageic.setVisibility(View.VISIBLE);
                cancelsondage.setVisibility(View.GONE);
            }
        });

        // Enters poll mode and clears the other mode flags. The buttons are swapped only when the
        // poll panel is not yet visible, so calling this again (as fillSondage does with
        // performClick) does not repeat the title change.
        sondageic.setOnClickListener(view -> {
            titleQuestion.requestFocus();
            isSondage = true;
            onlyalbum = false;
            isGallery = false;
            isDocument = false;
            isPost = false;
            if (new_post_sondage.getVisibility() != View.VISIBLE) {
                initCustomActionBar(getResources().getString(R.string.pool_edition_poll), true, NewPostActivity.this);
                map.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                photo.setVisibility(View.GONE);
                doc.setVisibility(View.GONE);
                albumimg.setVisibility(View.GONE);
                new_post_sondage.setVisibility(View.VISIBLE);
            }
            sondageic.setVisibility(View.GONE);
            cancelsondage.setVisibility(View.VISIBLE);
        });
        // Each tap reveals one more option slot. With neither slot shown, only option3 appears.
        // With option3 shown, option4 appears. With only option4 shown, option3 appears. With both
        // shown, a toast refuses.
        addOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (option3.getVisibility() == View.VISIBLE && option4.getVisibility() == View.VISIBLE) {
                    Toast.makeText(NewPostActivity.this, "Vous ne pouvez pas ajouter plus d'option", Toast.LENGTH_LONG).show();
                } else {
                    if (option3.getVisibility() == View.VISIBLE) {
                        option4.setVisibility(View.VISIBLE);

                    }
                    if (option4.getVisibility() == View.VISIBLE) {

                        option3.setVisibility(View.VISIBLE);

                    }
                    if (option3.getVisibility() != View.VISIBLE) {
                        option3.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Hiding a slot keeps its text in the field, but submit sends null for any option whose
        // slot is not visible.
        action3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option3.setVisibility(View.GONE);
            }
        });
        action4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option4.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the views that init and the menu handlers rely on. The share bar listener is attached
     * only if the layout has that view.
     */
    void bindview() {
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        previewVideo = (ImageView) findViewById(R.id.previewVideo);
        previewVideoImage = (ImageView) findViewById(R.id.previewVideoImage);


        albumLayout = (RelativeLayout) findViewById(R.id.albumLayout);
        roundedImageView = (ImageView) findViewById(R.id.roundedImageView);
        albumtitle = (EditText) findViewById(R.id.albumtitle);

        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        shareDetails = (TextView) findViewById(R.id.shareDetails);
        sharedListBar = (RelativeLayout) findViewById(R.id.sharedListBar);
        save = findViewById(R.id.save);
        cancel = findViewById(R.id.cancel);
        delete = findViewById(R.id.delete);
        title = findViewById(R.id.title);
        addImage = findViewById(R.id.addImage);
        if (sharedListBar != null) {
            sharedListBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedListBar();
                }
            });
        }
    }

    /**
     * Setup order matters. Extras are read first, the adapter is built before the edit fetch can
     * fill it, and the draft is loaded last, once the adapter and views exist.
     */
    void init() {
        injectExtras_();
        updated = false;
        current = userManager.getCurrentAccount().getUser();
        existImages = new ArrayList<>();
        alllayout = (LinearLayout) findViewById(R.id.alllayout);
        new_post_sondage = (LinearLayout) findViewById(R.id.new_post_sondage);
        // Tapping the album cover reopens the image importer. The first argument to importPhoto is
        // 1 here, null for photo posts, and 50 for albums.
        albumLayout.setOnClickListener(view -> {
            if (PermissionUtil.checkSDPermission(this)) {
                ImportPhotos.Companion.importPhoto(1, this, imagePaths);
            }
        });
        photo = (ImageView) findViewById(R.id.photo);
        doc = (ImageView) findViewById(R.id.doc);
        map = (ImageView) findViewById(R.id.map);
        albumimg = (ImageView) findViewById(R.id.album);

        // This call must stay before the adapter construction below, because handleSondage assigns
        // sondageic.
        handleSondage();
        if (sliding_layout != null)
            sliding_layout.setFadeOnClickListener(view -> {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            });

        // Cancel only closes the panel that onBackPressed opens; the screen stays.
        cancel.setOnClickListener(view -> {
            if (sliding_layout != null)
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });
        // Discards the per-user draft keys and closes the screen.
        delete.setOnClickListener(view -> {
            if (sliding_layout != null)
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            clearPreference();
            finish();
        });
        save.setOnClickListener(view -> {
            // SavePreferences writes the draft and then finishes the activity.
            SavePreferences();
        });

        map.setOnClickListener(view -> {
            // Only fine location is requested, with code 789. onRequestPermissionsResult handles
            // 789 only by showing a toast on denial, so after granting the user taps the map
            // button again.
            if (ActivityCompat.checkSelfPermission(NewPostActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NewPostActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 789);
            } else {
                getFusedLocation();
            }
        });
        video = (ImageView) findViewById(R.id.videos);
        previewDocLayout = (RelativeLayout) findViewById(R.id.preview_doc);

        // The preview list scrolls horizontally, and SimpleItemTouchHelperCallback attaches the
        // adapter's drag and swipe handling.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // At this point modification is still false. Once edit mode is known, the edit fetch calls
        // setModification(true) on the adapter.
        adapter = new PreviewAdapter(this, imagePaths, imageIds, newsId, photo,
                video, doc, map, albumimg, sondageic, previewDocLayout, null, roundedImageView, albumLayout, modification);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        existDocuPaths = new ArrayList<>();

        uploading = false;

        previewDoc = (ImageView) findViewById(R.id.preview);
        removepreview = (ImageView) findViewById(R.id.removepreview);
        modification = false;
        // Removing the preview empties both document lists and docuUri. If no images remain and
        // this is not an edit, showIcons then brings back every attachment button.
        removepreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removepreview.setVisibility(View.GONE);
                if (existDocuPaths != null) {
                    existDocuPaths.clear();
                }
                if (newDocuPaths != null) {
                    newDocuPaths.clear();
                }
                docuUri = null;
                showIcons();
            }
        });

        // The flags are set right after the dialog or permission request opens, before any picker
        // result can arrive.
        video.setOnClickListener(view -> {
            if (PermissionUtil.checkSDPermission(this)) {
                addVideo();
                isPost = false;
                isGallery = false;
                onlyalbum = false;
                isDocument = false;
            }
        });

        // This listener does no storage check. addDocuAndMusic asks for read permission itself
        // with code 145, and onRequestPermissionsResult has no branch for that code.
        doc.setOnClickListener(view -> {
                    addDocuAndMusic();
                    isDocument = true;
                    isPost = false;
                    isGallery = false;
                    onlyalbum = false;
                }
        );

        // Photo mode: the result later arrives in onActivityResult's general image branch, which
        // replaces imagePaths when isGallery is false.
        photo.setOnClickListener(view -> {
                    if (PermissionUtil.checkSDPermission(this)) {
                        onlyalbum = false;
                        isGallery = false;
                        isDocument = false;
                        isPost = true;
                        ImportPhotos.Companion.importPhoto(null, NewPostActivity.this, imagePaths);
                    }
                }
        );

        // Album mode: onlyalbum and isGallery are both set, and in onActivityResult a single
        // picked image is prepended instead of replacing the list.
        albumimg.setOnClickListener(view -> {
                    if (PermissionUtil.checkSDPermission(this)) {
                        onlyalbum = true;
                        isPost = false;
                        isDocument = false;
                        isGallery = true;
                        ImportPhotos.Companion.importPhoto(50, NewPostActivity.this, imagePaths);
                    }
                }
        );

        // Re-opens the importer with the argument that matches the current mode. In document or
        // poll mode the tap does nothing.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlyalbum || isGallery) {
                    if (PermissionUtil.checkSDPermission(NewPostActivity.this)) {
                        ImportPhotos.Companion.importPhoto(50, NewPostActivity.this, imagePaths);
                    }
                } else if (isPost) {
                    if (PermissionUtil.checkSDPermission(NewPostActivity.this)) {
                        ImportPhotos.Companion.importPhoto(null, NewPostActivity.this, imagePaths);
                    }
                }

            }
        });

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Edit mode: a spinner is shown while the pending copy of the news item is fetched.
        if (!TextUtils.isEmpty(newsId)) {
            modification = true;
            if (adapter != null)
                adapter.setModification(true);
            final ProgressDialog postDialog = spinner(R.string.loading);
            postDialog.show();
            restClient.getEditPendingNews(newsId).enqueue(new Callback<News>() {
                @Override
                public void onResponse(Call<News> call, Response<News> response) {
                    dismissSpinner(postDialog);
                    // This is set even when the body is null, so showIcons can treat an edited
                    // album as updated.
                    updated = true;
                    oldnews = response.body();
                    if (oldnews != null) {
                        if (oldnews.getReferenceType() != null) {
                            // The reference type is compared in lower case, so "Gallery" and
                            // "gallery" both select album mode, and "folder" selects document
                            // mode.
                            isGallery = "gallery".equals(oldnews.getReferenceType().toLowerCase());
                            isPost = "post".equals(oldnews.getReferenceType().toLowerCase());
                            isDocument = "folder".equals(oldnews.getReferenceType().toLowerCase());

                        }
                        if (adapter != null && oldnews.getReferenceType() != null)
                            adapter.setType(oldnews.getReferenceType().toLowerCase());

                        post = oldnews.getPost();
                        initCustomActionBar(getString(R.string.modify_post), true, NewPostActivity.this);

                        existImages = post.getImages();
                        if (existImages == null)
                            existImages = new ArrayList<>();
                        existDocuPaths = post.getPapers();
                        if (existDocuPaths == null)
                            existDocuPaths = new ArrayList<>();
                        // The text field shows the title when there is one, otherwise the content.
                        // When the post has documents, the content replaces it, because the
                        // document's title goes into the separate title field.
                        if (!TextUtils.isEmpty(post.getTitle())) {
                            contentEditText.setText(post.getTitle());
                        } else {
                            contentEditText.setText(post.getContent());
                        }

                        if (existDocuPaths != null && existDocuPaths.size() != 0) {
                            isModifyDocument = true;
                            contentEditText.setText(post.getContent());
                        }

                        parseSharings();
                        // newDocuPaths and docuIds may already hold entries restored from saved
                        // state, so they also open the document preview.
                        if (newDocuPaths.size() != 0 || existDocuPaths.size() != 0 || docuIds.size() != 0) {
                            // The preview icon and the video thumbnail are driven by the first
                            // existing document only.
                            if (existDocuPaths != null & existDocuPaths.size() > 0 && existDocuPaths.get(0).getUrl() != null) {
                                String extension = getMimeType(NewPostActivity.this, Uri.parse(existDocuPaths.get(0).getUrl()));
                                if (extension != null)
                                    getRightPreviewIcon(extension);
                                if (FileUtil.isVideoFile("." + extension) && existDocuPaths.get(0).getThumb() != null) {
                                    previewVideoImage.setVisibility(View.VISIBLE);
                                    previewVideo.setVisibility(View.VISIBLE);
                                    Glide.with(NewPostActivity.this).load(existDocuPaths.get(0).getThumb()).apply(new RequestOptions().centerCrop()).into(previewVideoImage);
                                    previewVideo.setVisibility(View.VISIBLE);
                                }
                                previewDoc.setOnClickListener(view -> showDocument(existDocuPaths.get(0).getUrl()));

                            }
                            previewDocLayout.setVisibility(View.VISIBLE);
                            if (post.getTitle() != null && post.getTitle().length() > 0) {
                                title.setText(post.getTitle());
                            }
                            title.setEnabled(true);
                            photo.setVisibility(View.GONE);
                            video.setVisibility(View.GONE);
                            map.setVisibility(View.GONE);

                        }
                        // Existing images are copied only into an empty imagePaths, so lists
                        // restored after recreation are not duplicated.
                        if (existImages != null && imagePaths.size() == 0) {
                            for (NewsImage s : existImages) {
                                imagePaths.add(s.getUrl());
                                imageIds.add(s.getId());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // For an album, the first existing image becomes the cover and the post
                        // title fills the album title field.
                        if (isGallery && existImages != null && existImages.size() > 0) {
                            showAlbum(post.getTitle(), existImages.get(0).getUrl());
                        }
                        // This comparison is case-sensitive, unlike the isDocument check above.
                        // Only an exact "Folder" hides every attachment button.
                        if (TextUtils.equals(oldnews.getReferenceType(), "Folder")) {
                            removepreview.setVisibility(View.GONE);
                            video.setVisibility(View.GONE);
                            doc.setVisibility(View.GONE);
                            photo.setVisibility(View.GONE);
                            map.setVisibility(View.GONE);
                            sondageic.setVisibility(View.GONE);
                            albumimg.setVisibility(View.GONE);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            map.setVisibility(View.VISIBLE);
                            video.setVisibility(View.GONE);
                            doc.setVisibility(View.GONE);
                            sondageic.setVisibility(View.GONE);
                        }
                        // Because modification is true, showIcons takes its non-empty branch and
                        // applies the mode flags set above.
                        showIcons();
                    }
                }

                @Override
                public void onFailure(Call<News> call, Throwable t) {
                    // If the fetch fails, the screen falls back to new-post behaviour for icons,
                    // but newsId stays set, so the draft logic and the menu still treat it as an
                    // edit.
                    modification = false;
                    dismissSpinner(postDialog);
                }
            });

        } else {
            modification = false;
            initCustomActionBar(getString(R.string.new_post), true, this);
        }
        // The share bar is shown only for users who are not guardians.
        if (userManager.getCurrentAccount().getUser() != null
                && !userManager.getCurrentAccount().getUser().isGuardian()) {
            sharedListBar.setVisibility(View.VISIBLE);
        }
        // For either of these Global flags, the share label uses the primary_active colour.
        if (global.isColisee() || global.isUcpa()) {
            if (shareDetails != null)
                shareDetails.setTextColor(getResources().getColor(R.color.primary_active));
        }

        // Drafts are restored only for new posts, and not over a recreated screen's saved state;
        // edits always start from the server copy.
        if (TextUtils.isEmpty(newsId) && !restored) {
            LoadPreferences();
        }
    }

    /**
     * Removes the six draft keys that SavePreferences writes, each suffixed with the current
     * user's id. apply() writes them asynchronously.
     */
    private void clearPreference() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("upload_text" + current.getId());
        editor.remove("upload_image" + current.getId());
        editor.remove("upload_doc" + current.getId());
        editor.remove("upload_partage_children" + current.getId());
        editor.remove("upload_partage_guardian" + current.getId());
        editor.remove("upload_partage_section" + current.getId());
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("album", false) || isGallery || onlyalbum) {
            onlyalbum = false;
            onlyalbum = true;
            initCustomActionBar(getResources().getString(R.string.new_album), true, NewPostActivity.this);
            isGallery = true;
            showAlbum(null, null);
            showIcons();
        } else {
            // A poll passed in the extras is read only while sondage is still null, so later
            // resumes do not overwrite edits made in the form.
            if (intent != null && intent.getExtras() != null && intent.getExtras().get("sondage") != null && sondage == null) {
                sondage = (Sondage) intent.getExtras().get("sondage");
                ArrayList<SondageOption> options = getIntent().getParcelableArrayListExtra("sondageoptions");
                if (options != null) {
                    sondage.setOptions(options);
                }
                // The post that comes with the poll is taken only if no edit fetch has set one.
                // Its sharings replace children and sections.
                if (post == null) {
                    post = (Post) intent.getExtras().get("post");
                    if (post != null && post.getSharings() != null) {
                        parseSharings();
                    }
                }
                fillSondage();
            }


            // Outside album mode, the album header is hidden and the keyboard is opened on the
            // message field.
            albumLayout.setVisibility(View.GONE);
            contentEditText.setVisibility(View.VISIBLE);
            openKeyboard(contentEditText);
            onlyalbum = false;
        }


    }

    /**
     * Fills the poll form. performClick goes through the poll icon's listener to enter poll mode.
     * Options map by index to the four fields, the third and fourth reveal their slots, and any
     * option after the fourth is ignored.
     */
    private void fillSondage() {
        sondageic.performClick();
        initCustomActionBar("Edition du sondage", true, NewPostActivity.this);
        titleQuestion.setText(sondage.question);
        for (int i = 0; i < sondage.getOptions().size(); i++) {
            if (i == 0) {
                prop1.setText(sondage.getOptions().get(i).getName() + "");
            }
            if (i == 1) {
                prop2.setText(sondage.getOptions().get(i).getName() + "");

            }
            if (i == 2) {
                prop3.setText(sondage.getOptions().get(i).getName() + "");
                option3.setVisibility(View.VISIBLE);
            }
            if (i == 3) {
                prop4.setText(sondage.getOptions().get(i).getName() + "");
                option4.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Rebuilds the audience from the post. Section targets become sections and User targets become
     * children. Any other target type is dropped, and guardians are left unchanged.
     */
    private void parseSharings() {
        children.clear();
        sections.clear();
        for (ShareTarget f : post.getSharings()) {
            if ("Section".equals(f.getTargetType())) {
                sections.add(new Section(f));
            } else if ("User".equals(f.getTargetType())) {
                children.add(new Child(f));
            }
        }
    }

    /**
     * With a null argument, the message field gets focus. SHOW_IMPLICIT lets the system decline to
     * show the keyboard.
     */
    public void openKeyboard(EditText v) {
        if (v == null) {
            v = contentEditText;
        }
        v.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Without read permission it only requests it with code 145. Otherwise it opens the content
     * picker, whose result comes back under request code 1024.
     */
    private void addDocuAndMusic() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 145);
        } else {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // PDFs and audio files, given as the picker's list of accepted types.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "audio/*"});
            startActivityForResult(intent, 1024);
        }
    }

    private void addVideo() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 145);
        } else {
            showVideoDialog();
        }
    }

    /**
     * The capture area and its button share one listener, and so do the gallery area and its
     * button. Capture opens CPVideoActivity under TAKE_VIDEO, and gallery goes through
     * importVideo.
     */
    private void showVideoDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_record_or_take);

        RelativeLayout capture = dialog.findViewById(R.id.capture);
        RelativeLayout gallery = dialog.findViewById(R.id.gallery);
        ImageButton btnCapture = dialog.findViewById(R.id.imageButton);
        ImageButton btnGallery = dialog.findViewById(R.id.imageButton2);
        View.OnClickListener onClickListener = view -> {
            dialog.dismiss();
            if (PermissionUtil.checkSDPermission(this)) {
                Intent intent = new Intent(this, CPVideoActivity.class);
                intent.putExtra("PRO", "PRO");
                startActivityForResult(intent, TAKE_VIDEO);
            }
        };
        capture.setOnClickListener(onClickListener);
        btnCapture.setOnClickListener(onClickListener);

        View.OnClickListener onClickListener1 = view -> {
            dialog.dismiss();
            importVideo();
        };
        gallery.setOnClickListener(onClickListener1);
        btnGallery.setOnClickListener(onClickListener1);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtil.SD_PERMISSION_REQ_CODE) {
            boolean permission = PermissionUtil.checkSDPermissionGranted(this, requestCode, permissions, grantResults);
            if (permission) {
                ImportPhotos.Companion.importPhoto(null, NewPostActivity.this, imagePaths);
            }
        }
        if (requestCode == 205) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImportPhotos.Companion.importPhoto(null, NewPostActivity.this, imagePaths);
            }
        }
        if (requestCode == 206) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importVideo();
            }
        }
        if (requestCode == 789) {
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,
                        "The app was not allowed to access your location",
                        Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void importVideo() {
        // Camera permission is requested with code 206, and the picker opens only once it is
        // granted. The picker allows one video, no images, and camera capture, and returns under
        // request code 103.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 206);
        } else {
            FilePickerBuilder.getInstance().setMaxCount(1)
                    .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                    .enableVideoPicker(true)
                    .enableImagePicker(false)
                    .setCameraPlaceholder(R.drawable.ic_pic)
                    .enableCameraSupport(true)
                    .pickPhoto(this, 103);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contentEditText.requestFocus();

        if (requestCode == REQUEST_CODE_IMPORT_IMAGE) {
            isPost = true;
        }
        if (requestCode == TAKE_VIDEO) {
            if (data != null) {
                String path = data.getStringExtra("video");
                if (path != null) {
                    Uri uri = Uri.parse(path);
                    handleVideo(uri);
                }
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == CHILDREN_AND_SECTIONS) {
                // SharingActivity returns plain ids, so each Child and Section is rebuilt from its
                // id only. Guardians are not touched.
                ArrayList<Integer> children = data.getIntegerArrayListExtra(SharingActivity.Companion.getChildrenIdsKey());
                this.children.clear();
                for (int child : children) {
                    this.children.add(new Child(child));
                }

                ArrayList<Integer> sections = data.getIntegerArrayListExtra(SharingActivity.Companion.getSectionsIdsKey());
                this.sections.clear();
                for (int section : sections) {
                    this.sections.add(new Section(section));
                }

                sharingString = data.getStringExtra(SharingActivity.Companion.getSharingString());
                Log.e("SharingString", sharingString);
            } else if (requestCode == 1024 || requestCode == 103) {
                if (data != null) {

                    if (requestCode == 103) {
                        ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        // Picker 103 returns its selection under "SELECTED_PHOTOS", and only the
                        // first entry is used.
                        if (selectedPhotos.size() > 0) {
                            docuUri = Uri.parse(selectedPhotos.get(0));
                        }
                    } else {
                        docuUri = data.getData();
                        // A content URI from a provider whose authority starts with com.google is
                        // refused with a toast. The return also skips the showIcons and
                        // openKeyboard calls at the end of this method.
                        if (docuUri.toString().startsWith("content://com.google")) {
                            Toast.makeText(this, "Veuillez d'abord télécharger le document", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    Log.e("URI", "" + docuUri);
                    if (docuUri != null) {
                        // A video from picker 103 goes to handleVideo. Anything else, including a
                        // non-video from 103, is handled as a document.
                        if (requestCode == 103 && FileUtil.isVideoFile(docuUri.toString())) {
                            handleVideo(docuUri);
                        } else {
                            isDocument = true;
                            DocumentFile documentFile = DocumentFile.fromSingleUri(this, docuUri);
                            // When isMatchType rejects the URI, nothing is attached and no message
                            // is shown, although isDocument has already been set.
                            if (FileUtil.isMatchType(this, docuUri)) {
                                final String extension = getMimeType(NewPostActivity.this, docuUri);
                                String docuTitle = documentFile.getName();
                                if (docuTitle == null || docuTitle.length() < 1) {
                                    docuTitle = "Document";
                                }
                                title.setEnabled(true);
                                title.setText(docuTitle);
                                showVideo(false);
                                previewDocLayout.setVisibility(View.VISIBLE);
                                // getMimeType returns an extension such as "pdf", or null when no
                                // type is known. A null leaves the default icon set by earlier
                                // calls.
                                if (extension != null)
                                    getRightPreviewIcon(extension);
                                // The path is appended, so picking twice keeps both entries, while
                                // the preview shows the latest one.
                                newDocuPaths.add(docuUri.toString());
                                previewDoc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OpenFile.open(NewPostActivity.this, "." + extension, docuUri);
                                    }
                                });
                            }
                        }
                    } else {
                        // Reached when picker 103 returns an empty selection, which leaves docuUri
                        // as it was, possibly null.
                        Toast.makeText(this, R.string.upload_wrong_type, Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                if (data != null && requestCode != 456) {
                    if (imagePaths == null) {
                        imagePaths = new ArrayList<>();
                    }
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // In album mode an empty selection leaves album-only mode; otherwise the first
                    // picked image becomes the cover.
                    if (isGallery || onlyalbum) {
                        if (selectedPhotos.size() == 0) {
                            onlyalbum = false;
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            showAlbum(null, selectedPhotos.get(0));
                        }
                    }
                    if (selectedPhotos != null && selectedPhotos.size() > 0) {
                        Log.e("IMAGEPATH_EXAMPLE", selectedPhotos.get(0));
                        // In album mode a single pick is put at the front and the existing images
                        // are kept; otherwise the selection replaces the list. For example, an
                        // album [a, b] with pick [c] gives [c, a, b], pick [c, d] gives [c, d],
                        // and a photo post [a] with pick [c] gives [c].
                        if (selectedPhotos.size() == 1 && isGallery) {
                            imagePaths.add(0, selectedPhotos.get(0));
                        } else {
                            imagePaths.clear();
                            imagePaths.addAll(0, selectedPhotos);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            // Result of editing one image: the adapter replaces the path at its selected position
            // with the returned path.
            if (requestCode == 456) {
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    Log.e("NOUVEAU PATH", path);
                    adapter.modify(adapter.getSelected(), path);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        showIcons();
        openKeyboard(null);

    }


    /**
     * The cover is first taken from the adapter's first item, then from imgPath when one is given.
     * Both loads skip Glide's memory cache.
     */
    private void showAlbum(String reftitle, String imgPath) {
        isGallery = true;
        openKeyboard(albumtitle);
        albumLayout.setVisibility(View.VISIBLE);
        if (reftitle != null) {
            albumtitle.setText(reftitle);
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            Glide
                    .with(this)
                    .load(adapter.getsArrayList().get(0))
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(roundedImageView);
        }
        if (imgPath != null) {
            Glide
                    .with(this)
                    .load(imgPath)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(roundedImageView);
        }
        showIcons();
    }

    /**
     * Attaches a video. The file name becomes the title ("Document" if empty), a thumbnail or icon
     * fills the preview, and every attachment button except video is hidden. The URI string is
     * appended to newDocuPaths, so it is sent like a document.
     */
    private void handleVideo(Uri docuUri) {
        showVideo(true);

        String docuTitle = FileUtil.getFileName(docuUri.toString());
        title.setEnabled(true);
        if (docuTitle == null || docuTitle.length() < 1)
            docuTitle = "Document";
        title.setText(docuTitle);
        previewVideo.setVisibility(View.VISIBLE);
        previewVideoImage.setVisibility(View.VISIBLE);
        removepreview.setVisibility(View.VISIBLE);

        String extension = getMimeType(this, docuUri);
        curDocuType = CELL_TYPE_VIDEO;
        previewDocLayout.setVisibility(View.VISIBLE);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(docuUri.toString(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(docuUri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        }
        if (bitmap != null) {
            // The thumbnail is stretched to 400x400 without filtering, so the aspect ratio is not
            // kept.
            bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
            previewVideoImage.setImageBitmap(bitmap);
        } else {
            // With no thumbnail, an icon is chosen from the extension, except for avi.
            // getRightPreviewIcon also hides the video preview views.
            if (!"avi".equals(extension))
                getRightPreviewIcon(extension);
        }
        previewVideo.setOnClickListener(view -> {
            showDocument(docuUri.toString());
        });
        photo.setVisibility(View.GONE);
        map.setVisibility(View.GONE);
        doc.setVisibility(View.GONE);
        albumimg.setVisibility(View.GONE);
        sondageic.setVisibility(View.GONE);
        newDocuPaths.add(docuUri.toString());
    }

    /**
     * In video mode the document icon is made INVISIBLE, not GONE, so it keeps its space in the
     * layout.
     */
    public void showVideo(Boolean video) {

        removepreview.setVisibility(View.VISIBLE);
        previewDocLayout.setVisibility(View.VISIBLE);
        if (video) {
            previewDoc.setVisibility(View.INVISIBLE);
        } else {
            previewDoc.setVisibility(View.VISIBLE);
            previewDocLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the preview icon from the extension, case-sensitively. doc_word is the default. mp4,
     * MOV and avi give the play icon. mp3, aac and m4a give the music icon. Otherwise prefixes
     * choose pdf, ppt, and ex or xl. For example, "pptx" gives doc_ppt, "xlsx" gives doc_excel,
     * "docx" keeps doc_word, and "MP4" keeps doc_word. The argument must not be null.
     */
    public void getRightPreviewIcon(String extension) {
        previewVideo.setVisibility(View.INVISIBLE);
        previewVideoImage.setVisibility(View.INVISIBLE);
        previewDoc.setImageResource(R.drawable.doc_word);
        previewDoc.setVisibility(View.VISIBLE);
        removepreview.setVisibility(View.VISIBLE);
        if ("mp4".equals(extension) || "MOV".equals(extension) || "avi".equals(extension)) {
            previewDoc.setImageResource(R.drawable.ic_play_icon);
        }
        if (extension.equals("mp3") || extension.equals("aac") || extension.equals("m4a")) {
            previewDoc.setImageResource(R.drawable.doc_music);
        } else {
            if (extension.startsWith("pdf")) {
                previewDoc.setImageResource(R.drawable.doc_aaa);
            }
            if (extension.startsWith("ppt")) {
                previewDoc.setImageResource(R.drawable.doc_ppt);
            }
            if (extension.startsWith("ex") || extension.startsWith("xl")) {
                previewDoc.setImageResource(R.drawable.doc_excel);
            }
        }
        previewDoc.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Despite its name, this returns a file extension and not a MIME type. For a content URI, the
     * resolver's type is mapped back, so application/pdf gives "pdf". For other URIs, the path is
     * turned into an encoded file URI so that "/sdcard/My Song.mp3" still gives "mp3". It can
     * return null.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            //If scheme is a content
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

        }

        return extension;
    }

    public void showIcons() {
        // With no attachment at all and not editing, either the album-only set or the full set of
        // buttons is shown. Otherwise the mode blocks are applied in order: post, then document,
        // then gallery.
        if (existDocuPaths.size() == 0 && imagePaths.size() == 0 && docuIds.size() == 0 && newDocuPaths.size() == 0 && !modification) {
            previewDocLayout.setVisibility(View.GONE);
            if (onlyalbum) {
                albumimg.setVisibility(View.VISIBLE);
                photo.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                doc.setVisibility(View.GONE);
                map.setVisibility(View.GONE);
                sondageic.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
                video.setVisibility(View.VISIBLE);
                doc.setVisibility(View.VISIBLE);
                map.setVisibility(View.VISIBLE);
                albumimg.setVisibility(View.VISIBLE);
                sondageic.setVisibility(View.VISIBLE);
            }
        } else {

            if (isPost) {
                albumimg.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                doc.setVisibility(View.GONE);
                sondageic.setVisibility(View.GONE);
            }
            if (isDocument) {
                map.setVisibility(View.GONE);
                albumimg.setVisibility(View.GONE);
                photo.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                sondageic.setVisibility(View.GONE);
            }
            if (isGallery) {
                albumimg.setVisibility(View.VISIBLE);
                video.setVisibility(View.GONE);
                doc.setVisibility(View.GONE);
                map.setVisibility(View.GONE);
                photo.setVisibility(View.GONE);
                sondageic.setVisibility(View.GONE);
            }
        }
        // Poll mode overrides everything above. sondageic is set VISIBLE and then GONE in this
        // block, so it ends hidden while the cancel link shows.
        if (isSondage) {
            sondageic.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
            doc.setVisibility(View.GONE);
            map.setVisibility(View.GONE);
            albumimg.setVisibility(View.GONE);
            photo.setVisibility(View.GONE);
            sondageic.setVisibility(View.GONE);
            cancelsondage.setVisibility(View.VISIBLE);
        }
        // The add-image button appears only when the preview list has items.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() > 0) {
                addImage.setVisibility(View.VISIBLE);
            } else {
                addImage.setVisibility(View.GONE);
            }
        }

        // && binds tighter than ||, so this reads onlyalbum || (isGallery && updated). In those
        // cases add-image stays visible, and albumimg keeps its space but is hidden.
        if (onlyalbum || isGallery && updated) {
            addImage.setVisibility(View.VISIBLE);
            albumimg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks for confirmation, then deletes the news item with the given id, which shadows the
     * field. Any response, successful or not, sets forceupdated and opens MainActivity_. A network
     * failure does nothing.
     */
    public void delete(String newsId) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm)
                .setMessage(R.string.sure_to_delete_news)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ProgressDialog spinner = spinner(R.string.deleting_news);
                        spinner.show();
                        restClient.deleteNews(newsId).enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                dismissSpinner(spinner);
                                MainActivity.forceupdated = true;
                                Intent intent = new Intent(NewPostActivity.this, MainActivity_.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {

                            }
                        });

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        hideSoftKeyboard();
        VibratorStyle.SuccesVibration(photo);
        switch (item.getItemId()) {

            case R.id.submit:
                // Edit submit: nothing happens while an upload is still running, and the tap is
                // still consumed.
                if (modification) {
                    if (!uploading) {
                        // For a pending item, when the user is not a moderation master or is a
                        // teacher, activation is requested before validation. Its response is
                        // ignored.
                        if (pendingNewsId != null && (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isMasterOfModeration() || Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher())) {
                            JsonObject object = new JsonObject();
                            object.addProperty("newsId", Integer.parseInt(pendingNewsId));
                            restClient.changeNewsStatutsToActive(object)
                                    .enqueue(new Callback<JsonElement>() {
                                        @Override
                                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                                        }

                                        @Override
                                        public void onFailure(Call<JsonElement> call, Throwable t) {

                                        }
                                    });
                        }
                        MainActivity.forceupdated = true;
                        uploading = true;
                        startValidation(new ValidationListener() {
                            @Override
                            public void onValidationSucceeded() {
                                // Without documents, images are uploaded and the screen closes
                                // only after a successful save. With documents, finish() runs at
                                // once and the upload continues on the worker thread.
                                if (newDocuPaths.size() == 0 && existDocuPaths.size() == 0) {
                                    final ProgressDialog dialog = spinner(R.string.uploading_images);
                                    dialog.show();
                                    MainActivity.forceupdated = true;
                                    // Each submit creates a new pool of four threads but gives it
                                    // a single task.
                                    ExecutorService executor = Executors.newFixedThreadPool(4);
                                    executor.execute(() -> uploadPhotosAndSavePost(dialog));
                                } else {
                                    final ProgressDialog dialog = spinner(R.string.uploading_file);
                                    dialog.show();
                                    ExecutorService executor = Executors.newFixedThreadPool(4);
                                    executor.execute(() -> uploadFileAndSavePost(dialog));
                                    MainActivity.forceupdated = true;
                                    finish();
                                }

                            }

                            @Override
                            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                                uploading = false;
                            }
                        });
                    }
                    return true;
                } else {
                    // The draft is removed before the checks below, so a submit that is rejected
                    // still leaves no saved draft.
                    clearPreference();
                    // The message must have at least 3 characters unless this is an album or a
                    // poll, and an album title needs at least 2 characters.
                    if (contentEditText.getText().toString().length() < 3 && !isGallery && !isSondage) {
                        Toast.makeText(this, "Vous devez ajouter un message", Toast.LENGTH_LONG).show();
                    } else if (isGallery && albumtitle.getText().toString().length() < 2) {
                        Toast.makeText(this, "Vous devez ajouter un titre à votre album", Toast.LENGTH_LONG).show();
                    } else {
                        if (!isSondage) {
                            News news = new News();
                            Post post = new Post();
                            post.setContent(contentEditText.getText().toString());
                            post.setCreatedAt(DateFormats.format(new Date(), true));
                            post.setOwnerId(userManager.getCurrentAccount().getUser().getId());
                            post.setOwnerAvatarUrl(userManager.getCurrentAccount().getUser().getAvatarUrl());
                            post.setOwnerName(userManager.getCurrentAccount().getUser().getFirstname() + " " + userManager.getCurrentAccount().getUser().getLastname());

                            if (isGallery) {
                                // An album needs at least two images. Otherwise a toast is shown
                                // and the event goes to the superclass without queueing anything.
                                if (imagePaths == null || imagePaths.size() < 2) {
                                    Toast.makeText(this, "Vous devez ajouter au moins 2 images", Toast.LENGTH_LONG).show();
                                    return super.onOptionsItemSelected(item);
                                } else {
                                    news.setReferenceType("gallery");
                                    post.setTitle(albumtitle.getText().toString());
                                }
                            }
                            // Each path is wrapped in an ImageAttachment and attached with
                            // setNc1000, in the same order as imagePaths.
                            if (imagePaths != null && imagePaths.size() > 0) {
                                final List<NewsImage> nis = new ArrayList<>();
                                for (String s : imagePaths) {
                                    ImageAttachment ia = new ImageAttachment();
                                    ia.setUrl(s);

                                    NewsImage ni = new NewsImage();
                                    ni.setNc1000(ia);
                                    nis.add(ni);
                                }
                                post.setImages(nis);
                            }
                            // A document title comes from the file name with spaces replaced by
                            // underscores. If the title field has more than one character, that
                            // text is used instead. For example, "My report.pdf" with the field
                            // set to "Q1 plan" becomes "Q1_plan".
                            if (newDocuPaths != null && newDocuPaths.size() > 0) {
                                final List<Document> nis = new ArrayList<>();
                                for (String s : newDocuPaths) {
                                    Uri uri = Uri.parse(s);
                                    String docuTitle = FileUtil.getFileName(s);
                                    Document du = new Document();
                                    du.setUrl(s);
                                    if (docuTitle == null)
                                        docuTitle = "Document";
                                    docuTitle = docuTitle.replaceAll(" ", "_");
                                    if (title.getText() != null && title.getText().length() > 1)
                                        docuTitle = title.getText().toString().replaceAll(" ", "_");
                                    du.setTitle(docuTitle);
                                    du.name = docuTitle;
                                    nis.add(du);
                                }
                                post.setPapers(nis);
                            }
                            JsonObject partage = NewPostAccessor.GenerateJsonPartageObject(children, sharingString, sections, guardians);
                            news.setPartage(partage);

                            if (sharingString != null && !"".equals(sharingString)) {
                                post.setSharingString(sharingString);
                            } else {
                                post.setSharingString(getResources().getString(R.string.share_with_all));
                            }
                            // When the isO2kids flag is set and the user is a teacher, at least
                            // one section must be chosen; otherwise nothing is queued.
                            if (Global.getInstance().isO2kids() && Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher()
                                    && (partage.get("section_ids") == null || partage.get("section_ids").getAsJsonArray().size() == 0)) {
                                Toast.makeText(this, "Vous devez sélectionner le partage afin de créer ce post", Toast.LENGTH_LONG).show();
                            } else {
                                news.setPost(post);
                                news.setWaiting(true);

                                // A new post is stored in the local waiting list under the user's
                                // id, marked as waiting. This screen makes no network call for it.
                                LocalSaveAccesor.addNewsToWaitingList(getApplicationContext(), userManager.getCurrentAccount().getUser().getId(), news);

                                Intent intent = new Intent();
                                intent.putExtra("result", "upload");
                                setResult(RESULT_OK, intent);
                                Intent mIntent = getIntent();
                                // When the screen was opened for an album, MainActivity_ is
                                // started instead of finishing. currentMenuSection is set
                                // statically, because the bundle is attached to mIntent and not to
                                // mainIntent.
                                if (mIntent != null && mIntent.getBooleanExtra("album", false)) {
                                    Intent mainIntent = new Intent(this, MainActivity_.class);
                                    Bundle bundle = new Bundle();
                                    MainActivity.currentMenuSection = MainActivity.MenuSection.NEWS;
                                    bundle.putParcelable("currentMenuSection", MainActivity.MenuSection.NEWS);
                                    MainActivity.forceupdated = true;
                                    // The extras and flag are placed on the launching intent, not
                                    // on mainIntent, which is started without them.
                                    mIntent.putExtras(bundle);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainIntent);
                                } else {
                                    finish();
                                }

                            }
                            // true is returned whether the post was queued or refused by the
                            // section check.
                            return true;
                        } else {
                            // A poll needs a question and the first two options. The checks stop
                            // at the first missing field.
                            if (titleQuestion.getText().length() < 1) {
                                Toast.makeText(this, "Vous devez ajouter une question au sondage", Toast.LENGTH_LONG).show();
                            } else if (prop1.getText().length() < 1) {
                                Toast.makeText(this, "Vous devez ajouter un choix", Toast.LENGTH_LONG).show();
                            } else if (prop2.getText().length() < 1) {
                                Toast.makeText(this, "Vous devez ajouter deux choix", Toast.LENGTH_LONG).show();
                            } else {
                                JsonObject partage = NewPostAccessor.GenerateJsonPartageObject(children, sharingString, sections, guardians);
                                String prop1Sta = prop1.getText().toString();
                                String prop2Sta = prop2.getText().toString();
                                // An option whose slot is hidden is sent as null, whatever text
                                // its field still holds.
                                String prop3Sta = option3.getVisibility() == View.VISIBLE ? prop3.getText().toString() : null;
                                String prop4Sta = option4.getVisibility() == View.VISIBLE ? prop4.getText().toString() : null;


                                if (sondage != null) {
                                    SondageAccessor.editSondage(sondage.getId(), titleQuestion.getText().toString(),
                                            prop1Sta, prop2Sta, prop3Sta, prop4Sta, partage,
                                            new Callback<Sondage>() {
                                                @Override
                                                public void onResponse(Call<Sondage> call, Response<Sondage> response) {
                                                    if (response.isSuccessful()) {
                                                        Intent intent = new Intent(NewPostActivity.this, MainActivity_.class);
                                                        startActivity(intent);
                                                    } else {
                                                        // On a poll edit, any non-success response is
                                                        // reported as a poll that already has answers.
                                                        Toast.makeText(NewPostActivity.this, "vous ne pouvez pas modifier un sondage, " +
                                                                        "alors qu'il y a déjà eu des réponses",
                                                                Toast.LENGTH_LONG).show();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<Sondage> call, Throwable t) {
                                                    Toast.makeText(NewPostActivity.this, "La modification du sondage a echoué, merci de ré-essayer", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                } else {
                                    SondageAccessor.createSondage(titleQuestion.getText().toString(),
                                            prop1Sta, prop2Sta, prop3Sta, prop4Sta, partage,
                                            new Callback<Sondage>() {
                                                @Override
                                                public void onResponse(Call<Sondage> call, Response<Sondage> response) {
                                                    if (response.isSuccessful()) {
                                                        // After a successful create, MainActivity_ opens one
                                                        // second later, on the main looper.
                                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Intent intent = new Intent(NewPostActivity.this, MainActivity_.class);
                                                                startActivity(intent);
                                                            }
                                                        }, 1000);
                                                    } else {
                                                        Toast.makeText(NewPostActivity.this, "La création a echoué, merci de ré-essayer", Toast.LENGTH_LONG).show();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<Sondage> call, Throwable t) {
                                                    Toast.makeText(NewPostActivity.this, "La création a echoué, merci de ré-essayer", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }
                                return true;
                            }
                        }
                    }

                }
                // A failed check falls through to the superclass call.
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.delete:
                // For a pending item, non-teachers confirm and delete it with an empty JsonArray
                // as the body, while teachers use delete(). Without a pending id, a set newsId is
                // deleted through the same dialog.
                if (pendingNewsId != null && !"".equals(pendingNewsId)) {
                    if (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher()) {
                        CommonUtil.showNoticeDialog(this, R.string.delete, R.string.article_delete_dialog_msg)
                                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Global.getInstance().getRestClient().deletePendingPost(new JsonArray(), pendingNewsId).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                Intent intent = new Intent(NewPostActivity.this, MainActivity_.class);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {

                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        delete(pendingNewsId);
                    }
                } else if (newsId != null && !"".equals(newsId)) {
                    delete(newsId);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs on a worker thread. Only local paths are uploaded; paths starting with "http" are
     * already on the server. AfterLoadImages then runs on the UI thread.
     */
    void uploadPhotosAndSavePost(final ProgressDialog dialog) {
        ArrayList<String> imagesToUpload = new ArrayList<>();
        for (String path : imagePaths) {
            if (!path.startsWith("http")) {
                imagesToUpload.add(path);
            }
        }

        // The upload is counted as failed when fewer ids come back than local paths were sent. For
        // example, 3 paths with 2 ids returned gives failed. The returned ids are still added to
        // imageIds.
        ArrayList<String> uploaded = UploadUtil.uploadImages(this, imagesToUpload);
        final boolean failed = uploaded.size() != imagesToUpload.size();
        imageIds.addAll(uploaded);
        runOnUiThread(() -> AfterLoadImages(dialog, failed));
    }

    /**
     * Runs on a worker thread. docuIds ends up with at most one id: the new upload when docuUri is
     * set, otherwise the id of the first existing document, which must exist. A null id marks the
     * step as failed.
     */
    void uploadFileAndSavePost(final ProgressDialog spinner) {
        String uploaded;
        docuIds.clear();
        if (docuUri != null) {
            uploaded = UploadUtil.uploadDocu(this, docuUri);
        } else {
            uploaded = existDocuPaths.get(0).getId();
        }
        if (uploaded != null) {
            docuIds.add(uploaded);
        }
        boolean failed = true;
        if (uploaded != null) {
            failed = false;
        }
        final boolean notOK = failed;
        runOnUiThread(() -> afterLoadFile(spinner, notOK));
    }

    /**
     * Runs on the UI thread and clears uploading first, so the next submit is allowed. On failure,
     * an error dialog is shown unless the activity is finishing. On success, the body is built
     * from the existing images and the ids in imageIds, and hidden is set to false.
     */
    void AfterLoadImages(final ProgressDialog dialog, final boolean notOK) {
        uploading = false;
        if (notOK) {
            dismissSpinner(dialog);
            if (!isFinishing()) {
                new AlertDialog.Builder(NewPostActivity.this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.upload_images_failed)
                        .setCancelable(true)
                        .setPositiveButton(R.string.dismiss, (dialog1, which) -> dialog1.dismiss())
                        .show();
            }
        } else {
            dialog.setMessage(getString(R.string.posting_news));
            JsonObject all = NewPostAccessor.GenerateJsonBody(isGallery, existImages, contentEditText, title, imageIds, existDocuPaths, albumtitle);
            all = NewPostAccessor.GenerateJsonParas(all, children, sections, guardians);
            all.addProperty("hidden", false);
            Callback<JsonElement> callback = new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A successful save closes the screen, and a failed status only shows the
                    // retry toast. A network failure just dismisses the spinner.
                    if (response.isSuccessful()) {
                        finish();
                    } else {
                        Toast.makeText(NewPostActivity.this, getResources().getString(R.string.retry), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
            // With an existing post, albums go to updateGallery and other posts to updateNews;
            // isGallery is cleared before the gallery update. Without a post, a new item is
            // created.
            if (post != null) {
                if (isGallery) {
                    isGallery = false;
                    NewPostAccessor.updateGallery(post.getId(), all, callback);
                } else {
                    NewPostAccessor.updateNews(post.getId(), all, callback);
                }
            } else {
                NewPostAccessor.createNews(all, callback);
            }

        }
    }

    /**
     * Reached after the submit handler has already called finish(). On failure it shows a
     * non-cancellable error; otherwise it builds the document request from the text fields,
     * oldnews and docuIds.
     */
    void afterLoadFile(final ProgressDialog spinner, final boolean notOK) {
        uploading = false;
        if (notOK) {
            dismissSpinner(spinner);
            new SafeAlertDialogBuilder(NewPostActivity.this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.upload_file_failed)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            spinner.setMessage(getResources().getString(R.string.posting_document));
            JsonObject obj = NewPostAccessor.generateParams(contentEditText.getText().toString(), oldnews, title.getText().toString(), docuIds);
            obj = NewPostAccessor.GenerateJsonParas(obj, children, sections, guardians);

            obj.addProperty("hidden", false);
            Callback<JsonElement> callback = new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // The success dialog appears for any response, whatever its status code. Only
                    // its OK button sets RESULT_OK and finishes.
                    new SafeAlertDialogBuilder(NewPostActivity.this)
                            .setTitle(R.string.post_document_success)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                            .show();

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dismissSpinner(spinner);
                }
            };
            // An existing post is updated; otherwise a new document item is posted.
            if (post != null) {
                NewPostAccessor.updateDocument(post.getId(), obj, callback);
            } else {
                NewPostAccessor.postDoccument(obj, callback);
            }
        }
    }

    /**
     * Passes the ids of the current children and sections to SharingActivity; guardians are not
     * passed. The answer comes back under CHILDREN_AND_SECTIONS.
     */
    void sharedListBar() {
        Intent intent = new Intent(NewPostActivity.this, SharingActivity.class);
        Bundle bundle = new Bundle();
        if (childrenIds == null) {
            childrenIds = new ArrayList<>();
        } else {
            childrenIds.clear();
        }
        if (sectionsIds == null) {
            sectionsIds = new ArrayList<>();
        } else {
            sectionsIds.clear();
        }
        for (Child child : children) {
            childrenIds.add(Integer.valueOf(child.getId()));
        }
        for (Section section : sections) {
            sectionsIds.add(Integer.valueOf(section.getId()));
        }
        bundle.putIntegerArrayList(SharingActivity.Companion.getChildrenIdsKey(), childrenIds);
        bundle.putIntegerArrayList(SharingActivity.Companion.getSectionsIdsKey(), sectionsIds);
        intent.putExtras(bundle);
        startActivityForResult(intent, CHILDREN_AND_SECTIONS);
    }

    /**
     * Writes the draft under keys suffixed with the user's id: the message text, the adapter's
     * current list (not imagePaths directly), the new document paths, and the three sharing lists
     * as JSON. It then closes the screen. If the message field is missing, nothing is saved and
     * the screen stays.
     */
    private void SavePreferences() {
        if (contentEditText != null && contentEditText.getText() != null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("upload_text" + current.getId(), contentEditText.getText().toString());
            Gson gson = new Gson();

            String jsonImage = gson.toJson(adapter.getsArrayList());
            editor.putString("upload_image" + current.getId(), jsonImage);

            String jsonDoc = gson.toJson(newDocuPaths);
            editor.putString("upload_doc" + current.getId(), jsonDoc);

            String sharingScoped = gson.toJson(children);
            editor.putString("upload_partage_children" + current.getId(), sharingScoped);
            String sharingSection = gson.toJson(sections);
            editor.putString("upload_partage_section" + current.getId(), sharingSection);
            String sharingUsers = gson.toJson(guardians);
            editor.putString("upload_partage_guardian" + current.getId(), sharingUsers);
            editor.apply();
            finish();
        }

    }

    /**
     * Restores the draft written by SavePreferences. Images are added to the adapter, the first
     * saved document rebuilds the preview, the sharing lists are replaced outright (null becomes
     * an empty list), and the text is set last.
     */
    private void LoadPreferences() {
        if (contentEditText != null && TextUtils.isEmpty(newsId)) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(this);
            if (current == null) {
                current = userManager.getCurrentAccount().getUser();
            }
            String savedString = prefs.getString("upload_text" + current.getId(), "");

            Gson gson = new Gson();
            String savedImage = prefs.getString("upload_image" + current.getId(), null);
            Type imageType = new TypeToken<ArrayList<String>>() {
            }.getType();
            if (savedImage != null) {
                ArrayList<String> result = gson.fromJson(savedImage, imageType);
                // Saved images are added through the adapter, and the video, map and document
                // buttons are hidden because images are present.
                if (adapter != null && result.size() > 0) {
                    adapter.addAll(result);
                    doc.setVisibility(View.GONE);
                    map.setVisibility(View.GONE);
                    video.setVisibility(View.GONE);
                }
            }
            String savedDoc = prefs.getString("upload_doc" + current.getId(), null);
            if (savedDoc != null) {
                // The document list is parsed with the same ArrayList<String> type as the images.
                ArrayList<String> resultDoc = gson.fromJson(savedDoc, imageType);
                if (newDocuPaths != null && resultDoc.size() > 0) {
                    final String currentDoc = resultDoc.get(0);

                    String extension = getMimeType(this, Uri.parse(currentDoc));
                    // Only the first saved document decides between the video thumbnail and the
                    // file icon, but every saved path is appended.
                    if (FileUtil.isVideoFile(resultDoc.get(0))) {
                        showVideo(true);
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(currentDoc, MediaStore.Video.Thumbnails.MINI_KIND);
                        if (bitmap != null) {
                            previewVideoImage.setVisibility(View.VISIBLE);
                            previewVideo.setVisibility(View.VISIBLE);
                            previewVideoImage.setImageBitmap(bitmap);
                            previewVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDocument(currentDoc);
                                }
                            });
                        } else {
                            getRightPreviewIcon(extension);
                        }
                    } else {
                        showVideo(false);
                        getRightPreviewIcon(extension);
                    }
                    newDocuPaths.addAll(resultDoc);
                    doc.setVisibility(View.VISIBLE);
                    previewDoc.setVisibility(View.VISIBLE);
                    previewDoc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenFile.open(NewPostActivity.this, "." + extension, Uri.parse(currentDoc));
                        }
                    });
                    previewDocLayout.setVisibility(View.VISIBLE);
                    map.setVisibility(View.GONE);
                    video.setVisibility(View.GONE);
                    photo.setVisibility(View.GONE);
                }
            }
            String sharingScoped = prefs.getString("upload_partage_children" + current.getId(), null);
            Type listType = new TypeToken<ArrayList<Child>>() {
            }.getType();
            // Gson returns null for a missing key, and the null check below replaces that with an
            // empty list.
            children = gson.fromJson(sharingScoped, listType);

            if (children == null) {
                children = new ArrayList<>();
            }
            String sharingSection = prefs.getString("upload_partage_section" + current.getId(), null);
            Type sectionDoc = new TypeToken<ArrayList<Section>>() {
            }.getType();
            sections = gson.fromJson(sharingSection, sectionDoc);
            if (sections == null) {
                sections = new ArrayList<>();
            }

            String sharingUsers = prefs.getString("upload_partage_guardian" + current.getId(), null);
            Type userType = new TypeToken<ArrayList<User>>() {
            }.getType();
            guardians = gson.fromJson(sharingUsers, userType);
            if (guardians == null) {
                guardians = new ArrayList<>();
            }

            contentEditText.setText(savedString);
        }
    }

    @Override
    public void onBackPressed() {
        if (needSave()) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            finish();
        }
    }

    /**
     * The viewer is chosen from the video button's visibility, not from the file. handleVideo
     * leaves that button visible, so a picked video opens in VideoViewerActivity. Otherwise, when
     * FileOpen gives no intent or no app can handle it, the file opens in DocumentViewActivity_.
     */
    public void showDocument(String url) {
        if (video.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(NewPostActivity.this, VideoViewerActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {

            Intent newIntent = FileOpen.openFile(NewPostActivity.this, url, Uri.parse(url));
            if (newIntent != null) {
                try {
                    startActivity(newIntent);
                } catch (ActivityNotFoundException e) {
                    Document d = new Document();
                    d.setMp4(url);
                    d.setUrl(url);
                    DocumentViewActivity_.intent(NewPostActivity.this)
                            .document(d)
                            .start();
                }
            } else {
                Document d = new Document();
                d.setMp4(url);
                d.setUrl(url);
                DocumentViewActivity_.intent(NewPostActivity.this)
                        .document(d)
                        .start();
            }
        }
    }

    /**
     * Edits are never backed up. A new post needs saving when the message has more than one
     * character, the preview list has items, or a document was picked. For example, a single "a"
     * with nothing attached returns false.
     */
    public boolean needSave() {
        //editing post will not back up in preference
        if (!TextUtils.isEmpty(newsId)) {
            return false;
        }
        if (contentEditText != null && contentEditText.getText() != null && contentEditText.getText().length() > 1) {
            return true;
        } else if (adapter != null && adapter.getItemCount() > 0) {
            return true;
        } else if (newDocuPaths.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onComplete);
        hideSoftKeyboard();
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("text");

        editor.apply();
    }
}
