/*
 * Shows one image, whose URL comes in the "image" extra, loaded through
 * ImageSliderAdapter.loadImage; the back arrow returns to the previous screen.
 */
package com.rendaza.milangames;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rendaza.milangames.Adapter.ImageSliderAdapter;

/**
 * Shows a withdraw request's payment receipt, the image URL passed in the "image" extra.
 */
public class ImageDisplay extends AppCompatActivity {
    ImageView imgreceipt, mlnistremtkabackpagebtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        imgreceipt = findViewById(R.id.imgreceipt);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra is read only at creation; how a null or unusable URL is handled rests with
        // loadImage.
        ImageSliderAdapter.loadImage(imgreceipt, getIntent().getStringExtra("image"));
    }
}
