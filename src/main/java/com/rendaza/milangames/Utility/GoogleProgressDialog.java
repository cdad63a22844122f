/*
 * A blocking busy indicator: a dialog with no title whose only content is an indeterminate
 * ProgressBar.
 */
package com.rendaza.milangames.Utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog that holds only a spinner.
 */
public class GoogleProgressDialog extends Dialog {

    public GoogleProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back cannot close it, so each caller must dismiss it.
        setCancelable(false);
    }
}
