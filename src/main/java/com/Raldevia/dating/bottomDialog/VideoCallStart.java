/*
 * Shows a bottom sheet and at once sends a Video request carrying the session's user id and key
 * plus the profile id set earlier. If the reply's gold flag is set, the sheet closes and the
 * listener is called. Any other reply updates callStatus, and a null body or a network failure
 * leaves the layout's initial text in place.
 */
package com.Raldevia.dating.bottomDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.Raldevia.dating.R;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelCalling;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet that asks for a video call to one profile. Call setRequestProfilID and setListener
 * before showing. When the caller needs gold, the sheet closes and the listener opens the gold
 * offer; otherwise it shows that the call waits for the other side.
 */
public class VideoCallStart extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;
    private ImageView BottomSheetClose;
    private TextView callStatus;

    /**
     * Sent as ProfilUserID. It is read only when the request is built in onCreateDialog, so
     * setting it after the sheet is shown has no effect on that request.
     */
    private String RequestProfilID;
    SessionManagement session;

    private BottomSheetListener listener;

    public interface BottomSheetListener {
        void onVideoCalGold();
    }

    public void setListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    public void setRequestProfilID(String RequestProfilID) {
        this.RequestProfilID = RequestProfilID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_video_call, null);

        // session and callStatus are assigned before VideoCall runs, because the request reads the
        // session and the reply writes callStatus.
        session = new SessionManagement(FacebookSdk.getApplicationContext());
        callStatus = view.findViewById(R.id.callStatus);

        BottomSheetClose = view.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(v -> dismiss());

        dialog.setContentView(view);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The request starts each time the dialog is created, after the content view is set, so a
        // recreated sheet sends another request.
        VideoCall();
        return dialog;
    }

    private void VideoCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "Video");
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("ProfilUserID", RequestProfilID);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        String json = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelCalling> call = apiService.Calling(json);
        call.enqueue(new Callback<ModelCalling>() {
            @Override
            public void onResponse(@NonNull Call<ModelCalling> call, @NonNull Response<ModelCalling> response) {
                if (response.body() != null) {
                    // The sheet is dismissed before onVideoCalGold runs, so whatever the listener
                    // opens appears while this sheet is closing.
                    if (response.body().getGold()) {
                        dismiss();
                        listener.onVideoCalGold();
                    } else {
                        // Only the status text changes; the sheet stays open until the user closes
                        // it with BottomSheetClose.
                        callStatus.setText("Görüntülü arama isteği gönderildi, kabul etmesi bekleniyor.");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelCalling> call, @NonNull Throwable t) {
            }
        });
    }
}
