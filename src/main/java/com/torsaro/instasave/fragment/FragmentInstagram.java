/*
 * A screen that takes an Instagram post address typed by the user, loads the post page on a worker
 * thread, and pulls the embedded JSON into Gson objects to show the owner, the picture, the like
 * and view counts, and a play icon for videos. The load button first goes through the storage
 * permission check, and only then does loadPostFromInput pass the address to updateViewsForUrl,
 * which starts fetchPostData; its result returns to the UI thread and reaches showPostDetails.
 * showPostDetails stores username, isVideo and videoUrl in fields that the click handlers read
 * later. The download icon saves the shown picture as a JPEG, or streams the video on another
 * thread, into a folder named after the app on external storage, and then registers the file with
 * MediaStore.
 */
package com.torsaro.instasave.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.Pojo.Insta;
import com.torsaro.instasave.Pojo.ShortcodeMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class FragmentInstagram extends Fragment {

    /**
     * Holds the ImageView's drawing cache taken by downloadMedia, so a saved photo is the picture
     * as shown on screen, at the view's size.
     */
    Bitmap drawingBitmap = null;
    TextView totalViewText, likeCountView;

    protected LinearLayout inputLayout, coordinatorLayout;
    protected RelativeLayout mainLayout;
    protected CardView cardView;
    protected ImageView imageToDownload, iconProfile, imageActionPlay, imageActionDownload, imageActionClose;
    protected TextView userNameText;
    protected ProgressBar progressBar;
    protected Button loadButton, openInstaButton;
    protected VideoView videoToDownload;
    /**
     * Request code passed to requestPermissions when the load button asks for storage access.
     */
    static final Integer storagePermissionRequestCode = 100;
    protected LinearLayout layoutInput;
    protected EditText editInstaUrl;
    /**
     * Set to the clipboard text by the close button. updateViewsForUrl will not fetch an address
     * equal to it, and loadPostFromInput clears it so that a typed address is always fetched.
     */
    private String lastUrl = null;
    /**
     * Written by the worker thread in fetchPostData and read by the runnable it posts to the UI
     * thread. username also feeds the profile links in the click handlers.
     */
    private String mediaIdentifier, username, videoUrl, profilePicUrl, displayUrl, ownerName;
    /**
     * Set by showPostDetails. downloadMedia uses it to choose between saving the picture and
     * downloading the video.
     */
    private boolean isVideo;
    private ShortcodeMedia shortcodeMedia;
    /**
     * Set by downloadFile before the connection opens, and read on the UI thread afterwards by
     * addVideoToGallery.
     */
    protected String downloadedFilePath;
    /**
     * These stay 0 when the post JSON has no like or view count.
     */
    private int likeCount = 0, viewCount =0;
    /**
     * Loaded from the app's assets in onCreateView and applied by applyTypeface.
     */
    private Typeface typeface;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public FragmentInstagram() {

    }


    /**
     * Adds a MediaStore row for a JPEG already on disk; the row points at the file through the
     * DATA path. The bucket id is the hash of the lowercased parent path, and the bucket name is
     * the lowercased folder name. For example, /storage/Foo/IMG_1.jpg goes in the bucket named
     * "foo".
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.TITLE, new File(filePath).getName());
        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.Images.Media.BUCKET_ID, new File(filePath).getParent().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(filePath).getParentFile().getName().toLowerCase(Locale.US));

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * When the permission is already granted, the post loads at once. Otherwise the system dialog
     * is shown, and loading goes on from onRequestPermissionsResult.
     */
    private void requestStoragePermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            } else {
                requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        } else {
            loadPostFromInput();
        }
    }

    /**
     * The Handler is created on the calling UI thread, so the result runnable runs there, while
     * the blocking download runs on a new thread.
     */
    private void downloadVideo(final String videoUrl, final String filename) {
        final Handler handler = new Handler();
        // The gallery entry is made with the application's context, which outlives this screen.
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until the whole stream is written or fails. It also sets
                // downloadedFilePath, which the gallery step below reads.
                final boolean saved = downloadFile(videoUrl, filename);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            // This runs before the getView check, so a saved file reaches the
                            // gallery even if the user has already left the screen.
                            addVideoToGallery(downloadedFilePath, context);
                        }
                        // Once the user has left the screen its views are gone, and nothing is
                        // shown.
                        if (getView() == null) {
                            return;
                        }
                        if (saved) {
                            Snackbar.make(coordinatorLayout, R.string.snackbar_video_saved,
                                    Snackbar.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Snackbar.make(coordinatorLayout, R.string.snackbar_save_video_failed,
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fills the result card in two stages: the text and the play icon are set first, then Glide
     * loads the post picture and, only once that succeeds, the profile picture. The card becomes
     * visible only after both images arrive. The runOnUiThread calls run at once, because the
     * caller is already on the UI thread.
     */
    private void showPostDetails(String username, final String userText, final String imageUrl,
                                 final String profileUrl, final String mediaId, final Boolean isVideo, final String videoUrl, final int viewCount, final int likeCount) {
        this.username = username;
        this.mediaIdentifier = mediaId;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Adding "" turns the int into a String, so setText(CharSequence) is called;
                    // setText(int) would look the number up as a resource id and fail.
                    likeCountView.setText(likeCount + "");
                    totalViewText.setText(viewCount + "");
                    userNameText.setText(userText + "");
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // The play icon is changed directly, so this method must run on the UI thread, as
        // fetchPostData's post to the root view ensures.
        if (isVideo) {
            this.isVideo = true;
            this.videoUrl = videoUrl;
            imageActionPlay.setVisibility(View.VISIBLE);
        } else {
            this.isVideo = false;
            imageActionPlay.setVisibility(View.GONE);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The profile request is made inside the main image's success callback. If the
                // main image fails, only the spinner is hidden and the card stays hidden.
                Glide.with(getActivity())
                        .load(imageUrl)
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                Log.e("FragmentInstagram", "onResourceReady: " + profileUrl);
                                Glide.with(getActivity())
                                        .load(profileUrl)
                                        .listener(new RequestListener<String, GlideDrawable>() {

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                progressBar.setVisibility(View.GONE);
                                                // This is the only place the card is made visible,
                                                // after both images have loaded.
                                                cardView.setVisibility(View.VISIBLE);
                                                // Returning false lets Glide put the drawable into
                                                // its target as usual; the same holds for the other
                                                // callbacks.
                                                return false;
                                            }

                                            @Override
                                            public boolean onException(Exception e, String model,
                                                                       Target<GlideDrawable> target, boolean isFirstResource) {
                                                progressBar.setVisibility(View.GONE);
                                                return false;
                                            }
                                        }).into(iconProfile);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<GlideDrawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(imageToDownload);
                Log.e("FragmentInstagram", "onResourceReady: image url " + imageUrl);
            }
        });
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to <external storage>/<app_name>/filename,
     * creating the folder if needed. Any exception, including a null bitmap that makes compress
     * throw, is caught and yields false. The stream is always closed in finally.
     */
    private boolean saveBitmap(Bitmap toSave, String filename) {
        FileOutputStream out = null;
        boolean success = false;

        try {
            File path = new File(Environment.getExternalStorageDirectory()
                    + File.separator + getString(R.string.app_name) + File.separator);
            // mkdirs returns false when the folder already exists; that is harmless, so the result
            // is not checked.
            path.mkdirs();
            File newFile = new File(path, filename);

            out = new FileOutputStream(newFile);
            toSave.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();

            success = true;

            // success is already true here, so a failure to register in the gallery is only
            // logged, and the caller still reports the photo as saved.
            addImageToGallery(newFile.getPath(), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Returns the text of the first clip item only when the clip is marked as plain text; with no
     * clip, or with another type, it returns null.
     */
    private String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData primaryClip = clipboard.getPrimaryClip();
            if (primaryClip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return primaryClip.getItemAt(0).getText().toString();
            }
        }
        return null;
    }

    /**
     * The photo path runs on the UI thread and reports its outcome at once. The video path stops
     * playback, shows the still picture and play icon again, and hands the network work to
     * downloadVideo, which hides the spinner when done.
     */
    private void downloadMedia() {
        try {
            imageToDownload.buildDrawingCache();
            // If the cache cannot be built, this may be null; saveBitmap then fails and the "save
            // failed" snackbar is shown.
            drawingBitmap = imageToDownload.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Please try Again ", Toast.LENGTH_SHORT).show();
        }

        progressBar.setVisibility(View.VISIBLE);

        if (!isVideo) {
            boolean saved = false;
            try {
                // File names come from the current time in milliseconds, e.g.
                // IMG_1700000000000.jpg, so two saves in the same millisecond would share a name.
                saved = saveBitmap(drawingBitmap,
                        "IMG_" + System.currentTimeMillis() + ".jpg");
                if (saved) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(coordinatorLayout, R.string.snackbar_photo_saved,
                            Snackbar.LENGTH_SHORT).show();

                } else {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(coordinatorLayout, R.string.snackbar_save_photo_failed,
                            Snackbar.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {


            try {
                if (videoToDownload != null || videoToDownload.isPlaying()) {
                    videoToDownload.stopPlayback();
                    videoToDownload.setVisibility(View.GONE);
                    imageToDownload.setVisibility(View.VISIBLE);
                    imageActionPlay.setVisibility(View.VISIBLE);
                    // Here the spinner stays visible; downloadVideo hides it when the download
                    // finishes.
                    downloadVideo(this.videoUrl, "VID_" + System.currentTimeMillis() + ".mp4");
                }
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please try Again", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }


        }
    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void loadPostFromInput() {
        String inputInstaUrl = editInstaUrl.getText().toString();
        if (!inputInstaUrl.isEmpty()) {
            if (inputInstaUrl.contains("https://www.instagram.com/p/")) {
                lastUrl = null;
                editInstaUrl.setText(null);
                hideKeyboard();
                updateViewsForUrl(inputInstaUrl);
            } else {
                Snackbar.make(coordinatorLayout, R.string.snackbar_no_insta_url, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar.make(coordinatorLayout, R.string.snackbar_input_empty, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Streams the URL into <external storage>/<app_name>/filename and returns true only if no
     * exception is raised along the way.
     */
    private boolean downloadFile(String url, String filename) {
        boolean success = false;
        OutputStream out = null;
        InputStream in = null;

        try {
            File path = new File(Environment.getExternalStorageDirectory()
                    + File.separator + getString(R.string.app_name) + File.separator);
            path.mkdirs();
            File newFile = new File(path, filename);

            downloadedFilePath = newFile.getPath();
            success = true;

            URL urlObj = new URL(url);
            // The cast accepts only https addresses. An http URL gives a ClassCastException, which
            // is caught, so the method returns false.
            HttpsURLConnection connection = (HttpsURLConnection) urlObj.openConnection();
            connection.connect();

            in = connection.getInputStream();
            out = new FileOutputStream(newFile);

            byte[] byteCheck = new byte[in.available()];
            int bytes = in.read(byteCheck);
            out.write(byteCheck);

            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((bytes = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytes);
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // The output is closed before the input. Each close has its own try, so a failure in
            // one still lets the other run.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Switches to the result layout with the spinner, then starts a fetch only for a non-null post
     * address that differs from lastUrl. Any other value, such as the null passed by the close
     * button or by a failed fetch, restores the input layout.
     */
    private void updateViewsForUrl(String url) {
        inputLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (url != null && url.contains("https://www.instagram.com/p/") && !url.equals(lastUrl)) {
            fetchPostData(url);
        } else {
            mainLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            layoutInput.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Network and parsing run off the UI thread. Results reach the views only through a post to
     * the root view, which runs only while that view is attached.
     */
    private void fetchPostData(final String postUrl) {

        // A plain thread with no cancellation; it runs on after the screen closes, and only the
        // posted runnables touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(postUrl);


                    Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);

                    char c;
                    StringBuffer sb = new StringBuffer();
                    // The page is decoded as UTF-8, and each char read is appended.
                    int data = reader.read();

                    // Reads one char at a time until read returns -1, building the whole page in
                    // memory before it is searched.
                    while (data != -1) {
                        c = (char) data;
                        sb.append(c);
                        data = reader.read();
                    }
                    reader.close();

                    // The post data is embedded in the page as a JSON assignment inside a script tag
                    String startsWith = "<script type=\"text/javascript\">window._sharedData = ";
                    String endsWith = ";</script>";
                    String page = sb.toString();
                    // Takes the text between the end of the start marker and the first
                    // ";</script>" after it. For example, 'window._sharedData = {"a":1};</script>'
                    // yields {"a":1}. If either marker is missing, the indexes go wrong and the
                    // exception is caught below.
                    String result = page.substring(page.indexOf(startsWith) + startsWith.length(), page.indexOf(endsWith, page.indexOf(startsWith)));
                    Gson gson = new Gson();
                    // Gson maps the JSON onto the Insta classes. A missing object further down the
                    // chain shows up as a NullPointerException in the getter chains, and the catch
                    // below handles it.
                    Insta instaUser = gson.fromJson(result, Insta.class);

                    // Only the first post page in entry_data is read.
                    if (instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getIsVideo()) {
                        shortcodeMedia = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia();
                        displayUrl = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getDisplayUrl();
                        profilePicUrl = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getOwner().getProfilePicUrl();

                    } else {
                        shortcodeMedia = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia();
                        displayUrl = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getDisplayUrl();
                        profilePicUrl = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getOwner().getProfilePicUrl();
                    }

                    // Counts are optional in the JSON. When the path is missing, the count is 0.
                    try {
                        likeCount = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getEdgeMediaPreviewLike().getLikeCount();
                    } catch (Exception e) {
                        likeCount = 0;
                    }
                    try {
                        viewCount = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getVideoViewCount();
                    } catch (Exception e) {
                        viewCount = 0;
                    }
                    // A missing owner or username throws here, so the whole load fails instead of
                    // showing an empty name.
                    ownerName = instaUser.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getOwner().getUsername();


                    coordinatorLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // The owner name is passed both as the stored username and as the
                            // displayed text, and the media id is always "1".
                            showPostDetails(ownerName, ownerName, displayUrl, profilePicUrl, "1", shortcodeMedia.getIsVideo(), shortcodeMedia.getVideoUrl(), viewCount, likeCount);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Back to the input screen, with a message.
                    coordinatorLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null address makes updateViewsForUrl restore the input layout and
                            // hide the spinner.
                            updateViewsForUrl(null);
                            Snackbar.make(coordinatorLayout, R.string.snackbar_load_post_failed,
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_instagram, container, false);
        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Poppins-Medium.ttf");
        // This walks the activity's content tree before rootView is attached, so it restyles views
        // already on screen, not the ones inflated here.
        applyTypeface(getActivity().findViewById(android.R.id.content));

        totalViewText = rootView.findViewById(R.id.txtTotleView);
        likeCountView = rootView.findViewById(R.id.txtLike);

        inputLayout = rootView.findViewById(R.id.inputLayout);
        mainLayout = rootView.findViewById(R.id.viewmainLayout);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        progressBar = rootView.findViewById(R.id.progressBar);
        cardView = rootView.findViewById(R.id.card_view);
        imageToDownload = rootView.findViewById(R.id.image_to_download);
        iconProfile = rootView.findViewById(R.id.icon_profile);
        imageActionPlay = rootView.findViewById(R.id.image_action_play);
        imageActionDownload = rootView.findViewById(R.id.image_action_download);
        imageActionClose = rootView.findViewById(R.id.image_action_close);
        userNameText = rootView.findViewById(R.id.text_user_name);
        videoToDownload = rootView.findViewById(R.id.video_to_download);

        layoutInput = rootView.findViewById(R.id.layout_input);
        editInstaUrl = rootView.findViewById(R.id.edit_insta_url);
        loadButton = rootView.findViewById(R.id.btn_load_it);
        openInstaButton = rootView.findViewById(R.id.btn_open_insta);
        // First tries the Instagram app through the /_u/ profile link. If the app is not
        // installed, startActivity throws ActivityNotFoundException, and the plain profile page
        // opens in whatever app handles web links.
        iconProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri profileUri = Uri.parse("http://instagram.com/_u/" + username);
                Intent profileIntent = new Intent(Intent.ACTION_VIEW, profileUri);
                profileIntent.setPackage("com.instagram.android");
                try {
                    startActivity(profileIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + username)));
                }
            }
        });

        // Same profile link behaviour as the profile icon, reading the username last stored by
        // showPostDetails.
        userNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri profileUri = Uri.parse("http://instagram.com/_u/" + username);
                Intent profileIntent = new Intent(Intent.ACTION_VIEW, profileUri);
                profileIntent.setPackage("com.instagram.android");
                try {
                    startActivity(profileIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + username)));
                }
            }
        });

        // Stops the video only if it is playing, keeps the current clipboard text in lastUrl, and
        // returns to the input screen.
        imageActionClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (videoToDownload != null && videoToDownload.isPlaying()) {
                    videoToDownload.stopPlayback();
                }
                lastUrl = getClipboardText();
                updateViewsForUrl(null);
            }
        });
        imageActionDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                downloadMedia();
            }
        });
        // Opens the installed Instagram app, or else its store page. When nothing can handle
        // either intent, a snackbar is shown instead of a crash.
        openInstaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideKeyboard();
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (launchIntent == null) {
                    launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(coordinatorLayout, R.string.snackbar_no_instagram,
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        // Loading always goes through the permission step first, so the post is fetched only once
        // write access is held.
        loadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, storagePermissionRequestCode);
            }
        });


        // Tapping the video toggles it: it starts playback from videoUrl over the still picture,
        // or stops it and shows the picture again.
        videoToDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!videoToDownload.isPlaying()) {
                    Uri video = Uri.parse(videoUrl);
                    videoToDownload.setVideoURI(video);
                    videoToDownload.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Looping is set once the player is prepared, so the clip repeats
                            // until it is tapped again or closed.
                            mp.setLooping(true);
                        }
                    });
                    imageToDownload.setVisibility(View.GONE);
                    videoToDownload.start();
                } else {
                    imageToDownload.setVisibility(View.VISIBLE);
                    videoToDownload.setVisibility(View.GONE);
                    videoToDownload.stopPlayback();
                }
            }
        });

        // Same toggle as tapping the video, except this one also makes the video view visible when
        // playback starts.
        imageActionPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!videoToDownload.isPlaying()) {
                    Uri video = Uri.parse(videoUrl);
                    videoToDownload.setVideoURI(video);
                    videoToDownload.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                        }
                    });
                    imageToDownload.setVisibility(View.GONE);
                    videoToDownload.start();
                    videoToDownload.setVisibility(View.VISIBLE);
                } else {
                    videoToDownload.setVisibility(View.GONE);
                    videoToDownload.stopPlayback();
                    imageToDownload.setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }


    /**
     * Checks the current state of the first permission asked for instead of reading grantResults,
     * and continues the load only if it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            loadPostFromInput();
        } else {
            Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Walks the tree depth first: child ViewGroups are searched, and every TextView, including
     * Button and EditText subclasses, gets the typeface.
     */
    public void applyTypeface(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View childView = viewTree.getChildAt(i);
            if (childView instanceof ViewGroup)
                applyTypeface((ViewGroup) childView);
            else if (childView instanceof TextView) {
                ((TextView) childView).setTypeface(typeface);
            }
        }
    }

    /**
     * Registers an already downloaded MP4 at filePath with MediaStore through the given context.
     */
    public void addVideoToGallery(final String filePath, Context context) {

        final ContentValues values = new ContentValues();

        // The title is the file name, e.g. VID_1700000000000.mp4.
        values.put(MediaStore.Video.Media.TITLE, new File(filePath).getName());
        values.put(MediaStore.Video.Media.DESCRIPTION, "InstaSave");
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        // The bucket columns use the same folder rules as addImageToGallery, so photos and videos
        // from one folder fall in the same bucket.
        values.put(MediaStore.Images.Media.BUCKET_ID, new File(filePath).getParent().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(filePath).getParentFile().getName().toLowerCase(Locale.US));
        values.put(MediaStore.Video.Media.DATA, filePath);

        // Inserts the row into the external video table; the file itself stays where downloadFile
        // wrote it.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
