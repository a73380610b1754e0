/*
 * A bottom sheet in which the user types a message to another profile and sends it to the server
 * as a CreateChat action. The caller gives the profile name and ID through setProfilData before
 * the sheet is shown. Both values are written to the instance state bundle and read back in
 * onCreate, so a re-created sheet keeps them. The send button runs SendMessageCheck, which rejects
 * blank text before SendMessage posts a JSON request through ApiClient. When the reply's status is
 * false, the sheet passes control to the listener's onVoting or onGold and closes.
 */
package com.Raldevia.dating.bottomDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelUserProfilAction;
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
import retrofit2.HttpException;
import retrofit2.Response;

public class BottomMessageSend extends BottomSheetDialogFragment {
    private BottomSheetBehavior mBehavior;
    /**
     * Holds the dialog built by the base class in onCreateDialog, which is the dialog the sheet's
     * view is placed into.
     */
    private BottomSheetDialog dialog = null;

    /**
     * SendMessageCheck reads this field to validate the text, and SendMessage reads it again to
     * build the request.
     */
    private EditText Message;
    private TextView ErrorText;
    private TextView Title;
    private ImageView BottomSheetClose;
    private Button saveButton;

    SessionManagement session;

    /**
     * ProfilName fills the title and ProfilID goes into the request, so both must be set before
     * the dialog is created.
     */
    private String ProfilName;
    private String ProfilID;


    /**
     * The caller sets this through setListener. After re-creation, onAttach takes it from the host
     * activity again.
     */
    private BottomSheetListener listener;

    /**
     * The send callback calls one of these two methods when the server rejects the message.
     */
    public interface BottomSheetListener {
        void onGold();
        void onVoting();
    }

    /**
     * A listener given here takes priority, because onAttach only falls back to the host activity
     * while this field is still null.
     */
    public void setListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This covers re-creation, where setListener is not called again and the host activity
        // takes its place if it implements the interface.
        if (listener == null && context instanceof BottomSheetListener) listener = (BottomSheetListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog builds the dialog, or it has no
        // effect on that dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.DialogStyle);
        // The keys match the ones written in onSaveInstanceState, so a restored sheet gets back
        // the name and ID it had before.
        if (savedInstanceState != null) setProfilData(savedInstanceState.getString("ProfilName"), savedInstanceState.getString("ProfilID"));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ProfilName", ProfilName);
        outState.putString("ProfilID", ProfilID);
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The view is inflated with no parent and is attached later by setContentView.
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_send_message, null);

        // The session provides the user ID, the key and the vote flag that SendMessage and its
        // callback read.
        session = new SessionManagement(FacebookSdk.getApplicationContext());


        Message = view.findViewById(R.id.Message);
        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMessageCheck();
            }
        });

        ErrorText = view.findViewById(R.id.ErrorText);

        Title =view. findViewById(R.id.Title);
        // The title is built once here from ProfilName, so changing ProfilName later does not
        // change the title.
        Title.setText(ProfilName+" Mesaj Gönder");

        BottomSheetClose = view.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout root = view.findViewById(R.id.root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        // The root's existing layout params are applied again unchanged, and no height is forced
        // on this sheet.
        root.setLayoutParams(params);

        dialog.setContentView(view);


        // BottomSheetBehavior.from needs the sheet container, which is the view's parent only
        // after setContentView has run.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The sheet opens fully expanded, so the input and the button are visible at once.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    private int dpToPx(int dp){
        // Converts dp to pixels with the display density and rounds the result; for example, 25 dp
        // at density 2.0 gives 50 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
    private static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    private static int getScreenHeightHalf() {
        // The height is divided before it is multiplied, so a 1920 px screen gives 384 × 2 = 768
        // px, which is two fifths of the height.
        return Resources.getSystem().getDisplayMetrics().heightPixels / 5 * 2;
    }


    private void init(){


    }

    public void setProfilData(String ProfilName,String ProfilID){
        this.ProfilName = ProfilName;
        this.ProfilID = ProfilID;
    }

    private void SendMessageCheck(){
        // Trimming makes text that is only whitespace count as empty; in that case the error is
        // shown and nothing is sent.
        if (Message.getText().toString().trim().equals("")){
            ErrorText.setText("Lütfen mesajınızı yazınız.");
            ErrorText.setVisibility(View.VISIBLE);
        }else{
            // The error text is hidden before each send, so an error left from an earlier empty
            // attempt does not stay visible.
            ErrorText.setVisibility(View.GONE);
            SendMessage();
        }
    }

    private void SendMessage(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","CreateChat");
        // The sender comes from session.isUserID() and the recipient from ProfilID. The message is
        // trimmed the same way SendMessageCheck trimmed it.
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("ProfilUserID", ProfilID);
        jsonObject.addProperty("Message", Message.getText().toString().trim());
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        // The JsonObject is turned into a string, and that string is the single argument passed to
        // UserProfilAction.
        String json = gson.toJson(jsonObject);

        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callback on
        // the main thread, so the views and dismiss can be used there.
        ApiClient
                .getClient()
                .create(ApiInterface.class)
                .UserProfilAction(json)
                .enqueue(new Callback<ModelUserProfilAction>() {
                    @Override
                    public void onResponse(@NonNull Call<ModelUserProfilAction> call, @NonNull Response<ModelUserProfilAction> response) {

                        // response.body() is null on a non-2xx reply, which is reported as a
                        // failure.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // A true status confirms delivery with a toast and closes the sheet.
                        if (response.body().getStatus()){
                            config.TostShow(FacebookSdk.getApplicationContext(),"Mesajınız başarıyla gönderilmiştir.");
                            dismiss();
                        }else{
                            // If session.isVote() is false and the reply's vote flag is true,
                            // onVoting is called. Every other false-status case calls onGold. For
                            // example, isVote true always leads to onGold, whatever the reply
                            // says.
                            if (!session.isVote()) {
                                if (response.body().getVote()) {
                                    listener.onVoting();
                                } else {
                                    listener.onGold();
                                }
                            }else{
                                listener.onGold();
                            }
                            // The sheet closes after any false status, once the listener has been
                            // called.
                            dismiss();
                        }
                    }
                    // A failure shows the error and leaves the sheet open, so the message can be
                    // sent again.
                    @Override
                    public void onFailure(@NonNull Call<ModelUserProfilAction> call, @NonNull Throwable t) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
