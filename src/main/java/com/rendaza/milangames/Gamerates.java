/*
 * Fills a plain list with the rate lines from the game_rates array resource and wires the back
 * arrow to the normal back action; nothing is fetched from the server.
 */
package com.rendaza.milangames;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the payout rate of each bid type, from the game_rates string array.
 */
public class Gamerates extends AppCompatActivity {
    ListView lvrates;
    ImageView mlnistremtkabackpagebtn;
    String screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamerates);
        lvrates = findViewById(R.id.lvrates);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);

        screen = getIntent().getStringExtra("screen");

        // Each array entry becomes one row of simple_list_item_1, so the rows and their order are
        // exactly those of the resource; editing the array changes the screen.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Gamerates.this,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.game_rates));
        lvrates.setAdapter(adapter);

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
