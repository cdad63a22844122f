/*
 * Reads user_name, mobile and email from the MilnGMMEsNSharePrfs preferences once in onCreate and
 * shows them in three text views; the back arrow closes the screen.
 */
package com.rendaza.milangames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the name, mobile and email that login or registration stored.
 */
public class Profile extends AppCompatActivity {
    SharedPreferences prefs;
    TextView tvname, tvmobile, tvemail;
    ImageView mlnistremtkabackpagebtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        tvname = findViewById(R.id.tvname);
        tvmobile = findViewById(R.id.tvmobile);
        tvemail = findViewById(R.id.tvemail);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);

        // This is the same preferences file that SecurityPin and LocaleHelper open; a missing key
        // shows as empty text, not null.
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        // Values are read only here, so changes saved elsewhere appear only after the activity is
        // created again.
        tvname.setText(prefs.getString("user_name", ""));
        tvmobile.setText(prefs.getString("mobile", ""));
        tvemail.setText(prefs.getString("email", ""));

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
