/*
 * Shows the transaction history as swipeable tabs. onCreate hands a TrasactslistAdapter, built
 * from this activity and the support fragment manager, to the ViewPager. It then links the
 * TabLayout to the pager so the tabs follow its pages. The back button only calls onBackPressed.
 */
package com.rendaza.milangames;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rendaza.milangames.Adapter.TrasactslistAdapter;

public class DepositHistory extends BaseActivity {

    ImageView mlnistremtkabackpagebtn;

    ViewPager viewPager;

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history_app);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TrasactslistAdapter sectionsPagerAdapter = new TrasactslistAdapter(DepositHistory.this, getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // Called after setAdapter so the TabLayout can build its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
