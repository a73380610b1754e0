/*
 * Shows a bottom sheet of purchasable price options in a two-column grid and runs each choice
 * through a Google Play in-app purchase. The billing connection starts when the dialog is built,
 * and the price list is fetched from the server only after that connection reports OK, so rows,
 * and therefore purchases, appear only once billing is ready. A tapped row's SKU is queried and
 * its purchase flow launched. Completed purchases reach purchasesUpdatedListener, are consumed,
 * and only then reported to the server, whose success closes the sheet.
 */
package com.Raldevia.dating.bottomDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelVitrinPrice;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.newadapter.VitrinPriceAdapter;
import com.Raldevia.dating.util.GridSpacingItemDecoration;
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

public class BottomVitrinPrice extends BottomSheetDialogFragment implements VitrinPriceAdapter.VitrinPriceAdapterListener{


    /**
     * Taken from the sheet's container view and used once, to open the sheet fully expanded.
     */
    private BottomSheetBehavior mBehavior;
    private ImageView BottomSheetClose;

    private VitrinPriceAdapter vAdapter;
    /**
     * Backing list for the grid; VitrinPrices() appends one new model per server entry, and
     * nothing in this class removes entries.
     */
    private List<ModelVitrinPrice> vitrinPrices = new ArrayList<>();
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;

    SessionManagement session;

    /**
     * Receives purchase results from the billing client. Only an OK result with a non-null list is
     * handled, and each purchase in it goes to handlePurchase; any other code, such as a user
     * cancel, is dropped without a message.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    };
    /**
     * Built during field initialisation with the application context from FacebookSdk, so it does
     * not need the fragment to be attached. Its listener is declared above, as Java requires for
     * using it in this initialiser. startConnection in onCreateDialog and endConnection in
     * onDestroyView bracket its use.
     */
    private BillingClient billingClient = BillingClient.newBuilder(FacebookSdk.getApplicationContext())
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before onCreateDialog runs for DialogStyle to apply to the dialog.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, so this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_vitrin_buy, null);
        // Objects
        BottomSheetClose = view.findViewById(R.id.BottomSheetClose);
        BottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

        });
        //Google
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    VitrinPrices();
                }else{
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

        //Object
        recyclerView = view.findViewById(R.id.recycler_view);
        //Adapters
        session = new SessionManagement(FacebookSdk.getApplicationContext());
        // Two columns; the spacing decoration below is given the same span count, so change both
        // together.
        manager = new GridLayoutManager(FacebookSdk.getApplicationContext(), 2);
        recyclerView.setLayoutManager(manager);
        // dpToPx(1) turns the 1 dp gap into pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same list object that VitrinPrices() appends to, so
        // notifyDataSetChanged is enough to show new rows.
        vAdapter = new VitrinPriceAdapter(vitrinPrices,this);
        recyclerView.setAdapter(vAdapter);



        LinearLayout root = view.findViewById(R.id.root);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        // The same params object is set back unchanged, so this only requests a new layout.
        root.setLayoutParams(layoutParams);


        dialog.setContentView(view);
        // The inflated view has a parent only after setContentView, and that parent is the sheet
        // container BottomSheetBehavior needs, so this must come after setContentView.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the billing connection opened in onCreateDialog once the sheet's view is gone.
        billingClient.endConnection();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Rounds the density-scaled value: 1 dp at density 2.0 gives 2 px, and at density 1.5 gives
     * 1.5, which rounds to 2.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private static int getScreenHeightHalf() {
        // Divides before multiplying, giving two fifths of the screen height in whole pixels: 1920
        // / 5 = 384, times 2 = 768.
        return (Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 2;
    }

    /**
     * Reports a consumed purchase to the server with the user's ID and security key from the
     * session, plus the purchase's product, token and quantity. The sheet closes, showing the
     * server's message as a toast, only when a body comes back with status true; otherwise it
     * stays open without a message.
     */
    private void VitrinDone(Purchase purchase) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "Update");
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        // Only the first product ID is sent; buyVitrin launches each flow for a single product.
        jsonObject.addProperty("SkuID", purchase.getProducts().get(0));
        jsonObject.addProperty("purchaseToken", purchase.getPurchaseToken());
        jsonObject.addProperty("quantity", purchase.getQuantity());


        Gson gson = new Gson();

        String jsonData = gson.toJson(jsonObject);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelVitrinPrice> call = apiService.VitrinUpdate(jsonData);
        call.enqueue(new Callback<ModelVitrinPrice>() {
            @Override
            public void onResponse(@NonNull Call<ModelVitrinPrice> call, @NonNull Response<ModelVitrinPrice> response) {
                if (response.body() !=  null) {
                    if (response.body().getStatus()) {
                        config.TostShow(FacebookSdk.getApplicationContext(), response.body().getMessage());
                        dismiss();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<ModelVitrinPrice> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Requests the price list with action PriceList and the session's credentials. For a non-null
     * body, each entry's ID, price, SKU and time are copied into a new model added to the shared
     * list, then the adapter is refreshed; a null body changes nothing.
     */
    private void VitrinPrices() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "PriceList");
        jsonObject.addProperty("UserID", session.isUserID());
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String jsonData = gson.toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ModelVitrinPrice>> call = apiService.VitrinPrices(jsonData);
        call.enqueue(new Callback<List<ModelVitrinPrice>>() {
            @Override
            public void onResponse(@NonNull Call<List<ModelVitrinPrice>> call, @NonNull Response<List<ModelVitrinPrice>> response) {
                if (response.body() !=  null) {

                    // For example, three entries add three items, shown as two on the first line
                    // of the grid and one on the second.
                    for (int i = 0; i < response.body().size(); i++) {
                        ModelVitrinPrice vitrins = new ModelVitrinPrice();
                        vitrins.setPriceID(response.body().get(i).getPriceID());
                        vitrins.setPrice(response.body().get(i).getPrice());
                        vitrins.setSkuID(response.body().get(i).getSkuID());
                        vitrins.setTime(response.body().get(i).getTime());
                        vitrinPrices.add(vitrins);
                    }
                    vAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<ModelVitrinPrice>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Looks up the SKU as a one-time in-app product and, if details come back, launches the
     * purchase flow for the first match. An empty details list, such as for an ID the store does
     * not know, returns without any message. The purchase result arrives later in
     * purchasesUpdatedListener, not here.
     */
    private void buyVitrin(String SkuID){
        //Google
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SkuID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult,@NonNull List<ProductDetails> productDetailsList) {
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

    /**
     * Consumes the purchase so the same in-app item can be bought again. It is reported to the
     * server only after the consume result is OK; a failed consume skips the report.
     */
    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    VitrinDone(purchase);
                }

            }
        });



    }

    private void init(){

    }

    /**
     * Adapter callback for a tapped price row; starts buying that row's SKU.
     */
    @Override
    public void onSelectVitrinPrice(ModelVitrinPrice vitrinPrice) {
        buyVitrin(vitrinPrice.getSkuID());
    }

}
