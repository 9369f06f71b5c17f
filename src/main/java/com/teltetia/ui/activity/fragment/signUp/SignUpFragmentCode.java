/*
 * Checks a code typed by the user, after a reCAPTCHA challenge, and routes to the next sign-up
 * step. Pressing next asks SafetyNet for a reCAPTCHA token. On success the token goes into
 * SignUpAccessor.token, and the code with its spaces removed is sent through one of two accessor
 * calls, chosen by NewSignUpActivity.Adding. The response callback reads exists, childInfo,
 * recaptchaJwtValidator and isAlreadyLinked, replaces SignUpAccessor.token with the validator, and
 * opens the profile step when Adding or the email step otherwise. Failures show an error through
 * the host activity or a network toast, and the static child and code carry results to later
 * steps.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chaos.view.PinView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.model.Child;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.SignUpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentCode extends Fragment {
		 /**
		  * Child parsed from the server's childInfo; it keeps its old value when the field is
		  * absent or parses to null.
		  */
		 public static Child child;
		 /**
		  * Site key passed to verifyWithRecaptcha.
		  */
		 public static final String Keysite="RECAPTCHA_SITE_KEY_PLACEHOLDER";


	PinView pinView;
	EditText ecode;
	/**
	 * Typed code with spaces removed, shared with later steps.
	 */
	public static String code;
		ProgressBar progress1;
		TextView textView;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.signup_activity_one, container, false);

			return rootView;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			pinView=view.findViewById(R.id.firstPinView);
			RelativeLayout myBitmap2=(RelativeLayout)view.findViewById(R.id.top);
			 textView = (TextView)view.findViewById(R.id.textView70);
			progress1= (ProgressBar) view.findViewById(R.id.progress1);
			ecode=view.findViewById(R.id.code);
			RelativeLayout next=(RelativeLayout)view.findViewById(R.id.next);
			((SignUpInterface)getActivity()).AnimateHeader(textView);

			pinView.setAnimationEnable(true);
			pinView.setLineColor(getContext().getResources().getColor(R.color.code));
			// Requests the soft keyboard for the code field and gives that field focus.
			InputMethodManager imgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imgr.showSoftInput(ecode,InputMethodManager.SHOW_IMPLICIT);
			ecode.requestFocus();
			next.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					// The spinner stays visible until the reCAPTCHA failure listener or one of the
					// server callbacks hides it.
					progress1.setVisibility(View.VISIBLE);
					SafetyNet.getClient(getContext()).verifyWithRecaptcha(Keysite)
							.addOnSuccessListener(
									new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
										@Override
										public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
											// Indicates communication with reCAPTCHA service was
											// successful.
											final String userResponseToken = response.getTokenResult();


											// No request is sent when the token is empty.
											if (!userResponseToken.isEmpty()) {
												// Spaces are stripped, so "12 34" is sent as "1234".
												code=ecode.getText().toString().replaceAll(" ","");
												final Callback<JsonObject> callback = new Callback<JsonObject>() {
													@Override
													public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
														try {
															progress1.setVisibility(View.GONE);
															// The spinner is hidden first, then handling stops
															// if the fragment is no longer attached to an
															// activity.
															if (getActivity() == null) return;
															Boolean exist=false;
															String token=null;
															// Every field is optional: exist stays false and
															// token stays null unless the body carries them.
															if (response.body() != null&&response.body().get("exists")!=null) {
															 exist=response.body().get("exists").getAsBoolean();
																if(response.body().get("childInfo")!=null){
																	 JsonObject childInfo=response.body().get("childInfo").getAsJsonObject();
																	 // Gson maps the childInfo object onto Child.
																	 Child parsedChild=(new GsonBuilder().create()).fromJson(childInfo,Child.class);
																	 if (parsedChild!=null){
																	 	child=parsedChild;
																	 }

																}
																if(response.body().get("recaptchaJwtValidator")!=null){
																	 token=response.body().get("recaptchaJwtValidator").getAsString();
																}
																// An already linked code shows a toast and ends
																// handling without changing step.
																if(response.body().get("isAlreadyLinked")!=null ){

																	Boolean isLinked= response.body().get("isAlreadyLinked").getAsBoolean();
																	if(isLinked){
																		Toast.makeText(getContext(),getContext().getResources().getString(R.string.alleadyadd),
																				Toast.LENGTH_LONG).show();
																		return;
																	}
																}
															}



															// Moving on needs exists true, a 2xx status and a
															// validator token; anything else falls to the error
															// branch.
															if (exist&&response.isSuccessful()&&token!=null) {

																// The validator replaces the reCAPTCHA token stored
																// before the request.
																SignUpAccessor.token=token;
																FragmentManager fm = getActivity().getSupportFragmentManager();
																// In Adding mode the email step is skipped and the
																// profile step opens directly.
																if(NewSignUpActivity.Adding){
																	// commitAllowingStateLoss lets the replacement
																	// happen even if the activity state was already
																	// saved when the callback arrives.
																	fm.beginTransaction().replace(R.id.frame, new SignUpFragmentProfil(), "TWO").addToBackStack("ONE")
																			.commitAllowingStateLoss();

																}else{
																	code=ecode.getText().toString().replaceAll(" ","");
																	fm.beginTransaction().replace(R.id.frame, new SignUpFragmentEmail ()
																			, "TWO").addToBackStack("ONE")
																			.commitAllowingStateLoss();
																}



															} else {
																// The error text depends on which app variant Global
																// reports.
																if(Global.getInstance().isFamilizzApp()){
																	((SignUpInterface)getActivity()).HandleErreur
																			(getContext().getResources().getString(R.string.inscription_first_error_familizz));
																}else{

																	((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_first_error));
																}

															}
														} catch (JsonParseException e) {
															// Malformed fields end handling with only a log
															// entry.
															Log.w("SignUpActivity", "Failed to parse returned json", e);
															return;
														}
													}
													@Override
													public void onFailure(Call<JsonObject> call, Throwable t) {
														progress1.setVisibility(View.GONE);
														if (getContext() == null) return;
														Toast.makeText(getContext(),getContext().getResources().getString(R.string.error_network),
																Toast.LENGTH_SHORT).show();
														return;
													}
												};

												// The reCAPTCHA token is kept in
												// SignUpAccessor.token before either code check
												// starts.
												SignUpAccessor.token = userResponseToken;

												if(NewSignUpActivity.Adding){
													SignUpAccessor.NewCheckCodeAndCaptchaRegister(code, callback);
												}else{
													SignUpAccessor.NewCheckCodeAndCaptcha(code, callback);
												}
											}



										}
									})
							.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception e) {
									progress1.setVisibility(View.GONE);
									// An ApiException carries a status code, which is logged by
									// name; other errors log their message.
									if (e instanceof ApiException) {
										// An error occurred when communicating with the
										// reCAPTCHA service. Refer to the status code to
										// handle the error appropriately.
										ApiException apiException = (ApiException) e;
										int statusCode = apiException.getStatusCode();
										Log.d("TAG", "Error: " +
												CommonStatusCodes.getStatusCodeString(statusCode));
									} else {
										// A different, unknown type of error occurred.
										Log.d("TAG", "Error: " + e.getMessage());
									}
									// After logging, the user sees the network error toast.
									errorOnUIthread();

									return;
								}
							});


				}
			}));




			
		}


	 /**
	  * Posts the network-error toast to the UI thread, which lets callers on other threads use it;
	  * it does nothing when the fragment has no activity.
	  */
	 public void errorOnUIthread(){
		 if (getActivity() != null) {
			 getActivity().runOnUiThread(new Runnable() {
			 	@Override
			 	public void run() {
					Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network),
							Toast.LENGTH_SHORT).show();
				}
			 });
		 }
	 }
}
