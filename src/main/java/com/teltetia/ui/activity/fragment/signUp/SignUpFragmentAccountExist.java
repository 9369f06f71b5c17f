/*
 * Signs in an existing account using the email kept by the email step and a password typed here,
 * as one step of a sign-up flow whose host activity implements SignUpInterface. The next button
 * runs checkPassword, shows the spinner and calls login, which enqueues the REST client's logIn
 * call. When a successful response carries a body, the callback hides the keyboard, stores the
 * email in private preferences, gives the Account to the user manager, saves it and starts the
 * main screen as a fresh task. Any other outcome shows a wrong-password toast. A forgot link opens
 * the reset screen with the same email, and an eye icon toggles the password mask.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Child;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.ForgotPasswordActivity_;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.SignUpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentAccountExist extends Fragment {
		EditText passwordField;
		ProgressBar progress1;
		/**
		 * Serves as both the preferences file name and the key under which the signed-in email is
		 * stored.
		 */
		private static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
		public static Child child;
		TextView forgot;
		ImageView viewp;
		 /**
		  * True while the password is masked; each tap on the eye icon flips it.
		  */
		 boolean hide=true;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.signup_activity_account_exist, container, false);

			return rootView;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Header text that the host activity animates.
			TextView textView = (TextView)view.findViewById(R.id.textView70);
		
			progress1= (ProgressBar) view.findViewById(R.id.progressBar14);
			passwordField=(EditText) view.findViewById(R.id.passwordFieldae);

			viewp=view.findViewById(R.id.viewP);
			forgot=view.findViewById(R.id.forgot);
			// The no-history flag keeps the reset screen off the back stack once the user leaves
			// it.
			forgot.setOnClickListener(v -> {

				startActivity(new Intent(getActivity(), ForgotPasswordActivity_.class)
						.putExtra("email", SignUpFragmentEmail.email).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			});


			((SignUpInterface)getActivity()).AnimateHeader(textView);


			// Focusing the field lets the user start typing right away.
			if(passwordField!=null){
				passwordField.setFocusableInTouchMode(true);
				passwordField.requestFocus();
			}else{
				passwordField=(EditText) view.findViewById(R.id.passwordFieldae);
			}



			RelativeLayout next=(RelativeLayout)view.findViewById(R.id.next);
			Handler h=new Handler();

			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


						// Only a password that passes checkPassword reaches the network; either
						// login callback hides the spinner again.
						if(checkPassword(passwordField.getText().toString())){
							progress1.setVisibility(View.VISIBLE);
							login();


					}


				}
			});


			viewp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null transformation shows the plain text, and a new
					// PasswordTransformationMethod masks it again.
					if(hide)	{
						passwordField.setTransformationMethod(null);
						hide=false;
				 	}
					else
					{
						hide=true;
						passwordField.setTransformationMethod(new PasswordTransformationMethod());
					}
				}
			});

		}





	/**
	 * Sends the email from the email step, the typed password and remember_me "1", built by
	 * JsonBuilder under "account", then enqueues the call; the result arrives in one of the
	 * callbacks below.
	 */
	public void login(){


		JsonObject json = new JsonBuilder("account")
				.put("email", SignUpFragmentEmail.email)
				.put("password", passwordField.getText())
				.put("remember_me", "1")
				.toJson();


		Call<Account> call = Global.getInstance().getRestClient().logIn(json);
		call.enqueue(new Callback<Account>() {


			@Override
			public void onResponse(Call<Account> call, Response<Account> response) {

				progress1.setVisibility(View.GONE);
				// A successful status with an empty body also counts as a failed login.
				if(response.body()==null || !response.isSuccessful()){
					if (getContext() != null)
						Toast.makeText(getContext(),getResources().getString(R.string.wrong_password),Toast.LENGTH_LONG).show();
					return;
				}

				// The callback can arrive after the fragment is detached, when getContext()
				// returns null; keyboard hiding, saving the email and opening the main screen are
				// skipped then.
				if (getContext() != null) {
					if (passwordField != null) {
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								passwordField.getWindowToken(), 0);
					}
					SharedPreferences sharedPreferences = getContext().getSharedPreferences(
							EMAIL_ADDRESS, Context.MODE_PRIVATE);
					sharedPreferences.edit()
							.putString(EMAIL_ADDRESS, SignUpFragmentEmail.email)
							.apply();


				}

				// Runs even when the fragment is detached, so the account is recorded whatever the
				// UI state is.
				Global.getInstance().getUserManager().login(response.body());
				Global.getInstance().getUserManager().saveAccount();

				// NEW_TASK together with CLEAR_TASK drops the sign-up screens, so back does not
				// return here.
				if (getContext() != null)
					MainActivity_
							.intent(getContext())
							.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
							.start();


			}
			@Override
			public void onFailure(Call<Account> call, Throwable t) {
				progress1.setVisibility(View.GONE);
				if (getContext() != null)
					Toast.makeText(getContext(),getResources().getString(R.string.wrong_password),Toast.LENGTH_LONG).show();

			}
		});
	}

		/**
		 * Checks length only: "abc12" (5 characters) reports the error through the host and
		 * returns false, "abc123" passes, and null also returns true.
		 */
		public boolean checkPassword(String pass) {

			if (pass != null) {
				if (pass.length() < 6) {
					((SignUpInterface)getActivity()).HandleErreur(getResources().getString(R.string.wrong_password));
					return false;

				}


			}
			return true;
		}


	}
