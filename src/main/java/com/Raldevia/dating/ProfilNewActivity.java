/*
 * Shows another user's profile, chosen by the ID passed in the intent, and offers messaging, voice
 * and video calls, friend actions and contact-detail sheets. onCreate wires the views and click
 * handlers. It then sends two requests to the same profile-detail endpoint: Action "Pictures"
 * fills the photo slider and records the main photo, and an empty Action fills the text fields,
 * ProfilName and FriendStatus. Later handlers read those fields, so actions taken before the
 * replies arrive see their initial values. Friend actions post to a separate action endpoint, then
 * set FriendStatus locally and relabel the button. While the screen is resumed, a local broadcast
 * receiver shows incoming calls and in-app popups and bumps counters kept in the session.
 */
package com.Raldevia.dating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Raldevia.dating.adapter.ProfilSliderAdapter;
import com.Raldevia.dating.bottomDialog.BottomCredit;
import com.Raldevia.dating.bottomDialog.BottomGold;
import com.Raldevia.dating.bottomDialog.BottomMessageSend;
import com.Raldevia.dating.bottomDialog.BottomProfilInfo;
import com.Raldevia.dating.bottomDialog.VideoCallStart;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelCalling;
import com.Raldevia.dating.model.ModelUserDetail;
import com.Raldevia.dating.model.ModelUserDetailPictures;
import com.Raldevia.dating.model.ModelUserProfilAction;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.util.CallinManager;
import com.Raldevia.dating.util.CalloutManager;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Registered as the listener for the message, video-call and profile-info sheets and for the
 * incoming-call manager, so their callbacks arrive in the overriding methods below, such as
 * onCreaditPage, onGold, onVoting and the two gold handlers.
 */
public class ProfilNewActivity extends AppCompatActivity implements
        BottomProfilInfo.BottomProfilInfoListener,
        BottomMessageSend.BottomSheetListener,
        VideoCallStart.BottomSheetListener,
        CallinManager.CallinManagerListener {

    SliderView sliderView;
    private CoordinatorLayout coordinatorLayout;
    SessionManagement session;
    /**
     * MainPhotoBig keeps its initial value until a picture flagged as main arrives. UserID is the
     * signed-in user from the session and ProfilUserID is the viewed user from the intent.
     * ProfilName stays null until the info reply sets it.
     */
    private String MainPhotoBig = "",UserID,ProfilUserID,ProfilName;

    /**
     * One manager drives the outgoing-call dialog and the other the incoming-call dialog; both are
     * built in onCreate with this activity.
     */
    private CalloutManager Call_out;
    private CallinManager Call_in;

    private TextView UsernameAndAge,UserCity,profil_cinsiyet,profil_burc,profil_boy,profil_kilo;
    private FrameLayout backbtn,report;
    private Button mesajGonder,sesliAra,goruntuluAra,arkadasTalebiGonder;
    //ContactArad
    private CardView whatsappGoruntule,instagramGoruntule,telefonGoruntule,facebookGoruntule,snapchatGoruntule,tiktokGoruntule;

    private ProfilSliderAdapter adapter;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Friend state as the code reads it: 1 gives the remove-friend label, 2 and 3 the
     * cancel-request label, and 4 the become-friends label. It starts at 0, which matches no label
     * and, on a tap, takes the DeleteFriend branch.
     */
    private Integer FriendStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_new);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        session = new SessionManagement(getApplicationContext());
        UserID = session.isUserID();

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        report = findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) means only OK closes this dialog, and OK also leaves the
                // screen through onBackPressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfilNewActivity.this);
                builder.setMessage("User successfully reported");
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                onBackPressed();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        Call_in = new CallinManager(this);
        Call_out = new CalloutManager(this);

        // Read before the requests below are built, since every request body carries this value.
        ProfilUserID = getIntent().getStringExtra("ProfilUserID");
        sliderView = findViewById(R.id.image_slider);
        UsernameAndAge = findViewById(R.id.UsernameAndAge);
        UserCity = findViewById(R.id.UserCity);
        profil_cinsiyet = findViewById(R.id.profil_cinsiyet);
        profil_burc = findViewById(R.id.profil_burc);
        profil_boy = findViewById(R.id.profil_boy);
        profil_kilo = findViewById(R.id.profil_kilo);
        mesajGonder = findViewById(R.id.mesajGonder);
        sesliAra = findViewById(R.id.sesliAra);
        goruntuluAra = findViewById(R.id.goruntuluAra);
        arkadasTalebiGonder = findViewById(R.id.arkadasTalebiGonder);

        mesajGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomMessageSend bottomMessageSend = new BottomMessageSend();
                // ProfilName is still null here if the info reply has not yet arrived.
                bottomMessageSend.setProfilData(ProfilName,ProfilUserID);
                bottomMessageSend.setListener(ProfilNewActivity.this);
                bottomMessageSend.show(getSupportFragmentManager(),"show");
            }
        });

        sesliAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallVoip();
            }
        });

        goruntuluAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoCallStart bottomSheet = new VideoCallStart();
                bottomSheet.setRequestProfilID(ProfilUserID);
                bottomSheet.setCancelable(false);
                bottomSheet.setListener(ProfilNewActivity.this);
                bottomSheet.show(getSupportFragmentManager(), "show");
            }
        });

        arkadasTalebiGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the tap by the current state: 4 sends a request (state becomes 2), and 2
                // or 3 withdraws it (becomes 4). Anything else, including 1 and the initial 0,
                // removes the friendship (becomes 4). Example: a stranger at 4 tapped twice goes
                // from 4 to 2 and back to 4.
                if (FriendStatus == 4) {
                    NewAddFriend();
                } else if (FriendStatus == 2 || FriendStatus == 3){
                    NewCancelFriend();
                }else {
                    DeleteFriend();
                }
            }
        });

        //Contact Arad
        whatsappGoruntule =findViewById(R.id.whatsappGoruntule);
        telefonGoruntule =findViewById(R.id.telefonGoruntule);
        instagramGoruntule =findViewById(R.id.instagramGoruntule);
        facebookGoruntule =findViewById(R.id.facebookGoruntule);
        snapchatGoruntule =findViewById(R.id.snapchatGoruntule);
        tiktokGoruntule = findViewById(R.id.tiktokGoruntule);

        // Each contact card opens the same profile-info sheet and differs only in the channel name
        // passed with the viewed user's ID; this activity receives the sheet's callbacks.
        whatsappGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomProfilInfo bottomProfilInfo = new BottomProfilInfo();
                bottomProfilInfo.ChangeDataName("Whatsapp",ProfilUserID);
                bottomProfilInfo.setListener(ProfilNewActivity.this);
                bottomProfilInfo.show(getSupportFragmentManager(),"show");
            }
        });
        telefonGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomProfilInfo bottomProfilInfo = new BottomProfilInfo();
                bottomProfilInfo.ChangeDataName("Telefon",ProfilUserID);
                bottomProfilInfo.setListener(ProfilNewActivity.this);
                bottomProfilInfo.show(getSupportFragmentManager(),"show");
            }
        });
        instagramGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomProfilInfo bottomProfilInfo = new BottomProfilInfo();
                bottomProfilInfo.ChangeDataName("Instagram",ProfilUserID);
                bottomProfilInfo.setListener(ProfilNewActivity.this);
                bottomProfilInfo.show(getSupportFragmentManager(),"show");
            }
        });
        facebookGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomProfilInfo bottomProfilInfo = new BottomProfilInfo();
                bottomProfilInfo.ChangeDataName("Facebook",ProfilUserID);
                bottomProfilInfo.setListener(ProfilNewActivity.this);
                bottomProfilInfo.show(getSupportFragmentManager(),"show");
            }
        });
        snapchatGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomProfilInfo bottomProfilInfo = new BottomProfilInfo();
                bottomProfilInfo.ChangeDataName("Snapchat",ProfilUserID);
                bottomProfilInfo.setListener(ProfilNewActivity.this);
                bottomProfilInfo.show(getSupportFragmentManager(),"show");
            }
        });
        tiktokGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomProfilInfo bottomProfilInfo = new BottomProfilInfo();
                bottomProfilInfo.ChangeDataName("Tiktok",ProfilUserID);
                bottomProfilInfo.setListener(ProfilNewActivity.this);
                bottomProfilInfo.show(getSupportFragmentManager(),"show");
            }
        });

        // The adapter is attached before the photo request below runs, because that reply adds
        // items straight to it.
        adapter = new ProfilSliderAdapter(this);
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(3); //set scroll delay in seconds :
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();
        // The two requests run in parallel and may complete in either order. Each fills its own
        // views, but both write fields that other handlers read later.
        ProfilDetailPhoto();
        ProfilDetailInfo();
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
            }
        });
        // Built here but registered only between onResume and onPause, so broadcasts sent while
        // the screen is paused never reach it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ChatNotification")) {


                } else if (intent.getAction().equals("InCall")) {

                    // The caller's photo and name come from the broadcast extras. The listener is
                    // attached after show, and the status text is set before the ringtone starts.
                    Call_in.setPhoto(intent.getStringExtra("Images"));
                    Call_in.show();
                    Call_in.setListener(ProfilNewActivity.this);
                    Call_in.PhotoChange(intent.getStringExtra("Images"));
                    Call_in.CallingStatus(intent.getStringExtra("Username") + " sizi arıyor");
                    Call_in.StartCallSound();

                    //Update Notification count
                    Integer NotificationCount = Integer.parseInt(session.NotificationCount()) + 1;
                    // Counters are stored as strings, so each bump parses, adds one and writes
                    // back; a stored "5" becomes "6".
                    session.NotificationCountUpdate(NotificationCount.toString());

                } else if (intent.getAction().equals("InnAppPopup")) {


                    // Each popup bumps exactly one counter: type "Message" raises the message
                    // count and every other type the notification count. Example: Type "Message"
                    // with a stored MessageCount of "3" writes "4".
                    if (! intent.getStringExtra("Type").equals("Message")){
                        //Update Notification count
                        Integer NotificationCount = Integer.parseInt(session.NotificationCount()) + 1;
                        session.NotificationCountUpdate(NotificationCount.toString());
                    }
                    if (intent.getStringExtra("Type").equals("Message")) {
                        //Update Message count
                        Integer MessageCount = Integer.parseInt(session.MessageCount()) + 1;
                        session.MessageCountUpdate(String.valueOf(MessageCount));
                    }

                    // The popup text comes from the "Aciklama" extra and is shown briefly over the
                    // coordinator layout.
                    snackbarNoAction(intent.getStringExtra("Aciklama"));

                }
            }
        };

    }

    @Override
    protected void onResume() {

        // Registering here and unregistering in onPause keeps the receiver active only while the
        // screen is in the foreground.
        IntentFilter filter = new IntentFilter("ChatNotification");
        filter.addAction("InCall");
        filter.addAction("InnAppPopup");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                filter);
        super.onResume();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // getInstance resolves to one manager for the whole application, so the application
        // context here still reaches the receiver registered with the activity context in
        // onResume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private void ProfilDetailPhoto() {

        // The body holds the viewer, the viewed user, an Action and the session key. Every request
        // in this activity uses this shape and differs only in the Action value and the endpoint.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("ProfilUserID", ProfilUserID);
        jsonObject.addProperty("Action", "Pictures");
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // enqueue runs the request off the main thread and delivers the callbacks on it, so the
        // adapter can be changed directly in onResponse.
        Call<ModelUserDetail> call = apiService.UserPorfilDetail(json);
        call.enqueue(new Callback<ModelUserDetail>() {
            @Override
            public void onResponse(Call<ModelUserDetail> call, Response<ModelUserDetail> response) {

                if (response.body() != null) {
                    if (response.body().getPictures() != null && response.body().getPictures().size() > 0) {
                        for (int i = 0; i < response.body().getPictures().size(); i++) {

                            // Each picture is copied into a new item carrying only its ID,
                            // thumbnail URL and large URL.
                            ModelUserDetailPictures item = new ModelUserDetailPictures();
                            item.setPicture(response.body().getPictures().get(i).getPicture());
                            item.setPictureID(response.body().getPictures().get(i).getPictureID());
                            item.setPictureBig(response.body().getPictures().get(i).getPictureBig());

                            // If several pictures are flagged as main, the last one in the list
                            // wins; if none is flagged, MainPhotoBig keeps its previous value.
                            if (response.body().getPictures().get(i).getMainPhoto() > 0) {
                                MainPhotoBig = response.body().getPictures().get(i).getPictureBig();
                            }

                            adapter.addItem(item);

                        }
                        // One refresh follows the whole loop. A null or empty list skips both the
                        // loop and the refresh.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelUserDetail> call, Throwable t) {
            }
        });

    }

    private void AddFriendButtonName()
    {
        // Codes outside 1 to 4, such as the initial 0, leave the label unchanged.
        if (FriendStatus == 1) {
            arkadasTalebiGonder.setText("ARKADAŞLARIMDAN ÇIKART");
        } else if (FriendStatus == 2){
            arkadasTalebiGonder.setText("Arkadaşlık talebini iptal et");
        } else if (FriendStatus == 3){
            arkadasTalebiGonder.setText("Arkadaşlık talebini iptal et");
        }else if (FriendStatus == 4){
            arkadasTalebiGonder.setText("ARKADAŞ OL");
        }
    }

    private void ProfilDetailInfo() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("ProfilUserID", ProfilUserID);
        // An empty Action asks the same endpoint for the text details instead of the pictures.
        jsonObject.addProperty("Action", "");
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelUserDetail> call = apiService.UserPorfilDetail(json);
        call.enqueue(new Callback<ModelUserDetail>() {
            @Override
            public void onResponse(Call<ModelUserDetail> call, Response<ModelUserDetail> response) {

                if (response.body() != null) {

                    // Kept for later use in the message sheet, the call status text and the rating
                    // dialog title.
                    ProfilName = response.body().getUsername();

                    // Joins name and age; for example, username "user1" with age 25 shows "user1,
                    // 25".
                    UsernameAndAge.setText(response.body().getUsername() + ", " + response.body().getAge());
                    UserCity.setText(response.body().getCity());

                    profil_cinsiyet.setText(response.body().getGender());
                    profil_burc.setText(response.body().getHoroscopes());
                    profil_boy.setText(response.body().getProfilUserSize());
                    profil_kilo.setText(response.body().getProfilWeight());
                    //Arkadas Butonu icin
                    FriendStatus = response.body().getFriendStatus();
                    // The server's friend state has just replaced the initial 0, and the button
                    // label is refreshed from it.
                    AddFriendButtonName();
                }
            }

            @Override
            public void onFailure(Call<ModelUserDetail> call, Throwable t) {
            }
        });
    }

    @Override
    public void onCreaditPage(Boolean Creadit) {
        // Only a true value opens the credit sheet; false does nothing.
        if (Creadit) {
            BottomCredit bottomCredit = new BottomCredit();
            bottomCredit.show(getSupportFragmentManager(), "show");
        }
    }

    @Override
    public void onGold() {
        BottomGold bottomGold = new BottomGold();
        bottomGold.show(getSupportFragmentManager(), "show");
    }

    @Override
    public void onVoting() {

        // The vote is recorded in the session before the dialog appears, whatever the user then
        // chooses.
        session.UpdateVote();

        new RatingDialog.Builder(this)
                .title(ProfilName + " ile mesajlasmak mı istiyorsunuz?\n\nBize hemen 5 yıldız verin ücresiz mesaj hakkı kazanın")
                .titleTextColor(R.color.black)
                .positiveButtonText("Oy Vermek İstemiyorum")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.black)
                .negativeButtonTextColor(R.color.black)
                .formTitle("Submit Feedback")
                .formHint("Bize hemen 5 yıldız verin ücresiz mesaj hakkı kazanın")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.dot_dark_screen2)
                .playstoreUrl("https://play.google.com/store/apps/details?id=com.Raldevia.dating")
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        ratingDialog.dismiss();
                        // Ratings of four or more open the store page; for example, 3.5 falls to
                        // the else branch and shows the gold prompt instead.
                        if (rating >= 4) {
                            final String appPackageName = "com.Raldevia.dating"; // getPackageName() from Context or Activity object
                            Uri urlplay = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                            // If no app can handle the store link, startActivity throws and the
                            // same gold prompt as for low ratings is shown.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, urlplay));
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(getApplicationContext(), "Mesajlaşabilmek için gold üye olmalısınız", Toast.LENGTH_LONG).show();
                                BottomGold bottomGold = new BottomGold();
                                bottomGold.show(getSupportFragmentManager(), "show");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Mesajlaşabilmek için gold üye olmalısınız", Toast.LENGTH_LONG).show();
                            BottomGold bottomGold = new BottomGold();
                            bottomGold.show(getSupportFragmentManager(), "show");
                        }
                    }
                })
                .build()
                .show();
    }

    //Voip Calling
    public void CallVoip() {

        // Uses the large photo recorded by the pictures reply, or the initial value if that reply
        // has not arrived yet.
        Call_out.setPhoto(MainPhotoBig);
        Call_out.show();

        // new Handler() binds to the main thread's looper here, so the delayed step runs on the UI
        // thread about 1.5 seconds after the dialog opens, and only then does the server request
        // start.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Call_out.CallingStatus(ProfilName + " ile bağlantı kuruldu.");
                StartNewCall();
            }
        }, 1500);
    }

    private void StartNewCall() {

        JsonObject jsonObject = new JsonObject();
        // Action "Start" asks the calling endpoint to open a call between the viewer and the
        // viewed user.
        jsonObject.addProperty("Action", "Start");
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("ProfilUserID", ProfilUserID);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelCalling> call = apiService.Calling(json);
        call.enqueue(new Callback<ModelCalling>() {
            @Override
            public void onResponse(Call<ModelCalling> call, Response<ModelCalling> response) {

                // A true gold flag means the call may not proceed without gold membership. The
                // outgoing dialog is closed and the gold sheet is offered instead. Otherwise the
                // ringing sound, the waiting text and the call timer all start. An error status
                // is a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getGold()) {
                    Call_out.dismiss();
                    BottomGold bottomGold = new BottomGold();
                    bottomGold.show(getSupportFragmentManager(), "show");
                } else {

                    Call_out.StartCallSound();
                    Call_out.WaitingResponse("Kabul etmesi bekleniyor.");
                    Call_out.StartCallTimer();
                }
            }

            // A failure closes the outgoing dialog and shows the error.
            @Override
            public void onFailure(Call<ModelCalling> call, Throwable t) {
                Call_out.dismiss();
                Toast.makeText(ProfilNewActivity.this, R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onVideoCalGold() {
        // Opens the same gold sheet as onGold and onVoiceCallGold.
        BottomGold bottomGold = new BottomGold();
        bottomGold.show(getSupportFragmentManager(), "show");
    }

    private void NewAddFriend() {

        JsonObject jsonObject = new JsonObject();
        // AddFriend goes to the profile action endpoint rather than the detail endpoint used by
        // the reads above.
        jsonObject.addProperty("Action", "AddFriend");
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("ProfilUserID", ProfilUserID);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelUserProfilAction> call = apiService.UserProfilAction(json);
        call.enqueue(new Callback<ModelUserProfilAction>() {
            @Override
            public void onResponse(Call<ModelUserProfilAction> call, Response<ModelUserProfilAction> response) {
                // The status is set locally to 2 (pending) whenever a reply arrives, so the button
                // label follows this local value rather than a fresh server state. An error status
                // changes nothing.
                if (response.body() == null) {
                    Toast.makeText(ProfilNewActivity.this, R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                    return;
                }
                FriendStatus = 2;
                AddFriendButtonName();
                // The reply's error field is used as the toast text whenever a body arrives.
                Toast.makeText(ProfilNewActivity.this, response.body().getError(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ModelUserProfilAction> call, Throwable t) {

            }
        });

    }

    private void NewCancelFriend() {

        JsonObject jsonObject = new JsonObject();
        // DeletePendingFriend withdraws an outstanding request; the click handler reaches it only
        // from states 2 and 3.
        jsonObject.addProperty("Action", "DeletePendingFriend");
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("ProfilUserID", ProfilUserID);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelUserProfilAction> call = apiService.UserProfilAction(json);
        call.enqueue(new Callback<ModelUserProfilAction>() {
            @Override
            public void onResponse(Call<ModelUserProfilAction> call, Response<ModelUserProfilAction> response) {

                // Withdrawing a pending request and removing a friend both return the button to
                // the "not friends" state 4, so the next tap sends a new request. An error status
                // changes nothing.
                if (response.body() == null) {
                    Toast.makeText(ProfilNewActivity.this, R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                    return;
                }
                FriendStatus = 4;
                AddFriendButtonName();
                Toast.makeText(ProfilNewActivity.this, response.body().getError(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ModelUserProfilAction> call, Throwable t) {

            }
        });

    }

    private void DeleteFriend() {

        JsonObject jsonObject = new JsonObject();
        // DeleteFriend is sent for state 1 and for any state the click handler does not list,
        // including the initial 0.
        jsonObject.addProperty("Action", "DeleteFriend");
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("ProfilUserID", ProfilUserID);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelUserProfilAction> call = apiService.UserProfilAction(json);
        call.enqueue(new Callback<ModelUserProfilAction>() {
            @Override
            public void onResponse(Call<ModelUserProfilAction> call, Response<ModelUserProfilAction> response) {
                if (response.body() == null) {
                    Toast.makeText(ProfilNewActivity.this, R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                    return;
                }

                // As on the cancel path, the local state becomes 4 so the next tap sends a new
                // request, and the toast shows the server's error field.
                FriendStatus = 4;
                AddFriendButtonName();
                Toast.makeText(ProfilNewActivity.this, response.body().getError(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ModelUserProfilAction> call, Throwable t) {

            }
        });

    }

    /**
     * Short snackbar anchored to the coordinator layout; the receiver uses it to show in-app popup
     * text.
     */
    public void snackbarNoAction(String Message) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, Message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void snackbarWithAction(String Message,Integer Type) {

        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, Message, Snackbar.LENGTH_SHORT);
        snackbar.setAction("Göster", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        snackbar.show();

    }

    // Creating custom Snackbar
    public void customSnackbar(String Message) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, Message, Snackbar.LENGTH_SHORT);
        snackbar.setAction("UNDO", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Undo action", Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.setActionTextColor(Color.BLUE);

        // The message view is looked up by the Material snackbar_text ID so its colour can be set
        // separately from the action text colour.
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Like onVideoCalGold, this only opens the gold sheet.
     */
    @Override
    public void onVoiceCallGold() {
        BottomGold bottomGold = new BottomGold();
        bottomGold.show(getSupportFragmentManager(), "show");
    }
}
