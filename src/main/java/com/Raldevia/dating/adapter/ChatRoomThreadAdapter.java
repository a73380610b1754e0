/*
 * Binds one chat room's messages to rows. getItemViewType folds the sender and the picture flag
 * into one number, onCreateViewHolder uses that number to pick the layout and to fix which of text
 * or image is visible, and onBindViewHolder fills the timestamp through
 * ChatRoomsAdapter.getTimeStamp and then either the text or the image. The list is held by
 * reference, so the caller edits it and notifies the adapter.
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
import com.Raldevia.dating.model.Message;

import java.util.ArrayList;

/**
 * Messages of one chat room. The user's own messages and the other side's use their own rows; an
 * "Images" message shows its thumbnail, and a tap on it goes to the listener.
 */
public class ChatRoomThreadAdapter extends RecyclerView.Adapter<ChatRoomThreadAdapter.ViewHolder> {

    /**
     * View types are a side plus the image flag: 0 self text, 1 self image, 2 other text, 3 other
     * image. A value below OTHER means self, and an odd value means image.
     */
    private static final int SELF = 0, OTHER = 2, IMAGES = 1;

    private Context mContext;
    private ArrayList<Message> messageArrayList;
    private String userId;
    private ChatRoomThreadAdapterListener listener;

    public interface ChatRoomThreadAdapterListener {
        void onPhotoClicked(Message message);
    }

    public ChatRoomThreadAdapter(Context mContext, ArrayList<Message> messageArrayList, String userId, ChatRoomThreadAdapterListener listener) {
        this.mContext = mContext;
        this.messageArrayList = messageArrayList;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * SELF or OTHER, plus IMAGES for a picture message.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = messageArrayList.get(position);
        // equals is called on userId, so it must not be null; a message whose user id differs from
        // it, or is null, counts as OTHER.
        int type = userId.equals(message.getUser().getId()) ? SELF : OTHER;
        return "Images".equals(message.getType()) ? type + IMAGES : type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(viewType < OTHER ? R.layout.chat_item_self : R.layout.chat_item_other, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Visibility is set once here rather than in onBind, because RecyclerView reuses a holder
        // only for rows of the same view type. For example, type 3 gives 3 % 2 == 1, an image row
        // on the other side.
        boolean images = viewType % 2 == IMAGES;
        holder.message.setVisibility(images ? View.GONE : View.VISIBLE);
        holder.messageImage.setVisibility(images ? View.VISIBLE : View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Message message = messageArrayList.get(position);

        holder.timestamp.setText(ChatRoomsAdapter.getTimeStamp(message.getCreatedAt()));
        if (getItemViewType(position) % 2 == IMAGES) {
            // For image rows the message text is passed to config.ImagesLoadRound as the image
            // source. The tap listener is rebound on each bind so it carries the current message.
            config.ImagesLoadRound(holder.messageImage, message.getMessage(), 16);
            holder.messageImage.setOnClickListener(v -> listener.onPhotoClicked(message));
        } else {
            holder.message.setText(message.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView message, timestamp;
        public ImageView messageImage;

        public ViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.messageText);
            timestamp = view.findViewById(R.id.timestamp);
            messageImage = view.findViewById(R.id.messageImage);
        }
    }
}
