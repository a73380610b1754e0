/*
 * Shows the user's chat rooms in a list loaded from the server. Tapping a room opens its chat
 * screen, and a room can be deleted. Each onResume registers a local receiver for "InnAppPopup"
 * and calls fetchChatRooms. onPause unregisters it, so popups trigger reloads only while the
 * fragment is resumed. fetchChatRooms clears the list, posts the user ID and security key, and
 * rebuilds ChatRoom items while summing unread counts into TotalMessage. DeleteMessage removes a
 * room once the server confirms, subtracts its unread count and stores the new total through
 * SessionManagement.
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.Chat;
import com.Raldevia.dating.R;
import com.Raldevia.dating.adapter.ChatRoomsAdapter;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.helper.SimpleDividerItemDecoration;
import com.Raldevia.dating.model.ChatRoom;
import com.Raldevia.dating.model.ChatRoomList;
import com.Raldevia.dating.model.ChatRoomOutput;
import com.Raldevia.dating.model.PostData;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChatFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private ChatRoomsAdapter mAdapter;
    /**
     * Passed to ChatRoomsAdapter when it is created. After that it is only changed in place and
     * never reassigned.
     */
    private ArrayList<ChatRoom> chatRoomArrayList = new ArrayList<>();
    private RelativeLayout relativeLoading;
    private RelativeLayout NoCount;
    SessionManagement session;
    private String UserID;
    /**
     * Sum of NotView over the loaded rooms. It is reset to 0 at each load and lowered on delete.
     * Example: rooms with 2, 0 and 3 unread give 5; deleting the room with 3 leaves 2, which
     * DeleteMessage then saves.
     */
    private Integer TotalMessage = 0;
    /**
     * Guards fetchChatRooms so only one load starts per trigger. It starts true so the first
     * onResume loads. It is set back to true by an incoming message broadcast, and by a failed
     * load so that the next resume tries again.
     */
    private Boolean adapterRun=true;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_room, container, false);

        session = new SessionManagement(FacebookSdk.getApplicationContext());
        // Read once when the view is created. Later loads and deletes all send this value.
        UserID=session.isUserID();

        recyclerView = view.findViewById(R.id.recycler_view);
        NoCount = view.findViewById(R.id.nocount);
        NoCount.setVisibility(View.GONE);
        relativeLoading=view.findViewById(R.id.relativeLoading);
        // The loading overlay stays visible until the first response with a body, or until a
        // failure.
        relativeLoading.setVisibility(View.VISIBLE);
        // A tap opens Chat with the room ID, name, the other user's ID and the picture. The delete
        // action goes through DeleteMessage.
        mAdapter = new ChatRoomsAdapter(getContext(), chatRoomArrayList, new ChatRoomsAdapter.ChatRoomsAdapterListener() {
            @Override
            public void onChatRoomsClicked(ChatRoom chatRoom) {
                Intent intent = new Intent(getContext(), Chat.class);
                intent.putExtra("ChatRoomID", chatRoom.getId());
                intent.putExtra("ChatName", chatRoom.getName());
                intent.putExtra("ChatRoomUserID", chatRoom.getChatRoomUserID());
                intent.putExtra("ChatPicture", chatRoom.getImages());
                startActivity(intent);
            }

            @Override
            public void onChatRoomsDeleteClicked(ChatRoom chatRoom) {
                DeleteMessage(chatRoom.getId());
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(FacebookSdk.getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Reload the room list when a chat message arrives as an in-app popup
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("InnAppPopup")) {
                    String msg = intent.getStringExtra("Type");
                    // Only Message popups reload. adapterRun is forced to true first because a
                    // successful earlier load leaves it false, and fetchChatRooms would otherwise
                    // do nothing.
                    if (msg.equals("Message")) {
                        adapterRun=true;
                        fetchChatRooms();
                    }
                }
            }
        };

        return view;
    }

    @Override
    public void onResume() {
        // This registration pairs with the unregister in onPause. Moving one without the other
        // leaves the receiver active across pauses or unregisters one that was never registered.
        IntentFilter intentFilter = new IntentFilter("InnAppPopup");
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver, intentFilter);
        // This call is gated by adapterRun. After a successful load, coming back to the fragment
        // keeps the current list and sends no new request, unless a message popup arrived in the
        // meantime.
        fetchChatRooms();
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

    private void fetchChatRooms() {
        if(adapterRun) {
            // Cleared before the request is sent, so a second trigger that arrives before the
            // response is ignored.
            adapterRun=false;
            // The list is emptied and the adapter notified before the request, so the screen stays
            // empty until the response arrives.
            chatRoomArrayList.clear();
            TotalMessage = 0;
            mAdapter.notifyDataSetChanged();
            final JsonObject params = new JsonObject();
            params.addProperty("UserID", UserID);
            params.addProperty("SecurityKey", session.SecyrityKey());
            Gson gson = new Gson();
            String json = gson.toJson(params);

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ChatRoomList> call = apiService.ChatRoomList(json);
            call.enqueue(new Callback<ChatRoomList>() {
                        @Override
                        public void onResponse(Call<ChatRoomList> call, Response<ChatRoomList> response) {
                            // With no body, the load has failed.
                            if (response.body() != null) {
                                relativeLoading.setVisibility(View.GONE);
                                List<ChatRoomOutput> items = response.body().output;
                                // Each ChatRoomOutput is copied into a new ChatRoom, and its
                                // NotView is added to TotalMessage. TotalMessage is written to the
                                // session only by DeleteMessage.
                                for (int i = 0; i < items.size(); i++) {
                                    ChatRoom chatRoom = new ChatRoom();
                                    chatRoom.setId(items.get(i).ChatRoomID);
                                    chatRoom.setName(items.get(i).Name);
                                    chatRoom.setLastMessage(items.get(i).LastMessage);
                                    chatRoom.setUnreadCount(items.get(i).NotView);
                                    chatRoom.setTimestamp(items.get(i).Created);
                                    chatRoom.setImages(items.get(i).Images);
                                    chatRoom.setUserOnline(items.get(i).getUserOnline());
                                    chatRoom.setChatRoomUserID(items.get(i).getChatRoomUserID());
                                    chatRoomArrayList.add(chatRoom);
                                    TotalMessage=TotalMessage+items.get(i).NotView;
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A response without a body is passed to onFailure. It hides the
                                // overlay, sets adapterRun back to true and shows the toast, just
                                // as for a network error. The return skips the empty-state check.
                                onFailure(call, new HttpException(response));
                                return;
                            }

                            // The empty-state view shows when the response held no rooms and hides
                            // otherwise.
                            if (chatRoomArrayList.isEmpty() || chatRoomArrayList.size() == 0) {
                                NoCount.setVisibility(View.VISIBLE);
                            } else {
                                NoCount.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ChatRoomList> call, Throwable t) {
                            relativeLoading.setVisibility(View.GONE);
                            adapterRun=true;
                            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                        }
                    }
            );
        }
    }


    /**
     * Posts the user ID, security key and room ID to MessageDelete, then updates the list and the
     * stored unread total in the response callback.
     */
    private void DeleteMessage(String RoomID) {
        final JsonObject params = new JsonObject();
        params.addProperty("UserID", UserID);
        params.addProperty("SecurityKey", session.SecyrityKey());
        params.addProperty("RoomID", RoomID);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<PostData> call = apiService.MessageDelete(json);
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(Call<PostData> call, Response<PostData> response) {
                if (response.body() != null) {
                    // The room is removed locally only when a body exists and its error flag is
                    // false. Otherwise the list and the total stay as they were.
                    if (!response.body().error) {
                        // Finds the first room with the deleted ID. The break right after remove
                        // stops the for-each iterator from moving on over a list that has just
                        // changed.
                        for (ChatRoom room : chatRoomArrayList) {
                            if (!room.getId().equals(RoomID)) {
                                continue;
                            }
                            int position = chatRoomArrayList.indexOf(room);
                            // Only a positive unread count is subtracted, so TotalMessage is never
                            // raised here.
                            if (room.getUnreadCount() > 0) {
                                TotalMessage = TotalMessage - room.getUnreadCount();
                            }
                            chatRoomArrayList.remove(position);
                            break;
                        }

                        if (chatRoomArrayList.isEmpty() || chatRoomArrayList.size() == 0) {
                            NoCount.setVisibility(View.VISIBLE);
                        } else {
                            NoCount.setVisibility(View.GONE);
                        }

                        mAdapter.notifyDataSetChanged();
                        // The total is saved as a string. If no room matched, for example because
                        // the list was reloaded meanwhile, the unchanged total is saved.
                        session.MessageCountUpdate(String.valueOf(TotalMessage));
                    }
                }
            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t) {

            }
        });
    }
}
