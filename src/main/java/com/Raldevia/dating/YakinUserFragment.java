/*
 * Shows a two-column grid of users returned by the CloseUserList request, loaded in pages of 20.
 * The list is rebuilt from page 0 on every onResume, and a drag that brings the last item into
 * view asks for the next page. Each request posts the user ID, UserStatus as "OnlineStatus", the
 * page number and the session key. The callback copies each entry into YakinUyeler, which the
 * adapter shares. A failed request shows KonumYok, and tapping it repeats the request. Tapping a
 * user opens a profile, or a registration prompt if the session says registration is not done.
 */
package com.Raldevia.dating;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.adapter.CloseUserAdapter;
import com.Raldevia.dating.bottomDialog.BottomRegisterAccountUpdate;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelCloseUser;
import com.Raldevia.dating.model.ModelCloseUserList;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.util.GridSpacingItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class YakinUserFragment extends Fragment implements CloseUserAdapter.CloseUserAdapterListener{
    private String UserID;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to CloseUserAdapter. It is cleared on each resume and appended
     * to by every successful page.
     */
    private List<ModelCloseUserList> YakinUyeler = new ArrayList<>();
    private CloseUserAdapter mAdapter;
    SessionManagement session;
    private Context context = null;

    /**
     * These three counts are refreshed on every scroll event and compared only inside onScrolled.
     */
    int currentItems;
    int scrollOutItems;
    int totalItems;
    /**
     * isNextPage turns false after any page shorter than 20, and scroll-triggered loads stop from
     * then on. isLoading holds while a page is on its way, so a drag meanwhile does not ask for it
     * again.
     */
    Boolean isScrolling=false ,isNextPage=true,isLoading=false;
    /**
     * Holds the GridLayoutManager built in initRecyclerView, a LinearLayoutManager subclass, so
     * findFirstVisibleItemPosition is available.
     */
    LinearLayoutManager manager;
    /**
     * Zero-based page index sent as "Page"; it is reset to 0 on resume and raised by one after
     * each full page.
     */
    int NextPage=0;

    /**
     * UserStatus is sent unchanged as the "OnlineStatus" field of every request; both values are
     * fixed strings set here.
     */
    private String UserDistance ="80",UserStatus="3";
    /**
     * Hidden before each request and shown again by onFailure; a tap on it starts the request
     * over.
     */
    private TextView KonumYok;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();

        session = new SessionManagement(getActivity().getApplicationContext());
        session.checkLogin();
        UserID = session.isUserID();

        View v = inflater.inflate(R.layout.online_yakin_fragment, container, false);

        // Setup the recycler view
        this.recyclerView = v.findViewById(R.id.recycler_view);
        KonumYok=v.findViewById(R.id.KonumYok);
        // A retry keeps NextPage and the list as they are, so the page that failed is requested
        // again and appended to what is already shown.
        KonumYok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartYakinUyeler();
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        // mAdapter exists by now because onActivityCreated, which builds it, always runs before
        // onResume. Clearing the list and resetting NextPage and isNextPage together keeps the
        // page index matched to what is on screen.
        super.onResume();
        // The list is requested again on every resume, from the first page.
        NextPage=0; isNextPage=true; YakinUyeler.clear(); mAdapter.notifyDataSetChanged();
        StartYakinUyeler();
    }

    /**
     * The KonumYok view is hidden before each request. A failed request shows it again.
     */
    private void StartYakinUyeler(){
        // Hidden first so that a request which succeeds leaves it hidden; only onFailure makes it
        // visible.
        KonumYok.setVisibility(View.GONE);
        CloseUserList();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup the view
        initRecyclerView();

    }

    /**
     * Initializes the recycler view.
     */
    private void initRecyclerView() {
        int numColumns = 2;
        manager=new GridLayoutManager(context, numColumns);
        recyclerView.setLayoutManager(manager);

        int horizontalSpacing = dpToPx(1);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(numColumns, horizontalSpacing, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off, so this list does not take part in nested scrolling with
        // a parent view.
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new CloseUserAdapter(YakinUyeler, this);
        recyclerView.setAdapter(mAdapter);

        // More pages load only after a user drag: isScrolling is set on SCROLL_STATE_DRAGGING and
        // cleared once a load starts.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    isScrolling=true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems=manager.getChildCount();
                totalItems=manager.getItemCount();
                scrollOutItems=manager.findFirstVisibleItemPosition();
                if (isScrolling && isNextPage && !isLoading){
                    // The last item is visible when the first visible position plus the visible
                    // child count equals the item count; with 40 items, first visible 34 and 6
                    // children, 34 + 6 = 40 triggers the next page.
                    if (currentItems+scrollOutItems==totalItems){
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                        dialogBuilder.setView(R.layout.progress);
                        final Dialog mProgressDialog = dialogBuilder.create();
                        // The progress dialog closes after a fixed 900 ms through the handler
                        // below, independent of when the response arrives.
                        mProgressDialog.show();
                        CloseUserList();
                        isScrolling=false;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mProgressDialog.dismiss();
                            }
                        }, 900);
                    }
                }
            }
        });
    }

    private void CloseUserList(){
        // Set before queueing so scroll events cannot start a second request until either callback
        // clears it.
        isLoading=true;
        JsonObject postData = new JsonObject();
        postData.addProperty("UserID", UserID);
        postData.addProperty("OnlineStatus", UserStatus);
        postData.addProperty("Page", NextPage);
        postData.addProperty("SecurityKey", session.SecyrityKey());

        // The four fields are serialized by Gson into one JSON string, which is passed as the
        // request argument.
        String dataSend = new Gson().toJson(postData);
        ApiInterface apiService =  ApiClient.getClient().create(ApiInterface.class);
        Call<ModelCloseUser> call = apiService.CloseUserList(dataSend);
        call.enqueue(new Callback<ModelCloseUser>() {
            @Override
            public void onResponse(Call<ModelCloseUser> call, Response<ModelCloseUser> response) {
                // A response with no body, such as an HTTP error status, is treated as a failure,
                // which shows KonumYok; no toast is shown here.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                isLoading=false;
                // Each entry is copied field by field into a new ModelCloseUserList. Unlike a
                // fixed online flag, the online value is taken from the server entry.
                for (int i=0; i<response.body().getCloseUser().size(); i++){
                    ModelCloseUserList user = new ModelCloseUserList();
                    user.setFriendID(response.body().getCloseUser().get(i).getFriendID());
                    user.setFriendName(response.body().getCloseUser().get(i).getFriendName());
                    user.setFriendImage(response.body().getCloseUser().get(i).getFriendImage());
                    user.setFriendOnline(response.body().getCloseUser().get(i).getFriendOnline());
                    user.setFriendAge(response.body().getCloseUser().get(i).getFriendAge());
                    user.setFriendCity(response.body().getCloseUser().get(i).getFriendCity());
                    YakinUyeler.add(user);
                }
                // The whole adapter is refreshed after the page has been appended.
                mAdapter.notifyDataSetChanged();

                // For example, page 0 returns 20 users, so NextPage becomes 1; page 1 returns 12,
                // so isNextPage turns false and scroll loads stop until the next onResume resets
                // it.
                if (response.body().getCloseUser().size()==20){
                    NextPage++;
                }
                if (response.body().getCloseUser().size()<20){
                    //Sayfa Sonu!
                    isNextPage=false;
                }
            }
            @Override
            public void onFailure(Call<ModelCloseUser> call, Throwable t) {
                // NextPage and isNextPage are untouched, so tapping KonumYok retries the same
                // page.
                isLoading=false;
                KonumYok.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Converts density pixels to pixels
     */
    private int dpToPx(int dp) {
        // getResources requires the fragment to be attached, which holds when this is called from
        // onActivityCreated.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onCloseUserClicked(ModelCloseUserList user) {
        // Until the session reports registration as done, the registration bottom sheet is shown
        // in place of the profile.
        if (!session.getRegisterDone()){
            BottomRegisterAccountUpdate bottomSheetDialog = new BottomRegisterAccountUpdate();
            bottomSheetDialog.show(getChildFragmentManager(), "show");
        }else {
            Intent i = new Intent(context, ProfilNewActivity.class);
            i.putExtra("RefActivity", "OnlineActivity");
            // The friend ID is passed as a string extra, together with the same "RefActivity"
            // value the online grid uses.
            i.putExtra("ProfilUserID", String.valueOf(user.getFriendID()));
            startActivity(i);
        }
    }
}
