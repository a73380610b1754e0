package com.Raldevia.dating.bottomDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelGold;
import com.Raldevia.dating.model.ModelGoldUpdate;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.newadapter.GoldAdapter;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet listing the gold plans. A pick runs the in-app purchase, consumes it, reports it
 * with GoldUpdate and stores the gold state in the session.
 */
public class BottomGold extends BottomSheetDialogFragment implements GoldAdapter.GoldAdapterListener {

    private BottomSheetBehavior mBehavior;
    private ImageView BottomSheetClose;

    private GoldAdapter gAdapter;
    private List<ModelGold> goldPrices = new ArrayList<>();
    private RecyclerView recyclerView;

    SessionManagement session;

    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    };

    private BillingClient billingClient = BillingClient.newBuilder(FacebookSdk.getApplicationContext())
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_gold, null);

        BottomSheetClose = view.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(v -> dismiss());

        session = new SessionManagement(FacebookSdk.getApplicationContext());
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        gAdapter = new GoldAdapter(goldPrices, this);
        recyclerView.setAdapter(gAdapter);

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GoldPriceList();
                } else {
                    config.TostShow(FacebookSdk.getApplicationContext(), "Lütfen Google Play hesabınıza giriş yapın");
                    dismiss();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                config.TostShow(FacebookSdk.getApplicationContext(), "Bir hata oluştu lütfen tekrar deneyin.");
                dismiss();
            }
        });

        dialog.setContentView(view);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        billingClient.endConnection();
    }

    private void GoldPriceList() {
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
     * Runs only after a successful consume; the sheet closes when the server confirms the gold.
     */
    private void GoldDone(Purchase purchase) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        jsonObject.addProperty("SkuID", purchase.getProducts().get(0));
        jsonObject.addProperty("purchaseToken", purchase.getPurchaseToken());
        jsonObject.addProperty("quantity", purchase.getQuantity());
        String jsonData = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelGoldUpdate> call = apiService.GoldUpdate(jsonData);
        call.enqueue(new Callback<ModelGoldUpdate>() {
            @Override
            public void onResponse(@NonNull Call<ModelGoldUpdate> call, @NonNull Response<ModelGoldUpdate> response) {
                if (response.body() != null && response.body().getStatus()) {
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

    /**
     * Looks up the plan's product, then opens the store's purchase flow; the result comes back
     * through purchasesUpdatedListener.
     */
    private void buyGold(String SkuID) {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SkuID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                if (productDetailsList.isEmpty()) {
                    return;
                }
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.from(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(0))
                                        .build()
                        );
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                billingClient.launchBillingFlow(getActivity(), billingFlowParams);
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GoldDone(purchase);
                }
            }
        });
    }

    @Override
    public void onSelectGold(ModelGold modelGold) {
        buyGold(modelGold.getSkuId());
    }
}
