/*
 * Offers ways to share a store link to this app: a generic share chooser, and one button each for
 * WhatsApp, Facebook, Messenger, Twitter and Hike. Each per-app method asks the package manager
 * for every activity that accepts text/plain ACTION_SEND, keeps those whose package name contains
 * the target package, and opens a chooser limited to them; when none match it opens the target's
 * store page instead. All paths send the same text, the share_text string followed by the store
 * URL and this app's package name. onCreate wires every button to the one onClick switch and shows
 * or first loads the shared interstitial ad, then loads a native ad.
 */
package com.torsaro.instasave.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.network.AdClass;

import java.util.ArrayList;
import java.util.List;

public class ShareApp extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView backButton;
    private ImageView whatsAppButton;
    private ImageView facebookButton;
    private ImageView messengerButton;
    private ImageView twitterButton;
    private ImageView hikeButton;
    private ImageView shareAppButton;
    String playStoreUrl="https://play.google.com/store/apps/details?id=";
    LinearLayout adsLayout;

    /**
     * Generic path: the system chooser lists every app that accepts plain text, unlike the per-app
     * methods below that narrow the list to one target.
     */
    private void shareApp() {

        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Message and link are joined with a newline, so the link sits on its own line below the
        // share_text string.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)+"\n"+playStoreUrl+getPackageName());
        startActivity(Intent.createChooser(intent,"Share App!"));
    }

    /**
     * Narrows sharing to WhatsApp; the four methods after it repeat these steps with a different
     * package filter and store fallback.
     */
    public void shareWhatsApp() {

        // Raw list of targeted send intents, one per matching activity; the casts below are needed
        // because it has no element type.
        List targeting_apps = new ArrayList();
        Intent whatsApp = new Intent();
        whatsApp.setAction(Intent.ACTION_SEND);
        whatsApp.setType("text/plain");
        // Flag 0 applies no filter, so every activity that can receive plain text is returned.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(whatsApp, 0);

        // With no plain-text receiver at all, the method does nothing, not even the store
        // fallback.
        if(!list.isEmpty()){
            for(ResolveInfo resolveInfo: list){
                String packageName = resolveInfo.activityInfo.packageName;
                // contains rather than equals, so a package whose name extends com.whatsapp with a
                // suffix also matches.
                if(packageName.contains("com.whatsapp")){
                    Intent targeted_shareIntent = new Intent();
                    // Pinning the component makes the chooser entry launch exactly the activity
                    // found, with no second resolution.
                    targeted_shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targeted_shareIntent.setAction(Intent.ACTION_SEND);
                    targeted_shareIntent.setType("text/plain");
                    targeted_shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)+"\n"+playStoreUrl+getPackageName());
                    targeted_shareIntent.setPackage(packageName);
                    targeting_apps.add(targeted_shareIntent);
                }
            }
            if(!targeting_apps.isEmpty()){
                // createChooser takes a single base intent, so the first match is removed and
                // becomes the base while the rest go into EXTRA_INITIAL_INTENTS; with one match
                // the extra is an empty array and only that target is offered.
                Intent chooserIntent = Intent.createChooser((Intent)targeting_apps.remove(0), "Choose app to share");
                // toArray with a Parcelable[] argument yields an array of the type the extra
                // expects.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targeting_apps.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
            else{
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK opens the store page in its own task instead of on top of this
                    // screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // market: URIs resolve only when a store app is installed; otherwise
                    // startActivity throws ActivityNotFoundException, which is caught and logged
                    // so the screen stays open.
                    i.setData(Uri.parse("market://details?id=com.whatsapp"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as shareWhatsApp, filtered on com.facebook.katana, with that package's store page
     * as the fallback.
     */
    public void shareFacebook() {

        List targeting_apps = new ArrayList();
        Intent facebook = new Intent();
        facebook.setAction(Intent.ACTION_SEND);
        facebook.setType("text/plain");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(facebook, 0);

        if(!list.isEmpty()){
            for(ResolveInfo resolveInfo: list){
                String packageName = resolveInfo.activityInfo.packageName;
                // Substring match, so other packages containing com.facebook.katana pass too; the
                // Messenger package does not.
                if(packageName.contains("com.facebook.katana")){
                    Intent targeted_shareIntent = new Intent();
                    targeted_shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targeted_shareIntent.setAction(Intent.ACTION_SEND);
                    targeted_shareIntent.setType("text/plain");
                    targeted_shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)+"\n"+playStoreUrl+getPackageName());
                    targeted_shareIntent.setPackage(packageName);
                    targeting_apps.add(targeted_shareIntent);
                }
            }
            if(!targeting_apps.isEmpty()){
                // The first Facebook activity is the chooser base, and any others become initial
                // intents.
                Intent chooserIntent = Intent.createChooser((Intent)targeting_apps.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targeting_apps.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
            else{
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Reached only when no matching activity was found but some plain-text
                    // receiver exists.
                    i.setData(Uri.parse("market://details?id=com.facebook.katana"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as shareWhatsApp, filtered on com.bsb.hike.
     */
    public void shareHike() {

        List targeting_apps = new ArrayList();
        Intent hike = new Intent();
        hike.setAction(Intent.ACTION_SEND);
        hike.setType("text/plain");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(hike, 0);

        if(!list.isEmpty()){
            for(ResolveInfo resolveInfo: list){
                String packageName = resolveInfo.activityInfo.packageName;
                // Only activities from packages containing com.bsb.hike are kept; all other
                // plain-text receivers on the device are skipped.
                if(packageName.contains("com.bsb.hike")){
                    Intent targeted_shareIntent = new Intent();
                    targeted_shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targeted_shareIntent.setAction(Intent.ACTION_SEND);
                    targeted_shareIntent.setType("text/plain");
                    targeted_shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)+"\n"+playStoreUrl+getPackageName());
                    targeted_shareIntent.setPackage(packageName);
                    targeting_apps.add(targeted_shareIntent);
                }
            }
            if(!targeting_apps.isEmpty()){
                Intent chooserIntent = Intent.createChooser((Intent)targeting_apps.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targeting_apps.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
            else{
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Falls back to the store page for com.bsb.hike; the caught exception covers
                    // devices without a store app.
                    i.setData(Uri.parse("market://details?id=com.bsb.hike"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as shareWhatsApp, filtered on com.twitter.android.
     */
    public void shareTwitter() {

        List targeting_apps = new ArrayList();
        Intent twitter = new Intent();
        twitter.setAction(Intent.ACTION_SEND);
        twitter.setType("text/plain");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(twitter, 0);

        if(!list.isEmpty()){
            for(ResolveInfo resolveInfo: list){
                String packageName = resolveInfo.activityInfo.packageName;
                // A package can expose several send activities, and each yields its own targeted
                // intent and chooser entry.
                if(packageName.contains("com.twitter.android")){
                    Intent targeted_shareIntent = new Intent();
                    targeted_shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targeted_shareIntent.setAction(Intent.ACTION_SEND);
                    targeted_shareIntent.setType("text/plain");
                    targeted_shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)+"\n"+playStoreUrl+getPackageName());
                    targeted_shareIntent.setPackage(packageName);
                    targeting_apps.add(targeted_shareIntent);
                }
            }
            if(!targeting_apps.isEmpty()){
                // The chooser lists only the Twitter activities gathered above.
                Intent chooserIntent = Intent.createChooser((Intent)targeting_apps.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targeting_apps.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
            else{
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse("market://details?id=com.twitter.android"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as shareWhatsApp, filtered on com.facebook.orca.
     */
    public void shareMessenger() {

        List targeting_apps = new ArrayList();
        Intent messenger = new Intent();
        messenger.setAction(Intent.ACTION_SEND);
        messenger.setType("text/plain");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(messenger, 0);

        if(!list.isEmpty()){
            for(ResolveInfo resolveInfo : list){
                String packageName = resolveInfo.activityInfo.packageName;
                // Kept apart from shareFacebook by package name, so each button reaches only its
                // own app.
                if(packageName.contains("com.facebook.orca")){
                    Intent targeted_shareIntent = new Intent();
                    targeted_shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targeted_shareIntent.setAction(Intent.ACTION_SEND);
                    targeted_shareIntent.setType("text/plain");
                    targeted_shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)+"\n"+playStoreUrl+getPackageName());
                    targeted_shareIntent.setPackage(packageName);
                    targeting_apps.add(targeted_shareIntent);
                }
            }
            if(!targeting_apps.isEmpty()){
                Intent chooserIntent = Intent.createChooser((Intent)targeting_apps.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targeting_apps.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
            else{
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the com.facebook.orca store page when no matching activity was found.
                    i.setData(Uri.parse("market://details?id=com.facebook.orca"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each id is one registered in onCreate; the Messenger id is spelled shareMessanger in the
        // layout and is used as it stands.
        switch (view.getId()){

            case R.id.shareWhatsApp:
                shareWhatsApp();
                break;

            case R.id.shareFacebook:
                shareFacebook();
                break;

            case R.id.shareMessanger:
                shareMessenger();
                break;

            case R.id.shareTwitter:
                shareTwitter();
                break;

            case R.id.shareHike:
                shareHike();
                break;

            case R.id.shareApp:
                shareApp();
                break;

            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareapp);
        applyTypeface(findViewById(android.R.id.content));
        // Must be found before loadNativeAd below, which receives it as the ad container.
        adsLayout = findViewById(R.id.ads_layout);

        toolbar = findViewById(R.id.toolbar_setting);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title_setting);
        backButton = toolbar.findViewById(R.id.btnBack);
        // Same shared-ad rule as the settings screen: show the interstitial if adClass exists,
        // otherwise create it here and only load one.
        if(MainActivity.adClass!=null) {
            MainActivity.adClass.showInterstitialAd();
        }
        else{
            MainActivity.adClass = new AdClass(this);
            MainActivity.adClass.loadInterstitialAd();
        }
        MainActivity.adClass.loadNativeAd(adsLayout, true);
        backButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // Clears the default title so only the toolbar's own title view shows.
        getSupportActionBar().setTitle(null);

        whatsAppButton = findViewById(R.id.shareWhatsApp);
        facebookButton = findViewById(R.id.shareFacebook);
        messengerButton = findViewById(R.id.shareMessanger);
        twitterButton = findViewById(R.id.shareTwitter);
        hikeButton = findViewById(R.id.shareHike);
        shareAppButton = findViewById(R.id.shareApp);

        // Every button shares this activity as its listener, so onClick tells them apart by view
        // id.
        whatsAppButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        shareAppButton.setOnClickListener(this);
    }
}
