/*
 * Shows nearby users by mapping each ModelCloseUserList onto the shared
 * OnlineAdapter.UserViewHolder, whose bind takes image, name, age and city. A tap on a row passes
 * that user to the listener. The list is held by reference, so changes by the caller need a
 * notify.
 */
package com.Raldevia.dating.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.model.ModelCloseUserList;

import java.util.List;

/**
 * Users nearby, in the same cells as OnlineAdapter.
 */
public class CloseUserAdapter extends RecyclerView.Adapter<OnlineAdapter.UserViewHolder> {

    private List<ModelCloseUserList> users;
    private CloseUserAdapterListener listener;

    public interface CloseUserAdapterListener {
        void onCloseUserClicked(ModelCloseUserList user);
    }

    public CloseUserAdapter(List<ModelCloseUserList> users, CloseUserAdapterListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public OnlineAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineAdapter.UserViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(OnlineAdapter.UserViewHolder holder, int position) {
        final ModelCloseUserList user = users.get(position);
        // The friend-prefixed getters feed the same four slots that OnlineAdapter fills from
        // ModelOnlineUser, so both lists look alike. The listener is rebound on each bind.
        holder.bind(user.getFriendImage(), user.getFriendName(), user.getFriendAge(), user.getFriendCity());
        holder.itemView.setOnClickListener(v -> listener.onCloseUserClicked(user));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
