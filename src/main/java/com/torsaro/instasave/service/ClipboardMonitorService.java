package com.torsaro.instasave.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.Pojo.Insta;
import com.torsaro.instasave.Pojo.PostPage;
import com.torsaro.instasave.Pojo.ShortcodeMedia;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ClipboardMonitorService extends Service {


    private ClipboardManager clipboardManager;

    /**
     * Post details written by the fetch thread. Only media, isVideo and the two download URLs feed
     * the download; the other fields are stored but not read in this class.
     */
    ShortcodeMedia media;
    int likeCount = 0;
    int viewCount = 0;
    String displayUrl;
    String ownerName;
    String profilePicUrl;
    private boolean isVideo;
    private String videoDownloadUrl;
    private String imageDownloadUrl;


    /**
     * Runs on each primary clip change. A missing or empty clip is ignored, and a first item with
     * no text yields null, which handleClipboardText drops.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            Log.d("ClipboardManager", "onPrimaryClipChanged");
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() == 0) {
                return;
            }
            CharSequence clipText = clipData.getItemAt(0).getText();
            String addedText = clipText != null ? clipText.toString() : null;

            Log.e("ClipboardManager", "onPrimaryClipChanged: " + clipData.getItemAt(0).getText());

            handleClipboardText(addedText);

        }
    };

    /**
     * Queues the url with DownloadManager into a folder, named after the app's name string, in
     * public external storage. It shows a notification during the download and after completion,
     * then inserts a MediaStore row for the target path. The row is inserted right after enqueue,
     * before the download has finished.
     */
    private void enqueueDownload(String url, String title, String fileName, String mediaType) {

        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);

        String directory = getResources().getString(R.string.app_name);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // For example, with fileName "IMG_123.jpg" the file goes to external storage, then the
        // app-name folder, then IMG_123.jpg. The MediaStore methods below rebuild the same path.
        request.setDestinationInExternalPublicDir(directory, fileName);

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);

        // mediaType picks the MediaStore table; a value other than "Image" or "Video" adds none.
        if (mediaType.equals("Image")) {
            addImageToMediaStore(directory + "/" + fileName);
        } else if (mediaType.equals("Video")) {
            addVideoToMediaStore(directory + "/" + fileName);
        }

    }

    /**
     * Reads the post page on a new thread so the network read does not run on the calling thread.
     * Any failure, including a missing marker or an unexpected JSON shape, is printed and ends the
     * fetch without a download.
     */
    private void fetchPage(final String url) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL pageUrl = new URL(url);
                    Reader reader = new InputStreamReader(pageUrl.openStream(), StandardCharsets.UTF_8);
                    int ch;
                    StringBuffer buffer = new StringBuffer();
                    // Reads one char at a time into the buffer until end of stream (-1).
                    while ((ch = reader.read()) != -1) {
                        buffer.append((char) ch);
                    }
                    reader.close();

                    // Cut the embedded JSON out of the page
                    String text = buffer.toString();
                    String startMarker = "<script type=\"text/javascript\">window._sharedData = ";
                    String endMarker = ";</script>";
                    // Keeps the text between the _sharedData marker and the first ";</script>" after
                    // it. If a marker is missing, substring throws and the outer catch ends the
                    // fetch.
                    text = text.substring(text.indexOf(startMarker) + startMarker.length(), text.indexOf(endMarker, text.indexOf(startMarker)));

                    // Parses only the cut-out JSON; the post is taken as the shortcode media of
                    // the first post page.
                    Insta data = new Gson().fromJson(text, Insta.class);

                    // Either branch stores media, displayUrl and ownerName from the first post
                    // page.
                    if (data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getIsVideo()) {
                        media = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia();
                        displayUrl = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getDisplayUrl();
                        ownerName = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getOwner().getUsername();
                    } else {
                        media = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia();
                        displayUrl = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getDisplayUrl();
                        ownerName = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getOwner().getUsername();
                    }
                    // Like and view counts are optional. If a link in the chain is missing, the
                    // exception is swallowed and the field keeps its previous value, which starts
                    // at 0.
                    try {
                        likeCount = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getEdgeMediaPreviewLike().getLikeCount();

                    } catch (Exception error) {
                    }

                    try {
                        viewCount = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getVideoViewCount();
                    } catch (Exception error) {
                    }

                    profilePicUrl = data.getEntryData().getPostPages().get(0).getGraphql().getShortcodeMedia().getOwner().getProfilePicUrl();
                    // A video downloads from its video URL and an image from its display URL.
                    // downloadMedia reads these fields right after, on the same thread.
                    if (media.getIsVideo()) {
                        isVideo = true;
                        videoDownloadUrl = media.getVideoUrl();
                    } else {
                        isVideo = false;
                        imageDownloadUrl = media.getDisplayUrl();
                    }

                    downloadMedia();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Builds the file name from the current time in milliseconds, for example IMG_123.jpg or
     * VID_123.mp4, and also uses it as the download title. Reads isVideo and the URL fields that
     * fetchPage sets just before calling it.
     */
    public void downloadMedia() {
        String fileName;
        String url;
        String downloadedMediaType;

        if (!isVideo) {
            fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            url = imageDownloadUrl;
            downloadedMediaType = "Image";
        } else {
            fileName = "VID_" + System.currentTimeMillis() + ".mp4";
            url = videoDownloadUrl;
            downloadedMediaType = "Video";
        }

        enqueueDownload(url, fileName, fileName, downloadedMediaType);

    }

    /**
     * Null text is ignored silently, text that does not match is logged and dropped, and a
     * matching URL starts fetchPage. Nothing is remembered between clips, so the same URL copied
     * twice is fetched and downloaded twice.
     */
    public void handleClipboardText(String clipboardText) {
        if (clipboardText != null) {
            if (isInstagramPostUrl(clipboardText)) {
                fetchPage(clipboardText);
            } else {
                Log.e("ClipboardManager", "checkUrl: invalid url");
                return;
            }
        }
    }

    private boolean isInstagramPostUrl(String text) {
        try {
            URL parsed = new URL(text);
            return "https".equalsIgnoreCase(parsed.getProtocol())
                    && "www.instagram.com".equalsIgnoreCase(parsed.getHost())
                    && parsed.getPath().startsWith("/p/");
        } catch (MalformedURLException e) {
            return false;
        }
    }


    /**
     * path is relative to external storage, for example the app folder plus "/IMG_123.jpg". The
     * bucket id is the hash of the lower-cased folder path.
     */
    public void addImageToMediaStore(String path) {
        // Rebuilds the absolute path under external storage so the DATA column matches where
        // DownloadManager writes the file.
        File imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + path);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, imageFile.getName());
        image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        image.put(MediaStore.Images.ImageColumns.DATA, imageFile.getPath());
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, imageFile.getParent().toLowerCase(Locale.US).hashCode());
        // The lower-cased folder name becomes the album name shown for the bucket.
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, imageFile.getParentFile().getName().toLowerCase(Locale.US));
        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /**
     * Does the same for a video as addImageToMediaStore does for an image. The path is relative to
     * external storage, the MIME type is video/mp4, the description is fixed, and the bucket
     * columns reuse the image column names.
     */
    public void addVideoToMediaStore(String path) {

        File videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DESCRIPTION, "InstaSave");
        values.put(MediaStore.Video.Media.DATA, videoFile.getPath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, videoFile.getParent().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, videoFile.getParentFile().getName().toLowerCase(Locale.US));
        values.put(MediaStore.Video.Media.DATA, videoFile.getPath());
        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returning null means clients cannot bind to this service, so it can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener stays registered for the whole life of the service. onDestroy removes it so
        // the clipboard no longer holds the stopped service.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips removal if clipboardManager was never assigned.
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }
}
