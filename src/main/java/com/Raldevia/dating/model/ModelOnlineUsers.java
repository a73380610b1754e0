/*
 * Gson model of an online-users response: a status flag, an error text and a list of
 * ModelOnlineUsersList entries, plus a static Glide helper for showing images.
 */
package com.Raldevia.dating.model;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelOnlineUsers {
    @SerializedName("Status")
    @Expose
    private Boolean status;

    @SerializedName("OnlineList")
    @Expose
    public List<ModelOnlineUsersList> onlineList = null;

    @SerializedName("Error")
    @Expose
    private String error;


    /**
     * Glide loads the URL with the view's context and applies a 25-pixel rounded-corner transform
     * to the bitmap before setting it on the view.
     */
    public static void loadImage(ImageView view, String url) {
        Glide.with(view.getContext())
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(25)))
                .into(view);
    }
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<ModelOnlineUsersList> getOnlineList() {
        return onlineList;
    }

    public void setOnlineList(List<ModelOnlineUsersList> onlineList) {
        this.onlineList = onlineList;
    }

}
