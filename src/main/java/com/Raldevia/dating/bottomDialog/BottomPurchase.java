/*
 * Base for bottom sheets that sell one-time Play products. onCreateDialog inflates the subclass
 * layout, attaches its adapter and connects the shared BillingClient; only a successful connection
 * calls PriceList, while a failure or a disconnect closes the sheet. A choice in the list calls
 * buy, and Play returns the result to purchasesUpdatedListener. Each purchase is then consumed,
 * and only a successful consume calls PurchaseDone, which subclasses use to report PurchaseData to
 * the server. The connection is ended in onDestroyView.
 */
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
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A price list sheet bought through Google Play, as BottomVitrinPrice does it: BottomGold and
 * BottomCredit load their prices once the store is connected, and report a purchase to the server
 * after it is consumed.
 */
public abstract class BottomPurchase extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;
    private ImageView BottomSheetClose;
    private RecyclerView recyclerView;

    /**
     * Package-private so subclasses can read the user id and key from it. It is set in
     * onCreateDialog, so PriceList and PurchaseData depend on that method having run.
     */
    SessionManagement session;

    /**
     * Receives every purchase result. Any code other than OK, such as a cancelled flow, or a null
     * list is dropped without a message; each returned purchase is consumed separately.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    };

    /**
     * Built at construction with the application context. It is declared after
     * purchasesUpdatedListener so that listener is already assigned when setListener reads it;
     * reversing the two fields would register null.
     */
    private BillingClient billingClient = BillingClient.newBuilder(FacebookSdk.getApplicationContext())
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();

    /**
     * Hooks for subclasses: layout and adapter are read once in onCreateDialog, PriceList runs
     * after billing setup succeeds, and PurchaseDone runs after a purchase is consumed.
     */
    protected abstract int layout();

    protected abstract RecyclerView.Adapter<?> adapter();

    protected abstract void PriceList();

    protected abstract void PurchaseDone(Purchase purchase);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), layout(), null);

        BottomSheetClose = view.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(v -> dismiss());

        // The session and the adapter are in place before startConnection, because PriceList,
        // called from its callback, needs the session and fills that adapter.
        session = new SessionManagement(FacebookSdk.getApplicationContext());
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter());

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Any setup result other than OK shows a toast and closes the sheet.
                    PriceList();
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
        // The sheet opens fully expanded rather than at its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the connection here pairs with startConnection in onCreateDialog.
        billingClient.endConnection();
    }

    /**
     * Looks up the product, then opens the store's purchase flow; the result comes back through
     * purchasesUpdatedListener.
     */
    protected void buy(String SkuID) {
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
                // An empty result, such as an unknown product id, ends silently. Otherwise only
                // the first ProductDetails is used, which matches the single product queried.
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
                // getActivity() must be attached at this point. The outcome arrives asynchronously
                // in purchasesUpdatedListener, not as the return value of this call.
                billingClient.launchBillingFlow(getActivity(), billingFlowParams);
            }
        });
    }

    /**
     * The report of a consumed purchase: its first product, its token and its quantity.
     */
    protected JsonObject PurchaseData(Purchase purchase) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        // Only the first product id is sent, which matches buy, since it queries one product per
        // flow.
        jsonObject.addProperty("SkuID", purchase.getProducts().get(0));
        jsonObject.addProperty("purchaseToken", purchase.getPurchaseToken());
        jsonObject.addProperty("quantity", purchase.getQuantity());
        return jsonObject;
    }

    private void handlePurchase(Purchase purchase) {
        // Consuming the purchase makes the product buyable again. The server is told only after
        // Play reports the consume as OK, so a failed consume sends nothing.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PurchaseDone(purchase);
                }
            }
        });
    }
}
