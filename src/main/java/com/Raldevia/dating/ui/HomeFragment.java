/*
 * Builds the home screen: a horizontal strip of showcased users loaded from the server, two
 * buttons that open either a purchase sheet or a registration prompt, and a two-page pager kept in
 * step with a tab bar. onCreateView wires the views and then calls VitrinUsers. VitrinUsers posts
 * a List request and fills the vitrin list that VitrinAdapter already holds, so appending to it
 * and notifying the adapter is what makes items appear. The vitrinadapterRun flag lets one fetch
 * run per fragment instance. Taps on strip items come back through onVitrinUserClick.
 */
package com.Raldevia.dating.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Raldevia.dating.ProfilNewActivity;
import com.Raldevia.dating.R;
import com.Raldevia.dating.bottomDialog.BottomRegisterAccountUpdate;
import com.Raldevia.dating.bottomDialog.BottomVitrinPrice;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelVitrin;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.newadapter.VitrinAdapter;
import com.Raldevia.dating.viewadapter.OnlineAndNewViewAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements VitrinAdapter.VitrinAdapterListener {
    private String UserID;
    private ImageView vitrinRocket;
    private TextView addnewvitrin;
    private RecyclerView vitrinBar;
    /**
     * Backing list shared by reference with vitrinAdapter; only VitrinUsers changes it, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<ModelVitrin> vitrin = new ArrayList<>();
    private VitrinAdapter vitrinAdapter;
    View view;
    SessionManagement session;
    /**
     * Guard for VitrinUsers: it starts true and the first call sets it false, and nothing in this
     * class sets it back. A view rebuilt on the same instance therefore sends no new request, and
     * its new adapter wraps the same vitrin list, which still holds the earlier items.
     */
    private Boolean vitrinadapterRun = true;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_onlineandnew, container, false);

        // The session is built before any listener is attached, since every click handler and the
        // request body read it.
        session = new SessionManagement(getActivity().getApplicationContext());
        session.checkLogin();

        vitrinRocket = view.findViewById(R.id.vitrinRocket);
        // Both the rocket icon and the add button route on getRegisterDone: a registered session
        // gets the BottomVitrinPrice sheet and any other gets BottomRegisterAccountUpdate, each
        // shown in the child fragment manager under the tag "show".
        vitrinRocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.getRegisterDone()) {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new BottomVitrinPrice();
                    bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
                } else {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new BottomRegisterAccountUpdate();
                    bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
                }

            }
        });

        // Same routing as the rocket icon, so the two entry points behave identically.
        addnewvitrin = view.findViewById(R.id.addnewvitrin);
        addnewvitrin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.getRegisterDone()) {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new BottomVitrinPrice();
                    bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
                } else {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new BottomRegisterAccountUpdate();
                    bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
                }
            }
        });

        vitrinBar = view.findViewById(R.id.vitrinBar);
        // The adapter receives this fragment as its listener, which is how item taps reach
        // onVitrinUserClick.
        vitrinAdapter = new VitrinAdapter(vitrin, getContext(), this);
        vitrinBar.setAdapter(vitrinAdapter);

        // Horizontal with reverseLayout false, so the first item of the server's reply sits at the
        // start edge.
        RecyclerView.LayoutManager layoutManagerVitrin = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        vitrinBar.setLayoutManager(layoutManagerVitrin);

        tabLayout = view.findViewById(R.id.tabs);

        // The pager adapter is sized from getTabCount, so both tabs must be added before it is built.
        // Adding or removing a tab changes how many pages it creates.
        tabLayout.addTab(tabLayout.newTab().setText("Aktif Üyeler"));
        tabLayout.addTab(tabLayout.newTab().setText("Yakın Üyeler"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = view.findViewById(R.id.viewpager);

        OnlineAndNewViewAdapter adapter = new OnlineAndNewViewAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Two listeners keep the pager and tabs in step in both directions: swiping moves the tab
        // indicator, and selecting a tab sets the pager's current item to the same position. For
        // example, tapping the second tab (position 1) shows page 1.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs only after the adapter is attached, because VitrinUsers notifies vitrinAdapter at
        // once.
        VitrinUsers();
        return view;
    }

    private void VitrinUsers() {
        if (vitrinadapterRun) {
            vitrinadapterRun = false;
            // Clearing before the request means the strip shows empty until the reply arrives.
            vitrin.clear();
            vitrinAdapter.notifyDataSetChanged();
            // The body is one JSON string holding the session's user ID, its security key and
            // Action "List", passed as the single argument of VitrinUsers on the API.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("UserID", session.isUserID());
            jsonObject.addProperty("SecurityKey", session.SecyrityKey());
            jsonObject.addProperty("Action", "List");
            String json = new Gson().toJson(jsonObject);

            ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
            Call<List<ModelVitrin>> call = api.VitrinUsers(json);
            call.enqueue(new Callback<List<ModelVitrin>>() {
                @Override
                public void onResponse(Call<List<ModelVitrin>> call, Response<List<ModelVitrin>> response) {
                    // An error status, like an empty list, leaves the strip empty.
                    if (response.body() == null) return;
                    // Each reply item is copied field by field (images, user ID, name, age,
                    // profile-show flag) into a new ModelVitrin in server order, and then one
                    // notify redraws the whole strip.
                    for (int i = 0; i < response.body().size(); i++) {
                        ModelVitrin modelVitrin = new ModelVitrin();
                        modelVitrin.setImages(response.body().get(i).getImages());
                        modelVitrin.setUserID(response.body().get(i).getUserID());
                        modelVitrin.setUserName(response.body().get(i).getUserName());
                        modelVitrin.setAge(response.body().get(i).getAge());
                        modelVitrin.setProfilShow(response.body().get(i).getProfilShow());
                        vitrin.add(modelVitrin);
                    }
                    vitrinAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<List<ModelVitrin>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onVitrinUserClick(ModelVitrin modelVitrin) {
        // An unregistered session gets the registration prompt for any item. A registered one
        // opens ProfilNewActivity only when the item's getProfilShow is true; otherwise the tap
        // does nothing.
        if (session.getRegisterDone()) {
            if (modelVitrin.getProfilShow()) {
                Intent intent = new Intent(getContext(), ProfilNewActivity.class);
                // The profile screen receives a fixed RefActivity of "OnlineActivity" and the user
                // ID converted to a string by String.valueOf.
                intent.putExtra("RefActivity", "OnlineActivity");
                intent.putExtra("ProfilUserID", String.valueOf(modelVitrin.getUserID()));
                startActivity(intent);

            }
        } else {
            BottomSheetDialogFragment bottomSheetDialogFragment = new BottomRegisterAccountUpdate();
            bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
        }
    }
}
