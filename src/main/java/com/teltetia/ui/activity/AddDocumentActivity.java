/*
 * Lets a user pick one document and an audience, upload the file, then post a folder record that
 * refers to it. The file picker sets fileUri after a type check, and the children and sections
 * screen fills the three audience lists. Confirming runs field validation, then
 * uploadFileAndSavePost on a background thread, which hands off to afterLoadFile on the UI thread
 * to build the JSON and send it through restClient. The ids list and the progress dialog carry
 * over that hand-off, and a successful post ends the activity with RESULT_OK.
 */
package com.teltetia.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.School;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;
import com.teltetia.util.FileUtil;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.UploadUtil;
import com.teltetia.util.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_add_document)
public class AddDocumentActivity extends BaseActivity {

    /**
     * Request codes that tell the two onActivityResult callers apart.
     */
    private static final int CHILDREN_AND_SECTIONS = 101;
    private static final int PICKFILE_RESULT_CODE = 102;

    @ViewById(R.id.shareDetails)
    TextView shareDetails;

    @ViewById(R.id.addDocument)
    ImageButton addDocument;

    @ViewById(R.id.filePath)
    TextView filePath;


    /**
     * Checked when confirm is pressed; a title shorter than 2 or longer than 100 characters stops
     * the upload before it starts.
     */
    @TextRule(order = 1, minLength = 2, maxLength = 100, messageResId = R.string.document_title_length_limit)
    @ViewById(R.id.title)
    EditText titleField;

    /**
     * The audience lists start empty so the size checks in afterLoadFile work before any
     * selection; the picker result replaces them whole.
     */
    ArrayList<Child> children = new ArrayList<>();
    ArrayList<Section> sections = new ArrayList<>();
    ArrayList<User> guardians = new ArrayList<>();

    /**
     * Carries the uploaded file name from the background upload to the UI-thread post; it is
     * cleared on each attempt, so a retry does not send an earlier name.
     */
    ArrayList<String> ids = new ArrayList<String>();

    /**
     * Stays null until a picked document passes the type check; confirming while it is null shows
     * a notice instead of uploading.
     */
    Uri fileUri;

    @AfterViews
    void init() {
        // Replaces the default bar title with a centered bold white TextView; setDisplayOptions
        // overwrites every flag, so DISPLAY_SHOW_CUSTOM is needed for the custom view to show and
        // DISPLAY_HOME_AS_UP keeps the back arrow.
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        TextView titleView = new TextView(this);
        titleView.setText(R.string.add_documents);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(titleView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard first for both the back action and the confirm action.
        hideSoftKeyboard();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.confirm:
                // The spinner and upload start from the validation callback, not here; the confirm
                // case then breaks to the super call, so it returns what the base class returns
                // rather than true.
                startValidation(new ValidationListener() {
                    @Override
                    public void onValidationSucceeded() {
                        if (fileUri != null) {
                            ProgressDialog dialog = spinner(R.string.uploading_file);
                            dialog.show();
                            uploadFileAndSavePost(dialog);

                        } else {
                            noticeDialogBuilder(R.string.no_file_selected).show();
                        }
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a background thread, so the upload call may block; a null file name counts as
     * failure and is passed on as the flag.
     */
    @Background
    void uploadFileAndSavePost(final ProgressDialog dialog) {
        final String fileName;
        ids.clear();
        fileName = UploadUtil.uploadDocu(this, fileUri);
        if (fileName != null) {
            ids.add(fileName);
        }
        afterLoadFile(dialog, fileName == null);
    }

    /**
     * Runs on the UI thread, so it can update the dialog and read the title field.
     */
    @UiThread
    void afterLoadFile(final ProgressDialog dialog, boolean failed) {
        if (failed) {
            dismissSpinner(dialog);
            new AlertDialog.Builder(this)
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
            dialog.setMessage(getResources().getString(R.string.posting_document));
            // With title "Menu", one uploaded name and two chosen children, the builder gets
            // title, paper_ids holding that name and child_ids holding both ids; an empty audience
            // list is left out rather than sent as an empty array.
            JsonBuilder builder = new JsonBuilder("folder")
                    .put("title", titleField.getText().toString());
            // ids is cleared before each upload and gets at most one name, so paper_ids holds a
            // single element.
            if (ids.size() == 1) {
                JsonArray arr = new JsonArray();
                String id = ids.get(0);
                arr.add(new JsonPrimitive(id));
                builder.put("paper_ids", arr);
            }
            if (children.size() > 0) {
                JsonArray arr = new JsonArray();
                for (Child c : children) {
                    arr.add(new JsonPrimitive(c.getId()));
                }
                builder.put("child_ids", arr);
            }
            if (sections.size() > 0) {
                JsonArray arr = new JsonArray();
                for (Section s : sections) {
                    arr.add(new JsonPrimitive(s.getId()));
                }
                builder.put("section_ids", arr);
            }
            if (guardians.size() > 0) {
                JsonArray arr = new JsonArray();
                for (User g : guardians) {
                    arr.add(new JsonPrimitive(g.getId()));
                }
                builder.put("guardian_ids", arr);
            }
            // For a coordinator with a school, only the first school in the user's list is sent as
            // school_ids.
            if (userManager.getCurrentAccount().getUser().isCoordinatorAndHasSchool()) {
                ArrayList<School> schools = userManager.getCurrentAccount().getUser().getSchools();
                JsonArray array = new JsonArray();
                array.add(new JsonPrimitive(schools.get(0).getId()));
                builder.put("school_ids", array);
            }

            JsonObject data = builder.toJson();
            // The dialog stays open for the request and is dismissed in both callbacks.
            restClient.postDocument(data).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Retrofit calls onResponse for every HTTP status, so non-2xx replies are
                    // reported as errors here.
                    dismissSpinner(dialog);
                    if (!response.isSuccessful()) {
                        noticeDialogBuilder(R.string.error).show();
                        return;
                    }
                    // The activity finishes with RESULT_OK only after the user dismisses the
                    // success dialog.
                    new SafeAlertDialogBuilder(AddDocumentActivity.this).setTitle(R.string.post_document_success)
                            .setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            })
                            .show();
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Network and conversion failures arrive here and show the same generic error
                    // as a non-2xx reply.
                    dismissSpinner(dialog);
                    noticeDialogBuilder(R.string.error).show();
                }
            });
        }
    }

    @Click(R.id.sharedList)
    void sharedListBar() {
        // Passes the current selections so the picker opens with them already chosen; its result
        // returns in onActivityResult under CHILDREN_AND_SECTIONS.
        ChildrenAndSectionsActivity_.intent(this)
                .selectedChildren(children)
                .selectedSections(sections)
                .selectedGuardians(guardians)
                .startForResult(CHILDREN_AND_SECTIONS);
    }

    @Click(R.id.addDocument)
    void addDocument() {
        // The chosen file returns in onActivityResult under PICKFILE_RESULT_CODE.
        FileUtil.selectDocument(this, PICKFILE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the earlier selections and the earlier file stay as
        // they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHILDREN_AND_SECTIONS) {
                // All three lists are replaced together, and the summary text is rebuilt from
                // them.
                children = data.getParcelableArrayListExtra("SELECTED_CHILDREN");
                sections = data.getParcelableArrayListExtra("SELECTED_SECTIONS");
                guardians = data.getParcelableArrayListExtra("SELECTED_GUARDIANS");
                shareDetails.setText(toShareWithInfo(sections, children, guardians));
            } else if (requestCode == PICKFILE_RESULT_CODE && data != null) {
                // A file of the wrong type clears fileUri, which also drops any file accepted
                // before, so confirm will then report that no file is selected.
                fileUri = data.getData();
                if (!FileUtil.isMatchType(this, fileUri)) {
                    fileUri = null;
                    Toast.makeText(this, R.string.upload_wrong_type, Toast.LENGTH_SHORT).show();
                } else {
                    filePath.setText(FileUtil.getFileNameFromPath(this, fileUri));
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the confirm item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
