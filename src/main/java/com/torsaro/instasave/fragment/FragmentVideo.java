/*
 * Shows the saved videos in a grid and opens VideoPlayer for the one that is tapped. onCreateView
 * triggers the shared interstitial ad, loads the list through BaseActivity.loadVideos, attaches a
 * VideoAdapter and sizes the grid for the current orientation before it registers the tap
 * callback. onConfigurationChanged sizes the grid again when the orientation changes.
 */
package com.torsaro.instasave.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.BaseActivity;
import com.torsaro.instasave.activity.MainActivity;
import com.torsaro.instasave.activity.VideoPlayer;
import com.torsaro.instasave.adapter.VideoAdapter;
import com.torsaro.instasave.model.SingleCallback;
import com.torsaro.instasave.model.VideoSetGet;
import com.torsaro.instasave.network.AdClass;
import com.torsaro.instasave.utils.Key;

import java.util.ArrayList;

public class FragmentVideo extends Fragment {

    private ArrayList<VideoSetGet> videos;
    private VideoAdapter adapter;
    private GridView gridView;

    /**
     * Portrait uses 3 columns and landscape uses 5, and each thumbnail edge is the display width
     * divided by that count: 720 / 3 gives 240 pixels. Cells already on screen keep their old size
     * until they are bound again.
     */
    private void updateColumns(int orientation) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The adapter exists by the time onCreateView calls this; without it, only the column
        // count would change.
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
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // An existing ad object is shown. Otherwise one is created and loaded instead of shown.
        if (MainActivity.adClass != null) {
            MainActivity.adClass.showInterstitialAd();
        }
        else {
            MainActivity.adClass = new AdClass(getActivity());
            MainActivity.adClass.loadInterstitialAd();
        }
        videos = BaseActivity.loadVideos(getActivity());
        gridView = view.findViewById(R.id.videoGridView);
        adapter = new VideoAdapter(getActivity(), videos);
        gridView.setAdapter(adapter);
        // Runs after the adapter is attached so that setThumbSize is reached; otherwise the
        // thumbnails would keep a size of 0.
        updateColumns(getResources().getConfiguration().orientation);
        adapter.setItemCallback(new SingleCallback<Boolean, VideoSetGet, Integer>() {
            @Override
            public void onResult(Boolean aBoolean, VideoSetGet videoSetGet, Integer position) {
                // The player receives the video's path and its grid position as extras under the
                // Key constants.
                Intent intent = new Intent(getActivity(), VideoPlayer.class);
                intent.putExtra(Key.videoPath, videoSetGet.getUrl());
                intent.putExtra(Key.videoPosition, position);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumns(newConfig.orientation);
    }
}
