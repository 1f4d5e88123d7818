/*
 * Shows the about layout with the shared font, a native ad, and a toolbar whose back button closes
 * the screen. It shares MainActivity's static ad helper. If that helper exists, this screen shows
 * its interstitial; otherwise it creates one bound to this activity and only loads an interstitial
 * for later.
 */
package com.torsaro.instasave.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.network.AdClass;

public class Help extends BaseActivity implements View.OnClickListener {
    LinearLayout adsLayout;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private ImageView backButton;
    @Override
    public void onClick(View view){
        // Only the toolbar's back button is registered with this listener, and it acts like the
        // system back key.
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about);
        applyTypeface(findViewById(android.R.id.content));
        adsLayout = findViewById(R.id.ads_layout);

        if (MainActivity.adClass != null) {
            MainActivity.adClass.showInterstitialAd();

        } else {
            MainActivity.adClass = new AdClass(this);
            MainActivity.adClass.loadInterstitialAd();
        }
        // Runs in both branches, so the native ad goes into this screen's ad layout whichever
        // helper instance is in use.
        MainActivity.adClass.loadNativeAd(adsLayout, true);


        applyTypeface(findViewById(android.R.id.content));

        toolbar = findViewById(R.id.toolbar_setting);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title_setting);
        backButton = toolbar.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        // Clears the action bar title so only the toolbar's own title view shows text.
        getSupportActionBar().setTitle(null);




    }
}
