/*
 * Shows a two-column grid of users reported as online, filled one page at a time. onCreateView
 * reads the user ID from the session and finds the list view. onActivityCreated then builds the
 * grid, the adapter and the scroll listener, and requests the first page. Each request posts the
 * user ID, the page number and the session key. The callback appends the returned users to
 * onlineUsers, which the adapter shares, and moves NextPage forward. Dragging to the last item
 * asks for the next page until a page comes back short, and tapping a user opens a profile or a
 * registration prompt.
 */
package com.Raldevia.dating;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.adapter.OnlineAdapter;
import com.Raldevia.dating.bottomDialog.BottomRegisterAccountUpdate;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelOnlineUser;
import com.Raldevia.dating.model.ModelOnlineUsers;
import com.Raldevia.dating.model.ModelOnlineUsersList;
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

/**
 * Grid of online users that loads pages of 20 from the server and appends each page to onlineUsers
 * as the user scrolls to the end.
 */
public class OnlineUserFragment extends Fragment implements OnlineAdapter.OnlineAdapterListener {
    /**
     * Read from the session once in onCreateView and sent as "UserID" with every page request.
     */
    private String UserID;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to OnlineAdapter, so users appended by the callback appear
     * after notifyDataSetChanged; nothing here clears it, so pages add up for the life of the
     * fragment.
     */
    private List<ModelOnlineUser> onlineUsers = new ArrayList<>();
    private OnlineAdapter mAdapter;
    SessionManagement session;
    private Context context = null;

    /**
     * These three counts are refreshed on every scroll event and are compared only inside
     * onScrolled.
     */
    int currentItems;
    int scrollOutItems;
    int totalItems;
    /**
     * isNextPage turns false once a page comes back with fewer than 20 entries, which stops
     * further loads. FirstRequest keeps onActivityCreated from requesting page 0 again when it
     * runs a second time. isLoading holds while a page is on its way, so a drag meanwhile does
     * not ask for it again.
     */
    Boolean isScrolling=false ,isNextPage=true,FirstRequest=true,isLoading=false;
    /**
     * Declared as LinearLayoutManager but holds the GridLayoutManager built in initRecyclerView, a
     * subclass, which supplies findFirstVisibleItemPosition.
     */
    LinearLayoutManager manager;
    /**
     * Zero-based page index sent as "Page"; it only grows, by one after each full page of 20.
     */
    int NextPage=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();

        // The session is built on the application context, and checkLogin runs before the user ID
        // is read from it.
        session = new SessionManagement(getActivity().getApplicationContext());
        session.checkLogin();
        UserID = session.isUserID();

        View v = inflater.inflate(R.layout.online_user_fragment, container, false);

        // Setup the recycler view
        this.recyclerView = v.findViewById(R.id.recycler_view);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup the view
        initRecyclerView();

        if(FirstRequest){
            OnlineUserList();
            FirstRequest=false;
        }
    }

    /**
     * Initializes the recycler view.
     */
    private void initRecyclerView() {
        int numColumns = 2;
        manager=new GridLayoutManager(context, numColumns);
        recyclerView.setLayoutManager(manager);

        // One dp in pixels, for example 3 px on a screen of density 3.0, used as the grid spacing.
        int horizontalSpacing = dpToPx(1);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(numColumns, horizontalSpacing, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new OnlineAdapter(onlineUsers, this);
        recyclerView.setAdapter(mAdapter);

        // Loads are tied to a user drag: isScrolling is set on SCROLL_STATE_DRAGGING and cleared
        // once a load starts, so later scroll events need a new drag before they can ask for
        // another page.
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
                    // The last item is on screen when the first visible position plus the visible
                    // child count equals the item count; with 20 items, first visible 14 and 6
                    // children, 14 + 6 = 20 and the next page is requested.
                    if (currentItems+scrollOutItems==totalItems){
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                        dialogBuilder.setView(R.layout.progress);
                        final Dialog mProgressDialog = dialogBuilder.create();
                        // The progress dialog is dismissed by the handler below after a fixed 900
                        // ms, whether or not the response has arrived by then.
                        mProgressDialog.show();
                        OnlineUserList();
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

    /*
    *  UserOnlineList
    * */
    private void OnlineUserList(){
        // Set before the call is queued so the scroll listener ignores end-of-list events until
        // the callback clears it in either branch.
        isLoading=true;
        JsonObject postData = new JsonObject();
        postData.addProperty("UserID", UserID);
        postData.addProperty("Page", NextPage);
        postData.addProperty("SecurityKey", session.SecyrityKey());
        // The body is sent as a single JSON string built by Gson from the JsonObject above.
        String dataSend = new Gson().toJson(postData);
        ApiInterface apiService =  ApiClient.getClient().create(ApiInterface.class);
        Call<ModelOnlineUsers> call = apiService.OnlineUser(dataSend);
        call.enqueue(new Callback<ModelOnlineUsers>() {
            @Override
            public void onResponse(Call<ModelOnlineUsers> call, Response<ModelOnlineUsers> response) {
                // A response with no body, such as an HTTP error status, is routed to onFailure,
                // which clears isLoading and shows the toast; NextPage is unchanged, so the next
                // trigger asks for the same page.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                isLoading=false;
                List<ModelOnlineUsersList> users = response.body().onlineList;
                // Each server entry is copied into a new ModelOnlineUser, and every one is marked
                // online regardless of what the entry holds.
                for (int i=0; i<users.size(); i++){
                    ModelOnlineUser user = new ModelOnlineUser();
                    user.setImages(users.get(i).getImages());
                    user.setName(users.get(i).getUserName());
                    user.setAge(users.get(i).getAge());
                    user.setCity(users.get(i).getCity());
                    user.setUserID(users.get(i).getUserID());
                    user.setUserOnline(true);

                    onlineUsers.add(user);
                }
                mAdapter.notifyDataSetChanged();

                // For example, page 0 returns 20 users, so NextPage becomes 1; page 1 then returns
                // 7, so isNextPage turns false, NextPage stays 1 and no further loads happen. An
                // empty page also stops loading.
                if (users.size()==20){
                    NextPage++;
                }
                if (users.size()<20){
                    //Sayfa Sonu!
                    isNextPage=false;
                }

            }
            @Override
            public void onFailure(Call<ModelOnlineUsers> call, Throwable t) {
                // isNextPage is left as it was, so a later drag retries the same page.
                isLoading=false;
                Toast.makeText(context, R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Converts density pixels to pixels
     */
    private int dpToPx(int dp) {
        // getResources needs the fragment to be attached to a context, which holds here because
        // this is called from onActivityCreated.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onUserOnlineClicked(ModelOnlineUser user) {
        // Until the session reports registration as done, a bottom sheet is shown instead of the
        // profile.
        if (!session.getRegisterDone()){
            BottomRegisterAccountUpdate bottomSheetDialog = new BottomRegisterAccountUpdate();
            bottomSheetDialog.show(getChildFragmentManager(), "show");
        }else{
            Intent i = new Intent(context, ProfilNewActivity.class);
            i.putExtra("RefActivity", "OnlineActivity");
            // The user ID goes in as a string extra, with "RefActivity" telling the profile screen
            // where it was opened from.
            i.putExtra("ProfilUserID", String.valueOf(user.getUserID()));
            startActivity(i);
        }
    }
}
