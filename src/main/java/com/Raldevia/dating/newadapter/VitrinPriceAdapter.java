/*
 * Lists vitrin price options in a RecyclerView and passes the tapped ModelVitrinPrice to
 * VitrinPriceAdapterListener. Each row shows the option's time text and its price as returned. It
 * follows the same pattern as GoldAdapter, without the gift lines.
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
import com.Raldevia.dating.model.ModelVitrinPrice;

import java.util.List;

public class VitrinPriceAdapter extends RecyclerView.Adapter<VitrinPriceAdapter.MyViewHolder>{

    private List<ModelVitrinPrice> vitrinPrices ;
    private Context mContext;
    private VitrinPriceAdapterListener listener;

    public interface VitrinPriceAdapterListener {
        void onSelectVitrinPrice(ModelVitrinPrice modelVitrinPrice);
    }

    public VitrinPriceAdapter(List<ModelVitrinPrice> modelVitrinPrices, VitrinPriceAdapterListener l) {
        this.vitrinPrices = modelVitrinPrices;
        this.listener = l;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_vitrin_price, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,int position) {

        // Final so the anonymous listener can capture it; the tap then reports the option bound to
        // this holder, even if positions shift later.
        final ModelVitrinPrice vt = vitrinPrices.get(position);

        holder.VitrinPriceName.setText(vt.getTime());
        holder.PriceNew.setText(vt.getPrice());

        // Rebinding replaces the earlier listener on the recycled card, so one holder never
        // reports two options.
        holder.VitrinPriceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectVitrinPrice(vt);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read here as soon
        // as the RecyclerView asks.
        return vitrinPrices.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView Images;
        public TextView VitrinPriceName,PriceNew;
        public CardView VitrinPriceItem;
        public MyViewHolder(View view) {
            super(view);
            VitrinPriceName = view.findViewById(R.id.VitrinPriceName);
            PriceNew = view.findViewById(R.id.PriceNew);
            VitrinPriceItem = view.findViewById(R.id.VitrinPriceItem);
        }
    }


}
