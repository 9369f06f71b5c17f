/*
 * Takes the password in the sign-up flow, with rules that depend on NewSignUpActivity.Adding. In
 * normal sign-up the header keeps its text and the hint stays visible. There, next runs
 * checkPassword and then goToProfilFragment, which stores the static password and opens the
 * profile step. In Adding mode the header text is replaced, the hint is hidden, and next only
 * requires 6 characters before it stores the password and opens the relatives step. The eye icon
 * toggles masking as in the other password step.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.SignUpInterface;

import java.util.regex.Pattern;

public class SignUpFragmentPassword extends Fragment {
		EditText passwordField;
		ProgressBar progress1;
		ImageView viewp;
		/**
		 * Chosen password, shared with later steps.
		 */
		public static String password;
		public static Child child;
		/**
		 * True while the text is masked.
		 */
		boolean hide=true;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.signup_activity_three, container, false);

			return rootView;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			TextView textView = (TextView)view.findViewById(R.id.textView70);
			ImageView myBitmap2=(ImageView)view.findViewById(R.id.fond);
			progress1= (ProgressBar) view.findViewById(R.id.progressBar14);
			passwordField=(EditText) view.findViewById(R.id.passwordField);
			viewp=view.findViewById(R.id.viewP);
			passwordField.setFocusableInTouchMode(true);
			passwordField.requestFocus();
			TextView passwordk=(TextView)view.findViewById(R.id.textView71);
			// Adding mode swaps the header text and hides the hint view; normal mode keeps the
			// hint visible.
			if(NewSignUpActivity.Adding){
				textView.setText(getContext().getResources().getString(R.string.error_password_blank));
				passwordk.setVisibility(View.INVISIBLE);
			}else {

				passwordk.setVisibility(View.VISIBLE);
			}
			((SignUpInterface)getActivity()).AnimateHeader(textView);



			RelativeLayout next=(RelativeLayout)view.findViewById(R.id.next);
			Handler h=new Handler();

			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!NewSignUpActivity.Adding){
						if(checkPassword(passwordField.getText().toString())){
							progress1.setVisibility(View.VISIBLE);
							goToProfilFragment();
						}

					}else{
						// Adding mode checks length only: 5 characters shows an error and 6 moves
						// on.
						if(passwordField.getText().toString().length()<6){

							((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.error_password_not_match));

						}else {
							password=passwordField.getText().toString();
							FragmentManager fm = getActivity().getSupportFragmentManager();

								fm.beginTransaction().replace(R.id.frame, new SignUpFragmentRelatives(), "THREE").addToBackStack("TWO")
										.commitAllowingStateLoss();
						}

					}

				}
			});



			viewp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
		
		public void goToProfilFragment(){
			
			 // Stored before the transaction so the profile step can read it.
			 password=passwordField.getText().toString();
			 FragmentManager fm = getActivity().getSupportFragmentManager();
				fm.beginTransaction().replace(R.id.frame, 
						new SignUpFragmentProfil(), "FOUR").addToBackStack("THREE")
						.commitAllowingStateLoss();
		}
		

	 	/**
	 	 * Runs the rules in order and stops at the first failure, which reports its message and
	 	 * returns false. The order is: a lowercase letter, an uppercase letter, a digit, one
	 	 * listed symbol, at least 12 characters, then none of the second set of characters.
	 	 * "Abcdefghij1!" has 12 characters and passes; "abcdefghij1!" fails at the uppercase
	 	 * check.
	 	 */
	 	public boolean checkPassword(String pass) {
	 		
			        if (!Pattern.compile(".*[a-z].*").matcher(pass).matches()) {
			        	((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_mdp_err1));
			            return false;
			        }
			        if (!Pattern.compile(".*[A-Z].*").matcher(pass).matches()) {
			        	((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_mdp_err2));
			            return false;
			        } 
			        if (!Pattern.compile(".*[0-9].*").matcher(pass).matches()) {
			        	((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_mdp_err3));
			            return false;
			        }
			        if (!Pattern.compile(".*[!@#$%^&*)(+=._-].*",Pattern.CASE_INSENSITIVE).matcher(pass).matches()) {
			        	((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_mdp_err4));
			            return false;
			        } 
			        if (pass.length()<12) {
			        	((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_mdp_err5));
			            return false;
			        }
			        // A password that passes every earlier check is still refused if it holds any
			        // character from this set, for example "Abcdefghij1!~".
			        if (Pattern.compile(".*[]¤µ§~;^\"><¨}{¿«»ω⊙°℃℉€¥£¢¡].*",Pattern.CASE_INSENSITIVE).matcher(pass).matches()) {
			        	((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_mdp_err4));
			            return false;
			        } 
	        return true;
		  }
		
		
	}
