/*
 * Lists gold packages in a RecyclerView and reports the tapped one through GoldAdapterListener.
 * Each row shows the package's time text and price. It also shows one gift line for free credits
 * and one for free vitrin weeks, and each appears only when its count is above zero.
 */
package com.Raldevia.dating.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.model.ModelGold;

import java.util.List;

public class GoldAdapter extends RecyclerView.Adapter<GoldAdapter.MyViewHolder>{

    private List<ModelGold> goldpacks;
    private Context mContext;
    private GoldAdapterListener listener;

    public interface GoldAdapterListener {
        void onSelectGold(ModelGold modelGold);
    }

    public GoldAdapter(List<ModelGold> modelGolds, GoldAdapterListener l) {
        this.goldpacks = modelGolds;
        this.listener = l;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_gold2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,int position) {

        final ModelGold Gold = goldpacks.get(position);

        holder.GoldText.setText(Gold.getTime());

        // Both branches are needed because holders are recycled. If only the VISIBLE case were
        // handled, a holder that showed "+ 5 Kredi Hediye" for one package would keep that line
        // for a package with 0 free credits.
        if(Gold.getFreeCredit()>0) {
            holder.FreeCredit.setVisibility(View.VISIBLE);
            holder.FreeCredit.setText("+ " + Gold.getFreeCredit() + " Kredi Hediye");
        }
        else {
            holder.FreeCredit.setVisibility(View.GONE);
        }

        // Same rule for vitrin weeks: 2 gives "+ 2 Hafta Vitrin Hediye", while 0 or a negative
        // count hides the line.
        if(Gold.getFreeVitrin()>0) {
            holder.FreeVitrin.setVisibility(View.VISIBLE);
            holder.FreeVitrin.setText("+ " + Gold.getFreeVitrin() + " Hafta Vitrin Hediye");
        }
        else {
            holder.FreeVitrin.setVisibility(View.GONE);
        }

        // Unlike CreditAdapter, the price is shown exactly as returned, with no currency suffix
        // added.
        holder.PriceNew.setText(Gold.getPrice());

        holder.GoldtItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured Gold, not the position, is passed on, so the tap reports the
                // package bound to this holder.
                listener.onSelectGold(Gold);
            }
        });

    }

    @Override
    public int getItemCount() {
        return goldpacks.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView Images;
        public TextView GoldText,PriceOld,PriceNew,FreeCredit,FreeVitrin;
        public CardView GoldtItem;
        public MyViewHolder(View view) {
            super(view);
            GoldText = view.findViewById(R.id.GoldText);
            PriceOld = view.findViewById(R.id.PriceOld);
            PriceNew = view.findViewById(R.id.PriceNew);
            FreeCredit = view.findViewById(R.id.FreeCredit);
            FreeVitrin = view.findViewById(R.id.FreeVitrin);
            // The holder field GoldtItem is bound to the view id GoldItem; it is the card the
            // click listener is set on.
            GoldtItem = view.findViewById(R.id.GoldItem);
        }
    }


}
