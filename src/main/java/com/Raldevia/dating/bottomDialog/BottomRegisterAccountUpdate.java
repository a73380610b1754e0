/*
 * Shows a bottom sheet where the user completes their account: email, phone, password, birthday
 * and city. On build, AccountInfo requests the saved account and prefills the email, city and
 * birthday fields. A date picker fills the birthday and a single-choice list dialog fills the
 * city. The save button runs AccounUpdateCheck and then AccountInfoUpdate, which posts a
 * "RegisterUpdate" action and, on a parsed reply, marks registration done in the session. Both
 * requests use the same AccountUpdate endpoint and differ only in their "Action" field.
 */
package com.Raldevia.dating.bottomDialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class BottomRegisterAccountUpdate extends BottomSheetDialogFragment {

    SessionManagement session;
    private BottomSheetBehavior mBehavior;
    private ImageView BottomSheetClose;
    private Button saveButton;
    /**
     * All five fields are read at save time. Birthday and city are set through the picker dialogs
     * opened by their click listeners.
     */
    private EditText emailAddress,phone,passowrd,birthday,city;

    private String DataName = null;
    private String UserID;
    /**
     * The string form of the platform email pattern. String.matches needs the whole text to match,
     * so AccounUpdateCheck tests the untrimmed text with it.
     */
    private String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    /**
     * A new picker is built on each birthday tap and stored here.
     */
    DatePickerDialog picker;
    /**
     * Kept in a field so that the item listener inside CityDialog can close the dialog after a
     * choice.
     */
    AlertDialog levelDialog;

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
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_register_acccount_update, null);
        session = new SessionManagement(FacebookSdk.getApplicationContext());
        // UserID is stored, but both requests read the ID from the session again.
        UserID = session.isUserID();

        emailAddress = contentView.findViewById(R.id.emailAddress);
        phone = contentView.findViewById(R.id.phone);
        passowrd = contentView.findViewById(R.id.passowrd);
        birthday = contentView.findViewById(R.id.birthday);
        city = contentView.findViewById(R.id.city);

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDialog();
            }
        });

        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty field, the picker starts on today's day and month, thirty years
                // back.
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR) - 30;

                // Expects the day/month/year text that onDateSet writes, with three
                // slash-separated parts that parse as integers. The month has 1 subtracted because
                // DatePickerDialog counts months from 0.
                if (!String.valueOf(birthday.getText()).isEmpty()) {
                    String[] dob = String.valueOf(birthday.getText()).split("/");
                    mDay = Integer.parseInt(dob[0]);
                    mMonth = Integer.parseInt(dob[1]) - 1;
                    mYear = Integer.parseInt(dob[2]);
                }

                picker = new DatePickerDialog(getContext(), R.style.CustomDatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int selectedyear, int monthOfYear, int dayOfMonth) {
                                // The field shows the date with slashes and a 1-based month. The
                                // session receives the same date with dashes.
                                birthday.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + selectedyear);
                                session.RegBirtdayUpdate(dayOfMonth + "-" + (monthOfYear + 1) + "-" + selectedyear);
                            }
                        }, mYear, mMonth, mDay);



                // The latest date the user can pick is the same day nineteen years back. The
                // thirty-year default start lies inside this range.
                final Calendar maxcalendar = Calendar.getInstance();
                maxcalendar.set(c.get(Calendar.YEAR) - 19,
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));


                // Applying the max date makes later days unselectable in the picker itself, so no
                // age check is needed on save.
                picker.getDatePicker().setMaxDate(maxcalendar.getTimeInMillis());
                // Hides the picker's calendar view.
                picker.getDatePicker().setCalendarViewShown(false);
                picker.show();


            }
        });
        saveButton = contentView.findViewById(R.id.saveButton);
        BottomSheetClose = contentView.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The button comes back at once when a check fails. Once the request is sent it stays
        // hidden until a failure puts it back, so a second tap cannot send it again.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.setVisibility(View.GONE);
                if (AccounUpdateCheck()){
                    AccountInfoUpdate();
                }else{
                    saveButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Reads the root's layout params and sets them back unchanged.
        LinearLayout linearLayout = contentView.findViewById(R.id.root);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        linearLayout.setLayoutParams(layoutParams);


        dialog.setContentView(contentView);
        // The sheet's parent exists only after setContentView, so this step must follow it.
        // Forcing STATE_EXPANDED opens the sheet fully.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The prefill is asynchronous. Anything the user types before the reply arrives can be
        // overwritten by non-empty values from the server.
        AccountInfo();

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



    private void init() {
    }



    /**
     * Sends Action "Info" with the user ID and key. A network failure is ignored, and the form
     * stays as the user left it.
     */
    private void AccountInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","Info");
        jsonObject.addProperty("UserID",session.isUserID());
        jsonObject.addProperty("SecurityKey",session.SecyrityKey());

        String paramObject = new Gson().toJson(jsonObject);

        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelAccountUpdate> call = apiService.AccountUpdate(paramObject);
        call.enqueue(new Callback<ModelAccountUpdate>() {
            @Override
            public void onResponse(Call<ModelAccountUpdate> call, Response<ModelAccountUpdate> response) {
                // An error status leaves the form as it is. Empty or missing values keep whatever
                // the field already holds. Phone and password are never filled from the reply.
                if (response.body() == null) return;
                if (!TextUtils.isEmpty(response.body().getEmail()))emailAddress.setText(response.body().getEmail());

                if (!TextUtils.isEmpty(response.body().getCity()))city.setText(response.body().getCity());
                // The server's birthday text goes into the field as it is. The next birthday tap
                // splits that text on "/".
                if (!TextUtils.isEmpty(response.body().getBirthday()))birthday.setText(response.body().getBirthday());

            }

            @Override
            public void onFailure(Call<ModelAccountUpdate> call, Throwable t) {
            }
        });
    }

    /**
     * Runs its checks in order and stops at the first one that fails, showing only that check's
     * toast. With both email and phone empty, for example, only the email message appears. It
     * returns true only when every check passes.
     */
    private boolean AccounUpdateCheck(){
        Boolean ControlStatus = true;

        if (emailAddress.getText().toString().trim().equals("")){
            ControlStatus = false;
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen email adresinizi giriniz.", Toast.LENGTH_LONG).show();
            return ControlStatus;
        }
        // Matches the untrimmed text, so an address with a trailing space fails here even though
        // the emptiness test above trims it.
        if (!emailAddress.getText().toString().matches(emailPattern)){
            ControlStatus = false;
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen doğru mail adresi giriniz", Toast.LENGTH_LONG).show();
            return ControlStatus;
        }
        if (phone.getText().toString().trim().equals("")){
            ControlStatus = false;
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen telefon numaranızı giriniz", Toast.LENGTH_LONG).show();
            return ControlStatus;
        }
        // The password is judged by its trimmed length. "  abc  " trims to 3 characters and fails,
        // while "ab cd" has 5 and passes.
        if (String.valueOf(passowrd.getText().toString()).isEmpty() || passowrd.getText().toString().trim().length() < 5){
            ControlStatus = false;
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen en az 5 karakterli şifre giriniz", Toast.LENGTH_LONG).show();
            return ControlStatus;
        }
        if (city.getText().toString().trim().equals("")){
            ControlStatus = false;
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen yaşadığınız şehri seçin", Toast.LENGTH_LONG).show();
            return ControlStatus;
        }
        if (birthday.getText().toString().trim().equals("")){
            ControlStatus = false;
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen doğum tarihi seçin", Toast.LENGTH_LONG).show();
            return ControlStatus;
        }

        return ControlStatus;
    }
    private void AccountInfoUpdate() {
        // The click listener has already hidden the button. Hiding it again covers any other
        // caller of this method.
        saveButton.setVisibility(View.GONE);
        // Repeats the emptiness checks from AccounUpdateCheck. The "else" path here puts the
        // button back at once, a failed request puts it back in onFailure.
        if (!emailAddress.getText().toString().trim().equals("") &&
                !phone.getText().toString().trim().equals("") &&
                !passowrd.getText().toString().trim().equals("") &&
                !birthday.getText().toString().trim().equals("") &&
                !city.getText().toString().trim().equals("")) {
            JsonObject jsonObject = new JsonObject();
            // Every value is trimmed before sending. The birthday goes out in the slash form shown
            // in the field, not the dashed form stored in the session.
            jsonObject.addProperty("Action","RegisterUpdate");
            jsonObject.addProperty("UserID",session.isUserID());
            jsonObject.addProperty("SecurityKey",session.SecyrityKey());
            jsonObject.addProperty("Email",emailAddress.getText().toString().trim());
            jsonObject.addProperty("Phone",phone.getText().toString().trim());
            jsonObject.addProperty("Password",passowrd.getText().toString().trim());
            jsonObject.addProperty("Birthday",birthday.getText().toString().trim());
            jsonObject.addProperty("City",city.getText().toString().trim());
            String paramObject = new Gson().toJson(jsonObject);

            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelAccountUpdate> call = apiService.AccountUpdate(paramObject);
            call.enqueue(new Callback<ModelAccountUpdate>() {
                @Override
                public void onResponse(Call<ModelAccountUpdate> call, Response<ModelAccountUpdate> response) {

                    // An error status is a failure: registration is marked done only on a reply.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Any parsed body counts as success. No status field is read before the toast
                    // and the registration flag.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Hesabınız aktif edildi.", Toast.LENGTH_LONG).show();
                    // Marks registration done in the session before the sheet closes.
                    session.setRegisterdone(true);
                    dismiss();
                }

                @Override
                public void onFailure(Call<ModelAccountUpdate> call, Throwable t) {
                    saveButton.setVisibility(View.VISIBLE);
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            saveButton.setVisibility(View.VISIBLE);
            Toast.makeText(FacebookSdk.getApplicationContext(), "Lütfen tüm alanları doldurun.", Toast.LENGTH_LONG).show();
        }

    }


    private void CityDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(("Yaşadığınız şehri seçin"));

        // Looks up the field's current text in config.CityList. An empty field or an unknown name
        // gives -1, which leaves no item pre-checked.
        int level = Arrays.asList(config.CityList).indexOf(city.getText().toString());
        builder.setSingleChoiceItems(config.CityList, level, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Picking an item sets the city and closes the dialog at once, so no confirm
                // button is needed.
                city.setText(config.CityList[item]);
                levelDialog.dismiss();
            }

        });

        levelDialog = builder.create();

        levelDialog.show();
        // The size is applied after show(), at 85% of the screen width and 65% of the height. A
        // 1080×1920 screen gives 918×1248 px.
        int width=(int)(getResources().getDisplayMetrics().widthPixels*0.85);
        int height=(int)(getResources().getDisplayMetrics().heightPixels*0.65);
        levelDialog.getWindow().setLayout(width,height);
    }


}
