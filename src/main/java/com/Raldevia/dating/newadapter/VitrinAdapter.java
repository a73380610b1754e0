/*
 * Shows vitrin users in a RecyclerView, and reports the tapped user through VitrinAdapterListener.
 * Each row has the user's name and a picture loaded through config.ImagesLoad. The list is kept as
 * given and read again when a row is tapped.
 */
package com.Raldevia.dating.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.model.ModelVitrin;

import java.util.List;

public class VitrinAdapter extends RecyclerView.Adapter<VitrinAdapter.VitrinViewHolder>{

    private List<ModelVitrin> vitrin;
    private Context context;
    private VitrinAdapterListener listener;

    public VitrinAdapter(List<ModelVitrin> vitrin, Context context, VitrinAdapterListener listener) {
        this.vitrin = vitrin;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public VitrinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_vitrin, parent, false);

        return new VitrinViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VitrinViewHolder holder, int position) {
        // Each call indexes the list afresh with the bind position.
        holder.Username.setText(vitrin.get(position).getUserName());
        config.ImagesLoad(holder.userImage, vitrin.get(position).getImages());


        // Unlike the other adapters, the tap calls vitrin.get(position) at click time with the
        // position captured at bind. The list must therefore still hold the same user at that
        // index when the row is tapped.
        holder.LinearVitrin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVitrinUserClick(vitrin.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return vitrin.size();
    }

    public interface VitrinAdapterListener {
        void onVitrinUserClick(ModelVitrin modelVitrin);
    }

    /**
     * A static nested holder keeps no reference to the adapter. Its private fields are still
     * reachable from onBindViewHolder because both sit in the same top-level class.
     */
    public static class VitrinViewHolder extends RecyclerView.ViewHolder {

        private CardView vitrinOutLine;
        private TextView age;
        private LinearLayout LinearVitrin;
        private ImageView userImage;
        private TextView Username;

        public VitrinViewHolder(View itemView) {
            super(itemView);
            LinearVitrin = itemView.findViewById(R.id.LinearVitrin);
            userImage = itemView.findViewById(R.id.userImage);
            Username = itemView.findViewById(R.id.Username);

            vitrinOutLine = itemView.findViewById(R.id.VitrinOutLine);
        }
    }



}
