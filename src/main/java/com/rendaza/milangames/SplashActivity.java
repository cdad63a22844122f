/*
 * Shows the splash layout, makes sure a player_id exists, and resets countdown to "0" in the
 * MilnGMMEsNSharePrfs preferences. After three seconds it opens Home if a userid was saved by
 * sign-in, or the login screen otherwise.
 */
package com.rendaza.milangames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String userid, player_id;

    String pinenter = "";

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        player_id = prefs.getString("player_id", null);
        pinenter = prefs.getString("pinenter", null);




        // On first run a fixed player_id is written; both branches reset countdown to "0" on every
        // launch.
        if(prefs.getString("player_id", null) == null){

            player_id = "payerid123123";
            SharedPreferences.Editor prfs = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE).edit();
            prfs.putString("player_id", player_id);
            prfs.putString("countdown", "0");
            prfs.apply();
        }else{

            SharedPreferences.Editor prfs = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE).edit();
            prfs.putString("countdown", "0");
            prfs.apply();
        }


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the Home path calls finish(); the login path leaves this activity on the
                // back stack.
                if (userid != null ) {
                    Intent i = new Intent(SplashActivity.this, Home.class);
                    startActivity(i);
                    finish();
                }else {
                    Intent intent = new Intent(SplashActivity.this, LoginAppActivity.class);
                    intent.putExtra("val","spalsh");
                    startActivity(intent);
                }

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending three-second runnable so navigation does not fire after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
