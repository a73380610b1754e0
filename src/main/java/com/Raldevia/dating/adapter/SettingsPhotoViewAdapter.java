/*
 * Shows the user's uploaded photos as square cells on the settings screen and opens any tapped
 * photo in a full-screen dialog. onBindViewHolder loads each item's big picture into its cell
 * through ImagesLoad. It also attaches a click listener to the cell's frame that passes the same
 * URL to showMyCustomAlertDialog. The adapter keeps a reference to the list it was built with and
 * reads it on every bind and count.
 */
package com.Raldevia.dating.adapter;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.helper.SquareImageView;
import com.Raldevia.dating.model.ModelPhotoUploadList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class SettingsPhotoViewAdapter extends RecyclerView.Adapter<SettingsPhotoViewAdapter.StoryViewHolder> {

    List<ModelPhotoUploadList> myPhotoList;

    public SettingsPhotoViewAdapter(List<ModelPhotoUploadList> myPhotoList) {
        this.myPhotoList = myPhotoList;
    }

    @Override
    public SettingsPhotoViewAdapter.StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_photo_item, parent, false);
        return new StoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder( SettingsPhotoViewAdapter.StoryViewHolder holder, int position) {
        // The cell shows getPictureBig, the same URL that is later opened full screen.
        ImagesLoad(holder.myphoto, myPhotoList.get(position).getPictureBig());

        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so the dialog opens the photo that
                // was at that index when the cell was last bound.
                showMyCustomAlertDialog(v, myPhotoList.get(position).getPictureBig());
            }
        });
    }

    @Override
    public int getItemCount() {
        return myPhotoList.size();
    }

    public static class StoryViewHolder extends RecyclerView.ViewHolder {

        SquareImageView myphoto;
        FrameLayout frameLayout;

        public StoryViewHolder(View v) {
            super(v);
            myphoto = v.findViewById(R.id.myphoto);
            frameLayout = v.findViewById(R.id.frameLayout);
        }
    }

    /**
     * Static, so it needs no adapter instance. Glide is keyed to the image view's context, so the
     * load follows that context's lifecycle.
     */
    public static void ImagesLoad(ImageView imageView, String photoUrl){
        try {
            Glide.with(imageView.getContext()).load(photoUrl).into(imageView);
        }catch (Exception e){}
    }

    public void showMyCustomAlertDialog(View v, String photoUrl) {

        // A new full-screen dialog without a title bar is built on each tap. It lives until its
        // close button or the back key dismisses it.
        final Dialog mDialog = new Dialog(v.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.show_full_screen_pictures);
        ImageButton FullScreenClose =mDialog.findViewById(R.id.FullScreenClose);
        ImageView UserImagesBig = mDialog.findViewById(R.id.UserImagesBig);
        final ProgressBar loadingPB = mDialog.findViewById(R.id.loading);
        Glide.with(UserImagesBig.getContext()).load(photoUrl)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        loadingPB.setVisibility(View.GONE);
                        // Returning false lets Glide go on and update the target itself, so only
                        // the progress bar is handled here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // The spinner is hidden on success and on failure alike, so it never keeps
                        // spinning after the request ends.
                        loadingPB.setVisibility(View.GONE); // disable progressbar
                        return false;
                    }
                }).into(UserImagesBig);

        FullScreenClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


}
