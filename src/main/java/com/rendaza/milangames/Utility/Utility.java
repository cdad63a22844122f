/*
 * Builds, shows and returns a progress dialog that the user cannot cancel, so the caller keeps it
 * and has to dismiss it.
 */
package com.rendaza.milangames.Utility;

import android.app.ProgressDialog;
import android.content.Context;

public class Utility {

    /**
     * Returns a shown, non-cancelable "Please wait..." dialog.
     */
    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }
}
