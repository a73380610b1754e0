/*
 * Shows the user's friends in a two-column grid, loaded from the server one page at a time, and
 * opens a friend's profile on tap. onCreateView sets up the grid and asks for page 0. The scroll
 * listener asks for the next page when a drag has reached the last item, a further page may exist
 * and no request is running. MyFriendList adds each response to arkadaslarim, moves Page on after
 * a full page of 20 and clears isNextPage after a shorter one. Page, isLoading and isNextPage are
 * shared between the listener and the callbacks.
 */
package com.Raldevia.dating.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.ProfilNewActivity;
import com.Raldevia.dating.R;
import com.Raldevia.dating.adapter.FriendListAdapter;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelFriend;
import com.Raldevia.dating.model.ModelFriendList;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.util.GridSpacingItemDecoration;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FriendFragment extends Fragment {

    View view;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLoading;
    private RelativeLayout NoCount;
    private FriendListAdapter mAdapter;
    /**
     * Passed to FriendListAdapter. Pages are added to it and it is never cleared, so it grows with
     * each load.
     */
    private List<ModelFriendList> arkadaslarim = new ArrayList<>();
    SessionManagement session;
    private Context context = null;
    /**
     * Refreshed on each scroll event: the number of visible children, the total item count and the
     * first visible position.
     */
    int currentItems, totalItems, scrollOutItems;
    LinearLayoutManager manager;
    /**
     * Set by a drag and cleared once a page is requested, so the next load needs a fresh drag.
     */
    Boolean isScrolling = false;
    /**
     * Set to false once a page shorter than 20 arrives. After that, scrolling never requests
     * again. isLoading holds while a page is on its way, so a drag meanwhile does not ask for it
     * again.
     */
    Boolean isNextPage=true, isLoading=false;
    /**
     * Zero-based page index sent with each request. A value of 0 also decides whether the
     * first-load overlay is hidden.
     */
    int Page=0;

    public FriendFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_friend, container, false);

        session = new SessionManagement(FacebookSdk.getApplicationContext());

        relativeLoading = view.findViewById(R.id.relativeLoading);
        recyclerView = view.findViewById(R.id.recycler_view);
        NoCount = view.findViewById(R.id.nocount);
        NoCount.setVisibility(View.GONE);

        initRecyclerView();
        MyFriendList();

        return view;
    }

    private void initRecyclerView() {
        // A GridLayoutManager with 2 columns, held as a LinearLayoutManager. It is its subclass,
        // so findFirstVisibleItemPosition is still available.
        manager = new GridLayoutManager(FacebookSdk.getApplicationContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(true);
        mAdapter = new FriendListAdapter(arkadaslarim, new FriendListAdapter.FriendListAdapterListener() {
            @Override
            public void onFriendClicked(ModelFriendList friendList) {
                Intent intent = new Intent(getContext(), ProfilNewActivity.class);
                intent.putExtra("RefActivity", "OnlineActivity");
                intent.putExtra("ProfilUserID", String.valueOf(friendList.getFriendID()));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only a drag sets the flag. Calls to onScrolled caused by adapter updates alone
                // cannot start a load.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();

                // The end test checks that the visible count plus the first visible index equals
                // the total. Example: 20 items with first visible 14 and 6 children gives 20 and
                // loads; first visible 12 with 6 children gives 18 and does not.
                if (isScrolling && (isNextPage) && !isLoading && (currentItems + scrollOutItems == totalItems)) {
                    //Load More Function
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    dialogBuilder.setView(R.layout.progress);
                    final Dialog mProgressDialog = dialogBuilder.create();
                    mProgressDialog.show();

                    MyFriendList();
                    isScrolling = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The dialog closes after a fixed 900 ms, however long the request
                            // takes.
                            mProgressDialog.dismiss();
                        }
                    }, 900);

                }
            }
        });

    }

    private void MyFriendList() {
        // Set before the request is sent, so the listener's !isLoading check blocks repeats until
        // a callback clears it.
        isLoading = true;
        final JsonObject params = new JsonObject();
        params.addProperty("UserID", session.isUserID());
        // Page is read when the request is built. It only advances after a response, which is why
        // isLoading keeps a second request from going out before it.
        params.addProperty("Page", Page);
        params.addProperty("SecurityKey", session.SecyrityKey());
        Gson gson = new Gson();
        String json = gson.toJson(params);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelFriend> call = apiService.FriendList(json);
        call.enqueue(new Callback<ModelFriend>() {
            @Override
            public void onResponse(Call<ModelFriend> call, Response<ModelFriend> response) {
                if (response.body() == null) {
                    // A response without a body goes to onFailure, which clears isLoading and
                    // shows the toast. Page is not advanced, so the next load asks for the same
                    // page again.
                    onFailure(call, new HttpException(response));
                    return;
                }
                isLoading = false;

                // This runs before Page changes, so only the first response hides the overlay.
                // Later pages rely on the dialog from the scroll listener.
                if(Page==0) {
                    relativeLoading.setVisibility(View.GONE);
                }

                for (int i = 0; i < response.body().getFriendList().size(); i++) {
                    ModelFriendList modelFriendListData = new ModelFriendList();
                    modelFriendListData.setFriendID(response.body().getFriendList().get(i).getFriendID());
                    modelFriendListData.setFriendName(response.body().getFriendList().get(i).getFriendName());
                    modelFriendListData.setFriendImage(response.body().getFriendList().get(i).getFriendImage());
                    modelFriendListData.setFriendOnline(response.body().getFriendList().get(i).getFriendOnline());
                    modelFriendListData.setFriendAge(response.body().getFriendList().get(i).getFriendAge());
                    modelFriendListData.setFriendCity(response.body().getFriendList().get(i).getFriendCity());


                    arkadaslarim.add(modelFriendListData);
                }

                mAdapter.notifyDataSetChanged();

                // A full page holds 20 friends; a shorter page is the last one
                if (response.body().getFriendList().size() == 20) {
                    // Example: 20 friends on page 0 make Page 1 and keep isNextPage true. Then 7
                    // on page 1 leave Page at 1 and stop loading. If the last page holds exactly
                    // 20, one more request returns fewer and ends it.
                    Page++;
                }

                if (response.body().getFriendList().size() < 20) {
                    isNextPage = false;
                }

                // The empty-state view shows only when no friends have been loaded at all.
                if (arkadaslarim.isEmpty() || arkadaslarim.size() == 0) {
                    NoCount.setVisibility(View.VISIBLE);
                } else {
                    NoCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelFriend> call, Throwable t) {
                // A failure leaves Page and isNextPage unchanged, so a later drag to the end
                // retries the same page.
                isLoading = false;
                relativeLoading.setVisibility(View.GONE);
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Converts dp to whole pixels using the display density, rounded. Example: 1 dp at density 2.0
     * gives 2 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
