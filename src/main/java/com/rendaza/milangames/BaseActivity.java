package com.rendaza.milangames;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.rendaza.milangames.Utility.LocaleHelper;

/**
 * The screens' common base: each opens in the language stored by LocaleHelper.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens here so that every resource lookup on the screen already sees the
        // wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }
}
