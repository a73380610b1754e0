package com.Raldevia.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Raldevia.dating.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Gallery grid of local images. Like BottomProfilGallery.setImage, it loads the absolute paths
 * as they are: "file:/" + "/storage/..." would parse as a file Uri with "storage" as its host.
 */
public class GridImageAdapter extends ArrayAdapter<String> {

    private int layoutResource;

    public GridImageAdapter(Context context, int layoutResource, String append, ArrayList<String> imgURLs) {
        super(context, layoutResource, imgURLs);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its image is reloaded.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.gridImageView);
        // Glide replaces any load still pending on the same ImageView. centerCrop fills the cell
        // and cuts off the overflow.
        Glide.with(getContext()).load(getItem(position)).centerCrop().into(image);
        return convertView;
    }
}
