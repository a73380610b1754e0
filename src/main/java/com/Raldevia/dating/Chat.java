/*
 * Runs one chat room screen. It reads the room, the partner and the picture from the launching
 * intent, loads the room's history from the server, and appends every sent or pushed message to a
 * single list shown by a RecyclerView. Text and cropped photos go out through the same send
 * request; a photo passes through the camera or the gallery, then the crop screen, then
 * ImageUtil.convert before it is sent. Local broadcasts bring new messages, incoming calls and
 * in-app popups, and they are received only between onResume and onPause. Voice calls go through
 * CalloutManager, and several server replies send the user to the gold sheet instead.
 */
package com.Raldevia.dating;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.adapter.ChatRoomThreadAdapter;
import com.Raldevia.dating.adapter.PremiumFullscreenAdapter;
import com.Raldevia.dating.bottomDialog.BottomGold;
import com.Raldevia.dating.bottomDialog.VideoCallStart;
import com.Raldevia.dating.helper.ConnectivityHelper;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ChatList;
import com.Raldevia.dating.model.ChatList_Message;
import com.Raldevia.dating.model.Message;
import com.Raldevia.dating.model.ModelCalling;
import com.Raldevia.dating.model.ModelProfilEdit;
import com.Raldevia.dating.model.User;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.util.CallinManager;
import com.Raldevia.dating.util.CalloutManager;
import com.Raldevia.dating.util.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements the video-call sheet listener, whose two gold callbacks are at the end of the class,
 * and the incoming-call listener that is attached when an InCall broadcast arrives.
 */
public class Chat extends AppCompatActivity implements  VideoCallStart.BottomSheetListener, CallinManager.CallinManagerListener{
    RecyclerView recyclerViewFullPremium;
    private ChatRoomThreadAdapter mAdapter;
    private PremiumFullscreenAdapter mAdapter2;
    private EditText inputMessage;
    private ImageView ChatImages,pageBack,videoCall,voiceCall;
    /**
     * Required room id; onCreate finishes the screen when the intent has none, and every history
     * and send request carries it as ChatID.
     */
    private String chatRoomId;
    /**
     * Partner's user id, used for the call request, the video-call sheet and the profile screen.
     */
    private String ChatRoomUserID;
    LinearLayoutManager manager;
    private String title;
    private String ChatPicture;
    private Boolean SendData= true;
    private String UserID;
    private String Profile =null;
    private TextView toolbarUserName;
    private RecyclerView recyclerView;
    /**
     * Backs mAdapter and is only ever appended to: by the history load, by the server's reply to a
     * send, and by pushed messages, so all three add to the end in the order they arrive.
     */
    private ArrayList<Message> messageArrayList;
    SessionManagement session;
    private Dialog PremiumDialog;

    /**
     * Static, so it outlives this instance and is shared with any other Chat instance; the last
     * one created sets it.
     */
    private static String RoomID = null;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Besides starting the camera, this code is also used as the permission request code, and
     * onRequestPermissionsResult checks for it.
     */
    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_GALLERY = 101;
    private String SendSkuID ="";
    private ImageButton btnSend;
    private ImageButton camera;
    /**
     * Set by OpenCamera before the camera starts, then read when the camera result returns,
     * because that result carries no data uri.
     */
    private Uri PhotoUris;
    private CalloutManager Call_out;
    private CallinManager Call_in;

    /**
     * Becomes true when a message text contains '*', and it then triggers the gold prompt.
     */
    private Boolean PrivateMessage = false;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private String SkuID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When offline, the no-network screen is started on top, but there is no return, so the
        // setup below still runs.
        super.onCreate(savedInstanceState);
        if (!ConnectivityHelper.isConnectedToNetwork(getApplicationContext())) {
            Intent intent = new Intent(Chat.this, NoNetworkActivity.class);
            startActivity(intent);
        }
        setContentView(R.layout.content_chat_room_new);
        coordinatorLayout=findViewById(R.id.coordinatorLayout);
        // Both call dialogs are built here, before any button or broadcast can use them.
        Call_out = new CalloutManager(this);
        Call_in  = new CallinManager(this);

        session = new SessionManagement(getApplicationContext());
        session.checkLogin();

        UserID=session.isUserID();

        pageBack=findViewById(R.id.pageBack);
        pageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

       inputMessage = findViewById(R.id.message);
        btnSend = findViewById(R.id.btn_send);
        camera= findViewById(R.id.camera);
        Intent intent = getIntent();

        // Extras read by key from the launching intent; any missing one is null, and only a null
        // ChatRoomID stops the screen below.
        chatRoomId = intent.getStringExtra("ChatRoomID");
        ChatRoomUserID = intent.getStringExtra("ChatRoomUserID");
        title = intent.getStringExtra("ChatName");
        ChatPicture = intent.getStringExtra("ChatPicture");
        Profile  = intent.getStringExtra("Profile");
        ChatImages=findViewById(R.id.ChatImages);
        // The header picture is loaded only when one is passed; the rating dialog later reuses
        // this view's drawable as its icon.
        if (ChatPicture!=null) config.ImagesLoadCircle(ChatImages, ChatPicture);
        toolbarUserName=findViewById(R.id.toolbarUserName);
        toolbarUserName.setText(title);

        ChatImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserOnlineClicked();
            }
        });

        videoCall=findViewById(R.id.videoCall);

        videoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The sheet gets the partner id, and with this activity as its listener its
                    // gold callbacks reach onVideoCalGold and onVoiceCallGold.
                    VideoCallStart bottomSheet = new VideoCallStart();
                    bottomSheet.setRequestProfilID(ChatRoomUserID);
                    bottomSheet.setCancelable(false);
                    bottomSheet.setListener(Chat.this);
                    bottomSheet.show(getSupportFragmentManager(), "show");
            }
        });


        voiceCall=findViewById(R.id.voiceCall);

        voiceCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallVoip();

            }
        });


        // Runs before the null check, so a missing id is also stored in the static RoomID.
        setRoomID(chatRoomId);

        // Without a room id the screen closes, and nothing below runs.
        if (chatRoomId == null) {
            Toast.makeText(getApplicationContext(), "HATA", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        recyclerView = findViewById(R.id.recycler_view);
        messageArrayList = new ArrayList<>();
        // Tapping a photo opens the full-screen viewer only when the message has a non-empty
        // large-image url; otherwise the tap does nothing.
        mAdapter = new ChatRoomThreadAdapter(this, messageArrayList,UserID,new ChatRoomThreadAdapter.ChatRoomThreadAdapterListener() {
            @Override
            public void onPhotoClicked(Message message) {
                if(message.getMessageBig()!=null && !message.getMessageBig().isEmpty()) showMyCustomAlertDialog(message.getMessageBig());

            }

        });
        // This local variable hides the field of the same name, so the field itself is not set by
        // this method.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A text send carries no image data; sendMessageImages rejects it when the trimmed
                // input is empty.
                sendMessageImages("Text","");
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a permission is missing, a request is made and false is returned; the
                // picker then opens from onRequestPermissionsResult after the user grants it.
                if (checkAndRequestPermissions()){
                    SelectPictureType();
                }

            }
        });


        // Each action is tested on its own, so one intent is handled by each branch whose action
        // matches.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("ChatNotification")) ChatDataUpdates(intent);
                if(intent.getAction().equals("InCall")) {
                     Call_in.setPhoto(intent.getStringExtra("Images"));
                     Call_in.show();
                     Call_in.setListener(Chat.this);
                     Call_in.PhotoChange(intent.getStringExtra("Images"));
                     // The caller's name from the broadcast is put in front of the status text
                     // shown in the incoming-call dialog.
                     Call_in.CallingStatus(intent.getStringExtra("Username") + " sizi arıyor");
                     Call_in.StartCallSound();
                    // Counts are stored as strings in the session, so each update parses, adds one
                    // and stores the result back; for example "3" becomes "4".
                    Integer NotificationCount = Integer.parseInt(session.NotificationCount()) + 1;
                    session.NotificationCountUpdate(NotificationCount.toString());
                 }

                // A popup of type Message raises the message count, and any other type raises the
                // notification count; in both cases the Aciklama text is then shown in a snackbar.
                if(intent.getAction().equals("InnAppPopup")) {
                    if(!intent.getStringExtra("Type").equals("Message") ) {
                        Integer NotificationCount = Integer.parseInt(session.NotificationCount()) + 1;
                        session.NotificationCountUpdate(NotificationCount.toString());
                    }

                    if (intent.getStringExtra("Type").equals("Message")) {
                        Integer MessageCount = Integer.parseInt(session.MessageCount()) + 1;
                        session.MessageCountUpdate(String.valueOf(MessageCount));
                    }

                    snackbarNoAction(intent.getStringExtra("Aciklama"));
                }
            }
        };

        // History is requested last, once the adapter is attached, so the reply fills a list that
        // is already on screen.
        MesajListesi();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause limits the broadcasts to the time this
        // screen is in the foreground, and keeps each register paired with one unregister.
        IntentFilter intentFilter = new IntentFilter("ChatNotification");
        intentFilter.addAction("InCall");
        intentFilter.addAction("InnAppPopup");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,intentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    /**
     * Shows the outgoing-call dialog with the partner picture at once, then after 1500 ms updates
     * its status and sends the start request; new Handler() binds to the main thread's looper, so
     * the delayed step runs on the UI thread.
     */
    public void  CallVoip(){
        Call_out.setPhoto(ChatPicture);
        Call_out.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Call_out.CallingStatus(title + " ile bağlantı kuruldu.");
                StartNewCall();

            }
        }, 1500);

    }


    /**
     * Asks the server to start a call to ChatRoomUserID. When the reply's gold flag is set, the
     * call UI is closed and the gold sheet is shown. Otherwise the ringing sound and the timer
     * start. A failure closes the call dialog and shows the error.
     */
    private void StartNewCall(){

        // The request is built as a JSON object and sent as one serialized string; the same
        // pattern is used by every server call in this class.
        JsonObject object = new JsonObject();

        object.addProperty("Action", "Start");
        object.addProperty("UserID", UserID);
        object.addProperty("ProfilUserID", ChatRoomUserID);
        object.addProperty("SecurityKey", session.SecyrityKey());

        String params = new Gson().toJson(object);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelCalling> call = apiService.Calling(params);
        call.enqueue(new Callback<ModelCalling>() {
            @Override
            public void onResponse(Call<ModelCalling> call, Response<ModelCalling> response) {

                // body() is null on an HTTP error response, which is a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response.body().getGold())
                {
                    Call_out.dismiss();
                    new BottomGold().show(getSupportFragmentManager(), "show");
                }else {

                    Call_out.StartCallSound();
                    Call_out.WaitingResponse("Kabul etmesi bekleniyor.");
                    Call_out.StartCallTimer();
                }
            }

            @Override
            public void onFailure(Call<ModelCalling> call, Throwable t) {
                Call_out.dismiss();
                Toast.makeText(getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Opens the partner's profile and passes "Chat" as RefActivity.
     */
    public void onUserOnlineClicked(){
        Intent intent = new Intent(Chat.this, ProfilNewActivity.class);
        intent.putExtra("RefActivity", "Chat");
        intent.putExtra("ProfilUserID", String.valueOf(ChatRoomUserID));
        startActivity(intent);
    }

    /**
     * Type is "Text" or "Images"; only Text is blocked when the trimmed input is empty, so an
     * image goes out with whatever text is in the box, and that text is cleared as well.
     */
    private void sendMessageImages(final String Type, String Data) {
        final String message = inputMessage.getText().toString().trim();
        if (TextUtils.isEmpty(message) && Type.equals("Text") ) {
            Toast.makeText(getApplicationContext(), getString(R.string.Message_is_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // The input is cleared before the request finishes. A failed send puts the text back; a
        // refused one does not.
        inputMessage.setText("");

        JsonObject object = new JsonObject();

        object.addProperty("ChatID", chatRoomId);
        object.addProperty("Message", message);
        object.addProperty("UserID", UserID);
        object.addProperty("Type", Type);
        object.addProperty("SecurityKey", session.SecyrityKey());
        // Image data is attached only for the Images type; Text requests carry just the message.
        if (Type.equals("Images") ) object.addProperty("ImageData", Data);

        String params = new Gson().toJson(object);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ChatList> call = apiService.ChatSendMessage(params);
        call.enqueue(new Callback<ChatList>() {
            @Override
            public void onResponse(Call<ChatList> call, Response<ChatList> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // An empty error string means the send succeeded; the reply's messages, which the
                // server returns for this send, are appended and the list scrolls to its end.
                if (response.body().error.isEmpty()) {
                    List<ChatList_Message> messages = response.body().messages;

                    for (int i = 0; i < messages.size(); i++) {
                        User user = new User(messages.get(i).user.user_id, messages.get(i).user.username, null);

                        Message message = new Message();
                        message.setId(messages.get(i).message_id);
                        message.setMessage(messages.get(i).message);
                        message.setCreatedAt(messages.get(i).created_at);
                        message.setType(messages.get(i).Type);
                        message.setMessageBig(messages.get(i).messageBig);
                        message.setUser(user);
                        messageArrayList.add(message);

                    }
                    mAdapter.notifyDataSetChanged();
                    // Scrolling happens only when the list has more than one item, so a single
                    // message is simply shown in place.
                    if (mAdapter.getItemCount() > 1) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);
                    }
                }
                else{
                   // The rating prompt appears at most once: only while the session has no vote
                   // recorded and the server's refusal sets Vote. UpdateVote records it first, so
                   // later refusals go straight to the gold sheet.
                   if(!session.isVote() && response.body().Vote) {
                       session.UpdateVote();
                       RatingDialog ratingDialog = new RatingDialog.Builder(Chat.this)

                           .icon(ChatImages.getDrawable())
                           .title(title + " ile mesajlasmak mı istiyorsunuz?" + "\n\nBize hemen 5 yıldız verin ücresiz mesaj hakkı kazanın")
                           .titleTextColor(R.color.black)
                           .positiveButtonText("Oy Vermek İstemiyorum")
                           .negativeButtonText("Never")
                           .positiveButtonTextColor(R.color.black)
                           .negativeButtonTextColor(R.color.black)
                           .formTitle("Submit Feedback")
                           .formHint("Bize hemen 5 yıldız verin ücresiz mesaj hakkı kazanın")
                           .formSubmitText("Submit")
                           .formCancelText("Cancel").ratingBarColor(R.color.dot_dark_screen2)
                           .playstoreUrl("https://play.google.com/store/apps/details?id=com.Raldevia.dating")
                           .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                               @Override
                               public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                                   ratingDialog.dismiss();
                                   // A rating of 4 or more opens the store page and then reports
                                   // the review; if no app can open the link, startActivity throws
                                   // before CreateMessageCount, so nothing is reported. Lower
                                   // ratings show the gold sheet.
                                   if (rating >= 4.0) {
                                       Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.Raldevia.dating");
                                       try {
                                           startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                           CreateMessageCount();
                                       } catch (ActivityNotFoundException e) {
                                           Toast.makeText(Chat.this, "Cihazınızda PlayStore Bulunamadı", Toast.LENGTH_SHORT).show();
                                       }
                                   } else {
                                       Toast.makeText(getApplicationContext(), "Mesajlaşabilmek için gold üye olmalısınız", Toast.LENGTH_LONG).show();
                                       new BottomGold().show(getSupportFragmentManager(), "show");

                                   }
                               }
                           })
                           .build();

                       ratingDialog.show();
                   }else{
                       Toast.makeText(getApplicationContext(), "Mesajlaşabilmek için gold üye olmalısınız", Toast.LENGTH_LONG).show();
                       new BottomGold().show(getSupportFragmentManager(), "show");
                   }
                }
            }

            @Override
            public void onFailure(Call<ChatList> call, Throwable t) {
                // A failed send puts the trimmed text back into the box so the user can retry.
                inputMessage.setText(message);
                Toast.makeText(getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Adds one pushed message from a ChatNotification broadcast to the list.
     */
    public void ChatDataUpdates(Intent intent) {
        // The flag is reset on each push, so only this message's '*' decides the prompt, not
        // earlier history.
        PrivateMessage  = false;

        // Pushed messages carry only the sender id, so the user is built without a name.
        User user = new User(intent.getStringExtra("UserID"), null, null);

        Message message = new Message();
        message.setId(intent.getStringExtra("Message_id"));
        message.setMessage(intent.getStringExtra("Message"));
        message.setCreatedAt(intent.getStringExtra("Created_at"));
        message.setType(intent.getStringExtra("MessageType"));
        // The large-image url is derived from the message text by replacing "thumbs" with
        // "original"; for example ".../thumbs/a.jpg" becomes ".../original/a.jpg", while text
        // without "thumbs" is left as it was.
        message.setMessageBig(intent.getStringExtra("Message").replace("thumbs", "original"));
        message.setUser(user);
        messageArrayList.add(message);

        mAdapter.notifyDataSetChanged();
        if (mAdapter.getItemCount() > 1) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);
        }

        if(!PrivateMessage && intent.getStringExtra("Message").indexOf("*") > -1) PrivateMessage = true;

        if(PrivateMessage) { Toast.makeText(getApplicationContext(), "Konuşmadaki gizli içeriği görmek için gold üye olmalısınız.", Toast.LENGTH_LONG).show();
            new BottomGold().show(getSupportFragmentManager(), "show");}


    }

    /**
     * Sends a Review action through the profile-edit endpoint after a high rating; the reply and
     * any failure are both ignored.
     */
    private void  CreateMessageCount(){

        JsonObject object = new JsonObject();

        object.addProperty("UserID", session.isUserID());
        object.addProperty("Action", "Review");
        object.addProperty("SecurityKey", session.SecyrityKey());

        String params = new Gson().toJson(object);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelProfilEdit> call = apiService.ProfilEdit(params);
        call.enqueue(new Callback<ModelProfilEdit>() {
            @Override
            public void onResponse(Call<ModelProfilEdit> call, Response<ModelProfilEdit> response) {
             }

            @Override
            public void onFailure(Call<ModelProfilEdit> call, Throwable t) {

            }
        });
    }


    /**
     * Loads the room history once from onCreate and appends it after anything already in the list.
     */
    private void MesajListesi(){

        JsonObject object = new JsonObject();

        object.addProperty("ChatID", chatRoomId);
        object.addProperty("UserID", UserID);
        object.addProperty("SecurityKey", session.SecyrityKey());

        String params = new Gson().toJson(object);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ChatList> call = apiService.ChatList(params);
        call.enqueue(new Callback<ChatList>() {
            @Override
            public void onResponse(Call<ChatList> call, Response<ChatList> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                List<ChatList_Message> messages = response.body().messages;

                for (int i = 0; i <messages.size(); i ++){
                    User user =  new User(messages.get(i).user.user_id, messages.get(i).user.username, null);

                    Message message = new Message();
                    message.setId(messages.get(i).message_id);
                    message.setMessage(messages.get(i).message);
                    message.setCreatedAt(messages.get(i).created_at);
                    message.setType(messages.get(i).Type);
                    message.setMessageBig((messages.get(i).messageBig));
                    message.setUser(user);
                    messageArrayList.add(message);

                    // Once any history message contains '*' the flag stays true, and the gold
                    // prompt after the loop is shown once, not once per message.
                    if(!PrivateMessage && messages.get(i).message.indexOf("*") > -1) PrivateMessage = true;
                }

                mAdapter.notifyDataSetChanged();
                if (mAdapter.getItemCount() > 1) {
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);
                }

                if(PrivateMessage) { Toast.makeText(getApplicationContext(), "Konuşmadaki gizli içeriği görmek için gold üye olmalısınız.", Toast.LENGTH_LONG).show();
                    new BottomGold().show(getSupportFragmentManager(), "show");}
            }

            @Override
            public void onFailure(Call<ChatList> call, Throwable t) {
                // A failed history load shows only a toast; the list stays as it was and is not
                // retried.
                Toast.makeText(getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * The positive button opens the camera and the negative one the gallery; cancelling the dialog
     * does nothing.
     */
    private void SelectPictureType(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Chat.this);

        mBuilder.setMessage(getString(R.string.SelectPictureType));
        mBuilder.setCancelable(true);
        mBuilder.setPositiveButton(getString(R.string.SelectKamera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                OpenCamera();
            }
        });

        mBuilder.setNegativeButton(getString(R.string.SelectGaleri), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                OpenGallery();

            }
        });

        AlertDialog alert = mBuilder.create();

        alert.show();
    }

    /**
     * The target file is created first, so the camera writes the full-size photo to the
     * FileProvider uri under that authority. If the file cannot be created the IOException is
     * swallowed, and the camera never opens.
     */
    private void OpenCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            PhotoUris = FileProvider.getUriForFile(Chat.this, "com.Raldevia.dating.provider", createImageFile());

            intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUris);

            startActivityForResult(intent, REQUEST_CAMERA);
        }catch (IOException e){}

    }

    /**
     * Picks an existing image from external media; the chosen uri returns in the result's data.
     */
    private void OpenGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, REQUEST_GALLERY);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that is not OK returns here, and that includes a cancelled crop, which
        // therefore skips the handling below.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {

            //kamera

            case REQUEST_CAMERA:
                // Uses the saved PhotoUris because the camera result has no data uri. The crop
                // screen returns to this same method with CropImage's own request code.
                CropImage.activity(PhotoUris)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAllowRotation(true)
                        .setAutoZoomEnabled(false)
                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setCropMenuCropButtonTitle("Kaydet")
                        .setAspectRatio(1,1)
                        .start(this);

                break;
            // Gallery results carry the picked image's uri in data, and it goes to the same square
            // JPEG crop as the camera photo.
            case REQUEST_GALLERY:

                //Galeri

                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAllowRotation(true)
                        .setAutoZoomEnabled(false)
                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setCropMenuCropButtonTitle("Kaydet")
                        .setAspectRatio(1,1)
                        .start(this);

                break;
        }

        // The crop result is not one of the switch cases, so it is handled here after the switch
        // falls through.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The stored path starts with "file:", so parsing it gives a file uri whose path is
            // the absolute file path of the last camera temp file, which is then deleted. After a
            // gallery crop this targets whatever camera file was recorded last, if there is one.
            if(mCurrentPhotoPath != null && !mCurrentPhotoPath.isEmpty()) {
                Uri uri1 = Uri.parse(mCurrentPhotoPath);
                File file = new File(uri1.getPath());
                file.delete();
            }

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                Bitmap     bitmap = null;
                try {
                    // The cropped image is read back as a bitmap; a read error leaves it null, and
                    // then nothing is sent.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (bitmap != null) {
                    bitmap.setDensity(96);
                    // The cropped bitmap is turned into a string by ImageUtil.convert and sent as
                    // the ImageData of an Images message.
                    sendMessageImages("Images", ImageUtil.convert(bitmap)  );
                }
            }

        }
    }


    /**
     * Collects only the permissions not yet granted and returns true only when both camera and
     * storage are already granted.
     */
    private  boolean checkAndRequestPermissions() {
        int Camera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int  Storege  = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (Storege != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CAMERA);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // Only the first result is checked. When both permissions were requested that first
            // one is camera, since camera is added to the list first; when only storage was
            // missing, it is storage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                SelectPictureType();
            }
        }
    }

    /**
     * Holds the last camera file as a "file:" path so onActivityResult can delete it after
     * cropping.
     */
    private String  mCurrentPhotoPath;
    private  File createImageFile() throws IOException {

        // The prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and an underscore; createTempFile
        // adds its own unique part before ".jpg".
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    /**
     * Shows the large image full screen with a spinner until Glide delivers it. The listener hides
     * the spinner only on success, so after a failed load it stays visible; returning false lets
     * Glide still set the image itself.
     */
    public void showMyCustomAlertDialog(String url) {

        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.show_full_screen_pictures);

        ImageButton FullScreenClose = mDialog.findViewById(R.id.FullScreenClose);
        ImageView UserImagesBig = mDialog.findViewById(R.id.UserImagesBig);
        final ProgressBar loading = mDialog.findViewById(R.id.loading);

        Glide.with(UserImagesBig.getContext())

                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(UserImagesBig);

        // The close button is the only explicit dismiss here; the dialog holds no other state and
        // is rebuilt on each tap.
        FullScreenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();

    }


    /**
     * Static, so other code can read the current room id without holding a reference to this
     * activity.
     */
    public static String getRoomID() { return RoomID; }

    /**
     * Writes the static field, so the value outlives this instance.
     */
    public void setRoomID(String RoomIDs){
        RoomID = RoomIDs;
    }

    /**
     * Both gold callbacks from the video-call sheet open the same gold sheet.
     */
    @Override
    public void onVideoCalGold() {
        new BottomGold().show(getSupportFragmentManager(), "show");
}


    /**
     * Anchored to the coordinator layout so the snackbar is laid out within this screen.
     */
    public void snackbarNoAction(String msg) {

        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void onVoiceCallGold() {
        new BottomGold().show(getSupportFragmentManager(), "show");
    }


}
