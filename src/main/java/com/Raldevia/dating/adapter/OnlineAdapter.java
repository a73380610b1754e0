/*
 * Lists online users and reports a tapped user to the listener. Binding lives in the holder and
 * takes plain strings, so any adapter can fill a cell without the holder knowing its model type.
 */
package com.Raldevia.dating.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.model.ModelOnlineUser;

import java.util.List;

/**
 * Grid of online users. Its UserViewHolder (list_row_user) also serves CloseUserAdapter and
 * FriendListAdapter.
 */
public class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.UserViewHolder> {

    private List<ModelOnlineUser> users;
    private OnlineAdapterListener listener;

    public interface OnlineAdapterListener {
        void onUserOnlineClicked(ModelOnlineUser user);
    }

    public OnlineAdapter(List<ModelOnlineUser> users, OnlineAdapterListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final ModelOnlineUser user = users.get(position);
        holder.bind(user.getImages(), user.getName(), user.getAge(), user.getCity());
        holder.itemView.setOnClickListener(v -> listener.onUserOnlineClicked(user));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * The holder is static so adapters outside this class can construct it without an
     * OnlineAdapter instance. Its constructor inflates from the parent's context with attachToRoot
     * false, leaving attachment to RecyclerView.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView userName, userAge, userCity;

        public UserViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_user, parent, false));
            userImage = itemView.findViewById(R.id.userImage);
            userName = itemView.findViewById(R.id.userName);
            userAge = itemView.findViewById(R.id.userAge);
            userCity = itemView.findViewById(R.id.userCity);
        }

        /**
         * All four views are set on every call, so a recycled cell never keeps the previous user's
         * image or text. The same method serves online users, nearby users and friends.
         */
        public void bind(String image, String name, String age, String city) {
            config.ImagesLoadRound(userImage, image, 16);
            userName.setText(name);
            userAge.setText(age);
            userCity.setText(city);
        }
    }
}
