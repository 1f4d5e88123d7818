/*
 * Binds a list of VideoSetGet entries to grid cells and shows each entry's URL as a Glide
 * thumbnail with the edge length set through setThumbSize. Unlike the image grid, the click
 * listener sits on the whole row. A tap sends true, the entry and its position to the callback set
 * by setItemCallback.
 */
package com.torsaro.instasave.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.model.SingleCallback;
import com.torsaro.instasave.model.VideoSetGet;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    /**
     * Static, so all instances share one list, and each constructor call replaces the list that
     * every adapter reads.
     */
    public static ArrayList<VideoSetGet> videos;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected int thumbSize;
    private SingleCallback<Boolean, VideoSetGet, Integer> callback;

    public VideoAdapter(Activity activity, ArrayList<VideoSetGet> videos) {
        this.videos = videos;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    /**
     * Must be called before the first tap, since onClick invokes the callback without checking for
     * null.
     */
    public void setItemCallback(SingleCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id stays tied to an entry only while the
        // list keeps its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_gridrow, null);
            holder = new ViewHolder();
            holder.thumb = convertView.findViewById(R.id.video_thumb);
            holder.duration = convertView.findViewById(R.id.videoDuration);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.thumb.getLayoutParams().width = thumbSize;
        holder.thumb.getLayoutParams().height = thumbSize;
        Glide.with(activity).load(videos.get(position).getUrl()).placeholder(R.drawable.video_placeholder)
                .into(holder.thumb);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound. Each bind replaces the
                // listener, so a recycled row always reports its latest position.
                callback.onResult(true, videos.get(position), position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView thumb;
        public TextView duration;
    }
}
