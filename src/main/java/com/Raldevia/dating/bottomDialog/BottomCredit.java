/*
 * Supplies the credit pack sheet to BottomPurchase. It names the layout and the adapter, fills the
 * list with a PriceList request once the store is connected, and starts a purchase when a pack is
 * chosen. After the purchase is consumed, it sends the purchase token to the server with Action
 * set to Update.
 */
package com.Raldevia.dating.bottomDialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.model.ModelCredit;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.newadapter.CreditAdapter;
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
 * Bottom sheet listing the credit packs. A bought pack is reported with CreditUpdate.
 */
public class BottomCredit extends BottomPurchase implements CreditAdapter.CreditAdapterListener {

    private List<ModelCredit> Credits = new ArrayList<>();
    /**
     * This field is declared after Credits, so the adapter is built on that same list. PriceList
     * appends to the list and notifies, and never replaces the reference.
     */
    private CreditAdapter cAdapter = new CreditAdapter(Credits, this);

    @Override
    protected int layout() {
        return R.layout.bottom_sheet_credit;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        return cAdapter;
    }

    @Override
    protected void PriceList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "PriceList");
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        String jsonData = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ModelCredit>> call = apiService.Credits(jsonData);
        call.enqueue(new Callback<List<ModelCredit>>() {
            @Override
            public void onResponse(@NonNull Call<List<ModelCredit>> call, @NonNull Response<List<ModelCredit>> response) {
                if (response.body() != null) {
                    // Responses are appended rather than swapped in, so the adapter keeps seeing
                    // the list it was given. A null body or a failed call leaves the list as it
                    // was.
                    Credits.addAll(response.body());
                    cAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ModelCredit>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * The sheet closes when the server confirms the credits.
     */
    @Override
    protected void PurchaseDone(Purchase purchase) {
        JsonObject jsonObject = PurchaseData(purchase);
        // PurchaseData already carries the user, key, product, token and quantity; only the action
        // is added here.
        jsonObject.addProperty("Action", "Update");
        String jsonData = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelCredit> call = apiService.CreditUpdate(jsonData);
        call.enqueue(new Callback<ModelCredit>() {
            @Override
            public void onResponse(@NonNull Call<ModelCredit> call, @NonNull Response<ModelCredit> response) {
                // A null body or a false status leaves the sheet open with no message, and a
                // failed request is ignored in the same way.
                if (response.body() != null && response.body().getStatus()) {
                    config.TostShow(FacebookSdk.getApplicationContext(), response.body().getMessage());
                    dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelCredit> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onSelectCredit(ModelCredit modelCredit) {
        // The pack's SkuID is the Play product id that buy looks up.
        buy(modelCredit.getSkuID());
    }
}
