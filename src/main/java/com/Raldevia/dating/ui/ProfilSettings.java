/*
 * Shows the signed-in user's profile settings: a horizontal strip of their own uploaded photos,
 * plus buttons that open bottom sheets for account update, photo upload and one contact field
 * each. MyImagesList posts the session's user ID and security key to MyPicturesUpload and refills
 * the Resimlerim list that SettingsPhotoViewAdapter holds. It runs once when the view is built and
 * again when onPhotoUpload is called with true. UserID is read from the session in onCreateView,
 * so MyImagesList relies on onCreateView having run first.
 */
package com.Raldevia.dating.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.adapter.SettingsPhotoViewAdapter;
import com.Raldevia.dating.bottomDialog.BottomAccountUpdate;
import com.Raldevia.dating.bottomDialog.BottomProfilGallery;
import com.Raldevia.dating.bottomDialog.BottomProfilInfoUpdate;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelPhotoUpload;
import com.Raldevia.dating.model.ModelPhotoUploadList;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfilSettings extends Fragment implements BottomProfilGallery.BottomSheetListener {
    private String UserID;
    FrameLayout telefonGoruntule;
    FrameLayout whatsappGoruntule;
    FrameLayout instagramGoruntule;
    FrameLayout snapchatGoruntule;
    FrameLayout facebookGoruntule;
    FrameLayout tiktokGoruntule;
    FrameLayout newphotoAdd;
    RecyclerView photoViewRV;
    View view;
    SessionManagement session;

    private SettingsPhotoViewAdapter mAdapter;
    private List<ModelPhotoUploadList> Resimlerim = new ArrayList<>();
    private Button updateAccount;

    /**
     * Empty public constructor, which Android uses to recreate the fragment.
     */
    public ProfilSettings() {
    }

    /**
     * Returns a new ProfilSettings with no arguments set on it.
     */
    public static ProfilSettings newInstance(String param1, String param2) {
        return new ProfilSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) { // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profil_settings, container, false);

        session = new SessionManagement(FacebookSdk.getApplicationContext());
        // UserID is cached here for the body MyImagesList sends; the security key is read from the
        // session again on each request.
        UserID = session.isUserID();

        updateAccount = view.findViewById(R.id.updateAccount);
        // Opens the account update sheet in the child fragment manager under the tag "show".
        updateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetDialogFragment bottomSheetDialogFragment = new BottomAccountUpdate();
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
            }
        });

        newphotoAdd = view.findViewById(R.id.newphotoAdd);
        newphotoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery sheet's listener type is the one this fragment implements, and its
                // callback is onPhotoUpload.
                BottomSheetDialogFragment bottomSheetDialogFragment = new BottomProfilGallery();
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");

            }
        });

        // Each contact button creates a new BottomProfilInfoUpdate and calls ChangeDataName with a
        // fixed key before show, so the sheet already holds the key for the field it edits when it
        // is displayed.
        whatsappGoruntule = view.findViewById(R.id.whatsappGoruntule);
        whatsappGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomProfilInfoUpdate bottomSheetDialogFragment = new BottomProfilInfoUpdate();
                bottomSheetDialogFragment.ChangeDataName("Whatsapp");
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
            }
        });

        // Same pattern as the button above, with the key "Telefon".
        telefonGoruntule = view.findViewById(R.id.telefonGoruntule);
        telefonGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomProfilInfoUpdate bottomSheetDialogFragment = new BottomProfilInfoUpdate();
                bottomSheetDialogFragment.ChangeDataName("Telefon");
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
            }
        });

        instagramGoruntule = view.findViewById(R.id.instagramGoruntule);
        instagramGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomProfilInfoUpdate bottomSheetDialogFragment = new BottomProfilInfoUpdate();
                bottomSheetDialogFragment.ChangeDataName("Instagram");
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
            }
        });

        facebookGoruntule = view.findViewById(R.id.facebookGoruntule);
        facebookGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomProfilInfoUpdate bottomSheetDialogFragment = new BottomProfilInfoUpdate();
                bottomSheetDialogFragment.ChangeDataName("Facebook");
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
            }
        });

        snapchatGoruntule = view.findViewById(R.id.snapchatGoruntule);
        snapchatGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomProfilInfoUpdate bottomSheetDialogFragment = new BottomProfilInfoUpdate();
                bottomSheetDialogFragment.ChangeDataName("Snapchat");
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
            }
        });

        tiktokGoruntule = view.findViewById(R.id.tiktokGoruntule);
        tiktokGoruntule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomProfilInfoUpdate bottomSheetDialogFragment = new BottomProfilInfoUpdate();
                bottomSheetDialogFragment.ChangeDataName("Tiktok");
                bottomSheetDialogFragment.show(getChildFragmentManager(), "show");
            }
        });


        // The adapter wraps Resimlerim by reference, so MyImagesList changes that list in place
        // and notifies instead of building a new adapter.
        mAdapter = new SettingsPhotoViewAdapter(Resimlerim);
        // The photo strip uses the view id storyViewRV and is laid out horizontally with
        // reverseLayout false.
        photoViewRV = view.findViewById(R.id.storyViewRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        photoViewRV.setLayoutManager(mLayoutManager);
        photoViewRV.setAdapter(mAdapter);

        // First load of the photos; any later reload comes through onPhotoUpload.
        MyImagesList();

        return view;
    }

    private void MyImagesList() {
        // Cleared, and the adapter told at once, so it never counts items that are gone. The
        // photos show again when the response arrives.
        Resimlerim.clear();
        mAdapter.notifyDataSetChanged();

        // Unlike the list requests in the other fragments, this body has no Action field, only
        // UserID and SecurityKey.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());
        String json = new Gson().toJson(jsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelPhotoUpload> call = apiService.MyPicturesUpload(json);
        call.enqueue(new Callback<ModelPhotoUpload>() {
            @Override
            public void onResponse(Call<ModelPhotoUpload> call, Response<ModelPhotoUpload> response) {
                // A null body, as on an error status, goes through onFailure wrapped in an
                // HttpException, so the user sees the error toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // When getStatus is false the list stays cleared and the strip is empty. When it
                // is true, each picture's small and big picture values, ID, main flag and status
                // are copied in server order, then one notify redraws the strip.
                if (response.body().getStatus()) {
                    for (int i = 0; i < response.body().getPictures().size(); i++) {
                        ModelPhotoUploadList story = new ModelPhotoUploadList();
                        story.setPicture(response.body().getPictures().get(i).getPicture());
                        story.setPictureBig(response.body().getPictures().get(i).getPictureBig());
                        story.setPictureID(response.body().getPictures().get(i).getPictureID());
                        story.setPictureMain(response.body().getPictures().get(i).getPictureMain());
                        story.setPictureStatus(response.body().getPictures().get(i).getPictureStatus());
                        Resimlerim.add(story);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ModelPhotoUpload> call, Throwable t) {
                // Only a toast is shown; the strip stays as it was cleared at the start of
                // MyImagesList.
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPhotoUpload(Boolean imageUpload) {
        // A false result leaves the current strip untouched; true clears it and reloads it from
        // the server.
        if (imageUpload) {
            MyImagesList();
        }
    }
}
