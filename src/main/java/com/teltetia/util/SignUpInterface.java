/*
 * Four callbacks, for focus, header animation, field errors and hiding the keyboard.
 */
package com.teltetia.util;

import android.widget.EditText;
import android.widget.TextView;

public interface SignUpInterface {
    void GetFocus(EditText e);
    void AnimateHeader(TextView textView);
    void HandleErreur(String fieldName);
    void hideKeyboard();
}
