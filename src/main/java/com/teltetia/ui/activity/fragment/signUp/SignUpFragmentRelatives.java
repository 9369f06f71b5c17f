/*
 * Collects a child's first name, last name and birthday during sign-up, then links or creates the
 * account on the server and logs the user in. The Next button validates the form, which writes the
 * values into the shared static SignUpFragmentCode.child. When the stored code starts with "g",
 * the server is first asked for matching children: a non-empty list opens
 * SignUpFragmentRelativeFinded, otherwise addChild or createAccount runs depending on
 * NewSignUpActivity.Adding. Both share linkCallback, which passes any returned childId to the
 * static login, which logs in, selects that child and starts LauncherActivity.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.LauncherActivity;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.BitmapUtil;
import com.teltetia.util.DateFormats;
import com.teltetia.util.RoundedPicasso;
import com.teltetia.util.SignUpInterface;
import com.squareup.picasso.Picasso;

import droidninja.filepicker.FilePickerBuilder;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentRelatives extends Fragment {
    /**
     * Preference key for the session cookie, written by saveLoginEmailAddress.
     */
    public static final String KEY_COOKIE = "KEY_COOKIE";

    /**
     * Used both as a preference key and, in login, as the name of a separate preferences file.
     */
    private static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";

    /**
     * The previous* fields hold the form values as entered and are set in lookForChild just before
     * switching to the found-children screen; being static, they outlive this fragment.
     */
    public static String previousname;
    public static String previousfirstname;
    public static String previousbirthday;
    /**
     * Points to the same Child object as SignUpFragmentCode.child after onViewCreated or a passing
     * checkForm; a successful login sets both to null.
     */
    public static Child correctedChild;
    EditText firstNameField;
    EditText lastNameField;
    EditText birthday;
    ImageView avatar;
    ProgressBar progressBar;

    /**
     * Path of the picked image file, set in onActivityResult.
     */
    String imageUrl;
    /**
     * Base64 of the compressed avatar, written on the background thread of getImage.
     */
    String avatarData;
    TextView title;

    /**
     * Source of every date sent to the server. It starts as the current date, so a birthday that
     * was never picked or prefilled is sent as today.
     */
    Calendar childBirthday;

    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_CODE_IMPORT_IMAGE = 41475;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.signup_activity_five, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The casts here and below require the host activity to be a NewSignUpActivity that also
        // implements SignUpInterface.
        if (getActivity() != null)
            ((NewSignUpActivity) getActivity()).hideKeyboard();
        correctedChild = SignUpFragmentCode.child;


        // Must exist before fillUpChildInformations, which sets its time.
        childBirthday = Calendar.getInstance();

        title = (TextView) view.findViewById(R.id.textView70);
        if (Global.getInstance().isFamilizzApp()) {
            title.setText(getContext().getResources().getString(R.string.inscription_relative_familizz));
        } else {
            title.setText(getContext().getResources().getString(R.string.inscription_relative));

        }
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar14);
        firstNameField = (EditText) view.findViewById(R.id.firstNameField);
        lastNameField = (EditText) view.findViewById(R.id.lastNameField);
        birthday = (EditText) view.findViewById(R.id.birthday);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        RelativeLayout nextButton = (RelativeLayout) view.findViewById(R.id.next);


        ((SignUpInterface) getActivity()).AnimateHeader(title);


        // Prefills the form when a child was already stored, for example by the code step or on
        // returning to this screen.
        if (SignUpFragmentCode.child != null) {
            fillUpChildInformations(SignUpFragmentCode.child);
        }
        avatar.setOnClickListener(v -> updateAvatar());

        birthday.setOnClickListener(v -> changeBirthday());

        // checkForm must pass first, because it writes the fields into SignUpFragmentCode.child
        // before any request is sent.
        nextButton.setOnClickListener(v -> {
            if (checkForm()) {
                // The null check keeps startsWith from being called on a missing code.
                if (SignUpFragmentCode.code != null && SignUpFragmentCode.code.startsWith("g")) {
                    lookForChild();

                } else {

                    if (NewSignUpActivity.Adding) {
                        addChild();
                    } else {
                        createAccount();
                    }

                }
            }
        });

    }

    /**
     * Shared result handler for addChild and createAccount. The spinner is hidden before the
     * getContext check, and the check returns early when the fragment has been detached before the
     * response arrived.
     */
    Callback linkCallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            progressBar.setVisibility(View.GONE);
            if (getContext() == null) return;
            if (response.isSuccessful()) {
                ((NewSignUpActivity) getContext()).hideKeyboard();
                if (response.isSuccessful()) {
                    String childId = null;

                    // For example, a body of {"childId": 42} yields "42", while a missing key or a
                    // JSON null leaves childId null.
                    if (response.body() != null && response.body().has("childId") && !response.body().get("childId").isJsonNull()) {
                        // childId stays null when the body or its child id is missing. login then
                        // skips child selection.
                        childId = response.body().get("childId").getAsString();
                        Log.e("CHILD_ID", "CHILDID : " + childId);

                    }

                    // getContext here is the host activity, which login later uses to start
                    // LauncherActivity.
                    login(childId, progressBar, getContext());
                }

            } else {
                Toast.makeText(getContext(), (getContext().getResources().getString(R.string.error_network)), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            if (getContext() == null) return;
            Toast.makeText(getContext(), (getContext().getResources().getString(R.string.error_network)), Toast.LENGTH_LONG).show();

        }
    };

    private void addChild() {
        progressBar.setVisibility(View.VISIBLE);
        // Only the birthday, formatted with DateFormats.SHORT, is passed; the outcome goes through
        // linkCallback.
        SignUpAccessor.addChildToRegisterUser(DateFormats.SHORT.format(childBirthday.getTime()), linkCallback);
    }

    void lookForChild() {


        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {


                    // Each element of the body's "children" array is turned into a Child with
                    // Gson.
                    JsonArray JSONchildrens = response.body().getAsJsonArray("children");
                    Gson gson = new Gson();
                    ArrayList<Child> childrens = new ArrayList<>();
                    for (JsonElement _childrens : JSONchildrens) {
                        childrens.add(gson.fromJson(_childrens, Child.class));
                    }
                    // previousname, previousfirstname and previousbirthday are saved only on this
                    // branch, because only the found-children screen reads them.
                    if (childrens.size() > 0) {
                        previousname = lastNameField.getText().toString();
                        previousfirstname = firstNameField.getText().toString();
                        previousbirthday = DateFormats.SHORT.format(childBirthday.getTime());
                        progressBar.setVisibility(View.GONE);
                        SignUpFragmentRelativeFinded.childrens = childrens;
                        if (getActivity() != null)
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SignUpFragmentRelativeFinded(), "SIX").addToBackStack("FIVE").commitAllowingStateLoss();

                    } else {
                        // With no match, the flow takes the same branch the Next button takes for
                        // other codes.
                        if (!NewSignUpActivity.Adding) {
                            createAccount();
                        } else {
                            addChild();

                        }
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), (getContext().getResources().getString(R.string.error_network)), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (getContext() == null) return;
                Toast.makeText(getContext(), (getContext().getResources().getString(R.string.error_network)), Toast.LENGTH_LONG).show();

            }
        };
        // The spinner is not shown here; the success path leaves hiding it to the following screen
        // or to addChild and createAccount.
        SignUpAccessor.checkForExistingChild(DateFormats.SHORT.format(childBirthday.getTime()), callback);
    }

    void createAccount() {

        SignUpAccessor.CreateGuardianFromCode(DateFormats.SHORT.format(childBirthday.getTime()), linkCallback);
    }

    /**
     * Writes the email and cookie into the app's main preference file; commit writes
     * synchronously.
     */
    public static void saveLoginEmailAddress(String url, String cookie, Context context) {

        SharedPreferences.Editor edit = context.getSharedPreferences(
                

                Global.getInstance().getContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
        edit.putString(EMAIL_ADDRESS, url);
        edit.putString(KEY_COOKIE, cookie);
        edit.commit();
    }

    /**
     * Counts an index through the user's children until the id matches. For children with ids "7",
     * "12" and "30" and a childId of "12", index 1 is set on the current account's user and on
     * user, then saved under "child" + user id in a file of the same name. Without a match, or
     * when the user is not a guardian, nothing changes.
     */
    private static void findAndSelectChidld(final User user, String childId, Context context) {
        if (user != null && user.isGuardian() && user.getChildren() != null && user.getChildren().size() > 0 && childId != null) {
            int currentChild = 0;
            for (Child leChild : user.getChildren()) {
                if (childId.equals(leChild.getId())) {
                    Global.getInstance().getUserManager().getCurrentAccount().getUser().setCurrentChild(currentChild);
                    if (user != null)
                        user.setCurrentChild(currentChild);
                    SharedPreferences mPrefs = context.getSharedPreferences(

                            "child" + user.getId(), Context.MODE_PRIVATE);
                    mPrefs.edit().putInt("child" + user.getId(), currentChild).commit();
                    return;
                }

                currentChild++;

            }


        }


    }

    /**
     * Static so it can run without this fragment instance; it takes the credentials from
     * SignUpFragmentEmail.email and SignUpFragmentPassword.password. A null body or an
     * unsuccessful response shows the wrong-password message.
     */
    public static void login(String childId, ProgressBar progressBar, Context context) {
        progressBar.setVisibility(View.VISIBLE);
        Callback<Account> callback = new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {

                progressBar.setVisibility(View.GONE);

                if (response.body() != null && response.isSuccessful()) {
                    // Clears the shared child so a later sign-up starts empty.
                    correctedChild = null;
                    SignUpFragmentCode.child = null;

                    // The email is stored twice: here in the EMAIL_ADDRESS file with apply, and
                    // next in the main preference file with an empty cookie.
                    context.getSharedPreferences(

                            EMAIL_ADDRESS, Context.MODE_PRIVATE).edit().putString(EMAIL_ADDRESS, SignUpFragmentEmail.email).apply();
                    saveLoginEmailAddress(SignUpFragmentEmail.email, "", context);
                    // This order matters: findAndSelectChidld reads the current account, which
                    // exists only after login and saveAccount.
                    Global.getInstance().getUserManager().login(response.body());

                    Global.getInstance().getUserManager().saveAccount();
                    if (childId != null) {
                        findAndSelectChidld(Global.getInstance().getUserManager().getCurrentAccount().getUser(), childId, context);

                    }

                    context.startActivity(new Intent(context, LauncherActivity.class));

                } else {
                    Toast.makeText(context, (context.getResources().getString(R.string.wrong_password)), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                Toast.makeText(context, (context.getResources().getString(R.string.error_network)), Toast.LENGTH_LONG).show();

            }
        };
        SignUpAccessor.login(SignUpFragmentEmail.email, SignUpFragmentPassword.password, callback);

    }


    private void fillUpChildInformations(Child child) {
        // The TypedArray is recycled after its single use below.
        TypedArray typedArrayNL = getResources().obtainTypedArray(R.array.colorsArray);

        // On a missing or unparsable birthday, childBirthday keeps the current date.
        if (child.getBirthday() != null) {
            try {
                Date date = DateFormats.parse(child.getBirthday(), DateFormats.SHORT);
                childBirthday.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The name fields and the birthday text are set again further down, with the same values.
        birthday.setText(DateFormats.BIRTHDAY.format(childBirthday.getTime()));
        firstNameField.setText(child.getFirstname());
        lastNameField.setText(child.getLastname());
        birthday.setText(DateFormats.BIRTHDAY.format(childBirthday.getTime()));
        String url = child.getAvatarUrl();
        if (child.getAvatarUrl() != null && child.getAvatarUrl().contains("_default")) {
            // A default avatar is replaced by a generated URL built from the child's name and a
            // background color picked by id modulo 10; for example, id "23" uses entry 3 of
            // colorsArray. A non-numeric id makes parseInt throw.
            url = "https://ui-avatars.com/api/?rounded=true&name=" + Uri.encode(child.getName()) + "&background=" + typedArrayNL.getString(Integer.parseInt(child.getId()) % 10) + "&color=ffffff";
        }

        Picasso.get().load(url).transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatar);
        typedArrayNL.recycle();
        firstNameField.setText(child.getFirstname());
        lastNameField.setText(child.getLastname());
    }

    /**
     * Checks run in order, and the first failure reports through HandleErreur and returns false
     * without touching the stored child. For example, "Al" passes the length rule and "A" fails
     * it.
     */
    private boolean checkForm() {
        if (firstNameField.getText().toString().length() < 2) {
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_relative_err1));
            return false;
        }
        if (lastNameField.getText().toString().length() < 2) {
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_relative_err2));
            return false;
        }

        // The birthday text stays empty until prefilled or picked, so this requires a date.
        if (birthday.getText().toString().length() < 2) {
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_relative_err2));
            return false;
        }
        // Created on demand so the fields below always have a Child to write into.
        if (SignUpFragmentCode.child == null) {


            SignUpFragmentCode.child = new Child();
        }
        SignUpFragmentCode.child.setFirstname(firstNameField.getText().toString());
        SignUpFragmentCode.child.setLastname(lastNameField.getText().toString());
        SignUpFragmentCode.child.setBirthday(DateFormats.SHORT.format(childBirthday.getTime()));
        correctedChild = SignUpFragmentCode.child;
        return true;
    }

    public void updateAvatar() {
        Log.e("updateAvatar", "updateAVATAR");

        // Without camera permission it only asks for it with code 205, and the picker opens on a
        // later tap. When getContext is null, the check is skipped and the picker opens directly.
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    205);

        } else {
            // One image at most, with the camera allowed and video off; the result comes back to
            // onActivityResult.
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(new ArrayList<String>())
                    .enableVideoPicker(false)
                    .enableImagePicker(true)
                    .enableCameraSupport(true)
                    .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                    .pickPhoto(this, REQUEST_CODE_IMPORT_IMAGE);
        }

    }

    public void changeBirthday() {
        // The dialog starts at the stored date, and the listener writes the pick back into
        // childBirthday, with the month counted from zero as in Calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
            childBirthday.set(year, month, dayOfMonth);
            birthday.setText(DateFormats.BIRTHDAY.format(childBirthday.getTime()));
        }, childBirthday.get(Calendar.YEAR), childBirthday.get(Calendar.MONTH), childBirthday.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMPORT_IMAGE) {

            // Only the first path is used, since the picker allows a single photo.
            ArrayList<String> selectedUris = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (selectedUris != null && selectedUris.size() > 0) {
                imageUrl = selectedUris.get(0);
                new getImage(imageUrl).execute();

            }

        }
    }


    /**
     * onPreExecute shows the spinner on the UI thread, doInBackground compresses and decodes the
     * image, and onPostExecute loads the compressed file into the avatar.
     */
    private class getImage extends AsyncTask {
        File file;
        String img;
        Bitmap bitmap;

        public getImage(String img) {
            this.img = img;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                file = new File(img);
                // file now refers to the compressed output at quality 70, which is what
                // onPostExecute displays.
                file = new Compressor(Global.getInstance().getContext()).setQuality(70).compressToFile(file);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // try-with-resources closes the stream even when decoding fails.
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Decoding can return null; then avatarData stays as it was and onPostExecute
                // shows nothing.
                if (bitmap != null) {
                    avatarData = BitmapUtil.base64(bitmap);
                    // The bitmap is recycled after encoding, because the displayed image is
                    // reloaded from the file by Glide.
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final Object o) {
            super.onPostExecute(o);
            progressBar.setVisibility(View.GONE);

            if (bitmap != null)

            {
                // Skips the display when the fragment is no longer attached.
                if (getContext() != null) {
                    // Shows the image cropped to a circle and sized to 500 by 500, with the
                    // default avatar as placeholder while loading.
                    Glide.with(getContext())
                            .load(file)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.avatar_default_rounded)
                                    .circleCrop())
                            .apply(new RequestOptions().override(500, 500))
                            .into(avatar);

                }
            }
        }
    }

}
