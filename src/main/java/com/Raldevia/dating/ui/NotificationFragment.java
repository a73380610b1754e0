/*
 * Shows the user's notifications in a vertical list and lets the user accept or reject friend
 * requests from it. The list field is shared by reference with NotificationAdapter.
 * fetchNotifications (Action "List") and friendNotifications (Action "Friend") each clear it, post
 * to the same Notifications endpoint and refill it from the reply, toggling a loading overlay and
 * an empty-state view. The broadcast receiver is registered in onResume and unregistered in
 * onPause, so it hears events only while the fragment is resumed.
 */
package com.Raldevia.dating.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.ProfilNewActivity;
import com.Raldevia.dating.R;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.helper.SimpleDividerItemDecoration;
import com.Raldevia.dating.model.ModelNotification;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.newadapter.NotificationAdapter;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements NotificationAdapter.NotificationAdapterListener {
    private RecyclerView notificationRV;
    private ArrayList<ModelNotification> notificationArrayList = new ArrayList<>();
    private NotificationAdapter nAdapter;
    private RelativeLayout NoCount;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    View view;
    SessionManagement session;
    /**
     * Starts true so the first onResume fetches. After that, a fetch runs only when a broadcast or
     * a failed friend decision sets the flag back to true, so later resumes without one do not
     * reload.
     */
    private Boolean adapterRun = true;
    private RelativeLayout relativeLoading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_notifications, container, false);

        // The session and the divider are built from the application context that FacebookSdk
        // holds, not from the fragment's own context.
        session = new SessionManagement(FacebookSdk.getApplicationContext());

        notificationRV = view.findViewById(R.id.notificationRV);
        NoCount = view.findViewById(R.id.nocount);
        // The empty-state view starts hidden and the loading overlay visible, because the first
        // fetch runs later, in onResume, once the view exists.
        NoCount.setVisibility(View.GONE);

        relativeLoading = view.findViewById(R.id.relativeLoading);
        relativeLoading.setVisibility(View.VISIBLE);

        nAdapter = new NotificationAdapter(notificationArrayList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        notificationRV.setLayoutManager(mLayoutManager);
        notificationRV.addItemDecoration(new SimpleDividerItemDecoration(FacebookSdk.getApplicationContext()));
        notificationRV.setItemAnimator(new DefaultItemAnimator());
        notificationRV.setAdapter(nAdapter);

        // For an "InnAppPopup" broadcast, any Type other than "Message" sets adapterRun to true
        // and reloads the list, so a message popup leaves the list as it is.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("InCall")) {
                    adapterRun = true;
                    fetchNotifications();
                }
                if (intent.getAction().equals("InnAppPopup")) {
                    String type = intent.getStringExtra("Type");
                    if (!type.equals("Message")) {
                        adapterRun = true;
                        fetchNotifications();
                    }
                }
            }
        };

        return view;
    }

    @Override
    public void onResume() {
        // Registered on every resume and removed on every pause, which keeps the pairing balanced.
        // fetchNotifications then does work only if adapterRun is true, which it is on the first
        // resume.
        IntentFilter intentFilter = new IntentFilter("InnAppPopup");
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                intentFilter);
        fetchNotifications();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Clears the list before the request so old rows vanish at once, then posts Action "List". A
     * reply with a body repopulates the list, while a missing body is routed to onFailure.
     */
    private void fetchNotifications() {
        if (adapterRun) {
            adapterRun = false;
            notificationArrayList.clear();
            nAdapter.notifyDataSetChanged();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("UserID", session.isUserID());
            jsonObject.addProperty("SecurityKey", session.SecyrityKey());
            jsonObject.addProperty("Action", "List");
            String json = new Gson().toJson(jsonObject);

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<List<ModelNotification>> call = apiService.Notifications(json);
            call.enqueue(new Callback<List<ModelNotification>>() {
                @Override
                public void onResponse(Call<List<ModelNotification>> call, Response<List<ModelNotification>> response) {
                    // A null body, which Retrofit gives for an error status, goes through
                    // onFailure wrapped in an HttpException, so both paths hide the overlay and
                    // show the same error toast.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    relativeLoading.setVisibility(View.GONE);
                    // On an empty list the placeholder is shown, and a later non-empty load hides
                    // it again.
                    if (response.body().size() > 0) {
                        NoCount.setVisibility(View.GONE);
                        // Each row copies images, time, type, user ID and user name into a fresh
                        // ModelNotification. For example, a reply of three items gives three rows
                        // in server order, followed by a single notify.
                        for (int i = 0; i < response.body().size(); i++) {
                            ModelNotification notification = new ModelNotification();
                            notification.setImages(response.body().get(i).getImages());
                            notification.setTime(response.body().get(i).getTime());
                            notification.setType(response.body().get(i).getType());
                            notification.setUserID(response.body().get(i).getUserID());
                            notification.setUserName(response.body().get(i).getUserName());
                            notificationArrayList.add(notification);
                        }
                        nAdapter.notifyDataSetChanged();
                    } else {
                        NoCount.setVisibility(View.VISIBLE);
                    }

                }

                // On failure the loading overlay is hidden and the error shown.
                @Override
                public void onFailure(Call<List<ModelNotification>> call, Throwable t) {
                    relativeLoading.setVisibility(View.GONE);
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * Sends the user's accept or reject decision for FriendID with Action "Friend", and treats the
     * server's reply as the new notification list, rendering it the same way fetchNotifications
     * does. Unlike fetchNotifications it is not gated by adapterRun, and it shows the loading
     * overlay itself.
     */
    private void friendNotifications(String FriendID, String FriendStatus) {
        relativeLoading.setVisibility(View.VISIBLE);
        // The list is cleared and the adapter notified before the request, so every row, including
        // the one just tapped, disappears until the reply arrives.
        notificationArrayList.clear();
        nAdapter.notifyDataSetChanged();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("FriendID", FriendID);
        jsonObject.addProperty("FriendStatus", FriendStatus);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        jsonObject.addProperty("Action", "Friend");
        String json = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ModelNotification>> call = apiService.Notifications(json);
        call.enqueue(new Callback<List<ModelNotification>>() {
            @Override
            public void onResponse(Call<List<ModelNotification>> call, Response<List<ModelNotification>> response) {
                // An error status is a failure; any reply shows the decision's text.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The message is picked by FriendStatus: "Reject" gives the rejection text, and
                // any other value, here "Accept", gives the acceptance text.
                Toast.makeText(FacebookSdk.getApplicationContext(), FriendStatus.equals("Reject") ? "Arkadaşlık isteğini reddettiniz" : "Arkadaşlık isteğini kabul ettiniz", Toast.LENGTH_LONG).show();

                relativeLoading.setVisibility(View.GONE);
                if (response.body().size() > 0) {
                    NoCount.setVisibility(View.GONE);
                    for (int i = 0; i < response.body().size(); i++) {
                        ModelNotification notification = new ModelNotification();
                        notification.setImages(response.body().get(i).getImages());
                        notification.setTime(response.body().get(i).getTime());
                        notification.setType(response.body().get(i).getType());
                        notification.setUserID(response.body().get(i).getUserID());
                        notification.setUserName(response.body().get(i).getUserName());
                        notificationArrayList.add(notification);
                    }
                    nAdapter.notifyDataSetChanged();
                } else {
                    NoCount.setVisibility(View.VISIBLE);
                }
            }

            // The list was cleared for the reply, so a failure shows the error and loads it again.
            @Override
            public void onFailure(Call<List<ModelNotification>> call, Throwable t) {
                relativeLoading.setVisibility(View.GONE);
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                // adapterRun must be set true first, or fetchNotifications would return at once
                // and leave the cleared list empty.
                adapterRun = true;
                fetchNotifications();
            }
        });
    }

    @Override
    public void onFriendAccept(ModelNotification modelNotification) {
        // Both friend callbacks pass the notification's user ID as FriendID; only the status
        // string differs.
        friendNotifications(modelNotification.getUserID(), "Accept");
    }

    @Override
    public void onFriendReject(ModelNotification modelNotification) {
        friendNotifications(modelNotification.getUserID(), "Reject");
    }

    @Override
    public void onOpenUserProfil(ModelNotification modelNotification) {
        // Opens the sender's profile with the same extras HomeFragment uses, RefActivity
        // "OnlineActivity" and the user ID as a string, without checking registration first.
        Intent intent = new Intent(getContext(), ProfilNewActivity.class);
        intent.putExtra("RefActivity", "OnlineActivity");
        intent.putExtra("ProfilUserID", String.valueOf(modelNotification.getUserID()));
        startActivity(intent);
    }
}
