/*
 * Shows credit packages in a RecyclerView and reports which one the user taps. Each row gets the
 * credit amount with a " Kredi" suffix and an old and a new price with " TL", and a tap on the
 * row's card hands that row's ModelCredit to the listener. The list passed in is kept by
 * reference, so later changes to it appear only after the caller notifies the adapter.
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
import com.Raldevia.dating.model.ModelCredit;

import java.util.List;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.MyViewHolder>{

    private List<ModelCredit> Credits ;
    private Context mContext;
    private CreditAdapterListener listener;

    public interface CreditAdapterListener {
        void onSelectCredit(ModelCredit modelCredit);
    }

    public CreditAdapter(List<ModelCredit> modelCredits, CreditAdapterListener l) {
        this.Credits = modelCredits;
        this.listener = l;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_credit, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,int position) {

        // Declared final so the click listener below can capture it; a tap reports the item bound
        // here, not what the position holds later.
        final ModelCredit Credit = Credits.get(position);

        // Values are joined by string concatenation, so a credit of 100 with prices of 50 and 40
        // reads "100 Kredi", "50 TL" and "40 TL".
        holder.CreditText.setText(Credit.getCredit() + " Kredi");
        holder.PriceOld.setText(Credit.getOldPrice() + " TL");
        holder.PriceNew.setText(Credit.getNewPrice() + " TL");

        // A new listener is set on every bind because holders are recycled between rows. The
        // listener must be non-null by the time a row is tapped.
        holder.CreditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectCredit(Credit);
            }
        });

    }

    @Override
    public int getItemCount() {
        return Credits.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView Images;
        public TextView CreditText,PriceOld,PriceNew;
        public CardView CreditItem;
        public MyViewHolder(View view) {
            super(view);
            CreditText = view.findViewById(R.id.Credit);
            PriceOld = view.findViewById(R.id.PriceOld);
            PriceNew = view.findViewById(R.id.PriceNew);
            CreditItem = view.findViewById(R.id.CreditItem);
        }
    }


}
