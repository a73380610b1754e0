/*
 * Handles incoming Firebase data messages and token refreshes. onMessageReceived reads the "Type"
 * key from the data map and skips "AppCheck". In the foreground it resends the payload as a local
 * broadcast. In the background it posts a system notification through NotificationUtils.
 * Foreground chat messages are routed by the screen now shown: the open Chat screen if its room
 * matches, the room list, or otherwise the in-app popup. onNewToken stores the new token and, when
 * a user ID is stored, sends the old and new tokens to the server through NewTokenSend.
 */
package com.Raldevia.dating.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Raldevia.dating.Chat;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.PostData;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.util.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    SessionManagement session;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // TID is read once and passed to each of the six background notification calls.
        String Type = remoteMessage.getData().get("Type");
        String TID = remoteMessage.getData().get("TID");

        // An "AppCheck" message produces neither a broadcast nor a notification.
        if (!Type.equals("AppCheck")) {

            String Title = remoteMessage.getData().get("Title");
            String msg = remoteMessage.getData().get("Aciklama");
            String imageUrl = remoteMessage.getData().get("Images");
            String Username = remoteMessage.getData().get("Username");
            String Age = remoteMessage.getData().get("Age");
            String City = remoteMessage.getData().get("City");

            // On this foreground path delivery uses LocalBroadcastManager, so only receivers
            // registered in this process for the matching action get the data, and no system
            // notification is posted.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                // An incoming call goes out under its own "InCall" action, with the same seven
                // extras that the popup broadcast carries.
                if (Type.equals("InCall")) {
                    Intent incallIntent = new Intent("InCall");
                    incallIntent.putExtra("Type", Type);
                    incallIntent.putExtra("Title", Title);
                    incallIntent.putExtra("Aciklama", msg);
                    incallIntent.putExtra("Images", imageUrl);
                    incallIntent.putExtra("Username", Username);
                    incallIntent.putExtra("Age", Age);
                    incallIntent.putExtra("City", City);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(incallIntent);
                }
                else if (Type.equals("Message")) {
                    // The result is compared with the short names ".Chat" and ".ChatRoomActivity",
                    // so any other form of name falls through to the popup.
                    String currentActivity = NotificationUtils.CurrentActivity(getApplicationContext());
                    String ChatRoomID = remoteMessage.getData().get("ChatRoomID");
                    // Both conditions must hold. A Chat screen showing a different room fails the
                    // next check as well and ends in the popup branch.
                    if (currentActivity.equals(".Chat") && ChatRoomID.equals(Chat.getRoomID())) {
                        Intent pushNotification = new Intent("ChatNotification");
                        pushNotification.putExtra("UserID", remoteMessage.getData().get("UserID"));
                        // Payload keys are renamed here ("message_id" becomes "Message_id",
                        // "created_at" becomes "Created_at"), so receivers must read the new
                        // names.
                        pushNotification.putExtra("Message_id", remoteMessage.getData().get("message_id"));
                        pushNotification.putExtra("Message", remoteMessage.getData().get("message"));
                        pushNotification.putExtra("Created_at", remoteMessage.getData().get("created_at"));
                        pushNotification.putExtra("MessageType", remoteMessage.getData().get("MessageType"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                    } else if (currentActivity.equals(".ChatRoomActivity")) {
                        Intent pushNotification = new Intent("ChatRoomNotification");
                        pushNotification.putExtra("ChatRoomID", remoteMessage.getData().get("ChatRoomID"));
                        pushNotification.putExtra("LastMessage", remoteMessage.getData().get("LastMessage"));
                        pushNotification.putExtra("Created", remoteMessage.getData().get("Created"));
                        pushNotification.putExtra("MessageType", remoteMessage.getData().get("MessageType"));
                        pushNotification.putExtra("UserOnline", true);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                    } else {
                        Intent pushNotification = new Intent("InnAppPopup");
                        pushNotification.putExtra("Type", Type);
                        pushNotification.putExtra("Title", Title);
                        pushNotification.putExtra("Aciklama", msg);
                        pushNotification.putExtra("Images", imageUrl);
                        pushNotification.putExtra("Username", Username);
                        pushNotification.putExtra("Age", Age);
                        pushNotification.putExtra("City", City);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    }
                } else {
                    // Every foreground type other than InCall and Message ends here. Type is
                    // included so receivers can tell the kinds of popup apart.
                    Intent pushNotification = new Intent("InnAppPopup");
                    pushNotification.putExtra("Type",Type);
                    pushNotification.putExtra("Title",Title);
                    pushNotification.putExtra("Aciklama",msg);
                    pushNotification.putExtra("Images",imageUrl);
                    pushNotification.putExtra("Username",Username);
                    pushNotification.putExtra("Age",Age);
                    pushNotification.putExtra("City",City);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                }

            } else {
                // In the background each listed Type maps to its own NotificationUtils method. A
                // Type not listed posts nothing.
                if (Type.equals("Message")) {
                    String ChatRoomID = remoteMessage.getData().get("ChatRoomID");
                    String ChatRoomName = remoteMessage.getData().get("ChatRoomName");
                    String UserID = remoteMessage.getData().get("UserID");
                    // Message notifications are the only ones that also carry the room ID, the
                    // room name and the sender's UserID.
                    NotificationUtils.sendNotificationMessage(getApplicationContext(), Title, msg, imageUrl, ChatRoomID, ChatRoomName, UserID,TID);
                } else if (Type.equals("Visitor")) {
                    NotificationUtils.sendNotificationVisitor(getApplicationContext(), Title, msg, imageUrl,TID);
                } else if (Type.equals("PendingFriend")) {
                    NotificationUtils.sendNotificationPendingFriend(getApplicationContext(), Title, msg, imageUrl,TID);
                } else if (Type.equals("SuccessFriend")) {
                    NotificationUtils.sendNotificationSuccessFriend(getApplicationContext(), Title, msg, imageUrl,TID);
                } else if (Type.equals("PhotoLike")) {
                    NotificationUtils.sendNotificationPhotoLiked(getApplicationContext(), Title, msg, imageUrl,TID);
                } else if (Type.equals("InCall")) {
                    // The call notification takes the caller's UserID straight from the payload.
                    NotificationUtils.sendNotificationCallin(getApplicationContext(), Title, msg, imageUrl,remoteMessage.getData().get("UserID"),TID);
                }
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The session field is assigned here, and NewTokenSend reads it, so NewTokenSend may only
        // run after this line.
        session = new SessionManagement(getApplicationContext());
        String UserID = session.isUserID();
        // The old token must be read before DeviceTokenUpdate overwrites it, because the request
        // sends both values.
        String OldToken = session.isToken();
        session.DeviceTokenUpdate(s);
        // With an empty stored user ID the new token is only saved on the device and the server is
        // not told.
        if (!UserID.isEmpty()) {
            NewTokenSend(OldToken, s, UserID);
        }
    }

    /**
     * Builds a JSON object with the old token, the new token, the user ID and the session's
     * security key. Gson serializes it, and the string is posted to TokenUpdate asynchronously.
     */
    private void NewTokenSend(String OldToken, String NewToken, String UserID) {
        final JsonObject params = new JsonObject();
        params.addProperty("CurrentToken", OldToken);
        params.addProperty("NewToken", NewToken);
        params.addProperty("UserID", UserID);
        params.addProperty("SecurityKey", session.SecyrityKey());
        Gson gson = new Gson();
        String json = gson.toJson(params);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<PostData> call = apiService.TokenUpdate(json);
        // Both callbacks are empty, so the outcome of the update is not read.
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(Call<PostData> call, Response<PostData> response) {
            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t) {

            }
        });
    }
}
