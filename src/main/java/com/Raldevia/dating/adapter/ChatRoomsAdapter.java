/*
 * Renders the chat room list. Each bind fills a recycled list_row_chat_room row from one ChatRoom
 * and attaches two click handlers that pass that room to the listener: one for the whole row and
 * one for the delete control. The static getTimeStamp formats server time strings and is also used
 * by ChatRoomThreadAdapter for message times.
 */
package com.Raldevia.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.model.ChatRoom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Chat room rows: avatar with online dot, name, last message, time, unread badge and a delete
 * control.
 */
public class ChatRoomsAdapter extends RecyclerView.Adapter<ChatRoomsAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ChatRoom> chatRoomArrayList;
    private ChatRoomsAdapterListener listener;

    public interface ChatRoomsAdapterListener {
        void onChatRoomsClicked(ChatRoom chatRoom);
        void onChatRoomsDeleteClicked(ChatRoom chatRoom);
    }

    public ChatRoomsAdapter(Context mContext, ArrayList<ChatRoom> chatRoomArrayList, ChatRoomsAdapterListener listener) {
        this.mContext = mContext;
        this.chatRoomArrayList = chatRoomArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_row_chat_room, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatRoom chatRoom = chatRoomArrayList.get(position);

        holder.name.setText(chatRoom.getName());
        holder.lastMessage.setText(chatRoom.getLastMessage());
        holder.timestamp.setText(getTimeStamp(chatRoom.getTimestamp()));
        config.ImagesLoadCircle(holder.userImage, chatRoom.getImages());
        // Each optional element is set in both states, visible or GONE, because a recycled row
        // still shows whatever its previous room set.
        holder.onlineDot.setVisibility(chatRoom.getUserOnline() ? View.VISIBLE : View.GONE);

        // A count of zero or less hides the badge; a count of 3 shows as the text 3.
        if (chatRoom.getUnreadCount() > 0) {
            holder.count.setText(String.valueOf(chatRoom.getUnreadCount()));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so that a reused row reports the room it shows now,
        // not the one it was created for.
        holder.itemView.setOnClickListener(v -> listener.onChatRoomsClicked(chatRoom));
        holder.deleteRoom.setOnClickListener(v -> listener.onChatRoomsDeleteClicked(chatRoom));
    }

    @Override
    public int getItemCount() {
        return chatRoomArrayList.size();
    }

    /**
     * Server times ("yyyy-MM-dd HH:mm:ss") as "HH:mm" for today, else "dd.MM.yyyy HH:mm"; any
     * other text is returned as it is.
     */
    public static String getTimeStamp(String time) {
        if (time == null) {
            return "";
        }
        try {
            // The patterns use the device's default locale and time zone. Text that cannot be
            // parsed from its start by this pattern throws ParseException and is returned
            // unchanged by the catch.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // Today is decided by comparing the raw text's date prefix with today's formatted
            // date, not by the parsed Date. A time of today at 14:05:09 yields 14:05; any other
            // day gives day.month.year followed by the time.
            return new SimpleDateFormat(time.startsWith(today) ? "HH:mm" : "dd.MM.yyyy HH:mm").format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, lastMessage, timestamp, count;
        public ImageView userImage, deleteRoom;
        public View onlineDot;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.Name);
            lastMessage = view.findViewById(R.id.LastMessage);
            timestamp = view.findViewById(R.id.timestamp);
            count = view.findViewById(R.id.count);
            userImage = view.findViewById(R.id.userImage);
            deleteRoom = view.findViewById(R.id.deleteRoom);
            onlineDot = view.findViewById(R.id.onlineDot);
        }
    }
}
