/*
 * Supplies the gold plan sheet to BottomPurchase. It names the layout and the adapter, loads the
 * plans from GoldPriceList once billing is ready, and starts the store flow for the chosen plan's
 * SKU. After the purchase is consumed, it sends PurchaseData to GoldUpdate. Unlike BottomCredit,
 * neither of its requests carries an Action field.
 */
package com.Raldevia.dating.bottomDialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.model.ModelGold;
import com.Raldevia.dating.model.ModelGoldUpdate;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.newadapter.GoldAdapter;
import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet listing the gold plans. A bought plan is reported with GoldUpdate and the gold state
 * is stored in the session.
 */
public class BottomGold extends BottomPurchase implements GoldAdapter.GoldAdapterListener {

    private List<ModelGold> goldPrices = new ArrayList<>();
    /**
     * The adapter is built on goldPrices itself, which is why the field order matters: goldPrices
     * must be assigned first. PriceList only ever appends to this list.
     */
    private GoldAdapter gAdapter = new GoldAdapter(goldPrices, this);

    @Override
    protected int layout() {
        return R.layout.bottom_sheet_gold;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        return gAdapter;
    }

    @Override
    protected void PriceList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        String jsonData = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ModelGold>> call = apiService.GoldPriceList(jsonData);
        call.enqueue(new Callback<List<ModelGold>>() {
            @Override
            public void onResponse(@NonNull Call<List<ModelGold>> call, @NonNull Response<List<ModelGold>> response) {
                if (response.body() != null) {
                    // Appending to the shared list and then notifying is what makes the plans
                    // appear. A null body or a failed call leaves the list unchanged and shows no
                    // message.
                    goldPrices.addAll(response.body());
                    gAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ModelGold>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * The sheet closes when the server confirms the gold.
     */
    @Override
    protected void PurchaseDone(Purchase purchase) {
        JsonObject jsonObject = PurchaseData(purchase);
        String jsonData = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelGoldUpdate> call = apiService.GoldUpdate(jsonData);
        call.enqueue(new Callback<ModelGoldUpdate>() {
            @Override
            public void onResponse(@NonNull Call<ModelGoldUpdate> call, @NonNull Response<ModelGoldUpdate> response) {
                if (response.body() != null && response.body().getStatus()) {
                    // The returned time is written to the session with PremiumUpdate before the
                    // sheet closes. A null body or a false status skips both steps and leaves the
                    // sheet open.
                    session.PremiumUpdate(response.body().getTime());
                    config.TostShow(FacebookSdk.getApplicationContext(), "Gold üyeliğiniz aktif edildi.");
                    dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelGoldUpdate> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onSelectGold(ModelGold modelGold) {
        // The plan's SKU id goes to buy, which queries Play for it and opens the purchase flow;
        // the result comes back through BottomPurchase's listener.
        buy(modelGold.getSkuId());
    }
}
