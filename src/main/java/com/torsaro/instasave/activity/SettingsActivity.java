/*
 * Shows the settings screen, a set of cards whose taps all go through the single onClick switch to
 * a help screen, a share screen, the store rating page or a privacy policy link, plus a back
 * button in the toolbar. On creation it either shows the interstitial ad of the AdClass held
 * statically by MainActivity or, when none exists yet, creates one and only loads an interstitial.
 * In both cases it then loads a native ad into the ads layout.
 */
package com.torsaro.instasave.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.network.AdClass;
import com.torsaro.instasave.utils.Key;
import com.torsaro.instasave.utils.Preference;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView backButton;
    private CardView helpAppCard;
    CardView privacyPolicyCard;
    private CardView shareAppCard;
    private CardView rateAppCard;
    LinearLayout adsLayout;

    private Preference preference;

    /**
     * Passes the policy URL from Key to whatever app handles ACTION_VIEW for it, with no handler
     * check first, unlike rateApp.
     */
    private void openPrivacyPolicy() {

        Uri uri = Uri.parse(Key.privacyPolicyUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Builds a market: URI from this app's own package name, so the same code opens the store
     * listing for whichever build is installed.
     */
    private void rateApp() {

        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // Only open the store page when an app can handle it
        if (getPackageManager().queryIntentActivities(rateIntent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            startActivity(rateIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view id registered in onCreate with this activity as listener; any
        // other id reaches no case and does nothing.
        switch (view.getId()) {
            case R.id.setting_help_app:

                startActivity(new Intent(SettingsActivity.this, Help.class));
                break;

            case R.id.setting_share_app:

                startActivity(new Intent(SettingsActivity.this, ShareApp.class));
                break;

            case R.id.setting_rate_app:

                rateApp();
                break;

            case R.id.btnBack:

                onBackPressed();
                break;

            case R.id.privacy_policy:

                openPrivacyPolicy();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Walks the inflated content view, so it has to come after setContentView.
        applyTypeface(findViewById(android.R.id.content));

        preference = new Preference(getApplicationContext());
        adsLayout = findViewById(R.id.ads_layout);
        // MainActivity.adClass is static and shared across screens: if it exists an interstitial
        // is shown at once, otherwise one is created with this activity as context and only
        // loaded, so that first visit shows no interstitial.
        if (MainActivity.adClass != null) {

            MainActivity.adClass.showInterstitialAd();
        }
        else{
            MainActivity.adClass = new AdClass(this);
            MainActivity.adClass.loadInterstitialAd();
        }
        // Runs after either branch, so adClass is non-null here.
        MainActivity.adClass.loadNativeAd(adsLayout, true);

        privacyPolicyCard = findViewById(R.id.privacy_policy);
        privacyPolicyCard.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar_setting);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title_setting);
        backButton = toolbar.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // Clears the default title so only the toolbar's own title view shows text.
        getSupportActionBar().setTitle(null);

        helpAppCard = findViewById(R.id.setting_help_app);
        shareAppCard = findViewById(R.id.setting_share_app);
        rateAppCard = findViewById(R.id.setting_rate_app);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        helpAppCard.setOnClickListener(this);
        shareAppCard.setOnClickListener(this);
        rateAppCard.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
