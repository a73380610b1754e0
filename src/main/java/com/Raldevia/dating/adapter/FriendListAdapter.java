/*
 * Shows the user's friends by mapping each ModelFriendList onto OnlineAdapter.UserViewHolder,
 * which inflates list_row_user itself. A tap on a row passes that friend to the listener. The
 * caller owns the list and must notify the adapter after changing it.
 */
package com.Raldevia.dating.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.model.ModelFriendList;

import java.util.List;

/**
 * The user's friends, in the same cells as OnlineAdapter.
 */
public class FriendListAdapter extends RecyclerView.Adapter<OnlineAdapter.UserViewHolder> {

    private List<ModelFriendList> users;
    private FriendListAdapterListener listener;

    public interface FriendListAdapterListener {
        void onFriendClicked(ModelFriendList user);
    }

    public FriendListAdapter(List<ModelFriendList> users, FriendListAdapterListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public OnlineAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineAdapter.UserViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(OnlineAdapter.UserViewHolder holder, int position) {
        final ModelFriendList user = users.get(position);
        holder.bind(user.getFriendImage(), user.getFriendName(), user.getFriendAge(), user.getFriendCity());
        // The click listener is set on every bind so that a recycled cell reports the friend now
        // shown in it.
        holder.itemView.setOnClickListener(v -> listener.onFriendClicked(user));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
