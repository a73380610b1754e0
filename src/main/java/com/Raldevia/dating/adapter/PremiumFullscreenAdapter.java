/*
 * Lists premium membership offers as cards in a RecyclerView, one row per ModelGold item showing
 * its price and its time followed by a fixed suffix. The adapter holds the list it was given and
 * never changes it. Tapping a card hands the tapped view and the row's adapter position to the
 * GoldAdapterListener supplied by the host, which decides what to do with the chosen offer.
 */
package com.Raldevia.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.model.ModelGold;

import java.util.ArrayList;

public class PremiumFullscreenAdapter extends RecyclerView.Adapter<PremiumFullscreenAdapter.ViewHolder> {

    private ArrayList<ModelGold> GoldArrayList;
    private Context mContext;
    /**
     * Called from every card click with no null check, so the host must pass a non-null listener.
     */
    public GoldAdapterListener onClickListener;

    public interface GoldAdapterListener {
        void GoldButtonButtonOnClick(View v, int position);
    }

    public PremiumFullscreenAdapter(Context mContext, ArrayList<ModelGold> goldList, GoldAdapterListener listener) {
        this.mContext = mContext;
        this.GoldArrayList = goldList;
        this.onClickListener = listener;
    }

    @Override
    public PremiumFullscreenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_fullscreen_premium, parent, false);

        return new PremiumFullscreenAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PremiumFullscreenAdapter.ViewHolder holder, int position) {

        ModelGold Gold = GoldArrayList.get(position);
        holder.premiumPrice.setText(Gold.getPrice());
        // The label is the offer's time text with a fixed suffix appended, so a time of "1 Ay"
        // reads "1 Ay'lık Üyelik".
        holder.premiumText.setText(Gold.getTime() + "'lık Üyelik");
    }

    @Override
    public int getItemCount() {
        return GoldArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView GoldPriceListCardView;
        private TextView premiumText;
        private TextView premiumPrice;

        public ViewHolder(View view) {
            super(view);
            premiumText = view.findViewById(R.id.premiumText);
            premiumPrice = view.findViewById(R.id.premiumPrice);

            GoldPriceListCardView = view.findViewById(R.id.GoldPriceListCardView);
            GoldPriceListCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read at click time rather than bind time, so it
                    // reflects moves since binding. RecyclerView returns NO_POSITION (-1) when the
                    // holder has no current position.
                    onClickListener.GoldButtonButtonOnClick(v, getAdapterPosition());
                }
            });
        }
    }

}
