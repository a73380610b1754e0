/*
 * Shows a bottom sheet where the signed-in user edits account details. onCreateDialog inflates the
 * form and wires the birthday date picker, the city chooser and the close and save buttons. It
 * then expands the sheet and calls AccountInfo, which posts an Info request and fills the fields
 * once the reply arrives. Save calls AccountInfoUpdate, which checks the required fields and posts
 * an Update request built from the trimmed field text. Both requests send the action, user ID and
 * security key from SessionManagement as a JSON string through ApiInterface.AccountUpdate, and
 * both treat a reply with no body as a failure.
 */
package com.Raldevia.dating.bottomDialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelAccountUpdate;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BottomAccountUpdate extends BottomSheetDialogFragment {

    SessionManagement session;
    /**
     * Only DataName has the explicit null initializer; UserID is set from the session in
     * onCreateDialog.
     */
    private String  UserID, DataName = null;
    private BottomSheetBehavior mBehavior;
    private Button saveButton;
    private ImageView BottomSheetClose;
    /**
     * Form fields; boy is filled from getProfilUserSize and kilo from getProfilWeight.
     */
    private EditText emailAddress, username, passowrd, birthday , boy, kilo, city;
    DatePickerDialog picker;
    /**
     * Kept in a field so the city list's item click can dismiss the dialog that holds it.
     */
    AlertDialog levelDialog;
    RelativeLayout relativeLoading;
    LinearLayout infoArea;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies DialogStyle to the sheet. setStyle must run here, before onCreateDialog builds
        // the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Bottom sheet açık başlıyor
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_acccount_update, null);
        // The session reads from the application context provided by FacebookSdk.
        session = new SessionManagement(FacebookSdk.getApplicationContext());
        UserID =  session.isUserID();

        relativeLoading = contentView.findViewById(R.id.relativeLoading);
        // The loading overlay shows and the form stays hidden until AccountInfo's reply arrives,
        // so the user cannot edit fields that are about to be overwritten.
        relativeLoading.setVisibility(View.VISIBLE);

        infoArea = contentView.findViewById(R.id.infoArea);
        infoArea.setVisibility(View.GONE);

        emailAddress = contentView.findViewById(R.id.emailAddress);
        username = contentView.findViewById(R.id.username);
        passowrd = contentView.findViewById(R.id.passowrd);
        birthday = contentView.findViewById(R.id.birthday);
        boy = contentView.findViewById(R.id.boy);
        kilo = contentView.findViewById(R.id.kilo);
        city = contentView.findViewById(R.id.city);

        // Tapping the city field opens the single-choice city list from CityDialog.
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDialog();
            }
        });

        // Reg Dob Birthday
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // on below line we are getting the
                // instance of our calendar.
                final Calendar c = Calendar.getInstance();
                // on below line we are getting
                // our day, month and year.
                int day = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH);
                // With no birthday entered, the picker opens 25 years before today, on today's day
                // and month.
                int year = c.get(Calendar.YEAR) - 25;

                // on below line we are checking if the edit text is empty or not.
                if (!String.valueOf(birthday.getText()).isEmpty()) {
                    // Expects day/month/year text with three numeric parts. For example,
                    // "5/3/1998" opens the picker at day 5, month index 2 and year 1998, because
                    // DatePickerDialog counts months from 0.
                    String getDate[] = String.valueOf(birthday.getText()).split("/");
                    day = Integer.parseInt(getDate[0]);
                    month = Integer.parseInt(getDate[1]) - 1;
                    year = Integer.parseInt(getDate[2]);
                }

                // on below line we are creating variable for date picker dialog.
                picker = new DatePickerDialog(getContext(), R.style.CustomDatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // on below line we are setting date to our edit text.
                                birthday.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                                // The field shows the date with slashes while the session stores
                                // it with dashes. Picking 5 March 1998 gives "5/3/1998" on screen
                                // and "5-3-1998" in the session.
                                session.RegBirtdayUpdate(dayOfMonth + "-" + (month + 1) + "-" + year);
                            }
                        }, year, month, day);

                Calendar d = Calendar.getInstance();
                // The latest selectable date is today's date 19 years back, so only a birthday at
                // least 19 years old can be picked.
                d.set(c.get(Calendar.YEAR) - 19, c.get(Calendar.MONTH),
                        c.get(Calendar.DATE));
                picker.getDatePicker().setMaxDate(d.getTimeInMillis());
                picker.getDatePicker().setCalendarViewShown(false);

                // at last we are calling show to display our date picker dialog.
                picker.show();
            }
        });

        saveButton = contentView.findViewById(R.id.saveButton);
        BottomSheetClose = contentView.findViewById(R.id.BottomSheetClose);

        BottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfoUpdate();
            }
        });


        LinearLayout linearLayout = contentView.findViewById(R.id.root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        linearLayout.setLayoutParams(params);

        dialog.setContentView(contentView);
        // The bottom sheet container is the content view's parent, which exists only after
        // setContentView, so this lookup must follow it. Expanding opens the sheet at full height
        // at once.
        mBehavior = BottomSheetBehavior.from(((View) contentView.getParent()));
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The info request starts only after every view has been found, so its callback can fill
        // them.
        AccountInfo();

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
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

    private void init(){
    }


    private void AccountInfo(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty ("Action", "Info");
        jsonObject.addProperty ("UserID", session.isUserID());
        jsonObject.addProperty ("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        // Gson turns the JsonObject into the string that ApiInterface.AccountUpdate takes.
        String jsonString = gson.toJson(jsonObject);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call <ModelAccountUpdate> call = apiInterface.AccountUpdate(jsonString);
        call.enqueue(new Callback<ModelAccountUpdate>() {
            @Override
            public void onResponse(Call<ModelAccountUpdate> call, Response<ModelAccountUpdate> response) {
                if (response.body() == null) {
                    // A reply without a body, such as one with an HTTP error status, is handled
                    // like a network failure: the error toast shows and the sheet closes.
                    onFailure(call, new HttpException(response));
                    return;
                }

                relativeLoading.setVisibility(View.GONE);
                infoArea.setVisibility(View.VISIBLE);

                // Each field is overwritten only when the reply holds a non-empty value.
                // TextUtils.isEmpty treats null and "" alike, so a missing value leaves the field
                // as it was.
                if(!TextUtils.isEmpty(response.body().getEmail())){
                    emailAddress.setText(response.body().getEmail());
                }

                if(!TextUtils.isEmpty(response.body().getUsername())){
                    username.setText(response.body().getUsername());
                }

                if(!TextUtils.isEmpty(response.body().getPassword())){
                    passowrd.setText(response.body().getPassword());
                }

                if(!TextUtils.isEmpty(response.body().getBirthday())){
                    birthday.setText(response.body().getBirthday());
                }

                if(!TextUtils.isEmpty(response.body().getProfilUserSize())){
                    boy.setText(response.body().getProfilUserSize());
                }

                if(!TextUtils.isEmpty(response.body().getProfilWeight())){
                    kilo.setText(response.body().getProfilWeight());
                }

                if(!TextUtils.isEmpty(response.body().getCity())){
                    city.setText(response.body().getCity());
                }

            }

            @Override
            public void onFailure(Call<ModelAccountUpdate> call, Throwable t) {
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                // Closing on failure means the sheet never stays open with the form hidden behind
                // the loading overlay.
                dismiss();
            }
        });
    }

    private void AccountInfoUpdate(){

        // Email, username, password, birthday and city must be non-blank after trimming; boy and
        // kilo may be empty.
        if(
                emailAddress.getText().toString().trim().equals("") ||
                        username.getText().toString().trim().equals("") ||
                        passowrd.getText().toString().trim().equals("") ||
                        birthday.getText().toString().trim().equals("") ||
                        city.getText().toString().trim().equals("")
        ){
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen tüm alanları doldurun.", Toast.LENGTH_LONG).show();
        }else if(
                !emailAddress.getText().toString().trim().equals("") &&
                !username.getText().toString().trim().equals("") &&
                !passowrd.getText().toString().trim().equals("") &&
                !birthday.getText().toString().trim().equals("") &&
                !city.getText().toString().trim().equals("")

        ){

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty ("Action", "Update");
            jsonObject.addProperty ("UserID", session.isUserID());
            jsonObject.addProperty ("SecurityKey", session.SecyrityKey());
            // Values are sent trimmed, so "  Ankara " goes out as "Ankara".
            jsonObject.addProperty ("Email", emailAddress.getText().toString().trim());
            jsonObject.addProperty ("Username", username.getText().toString().trim());
            jsonObject.addProperty ("Password", passowrd.getText().toString().trim());
            jsonObject.addProperty ("Birthday", birthday.getText().toString().trim());
            jsonObject.addProperty ("Boy", boy.getText().toString().trim());
            jsonObject.addProperty ("Kilo", kilo.getText().toString().trim());
            jsonObject.addProperty ("City", city.getText().toString().trim());

            Gson gson = new Gson();
            String jsonString = gson.toJson(jsonObject);

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call <ModelAccountUpdate> call = apiInterface.AccountUpdate(jsonString);
            call.enqueue(new Callback<ModelAccountUpdate>() {
                @Override
                public void onResponse(Call<ModelAccountUpdate> call, Response<ModelAccountUpdate> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Any reply with a body counts as success; its contents are not read before
                    // the toast and dismiss.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Profil bilgileriniz güncellenmiştir.", Toast.LENGTH_LONG).show();

                    dismiss();
                }

                @Override
                public void onFailure(Call<ModelAccountUpdate> call, Throwable t) {
                    // Unlike the Info request, a failed save keeps the sheet open, so the user can
                    // try again without losing edits.
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                }
            });
        } // Bilgilerini Kaydet İf

    } // Account Info Update

    // Lokasyon Dropdown Alert
    private void CityDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle("Şehriniz");
        // The current city text picks the item checked at first. If the text is not in
        // config.CityList, indexOf gives -1 and no item is checked.
        dialogBuilder.setSingleChoiceItems(config.CityList, Arrays.asList(config.CityList).indexOf(city.getText().toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing a city writes it into the field and closes the list at once, with no
                // confirm button.
                city.setText(config.CityList[which]);
                levelDialog.dismiss();
            }
        });
        levelDialog = dialogBuilder.create();
        levelDialog.show();

        int ALERT_DIALOG_WIDTH = (int) (getResources().getDisplayMetrics().widthPixels*0.85);
        int ALERT_DIALOG_HEIGHT = (int) (getResources().getDisplayMetrics().heightPixels*0.65);

        // The size is applied after show(). On a 1080 by 2400 pixel screen, the list measures 918
        // by 1560 pixels.
        levelDialog.getWindow().setLayout(ALERT_DIALOG_WIDTH, ALERT_DIALOG_HEIGHT);
    } // Lokasyon Dropdown Alert End
}
