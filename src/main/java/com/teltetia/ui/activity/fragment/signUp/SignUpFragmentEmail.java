/*
 * Collects the sign-up email and asks the server whether it is already known before choosing the
 * next step. Next checks the text against a regex and calls checkEmailExist, which stores the
 * email in the static field and sends it through SignUpAccessor.CheckEmailExist. A known guardian
 * email leads to the existing-account step, a known non-guardian email to an error, and an unknown
 * one to the password step. A non-2xx status also leads to the existing-account step, and later
 * steps read the stored email.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.util.SignUpInterface;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentEmail extends Fragment {
		EditText emailField;
		ProgressBar progress1;
		/**
		 * Email shared with later steps; the existing-account step reads it for login and password
		 * reset.
		 */
		public static String email;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.signup_activity_two, container, false);

			return rootView;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			TextView textView = (TextView)view.findViewById(R.id.textView70);
			progress1= (ProgressBar) view.findViewById(R.id.progressBar14);
			RelativeLayout next=(RelativeLayout)view.findViewById(R.id.next);
			emailField=(EditText) view.findViewById(R.id.emailField);
			((SignUpInterface)getActivity()).GetFocus(emailField);
			((SignUpInterface)getActivity()).AnimateHeader(textView);

			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(validateEmail(emailField.getText().toString())){
						checkEmailExist();
					}else{
						((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_email_error));
					}
				}
			});
			
		}
		public boolean validateEmail(String email) {

		    if (email != null) {
		    	Pattern pattern = Pattern.compile("^[\\w\\+\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
		    	return pattern.matcher(email).matches();
		    }

		    return false;
		} 
		
		public void checkEmailExist(){
			 // Stored before the request so the next step can read it.
			 email=emailField.getText().toString();
			 progress1.setVisibility(View.VISIBLE);
			 Callback<JsonObject> callback = new Callback<JsonObject>() {
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						try {
							progress1.setVisibility(View.GONE);
							// Nothing more once the user has left this step.
							if (getActivity() == null) return;
							// Non-2xx statuses skip these checks and go to the existing-account
							// step below.
							if (response.isSuccessful()) {
								boolean exist=false;
								boolean isGuardian=false;
								// A missing field leaves exist and isGuardian false, so a 2xx
								// response with no body leads to the password step.
								if (response.body() != null&&response.body().get("exists")!=null) {
								 exist=response.body().get("exists").getAsBoolean();
								}
								if (response.body() != null&&response.body().get("isGuardian")!=null) {
									isGuardian=response.body().get("isGuardian").getAsBoolean();
								}
								if(exist){
									// Only a guardian account may go on to sign in from here.
									if(isGuardian){
										FragmentManager fm = getActivity().getSupportFragmentManager();
										fm.beginTransaction().replace(R.id.frame, new SignUpFragmentAccountExist(), "THREE").addToBackStack("TWO")
												.commitAllowingStateLoss();
									}else{
										((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_email_error_pro));
									}
									
								}else{
									// Reads the field again, so the password step sees whatever
									// text the field holds when the response arrives.
									email=emailField.getText().toString();
									FragmentManager fm = getActivity().getSupportFragmentManager();
									fm.beginTransaction().replace(R.id.frame, new SignUpFragmentPassword(), "THREE").addToBackStack("TWO")
											.commitAllowingStateLoss();
								}
								
							} else {
								FragmentManager fm = getActivity().getSupportFragmentManager();
								fm.beginTransaction().replace(R.id.frame, new SignUpFragmentAccountExist(), "THREE").addToBackStack("TWO")
										.commitAllowingStateLoss();
							}
							
						} catch (JsonParseException e) {
							return;
						}
					}
					
					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						progress1.setVisibility(View.GONE);
						// A network failure is reported with the same invalid-email message as a
						// bad format.
						if (getActivity() == null) return;
						((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_email_error));
						return;
					}
				};
				// This local variable shadows the static email field; the field was already set
				// above.
				String email =emailField.getText().toString();
				SignUpAccessor.CheckEmailExist(email, callback);
				
		}
		
	}
