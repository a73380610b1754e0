/*
 * Shows a full-screen outgoing voice call dialog with the callee's photo, a looping tone, a
 * waiting message, a call timer and a hang-up button; the back key and outside touches cannot
 * close it. setPhoto must be called before the first show, and the other public methods need the
 * views and player that onCreate sets up. The hang-up button and the timeout in StartCallTimer
 * both stop the tone and the timer, hide the waiting message and dismiss the dialog.
 */
package com.Raldevia.dating.util;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;

public class CalloutManager extends Dialog {
    Context _context;
    private String Photo;
    private MediaPlayer mPlayer;
    private TextView CallingStatus, WaitingResponse;
    private Chronometer CallTimer;

    public CalloutManager(@NonNull Context _context) {
        super(_context, R.style.FullScreenDialog);
        this._context = _context;
    }

    @Override
    public void dismiss() {
        // Every dismiss, whether from hang-up, the timeout or outside code, sets the status back
        // to its initial message after the window closes.
        super.dismiss();
        CallingStatus("Sesli arama başlatılıyor.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.callout_manager);
        final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mPlayer = MediaPlayer.create(_context, R.raw.tone);
        ImageView PopupPhoto = findViewById(R.id.ProfilPhoto);
        config.ImagesLoadCircle(PopupPhoto, getPhoto());
        AppCompatImageView hang_up = findViewById(R.id.hang_up);
        hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.pause();
                dismiss();
                WaitingResponseGone();
                // Setting the base before stopping makes the chronometer read zero the next time
                // it is shown.
                CallTimer.setBase(SystemClock.elapsedRealtime());
                CallTimer.stop();
                CallingStatus("Sesli arama başlatılıyor.");
            }
        });
        CallingStatus = findViewById(R.id.CallingStatus);
        WaitingResponse = findViewById(R.id.WaitingResponse);
        CallTimer = findViewById(R.id.CallTimer);

    }

    public void setPhoto(String photo) {
        this.Photo = photo;
    }

    public String getPhoto() {
        return this.Photo;
    }

    public void CallingStatus(String status) {
        CallingStatus.setText(status);

    }

    /**
     * Each call makes the message visible again after an earlier WaitingResponseGone.
     */
    public void WaitingResponse(String response) {
        WaitingResponse.setVisibility(View.VISIBLE);
        WaitingResponse.setText(response);
    }

    public void WaitingResponseGone() {
        WaitingResponse.setVisibility(View.GONE);
    }

    public void StartCallTimer() {
        // The base marks the start of the call, and each tick measures against it.
        CallTimer.setBase(SystemClock.elapsedRealtime());
        CallTimer.start();
        CallTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                long now = SystemClock.elapsedRealtime();
                // Ticks come about once a second. A tick at exactly 35000 ms does not end the
                // call; the first tick after that does, at about 36000 ms.
                long time = now - cArg.getBase();
                // Give up after 35 seconds without an answer
                if (time > 35000) {
                    // Moving the base to now sets the displayed time back to zero.
                    cArg.setBase(now);
                    mPlayer.pause();
                    CallTimer.stop();
                    dismiss();
                    WaitingResponseGone();
                    CallingStatus("Sesli arama başlatılıyor.");
                    Toast.makeText(_context, "Kullanıcı yanıtlamadığı için işlem sonlandırıldı.", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * The tone loops until hang-up or the timeout pauses it.
     */
    public void StartCallSound() {
        mPlayer.setVolume(100, 100);
        mPlayer.setLooping(true);
        mPlayer.start();
    }
}
