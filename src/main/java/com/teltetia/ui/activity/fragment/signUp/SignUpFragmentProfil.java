/*
 * Runs the profile step of sign-up, where the user enters a first and last name, picks a relation
 * from a sliding-up panel and can turn on a referent switch. onViewCreated binds the views, fills
 * in names from the current account when NewSignUpActivity.Adding is set, and wires every
 * listener. Pressing the next button runs checkForm and then createAccount, which copies the names
 * into static fields and replaces the frame with SignUpFragmentRelatives. State passes between
 * steps through static fields, both this class's and those of SignUpFragmentEmail,
 * SignUpFragmentCode and SignUpFragmentPassword, so it lasts beyond this fragment's instance.
 * updateAccount sends the names and positionID to the server and stores the returned account as
 * the current one.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.SignUpInterface;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentProfil extends Fragment {

    EditText firstNameField, lastNameField, tvRelation;
    ProgressBar progress1;
    /**
     * Reset to false in each onViewCreated, then kept equal to the switch state by its change
     * listener. Being static, it can be read without a reference to this fragment.
     */
    public static boolean referent;
    private static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
    TextView tvItem01, tvItem02, tvItem03, tvItem04, tvItem05, tvItem06, tvItem07, tvItem08, tvItem09, tvItem10, tvItem11;
    /**
     * item12 is only made visible, in setUpRelationList. It gets no click listener, unlike item01
     * to item11.
     */
    RelativeLayout item01, item02, item03, item04, item05, item06, item07,item08, item09, item10, item11,item12;
    TextView firstnameTextView,lastnameTextView,conditionText;
    Switch conditionSwitch;
    LinearLayout condition;
    String[] relationArray;
    /**
     * Static copies of the entered names. createAccount writes them from the edit fields, and
     * Adding mode writes them from the current user.
     */
    public static String firstname, lastname;
    /**
     * Relation code sent by updateAccount. It stays at its previous value, 0 on first load, until
     * a panel row is tapped.
     */
    public static int positionID;
    /**
     * Sliding-up panel that holds the relation rows. btnRelation toggles it, and any row click
     * collapses it.
     */
    SlidingUpPanelLayout layout;
    public SignUpFragmentProfil(){}



    /**
     * Only inflates the layout. All binding and listener setup happens in onViewCreated, once the
     * view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.signup_activity_four, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titletxt=((TextView) view.findViewById(R.id.textView70));
        ImageView imageView =(ImageView) view.findViewById(R.id.fond);
        progress1 = ((ProgressBar) view.findViewById(R.id.progressBar14));
        // Cleared on each view creation, so a new visit to this step starts with referent off even
        // if the switch listener never fires.
        referent=false;
        RelativeLayout sender=view.findViewById(R.id.next);
        Button btnRelation = view.findViewById(R.id.btnRelation);
        tvItem01 = view.findViewById(R.id.tvItem01);
        tvItem02 = view.findViewById(R.id.tvItem02);
        tvItem03 = view.findViewById(R.id.tvItem03);
        tvItem04 = view.findViewById(R.id.tvItem04);
        tvItem05 = view.findViewById(R.id.tvItem05);
        tvItem06 = view.findViewById(R.id.tvItem06);
        tvItem07 = view.findViewById(R.id.tvItem07);
        tvItem08 = view.findViewById(R.id.tvItem08);
        tvItem09 = view.findViewById(R.id.tvItem09);
        tvItem10 = view.findViewById(R.id.tvItem10);
        tvItem11 = view.findViewById(R.id.tvItem11);

        item01 = view.findViewById(R.id.item01);
        item02 = view.findViewById(R.id.item02);
        item03 = view.findViewById(R.id.item03);
        item04 = view.findViewById(R.id.item04);
        item05 = view.findViewById(R.id.item05);
        item06 = view.findViewById(R.id.item06);
        item07 = view.findViewById(R.id.item07);
        item08 = view.findViewById(R.id.item08);
        item09 = view.findViewById(R.id.item09);
        item10 = view.findViewById(R.id.item10);
        item11 = view.findViewById(R.id.item11);
        item12 = view.findViewById(R.id.item12);

        firstnameTextView=view.findViewById(R.id.firstname);
        lastnameTextView=view.findViewById(R.id.lastname);
        condition=view.findViewById(R.id.condition);
        conditionSwitch=view.findViewById(R.id.conditionSwitch);
        conditionText=view.findViewById(R.id.conditionText);

        layout = view.findViewById(R.id.sliding_layout);

        firstNameField=(view.findViewById(R.id.firstNameField));
        lastNameField=(view.findViewById(R.id.lastNameField));
        tvRelation=(view.findViewById(R.id.tvRelation));
        // Puts the cursor in the first-name field as soon as the step opens.
        firstNameField.setFocusableInTouchMode(true);
        firstNameField.requestFocus();

        relationArray=getActivity().getResources().getStringArray(R.array.relationship);

        // Sets the default referent wording first. The check below overrides it when isFamilizzApp
        // is true.
        conditionText.setText(getContext().getResources().getString(R.string.referent));

        if(Global.getInstance().isFamilizzApp())
        conditionText.setText(getContext().getResources().getString(R.string.referent_familizz));

        // Adding mode reuses the signed-in account. Read-only labels replace the edit fields, but
        // the hidden fields are still filled, because checkForm and updateAccount read the
        // EditText values. If getUser returns null, neither the visibility nor the text is
        // changed.
        if(NewSignUpActivity.Adding)
        {
            User user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
            if(user!=null) {
                firstnameTextView.setVisibility(View.VISIBLE);
                lastnameTextView.setVisibility(View.VISIBLE);
                firstNameField.setVisibility(View.GONE);
                lastNameField.setVisibility(View.GONE);

                // Copies the account email into the email step's static field, which later sign-up
                // code reads.
                SignUpFragmentEmail.email = Global.getInstance().getUserManager().getCurrentAccount().getEmail();
                firstname = user.getFirstname();
                lastname = user.getLastname();

                firstnameTextView.setText(user.getFirstname());
                lastnameTextView.setText(user.getLastname());
                firstNameField.setText(user.getFirstname());
                lastname= user.getLastname();
                lastNameField.setText(lastname);
            }
        }
        else
        {
            // A fresh sign-up shows the editable fields and hides the labels.
            firstnameTextView.setVisibility(View.GONE);
            lastnameTextView.setVisibility(View.GONE);
            firstNameField.setVisibility(View.VISIBLE);
            lastNameField.setVisibility(View.VISIBLE);
        }

        // Relabels the rows before any click. The listeners below read each TextView at click
        // time, so they copy the relabeled text.
        if(Global.getInstance().isFamilizzApp()) setUpRelationList();
        // Each row collapses the panel, copies its label into tvRelation and sets a fixed
        // positionID. The IDs do not follow row order: item01 gives 1, item02 gives 0, item03
        // gives 7 and item04 gives 8.
        item01.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem01.getText().toString());
            positionID = 1;
        });
        item02.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem02.getText().toString());
            positionID = 0;
        });
        item03.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem03.getText().toString());
            positionID = 7;
        });
        item04.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem04.getText().toString());
            positionID = 8;
        });
        item05.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem05.getText().toString());
            positionID = 2;
        });
        item06.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem06.getText().toString());
            positionID = 3;
        });
        item07.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem07.getText().toString());
            positionID = 4;
        });
        item08.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem08.getText().toString());
            positionID = 5;
        });
        item09.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem09.getText().toString());
            positionID = 6;
        });
        item10.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem10.getText().toString());
            positionID = 9;
        });
        item11.setOnClickListener(v -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem11.getText().toString());
            positionID = 10;
        });
        // Tapping the surrounding row flips the switch. That fires the change listener, so
        // referent and the background stay in sync whichever control is touched.
        condition.setOnClickListener(v -> conditionSwitch.setChecked(!conditionSwitch.isChecked()));
        // Mirrors the switch into the static referent flag and swaps the background between the
        // green and plain rounded borders.
        conditionSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            referent=isChecked;
            if(isChecked)
                condition.setBackground(getContext().getResources().getDrawable(R.drawable.border_rounded_green));
            else condition.setBackground(getContext().getResources().getDrawable(R.drawable.border_rounded));

        });
        // Toggles the panel. It collapses only from EXPANDED, so from any other panel state it
        // expands.
        btnRelation.setOnClickListener(v -> {
            if(layout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
                layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            else{
                layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        ((SignUpInterface) getActivity()).AnimateHeader(titletxt);
        // Validation must pass before navigation, and checkForm has already shown the error if it
        // fails.
        sender.setOnClickListener(v -> {
            if(checkForm())
                this.createAccount();
        });

    }


    /**
     * Replaces the labels of rows 01–03 and 05–11 with string resources and reveals rows 10, 11
     * and 12. Row 04 keeps its layout text. The positionID each row sets is unchanged by this
     * relabeling.
     */
    private void setUpRelationList() {
        tvItem01.setText(getContext().getString(R.string.son2));
        tvItem02.setText(getContext().getString(R.string.daughter2));
        tvItem05.setText(getContext().getString(R.string.stepson));
        tvItem06.setText(getContext().getString(R.string.stepmdaughter));
        tvItem07.setText(getContext().getString(R.string.grandson));
        tvItem08.setText(getContext().getString(R.string.granddaughter));
        tvItem09.setText(getContext().getString(R.string.ayi));
        tvItem03.setText(getContext().getString(R.string.tuteur));

        item11.setVisibility(View.VISIBLE);
        item10.setVisibility(View.VISIBLE);
        item12.setVisibility(View.VISIBLE);

        tvItem10.setText(getContext().getString(R.string.husband));
        tvItem11.setText(getContext().getString(R.string.wife));
    }

    private void account() {

        Callback<JsonObject> checkCallback = new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Callback<Account> callback = new Callback<Account>() {
                        @Override
                        public void onResponse(Call<Account> call, Response<Account> response) {
                            Account account = response.body();
                            if (account != null && account.getUser() != null ) {
                                if (getContext() != null)
                                    getContext().getSharedPreferences(EMAIL_ADDRESS, Context.MODE_PRIVATE).edit().putString(EMAIL_ADDRESS, SignUpFragmentEmail.email).apply();
                                onSignupDone(account);
                                updateAccount();
                            } else {
                                if(response.errorBody()!=null){
                                    try {
                                        String error = response.errorBody().string();
                                        if(error.toLowerCase().contains("email")){
                                            updateAccount();
                                        } else {
                                            progress1.setVisibility(View.GONE);
                                            if(error.toLowerCase().contains("password")){
                                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.inscription_mdp_err4), Toast.LENGTH_LONG).show();
                                            if (getActivity() != null)
                                            getActivity().getSupportFragmentManager().popBackStackImmediate();

                                            } else {
                                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    progress1.setVisibility(View.GONE);
                                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Account> call, Throwable t) {
                            progress1.setVisibility(View.GONE);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                        }
                    };
                    SignUpAccessor.createAccount(callback);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                progress1.setVisibility(View.GONE);
            }
        };
        SignUpAccessor.checkCode(SignUpFragmentEmail.email,checkCallback);
    }

    /**
     * Sends the text of both name fields and positionID to the server. A non-successful response
     * hides the progress bar and returns without a message. A successful one with a null body
     * shows the network error. Otherwise the account becomes the current one and the relatives
     * step replaces this one, with back-stack name "FOUR".
     */
    public void updateAccount() {
        Callback<Account> callback = new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                progress1.setVisibility(View.GONE);
                if(!response.isSuccessful()) return;
                if(response.body()==null) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    return;
                }
                Account account= response.body();

                Global.getInstance().getUserManager().setCurrentAccount(account);

                // commitAllowingStateLoss lets the transaction go through even if the network
                // reply arrives after the activity saved its state, where commit() would throw.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame,new SignUpFragmentRelatives(), "FIVE").addToBackStack("FOUR").commitAllowingStateLoss();

            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                progress1.setVisibility(View.GONE);
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        };
        SignUpAccessor.updateAccount(firstNameField.getText().toString(), lastNameField.getText().toString(),positionID,callback);
    }
    /**
     * Scans the user's children in list order for the first one whose code equals
     * SignUpFragmentCode.code, and stores it in SignUpFragmentPassword.child. If nothing matches,
     * the previous value of that field is left unchanged.
     */
    public void onSignupDone(Account account){
        for(Child child: account.getUser().getChildren()){
            if(SignUpFragmentCode.code.equals(child.getCode())){
                SignUpFragmentPassword.child = child;
                break;
            }
        }
    }
    /**
     * Does no network call itself. It records the names in the static fields and moves on to the
     * relatives step.
     */
    private void createAccount() {
        progress1.setVisibility(View.VISIBLE);
        firstname=firstNameField.getText().toString();
        lastname=lastNameField.getText().toString();
        // A null code or one starting with "g" hides the progress bar and uses commit(). Any other
        // code uses commitAllowingStateLoss and leaves the progress bar showing.
        if(SignUpFragmentCode.code==null || SignUpFragmentCode.code.startsWith("g")){
            progress1.setVisibility(View.GONE);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame,new SignUpFragmentRelatives(), "FIVE").addToBackStack("FOUR").commit();

        }
        else { getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame,new SignUpFragmentRelatives(), "FIVE").addToBackStack("FOUR").commitAllowingStateLoss(); }
    }

    /**
     * Checks run in order, first name, then last name, then relation. The first failure is
     * reported once through HandleErreur and returns false. For example "Al" (length 2) passes,
     * but "A" stops here with err1 and the later fields are not checked.
     */
    private boolean checkForm() {
        if(this.firstNameField.getText().toString().length()<2){
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err1));
            return false;
        }
        if(this.lastNameField.getText().toString().length()<2){
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err2));
            return false;
        }
        // tvRelation is filled only by a row click, so until a relation is chosen its text is
        // shorter than two characters. The message adds the register_new_relation text after the
        // error text.
        if(tvRelation.getText().toString().length()<2){
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err3)+" "+getContext().getResources().getString(R.string.register_new_relation));
            return false;
        }
        return true;
    }

}
