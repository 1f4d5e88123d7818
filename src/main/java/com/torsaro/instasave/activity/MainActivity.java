/*
 * Main screen: a four-page ViewPager (service, Instagram, images, video) driven by a custom bottom
 * tab bar, plus a first-run privacy policy dialog, ads, and a switch for the clipboard monitoring
 * service. onCreate wires the views, creates the save folder on external storage and records its
 * path in preferences. It then opens on the Instagram page when the service is already running, or
 * on the service page otherwise. Turning the service on or off chains three steps:
 * onActivityResult checks overlay permission, requestPermission checks storage, and toggleService
 * flips the service and broadcasts its new state. The static adClass is shared with other screens
 * such as Help.
 */
package com.torsaro.instasave.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.fragment.FragmentImages;
import com.torsaro.instasave.fragment.FragmentInstagram;
import com.torsaro.instasave.fragment.FragmentServise;
import com.torsaro.instasave.fragment.FragmentVideo;
import com.torsaro.instasave.network.AdClass;
import com.torsaro.instasave.service.ClipboardMonitorService;
import com.torsaro.instasave.utils.Key;
import com.torsaro.instasave.utils.Preference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so other screens reuse the same ad helper. onCreate replaces it each time this
     * activity is created, binding it to the newest instance.
     */
    public static AdClass adClass;

    /**
     * Passed from onActivityResult to requestPermission. onRequestPermissionsResult treats codes
     * with nonzero upper 16 bits as fragment requests, so 100 stays in the activity's own range.
     */
    static final Integer PERMISSION_REQUEST_CODE = 100;

    LinearLayout adLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView settingsButton;
    /**
     * Created in showPrivacyPolicy; the accept listener reads policyDialog from this field to
     * dismiss it.
     */
    Dialog policyDialog;
    ProgressDialog progressDialog;
    Button acceptButton;

    private ViewPager viewPager;
    private ImageView serviceIcon, instagramIcon, videoIcon, imageIcon;
    private LinearLayout serviceLayout, videoLayout, instagramLayout, imageLayout;
    private TextView serviceLabel, instagramLabel, videoLabel, imageLabel;

    LinearLayout serviceSelect,instagramSelect,imageSelect,videoSelect;

    /**
     * Replaced in onCreate by an instance on the application context, and that later instance is
     * the one the policy dialog's accept handler writes to.
     */
    private Preference preference;


    /**
     * The order here fixes the page indexes used everywhere else: 0 service, 1 Instagram, 2
     * images, 3 video. These match the tab clicks in onClick and the cases in onPageSelected.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new FragmentServise(), "Service");
        viewPagerAdapter.addFragment(new FragmentInstagram(), "Instagram");
        viewPagerAdapter.addFragment(new FragmentImages(), "Images");
        viewPagerAdapter.addFragment(new FragmentVideo(), "Video");
        viewPager.setAdapter(viewPagerAdapter);
    }


    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment. All fragments are
     * added before setAdapter, since getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int index) {
            // The pager asks for an index only when its fragment manager holds no fragment at that
            // position; after a restore, the saved fragments are reused instead.
            return fragments.get(index);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Scans every running service for a matching class name; the Integer.MAX_VALUE limit means no
     * cap. On newer Android versions getRunningServices lists only the caller's own services,
     * which still includes this app's service.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is not cancelable, so it stays until the accept button stores Privacy_Policy as
     * "true". onCreate checks that key and shows the dialog again on each launch until then.
     */
    private void showPrivacyPolicy() {

        policyDialog = new Dialog(this, R.style.creativeDialogTheme);
        progressDialog = new ProgressDialog(MainActivity.this);
        policyDialog.setContentView(R.layout.privacy_policy_dialog);
        policyDialog.setCancelable(false);
        WebView webView = policyDialog.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled for the loaded page. Overview mode with a wide viewport fits the
        // page's width to the dialog.
        webView.loadUrl(Key.privacyPolicyUrl);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        policyDialog.show();
        acceptButton = policyDialog.findViewById(R.id.accept_policy);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preference.putValue("Privacy_Policy", "true");
                policyDialog.dismiss();
            }
        });
    }



    // starts the clipboard service if stopped, stops it otherwise, and broadcasts the new state
    private void toggleService() {
        // The broadcast carries action "Service" and a status extra of "on" or "off". It is sent
        // after the start or stop call, so receivers see the new state.
        Intent intent = new Intent();
        intent.setAction("Service");
        // Decides from the live service list rather than a stored flag, so the toggle follows the
        // real state even if the service stopped on its own.
        if (isServiceRunning(ClipboardMonitorService.class)) {
            stopService(new Intent(this, ClipboardMonitorService.class));
            intent.putExtra("status", "off");
        } else {
            startService(new Intent(this, ClipboardMonitorService.class));
            intent.putExtra("status", "on");
        }
        sendBroadcast(intent);


    }


    /**
     * When already granted, the service toggles at once. Otherwise the
     * system asks and onRequestPermissionsResult does the toggle.
     */
    public void requestPermission(String permission, Integer requestCode) {
        // The only caller in this class is onActivityResult, which passes WRITE_EXTERNAL_STORAGE
        // and PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, ActivityCompat.shouldShowRequestPermissionRationale(this, permission) ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            toggleService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any activity result whatever its codes. Overlay permission is checked directly,
        // and only when it is granted does the flow go on to the storage check and then the
        // toggle.
        if (Settings.canDrawOverlays(this)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE);
        } else {
            Toast.makeText(this, "Give App Overlay Permission to access Download Service.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each tab layout jumps to its page index, and the page change listener then restyles the tab
     * bar and title; the settings button opens a new activity instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case R.id.layoutImage:
                // Refreshes the shared static images adapter before showing that page; it is
                // null-checked since it may not exist yet.
                if (FragmentImages.adapter != null) {
                    FragmentImages.adapter.notifyDataSetChanged();
                }
                viewPager.setCurrentItem(2);
                return;
            case R.id.layoutInstagram:
                viewPager.setCurrentItem(1);
                return;
            case R.id.layoutServise:
                viewPager.setCurrentItem(0);
                return;
            case R.id.layoutVideo:
                viewPager.setCurrentItem(3);
                return;
            default:
                return;
        }
    }


    /**
     * Restores every tab icon to its default drawable and every label to the unselected color.
     * onPageSelected calls it first and then colors only the chosen label. The select indicator
     * layouts are handled separately in each case.
     */
    public void resetTabColors() {
        serviceIcon.setImageResource(R.drawable.service_btn);
        instagramIcon.setImageResource(R.drawable.instagram_btn);
        imageIcon.setImageResource(R.drawable.gallery_ic);
        videoIcon.setImageResource(R.drawable.video_ic);


        serviceLabel.setTextColor(getResources().getColor(R.color.tab_unselected));
        instagramLabel.setTextColor(getResources().getColor(R.color.tab_unselected));
        imageLabel.setTextColor(getResources().getColor(R.color.tab_unselected));
        videoLabel.setTextColor(getResources().getColor(R.color.tab_unselected));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The preference object built here serves the policy check and is replaced further down by
        // one on the application context.
        setContentView(R.layout.activity_main);        preference = new Preference(this);
        if (!preference.getValue("Privacy_Policy").equals("true")) {
            showPrivacyPolicy();
        }
        adLayout = findViewById(R.id.ad_layout);

        adClass = new AdClass(this);
        if (adClass == null) {
            adClass = new AdClass(this);
        }

        // Loads an interstitial that later screens such as Help show, and fills adLayout with a
        // native ad.
        adClass.loadInterstitialAd();
        adClass.loadNativeAd(adLayout, false);

        toolbar = findViewById(R.id.toolbar_setting);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title_setting);
        settingsButton = toolbar.findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);
        videoSelect= findViewById(R.id.video_select);
        imageSelect= findViewById(R.id.image_select);
        instagramSelect= findViewById(R.id.instagram_select);
        serviceSelect = findViewById(R.id.service_select);

        setSupportActionBar(toolbar);
        // Drops the default title so only the custom toolbar title view shows text.
        getSupportActionBar().setTitle(null);

        // Runs after setContentView, so the whole inflated tree gets the font. Views added later,
        // such as the fragment pages and dialogs, are not covered by this pass.
        applyTypeface(findViewById(android.R.id.content));

        this.preference = new Preference(getApplicationContext());
        // Builds <external root>/<app_name>/. mkdirs creates any missing parents and returns false
        // when the folder already exists, so this is harmless on every launch. File drops the
        // trailing separator, so the stored path has none.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator);
        file.mkdirs();
        preference.putValue(Key.savePath, file.getPath());
        viewPager = findViewById(R.id.viewpagerInsta);
        serviceIcon = findViewById(R.id.imgServise);
        instagramIcon = findViewById(R.id.imgInstagram);
        videoIcon = findViewById(R.id.imgVideo);
        imageIcon = findViewById(R.id.imgImage);
        serviceLabel = findViewById(R.id.txtServise);
        instagramLabel = findViewById(R.id.txtInstagram);
        videoLabel = findViewById(R.id.txtVideo);
        imageLabel = findViewById(R.id.txtImage);
        serviceLayout = findViewById(R.id.layoutServise);
        instagramLayout = findViewById(R.id.layoutInstagram);
        imageLayout = findViewById(R.id.layoutImage);
        videoLayout = findViewById(R.id.layoutVideo);
        serviceLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);

        setupViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets all tabs first, then each case shows only the chosen page's indicator,
                // colors its label and sets the toolbar title. An index outside 0 to 3 leaves the
                // tabs reset and the indicators unchanged.
                resetTabColors();
                switch (position) {
                    case 0:

                        serviceSelect.setVisibility(View.VISIBLE);
                        instagramSelect.setVisibility(View.GONE);
                        videoSelect.setVisibility(View.GONE);
                        imageSelect.setVisibility(View.GONE);

                        serviceLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                        toolbarTitle.setText("Service");
                        return;
                    case 1:

                        serviceSelect.setVisibility(View.GONE);
                        instagramSelect.setVisibility(View.VISIBLE);
                        videoSelect.setVisibility(View.GONE);
                        imageSelect.setVisibility(View.GONE);


                        instagramLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                        toolbarTitle.setText("InstaSave");
                        return;
                    case 2:
                        serviceSelect.setVisibility(View.GONE);
                        instagramSelect.setVisibility(View.GONE);
                        videoSelect.setVisibility(View.GONE);
                        imageSelect.setVisibility(View.VISIBLE);

                        imageLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                        toolbarTitle.setText("My Images");
                        return;
                    case 3:
                        serviceSelect.setVisibility(View.GONE);
                        instagramSelect.setVisibility(View.GONE);
                        videoSelect.setVisibility(View.VISIBLE);
                        imageSelect.setVisibility(View.GONE);



                        videoLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                        toolbarTitle.setText("My Video");
                        return;
                    default:
                        return;
                }
            }
        });

        // Keeps one page on each side of the current one alive, so a jump from Service to Images
        // may recreate the Images page's view.
        viewPager.setOffscreenPageLimit(1);
        // A new pager is already at page 0, so setCurrentItem(0) fires no page-selected callback.
        // That is why the service branch sets its indicator, label and title by hand.
        if (isServiceRunning(ClipboardMonitorService.class)){
            viewPager.setCurrentItem(1);


            instagramLabel.setTextColor(getResources().getColor(R.color.tab_selected));
            toolbarTitle.setText("InstaSave");
        }else {
            viewPager.setCurrentItem(0);
            serviceSelect.setVisibility(View.VISIBLE);
            serviceLabel.setTextColor(getResources().getColor(R.color.tab_selected));
            toolbarTitle.setText("Service");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fragment's own request carries the fragment's index in the upper 16 bits; super has
        // handed its result to that fragment.
        if ((requestCode >> 16) != 0) {
            return;
        }
        // Checks the permission's current state rather than the grant results array, and only for
        // the first requested permission. A cancelled request has none.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(getApplicationContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Reached after the user grants storage through requestPermission, finishing the
            // toggle that was waiting on it.
            toggleService();
        } else {
            Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * These lifecycle overrides only delegate to the superclass and add no behavior.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
