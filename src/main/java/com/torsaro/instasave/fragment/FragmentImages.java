/*
 * Shows the saved images in a grid whose column count and thumbnail size follow the screen
 * orientation, and opens a preview panel when a thumbnail is tapped. onCreateView loads the list
 * through BaseActivity.loadImages, builds the shared adapter and sizes the grid. It then wires
 * three handlers: a tap stores the image path and swaps the plain layout for the preview, the
 * close button clears the path and swaps back, and the share button passes the stored path to
 * shareImage. onConfigurationChanged runs the grid sizing again with the new orientation.
 */
package com.torsaro.instasave.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.BaseActivity;
import com.torsaro.instasave.activity.MainActivity;
import com.torsaro.instasave.adapter.ImageAdapter;
import com.torsaro.instasave.model.ImageSetGet;
import com.torsaro.instasave.model.SingleCallback;
import com.torsaro.instasave.network.AdClass;

import java.io.File;
import java.util.ArrayList;

public class FragmentImages extends Fragment {

    /**
     * Static, so the most recently created adapter is reachable without a fragment instance; each
     * onCreateView replaces it.
     */
    public static ImageAdapter adapter;
    private GridView gridView;
    private ImageView previewImage, shareButton, closeButton;
    private RelativeLayout previewLayout, previewDialogLayout;
    private ArrayList<ImageSetGet> images;
    private int selectedPosition;
    /**
     * Holds the path of the image in the open preview, or null when no preview is open. The share
     * button does nothing while it is null.
     */
    private String selectedPath;

    /**
     * Divides the full display width by the column count using integer division. A 1080-pixel-wide
     * portrait screen gives 3 columns of 360 pixels, and a 1920-pixel-wide landscape screen gives
     * 5 columns of 384. Cells that are already bound keep their old size until the grid binds them
     * again.
     */
    private void updateColumns(int orientation) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (adapter != null) {
            int thumbSize = 0;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                thumbSize = dm.widthPixels / 3;
            }
            else {
                thumbSize = dm.widthPixels / 5;
            }
            adapter.setThumbSize(thumbSize);
        }
        gridView.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        // The first view creation only builds and loads the shared interstitial ad; later
        // creations show it.
        if (MainActivity.adClass != null) {
            MainActivity.adClass.showInterstitialAd();
        }
        else {
            MainActivity.adClass = new AdClass(getActivity());
            MainActivity.adClass.loadInterstitialAd();
        }
        images = BaseActivity.loadImages(getActivity());
        gridView = view.findViewById(R.id.imageGridView);
        previewImage = view.findViewById(R.id.imgShowImage);
        shareButton = view.findViewById(R.id.imgShare);
        closeButton = view.findViewById(R.id.imgShowDialogClose);
        previewLayout = view.findViewById(R.id.imgShowImageLayout);
        previewDialogLayout = view.findViewById(R.id.imgShowImageLayoutDialog);
        adapter = new ImageAdapter(getActivity(), images);
        gridView.setAdapter(adapter);
        // Must run after the adapter is created; otherwise the null check skips setThumbSize and
        // the thumbnails keep a size of 0.
        updateColumns(getResources().getConfiguration().orientation);
        adapter.setItemCallback(new SingleCallback<Boolean, ImageSetGet, Integer>() {
            @Override
            public void onResult(Boolean aBoolean, ImageSetGet imageSetGet, Integer position) {
                selectedPosition = position;
                previewLayout.setVisibility(View.GONE);
                previewDialogLayout.setVisibility(View.VISIBLE);
                selectedPath = imageSetGet.getUrl();
                Glide.with(getActivity()).load(imageSetGet.getUrl()).placeholder(R.drawable.video_placeholder)
                        .into(previewImage);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the path here stops the share button from acting on an image that is no
                // longer previewed.
                selectedPath = null;
                previewDialogLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPath != null) {
                    shareImage(selectedPath);
                }
            }
        });
        return view;
    }

    /**
     * Sends the file to a chooser as a content: stream from the app's FileProvider, with read
     * access granted. If no activity can handle it, the exception is logged and dropped.
     */
    public void shareImage(String imagePath) {
        try {
            File imageFile = new File(imagePath);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpg");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider", imageFile));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Image"));
        } catch (ActivityNotFoundException ane) {
            ane.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("FragmentImages", "setUserVisibleHint: images");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumns(newConfig.orientation);
    }
}
