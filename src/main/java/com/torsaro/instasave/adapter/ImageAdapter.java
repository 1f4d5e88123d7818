/*
 * Binds a list of ImageSetGet entries to square grid cells and loads each entry's URL into a
 * thumbnail with Glide, showing a placeholder until the image arrives. The hosting screen supplies
 * the cell edge length through setThumbSize and a SingleCallback through setItemCallback. A tap on
 * a thumbnail passes true, the entry and its position to that callback. Rows are recycled through
 * a holder stored as each row's tag.
 */
package com.torsaro.instasave.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.model.ImageSetGet;
import com.torsaro.instasave.model.SingleCallback;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<ImageSetGet> items;
    protected LayoutInflater inflater;
    protected int thumbSize;
    private SingleCallback<Boolean, ImageSetGet, Integer> callback;

    public ImageAdapter(Activity activity, ArrayList<ImageSetGet> items) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    /**
     * Must be set before any thumbnail is tapped, because the click handler calls it without a
     * null check. The raw parameter type means its generic arguments are not checked here.
     */
    public void setItemCallback(SingleCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when the grid has none to recycle, and its holder is kept as
        // the tag so that reusing the row skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_gridrow, null);
            holder = new ViewHolder();
            holder.thumb = convertView.findViewById(R.id.image_thumb);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The size is applied on every bind, so rows bound after a setThumbSize call pick up the
        // new edge length.
        holder.thumb.getLayoutParams().width =thumbSize;
        holder.thumb.getLayoutParams().height = thumbSize;
        Glide.with(activity).load(items.get(position).getUrl()).placeholder(R.drawable.video_placeholder)
        .into(holder.thumb);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(true, items.get(position), position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView thumb;
    }

}
