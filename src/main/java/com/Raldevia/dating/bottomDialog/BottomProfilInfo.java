/*
 * A bottom sheet that loads one piece of a profile's information, named by DataName, from the
 * server and shows it. The caller sets DataName and ProfilID through ChangeDataName, and the
 * listener through setListener, before the sheet is shown. onCreateDialog shows a loading panel
 * and schedules SocialInfo to run 300 ms later. The reply either fills dataInfo and shows the info
 * panel, or closes the sheet. When the reply's credit flag is false, a button appears that calls
 * onCreaditPage(true) on the listener and then closes the sheet.
 */
package com.Raldevia.dating.bottomDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Raldevia.dating.R;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelSocialContact;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import me.ibrahimsn.lib.CirclesLoadingView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BottomProfilInfo extends BottomSheetDialogFragment {
    private BottomSheetBehavior mBehavior;
    private TextView Title;
    private ImageView BottomSheetClose;

    private String UserID =null;
    /**
     * DataName is used both as the title and as the Social field of the request. Both DataName and
     * ProfilID are read when the dialog is created.
     */
    private String DataName =null;
    private String ProfilID =null;

    SessionManagement session;

    private TextView dataInfo,lutfenbekleyin;
    private CirclesLoadingView Loading;
    private RelativeLayout relativeInfoLoading,relativeInfo;
    private Button CreditPriceList;

    /**
     * This field is set only through setListener and is cleared in onDetach.
     */
    private BottomProfilInfoListener listener;

    public interface BottomProfilInfoListener {
        void onCreaditPage(Boolean Credit);
    }

    public void setListener(BottomProfilInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before onCreateDialog builds the dialog, or it has no effect on
        // it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.DialogStyle);
    }
    @NotNull
    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_profil_info, null);

        session = new SessionManagement(FacebookSdk.getApplicationContext());

        relativeInfoLoading = view.findViewById(R.id.relativeInfoLoading);
        relativeInfo = view.findViewById(R.id.relativeInfo);
        CreditPriceList = view.findViewById(R.id.CreditPriceList);

        // The sheet starts with only the loading panel visible; the reply decides what is shown
        // next.
        relativeInfoLoading.setVisibility(View.VISIBLE);
        relativeInfo.setVisibility(View.GONE);
        CreditPriceList.setVisibility(View.GONE);

        Loading = view.findViewById(R.id.Loading);

        lutfenbekleyin = view.findViewById(R.id.lutfenbekleyin);


        Title =view. findViewById(R.id.Title);
        dataInfo = view.findViewById(R.id.dataInfo);


        BottomSheetClose = view.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout root = view.findViewById(R.id.root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        root.setLayoutParams(params);
        dialog.setContentView(view);

        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The sheet opens fully expanded, so the loading panel and later the info panel are
        // visible without dragging.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        Title.setText(DataName);


        CreditPriceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only after a reply whose credit flag is false, so at this
                // point the listener is asked to open the credit page.
                listener.onCreaditPage(true);
                dismiss();
            }
        });

        // A Handler created with no arguments uses the current thread's looper, so SocialInfo runs
        // on the main thread 300 ms after the dialog is built.
        new Handler().postDelayed(this::SocialInfo, 300);
        return dialog;
    }


    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onCancel(@NotNull DialogInterface dialog) {
        super.onCancel(dialog);
    }


    private int dpToPx(int dp){
        // Converts dp to pixels with the display density and rounds the result; for example, 150
        // dp at density 2.0 gives 300 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
    private static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    private static int getScreenHeightHalf() {
        // The height is divided before it is multiplied, so a 1920 px screen gives 384 × 2 = 768
        // px.
        return Resources.getSystem().getDisplayMetrics().heightPixels / 5 * 2;
    }


    /**
     * This must be called before the sheet is shown, because onCreateDialog reads DataName for the
     * title and SocialInfo reads both values for the request.
     */
    public void ChangeDataName(String dataName, String ProfilID) {
        this.DataName = dataName;
        this.ProfilID = ProfilID;
    }

    /**
     * Sends a ProfilInfo action that names the requested item in the Social field, along with the
     * session user, the target profile and the key.
     */
    private void SocialInfo(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","ProfilInfo");
        jsonObject.addProperty("Social", DataName);
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("ProfilID", ProfilID);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiClient
                .getClient()
                .create(ApiInterface.class)
                .SocialInfoUpdate(json)
                .enqueue(new Callback<ModelSocialContact>() {
                    @Override
                    public void onResponse(@NonNull Call<ModelSocialContact> call, @NonNull Response<ModelSocialContact> response) {
                            // response.body() is null on a non-2xx reply, which is reported as a
                            // failure. A false status closes the sheet.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            if (response.body().getStatus()){

                                // A true status puts the server's message into dataInfo and swaps
                                // the loading panel for the info panel.
                                dataInfo.setText(response.body().getMessage());
                                relativeInfoLoading.setVisibility(View.GONE);
                                relativeInfo.setVisibility(View.VISIBLE);
                                // A false credit flag shows the CreditPriceList button; with a
                                // true flag the button stays hidden.
                                if (!response.body().getCredit()){
                                    CreditPriceList.setVisibility(View.VISIBLE);
                                }

                            }else{
                                // A false status closes the sheet without showing any message.
                                dismiss();
                            }
                    }
                    // A failure shows the error and closes the sheet.
                    @Override
                    public void onFailure(@NonNull Call<ModelSocialContact> call, @NonNull Throwable t) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                });
    }
}
