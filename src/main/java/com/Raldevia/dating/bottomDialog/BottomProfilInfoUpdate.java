/*
 * Shows a bottom sheet for editing one social contact entry of the current user, named by
 * DataName, and sends the edited value back to the server. ChangeDataName has to be called before
 * the sheet is shown, because onCreateDialog uses DataName for the title and for both requests. On
 * build, SocialInfo fetches the entry and fills the text field and the radio group. The save
 * button runs SocialInfoUpdate, which posts the trimmed text together with RadioStatus. Both
 * requests go to the same endpoint and differ only in their "Action" field.
 */
package com.Raldevia.dating.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BottomProfilInfoUpdate extends BottomSheetDialogFragment {

    /**
     * Created in onCreateDialog and read by both requests for the user ID and the "SecurityKey"
     * value.
     */
    SessionManagement session;
    private BottomSheetBehavior mBehavior;
    private ImageView BottomSheetClose,Loading;
    private Button saveButton;
    private EditText DataInfoInput;
    private RadioButton radio_kimse,radio_herkes,radio_arkadas;
    private TextView lutfenbekleyin,Title;

    /**
     * DataName stays null until ChangeDataName sets it, and it is sent as the "Social" field.
     * UserID is stored here, but both requests read the ID from the session again.
     */
    private String DataName = null,UserID;
    /**
     * Holds the visibility choice, 0, 1 or 2, to match radio_kimse, radio_arkadas and
     * radio_herkes. The default 0 agrees with the radio button that SocialInfo checks first.
     */
    private Integer RadioStatus = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set here, before onCreateDialog builds the dialog, or the new dialog
        // will not use it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because the bottom-sheet fragment's base onCreateDialog returns a
        // BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);


        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_profil_info_update, null);


        // The application context is used so that the session helper does not keep a reference to
        // this fragment.
        session = new SessionManagement(FacebookSdk.getApplicationContext());
        UserID = session.isUserID();

        saveButton = contentView.findViewById(R.id.saveButton);
        radio_kimse = contentView.findViewById(R.id.radio_kimse);
        radio_arkadas = contentView.findViewById(R.id.radio_arkadas);
        radio_herkes = contentView.findViewById(R.id.radio_herkes);
        BottomSheetClose = contentView.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Loading = contentView.findViewById(R.id.Loading);
        lutfenbekleyin = contentView.findViewById(R.id.lutfenbekleyin);
        Title = contentView.findViewById(R.id.Title);
        DataInfoInput = contentView.findViewById(R.id.DataInfoInput);
        RadioGroup radioGroup = contentView.findViewById(R.id.radio_group);
        // RadioStatus changes only through this listener. The listener also fires when SocialInfo
        // calls setChecked, so the loaded choice reaches RadioStatus without a tap. Any other
        // checked id leaves the value unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_kimse:
                        RadioStatus = 0;
                        break;
                    case R.id.radio_arkadas:
                        RadioStatus = 1;
                        break;
                    case R.id.radio_herkes:
                        RadioStatus = 2;
                        break;
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialInfoUpdate();
            }
        });

        LinearLayout linearLayout = contentView.findViewById(R.id.root);
        // Reads the root's layout params and sets them back unchanged.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        linearLayout.setLayoutParams(layoutParams);


        dialog.setContentView(contentView);
        // The sheet's parent view exists only after setContentView, so this step must follow it.
        // Forcing STATE_EXPANDED opens the sheet fully instead of at its peek height.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The title is set once, here. A later ChangeDataName call updates the requests but not
        // this text.
        Title.setText(DataName);
        // The request is asynchronous, so the field and radios keep their layout defaults until
        // the reply arrives.
        SocialInfo();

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





    /**
     * Converts density-independent pixels to whole pixels. For example, 16 dp on a screen with
     * density 2.0 gives 32 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void init() {
    }


    /**
     * Uses the system display metrics, so the value is the full display height in pixels and does
     * not need the fragment's context.
     */
    private static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private static int getScreenHeightHalf() {
        // The integer division comes before the multiplication. A 1920 px height gives 384 × 2 =
        // 768. A 1001 px height gives 200 × 2 = 400.
        return getScreenHeight() / 5 * 2;

    }


    /**
     * Must run before the sheet is shown, because the title and the request fields read this value
     * during onCreateDialog.
     */
    public void ChangeDataName(String DataName){
        this.DataName = DataName;
    }





    /**  API için kişi bilgilerini çekiyor.
     *  _____________________________ */
    private void SocialInfo() {
        // Builds the JSON body as a string with Action "Info", the entry name, the user ID and the
        // key from the session.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","Info");
        jsonObject.addProperty("Social",DataName);
        jsonObject.addProperty("UserID",session.isUserID());
        jsonObject.addProperty("SecurityKey",session.SecyrityKey());
        String paramObject = new Gson().toJson(jsonObject);

        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The same endpoint serves both reading and updating. The "Action" field tells the server
        // which one is wanted.
        Call<ModelSocialContact> call = apiService.SocialInfoUpdate(paramObject);
        call.enqueue(new Callback<ModelSocialContact>() {
            @Override
            public void onResponse(Call<ModelSocialContact> call, Response<ModelSocialContact> response) {
                // response.body() is null for non-2xx replies, which are reported as a failure. A
                // false status closes the sheet and shows no message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()){
                    DataInfoInput.setHint(response.body().getInputHint());
                    // Only the exact string "Phone" switches to a number keyboard. Any other value
                    // gives a plain text field.
                    if (response.body().getInputType().equals("Phone")){
                        DataInfoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }else {
                        DataInfoInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    DataInfoInput.setText(response.body().getContact());
                    // radio_kimse is checked first as the default. A null ContactType, or a value
                    // other than "0", "1" or "2" such as "3", leaves it checked with RadioStatus
                    // at 0.
                    radio_kimse.setChecked(true);
                    if (response.body().getContactType() != null){
                        if (response.body().getContactType().equals("0")){
                            radio_kimse.setChecked(true);
                        }else if(response.body().getContactType().equals("1")){
                            radio_arkadas.setChecked(true);
                        }else if(response.body().getContactType().equals("2")){
                            radio_herkes.setChecked(true);
                        }
                    }
                }else {
                    dismiss();
                }
            }

            // A failure shows the error and closes the sheet, so an unloaded form is never saved.
            @Override
            public void onFailure(Call<ModelSocialContact> call, Throwable t) {
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

    }
    /**  API için kişi bilgilerini kayıt ediyor
     *  _____________________________ */
    private void SocialInfoUpdate() {
        // A field holding only spaces counts as empty. It gets the warning toast, and the sheet
        // stays open with no request sent.
        if (!DataInfoInput.getText().toString().trim().equals("")) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Action","Update");
            jsonObject.addProperty("Social",DataName);
            jsonObject.addProperty("UserID",session.isUserID());
            jsonObject.addProperty("SecurityKey",session.SecyrityKey());
            // The value is trimmed before sending, so "  abc " is sent as "abc".
            jsonObject.addProperty("Contact",DataInfoInput.getText().toString().trim());
            // RadioStatus is an Integer, so "Type" goes out as a JSON number, not a string.
            jsonObject.addProperty("Type",RadioStatus);
            String paramObject = new Gson().toJson(jsonObject);

            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelSocialContact> call = apiService.SocialInfoUpdate(paramObject);
            call.enqueue(new Callback<ModelSocialContact>() {
                @Override
                public void onResponse(Call<ModelSocialContact> call, Response<ModelSocialContact> response) {
                    // The sheet closes whether or not the update succeeded, but only a success
                    // shows the server's message. An error status is reported as a failure.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().getStatus()){
                        Toast.makeText(FacebookSdk.getApplicationContext(), response.body().getUpdateMessage(), Toast.LENGTH_LONG).show();
                        dismiss();
                    }else {
                        dismiss();
                    }
                }

                // A failure shows the error and leaves the sheet open for another try.
                @Override
                public void onFailure(Call<ModelSocialContact> call, Throwable t) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen tüm alanları doldurun.", Toast.LENGTH_LONG).show();
        }


    }


}
