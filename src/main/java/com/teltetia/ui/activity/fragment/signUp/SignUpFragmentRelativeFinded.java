/*
 * Shows up to two children from the static childrens list as selectable cards and lets the user
 * pick at most one. On next, it either links the chosen child to an already registered user or
 * creates a guardian account from a code. The choice reaches SignUpFragmentRelatives through
 * static fields (correctedChild, code). Both network paths share linkcallback, which hides the
 * progress bar and, on success, calls SignUpFragmentRelatives.login with any returned childId.
 * childrens must be set before the view is created, because onViewCreated fills the cards from it
 * and the next handler indexes into it.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.model.Child;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.SignUpInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentRelativeFinded extends Fragment {


    TextView textView, textView77;
    RadioButton childbutton, childbutton2;
    RelativeLayout childLayout, childLayout2;
    TextView name, school, birthdate, name2, school2, birthdate2;
    ImageView child_avatar, child_avatar2;
    Child child;
    ProgressBar progress1;
    /**
     * Filled by other code before this fragment's view is created: entry 0 feeds the first card,
     * entry 1 the second, and any further entries are ignored.
     */
    public static List<Child> childrens;

    /**
     * Obtained in onViewCreated and recycled at the end of fillChildInfos, so it is read only
     * while the cards are being filled.
     */
    TypedArray colors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.signup_activity_six, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textView = (TextView) view.findViewById(R.id.textView70);
        textView77 = (TextView) view.findViewById(R.id.textview77);
        ImageView fond = (ImageView) view.findViewById(R.id.fond);
        progress1 = view.findViewById(R.id.progressbar14);
        colors = getContext().getResources().obtainTypedArray(R.array.colorsArray);

        if (Global.getInstance().isFamilizzApp()) {
            textView.setText(getContext().getResources().getString(R.string.inscription_relative_finded_familly));
            textView77.setText(getContext().getResources().getString(R.string.inscription_relative_finded_hint_familly));

        } else {
            textView.setText(getContext().getResources().getString(R.string.inscription_relative_finded));
            textView77.setText(getContext().getResources().getString(R.string.inscription_relative_finded_hint));

        }

        childLayout = (RelativeLayout) view.findViewById(R.id.child);
        name = (TextView) view.findViewById(R.id.childname);
        school = (TextView) view.findViewById(R.id.school);
        birthdate = (TextView) view.findViewById(R.id.birth);
        child_avatar = (ImageView) view.findViewById(R.id.child_avatar);
        name2 = (TextView) view.findViewById(R.id.childname2);
        school2 = (TextView) view.findViewById(R.id.school2);
        birthdate2 = (TextView) view.findViewById(R.id.birth2);
        child_avatar2 = (ImageView) view.findViewById(R.id.child_avatar2);
        RelativeLayout next = (RelativeLayout) view.findViewById(R.id.next);


        ((SignUpInterface)getActivity()).AnimateHeader(textView);


        childbutton = (RadioButton) view.findViewById(R.id.childbutton);
        // Tapping the first card toggles its button; checking it also clears the second button,
        // which the checked-change listener below would do as well.
        childLayout.setOnClickListener(v -> {
            childbutton.setChecked(!childbutton.isChecked());
            if (childbutton.isChecked())
                childbutton2.setChecked(false);
        });


        childLayout2 = (RelativeLayout) view.findViewById(R.id.child2);
        childbutton2 = (RadioButton) view.findViewById(R.id.childbutton2);
        // Tapping the second card only toggles its button; clearing the first one is left to the
        // checked-change listener on childbutton2.
        childLayout2.setOnClickListener(v -> {
            childbutton2.setChecked(!childbutton2.isChecked());

        });


        // Together with the listener on childbutton2, this keeps at most one child checked, even
        // though the two RadioButtons are not in a shared group.
        childbutton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                childbutton2.setChecked(false);
            }
        });


        childbutton2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                childbutton.setChecked(false);
            }
        });

        // The first button is tested last, so it would win if both were checked; the listeners
        // keep that from happening. For example, with only the second card checked, selected is
        // childrens.get(1). With nothing checked, the adding path calls addChild with whatever
        // correctedChild already holds, and the other path uses previousbirthday.
        next.setOnClickListener(v -> {
            progress1.setVisibility(View.VISIBLE);
            Child selected = null;
            if (childbutton2.isChecked())
                selected = childrens.get(1);
            if (childbutton.isChecked())
                selected = childrens.get(0);


            if (selected != null) {
                // correctedChild is shared through a static field, so addChild reads the
                // selection from there and not from a parameter.
                if (NewSignUpActivity.Adding) {
                    SignUpFragmentRelatives.correctedChild = selected;
                    SignUpFragmentCode.code = selected.getCode();
                    addChild();
                } else createAccount(selected);
            } else if (NewSignUpActivity.Adding)
                addChild();
            else createAccount(null);
        });

        fillChildInfos();


    }


    /**
     * Shared by addChild and createAccount, so both flows end the same way: the progress bar is
     * hidden, then login runs on success. The error toast is shown only while getContext() is
     * non-null, so a detached fragment gets no toast.
     */
    Callback<JsonObject> linkcallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            progress1.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                String cId = null;
                if (response.body() != null && response.body().has("childId") && !response.body().get("childId").isJsonNull()) {
                    // childId is read only when the body holds one; otherwise login still runs,
                    // with a null id.
                    cId = response.body().get("childId").getAsString();
                    Log.e("CHILD_ID", "CHILDID : " + cId);
                }
                SignUpFragmentRelatives.login(cId, progress1, getContext());


            } else if (getContext() != null) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network),
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progress1.setVisibility(View.GONE);
            if (getContext() != null)
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network),
                    Toast.LENGTH_LONG).show();
        }
    };

    private void addChild() {

        progress1.setVisibility(View.VISIBLE);

        // Only the birthday of correctedChild is sent, so correctedChild must be non-null when
        // this runs.
        SignUpAccessor.addChildToRegisterUser(SignUpFragmentRelatives.correctedChild.getBirthday(), linkcallback);


    }


    /**
     * With a child, copies its first and last name onto correctedChild, which must already be
     * non-null, and sends the child's birthday. With null, sends
     * SignUpFragmentRelatives.previousbirthday instead.
     */
    void createAccount(Child child) {
        progress1.setVisibility(View.VISIBLE);

        if (child != null) {
            SignUpFragmentRelatives.correctedChild.setFirstname(child.getFirstname());
            SignUpFragmentRelatives.correctedChild.setLastname(child.getLastname());
            SignUpAccessor.CreateGuardianFromCode(child.getBirthday(),linkcallback);



        } else {
            SignUpAccessor.CreateGuardianFromCode(SignUpFragmentRelatives.previousbirthday,linkcallback);

        }


    }


    /**
     * Replaces a URL containing "_default" with a generated avatar when the name is non-null. Its
     * background is picked from colors by the numeric id modulo 10: id "23" gives index 3. A
     * non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    private void fillChildItem(Child user, ImageView image, TextView birth, TextView childname, TextView school_name) {


        String url = user.getAvatarUrl();
        if (user.getAvatarUrl() != null && user.getAvatarUrl().contains("_default")) {
            if (user.getName() != null) {

                url = "https://ui-avatars.com/api/?name=" + Uri.encode(user.getName()) + "&background=" + colors.getString(Integer.parseInt(user.getId()) % 10) + "&color=ffffff";
            }

        }

        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().circleCrop())
                .into(image);


        // A birthday of two or fewer characters leaves the field untouched. A three-part date is
        // reversed with a leading space: "2015-04-09" becomes " 09-04-2015". Any other shape is
        // shown as it is.
        if (user.getBirthday() != null && user.getBirthday().length()>2) {
            String[] birthParts = user.getBirthday().split("-");
            if (birthParts.length == 3) {
                String year, month, day;
                year = birthParts[0];
                month = birthParts[1];
                day = birthParts[2];
                birth.setText(" " + day + "-" + month + "-" + year);
            }
            else
                birth.setText(user.getBirthday());
        }


        childname.setText(user.getFullName());
        school_name.setText(user.getSectionName());

    }

    /**
     * A null or empty list leaves both cards in their layout's default visibility. The loop fills
     * card one at index 0 and card two at index 1, then breaks, so at most two children are shown.
     */
    private void fillChildInfos() {
        if (childrens != null)
            for (int i = 0; i < childrens.size(); i++) {
                if (i == 0) {
                    childLayout.setVisibility(View.VISIBLE);
                    fillChildItem(childrens.get(0), child_avatar, birthdate, name, school);

                }
                if (i == 1) {
                    childLayout2.setVisibility(View.VISIBLE);

                    fillChildItem(childrens.get(1), child_avatar2, birthdate2, name2, school2);
                    break;

                }
            }

        // the colour array is shared by both child items, so release it only once both are filled
        colors.recycle();

    }


}
