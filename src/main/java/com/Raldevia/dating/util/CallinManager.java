/*
 * Shows a full-screen incoming voice call dialog with the caller's photo, a looping tone and
 * accept and reject buttons; the back key and outside touches cannot close it. setPhoto must be
 * called before the first show, because onCreate loads the photo. StartCallSound and CallingStatus
 * need the player and views that onCreate creates. Accepting stops the tone, closes the dialog and
 * posts a "Control" request with the session's user ID and key. A reply whose gold flag is true is
 * passed on through CallinManagerListener.
 */
package com.Raldevia.dating.util;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelCalling;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallinManager extends Dialog {
    Context _context;
    /**
     * onResponse calls this without a null check, so it must be set before accept can get a gold
     * reply.
     */
    private CallinManagerListener listener;
    private String Photo;
    private MediaPlayer mPlayer;
    private TextView CallingStatus;
    private ImageView PopupPhoto;
    private SessionManagement session;

    public CallinManager(@NonNull Context _context) {
        super(_context, R.style.FullScreenDialog);
        this._context = _context;
    }

    public void setListener(CallinManagerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session supplies the user ID and key that StartNewCall sends, and checkLogin runs
        // each time the dialog is created.
        session = new SessionManagement(_context);
        session.checkLogin();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.callin_manager);
        final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mPlayer = MediaPlayer.create(_context, R.raw.tone);
        PopupPhoto = findViewById(R.id.ProfilPhoto);
        config.ImagesLoadCircle(PopupPhoto, getPhoto());
        AppCompatImageView kabulet = findViewById(R.id.kabulet);
        kabulet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing leaves the player prepared, so a later StartCallSound resumes the tone.
                mPlayer.pause();
                // The request is asynchronous, so the dialog closes before any reply arrives. The
                // status is then set back to its initial message for the next show.
                StartNewCall();
                dismiss();
                CallingStatus("Sesli arama başlatılıyor.");
            }
        });
        AppCompatImageView reddet = findViewById(R.id.reddet);
        reddet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.pause();
                dismiss();
                CallingStatus("Sesli arama başlatılıyor.");
            }
        });
        CallingStatus = findViewById(R.id.CallingStatus);

    }

    /**
     * Only the shown image changes; Photo keeps the value from setPhoto.
     */
    public void PhotoChange(String photo) {
        config.ImagesLoadCircle(PopupPhoto, photo);
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getPhoto() {
        return Photo;
    }

    public void CallingStatus(String status) {
        CallingStatus.setText(status);
    }

    /**
     * The tone loops until accept or reject pauses it.
     */
    public void StartCallSound() {
        mPlayer.setVolume(100, 100);
        mPlayer.setLooping(true);
        mPlayer.start();
    }

    private void StartNewCall() {
        JsonObject params = new JsonObject();
        params.addProperty("Action", "Control");
        params.addProperty("UserID", session.isUserID());
        params.addProperty("SecurityKey", session.SecyrityKey());
        String serviceData = new Gson().toJson(params);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.Calling(serviceData).enqueue(new Callback<ModelCalling>() {
            @Override
            public void onResponse(Call<ModelCalling> call, @NonNull Response<ModelCalling> response) {
                // Nothing happens for a null body, a false gold flag or a network failure.
                if (response.body() != null && response.body().getGold()) {
                    dismiss();
                    listener.onVoiceCallGold();
                }
            }

            @Override
            public void onFailure(Call<ModelCalling> call, Throwable t) {
            }
        });
    }

    public interface CallinManagerListener {
        void onVoiceCallGold();
    }
}
