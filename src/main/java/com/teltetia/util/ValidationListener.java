/*
 * Shows validation errors from the validation library to the user. Each failed rule that is
 * attached to a TextView puts its message on that field as an inline error. The same failure also
 * opens a single "validation failed" alert with a dismiss button. The class is abstract, so
 * subclasses supply the listener's other callbacks.
 */
package com.teltetia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teltetia.R;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

/**
 * Implementation of {@link Validator.ValidationListener} that manages error messages handling and
 * displaying.
 * 
 */
abstract public class ValidationListener implements Validator.ValidationListener {

    protected Dialog dialog;

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Failures on views that are not TextViews are ignored entirely: no error is set and no
        // alert is shown.
        if (failedView instanceof TextView) {
            String message = failedRule.getFailureMessage();
            if (message != null) {
                ((TextView)failedView).setError(message);
            } else {
                Log.w("ValidationListener", String.format(
                        "Field %s in %s has validation annotation but the error message is empty",
                        failedView.getId(), failedView.getContext().getPackageName()));
            }
            // The dialog field stays non-null while the alert is showing, so repeated failures in
            // one pass open only one alert.
            if (dialog == null) {
                Context context = failedView.getContext();
                dialog = new AlertDialog.Builder(context).setTitle(R.string.validation_failed)
                        .setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The field is cleared before dismissing so that the next failed
                                // validation can build a new alert.
                                ValidationListener.this.dialog = null;
                                dialog.dismiss();
                            }
                        }).show();
            }
        }

    }
}
