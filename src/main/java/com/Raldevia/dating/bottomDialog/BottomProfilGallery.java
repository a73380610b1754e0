/*
 * A bottom sheet that shows the device's images in a three-column grid, lets the user pick one,
 * and uploads it to the server. onCreateDialog builds the view and makes the sheet as tall as the
 * screen. It fills the grid only once the permission to read external storage is granted, either
 * right away or later in onRequestPermissionsResult. Tapping a grid cell updates resultUri. The
 * upload button passes that path through ResimBoyutlandir to read, re-orient and convert the
 * bitmap, and then PhotoUpload sends the resulting string. The parent fragment learns the outcome
 * through onPhotoUpload.
 */
package com.Raldevia.dating.bottomDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.Raldevia.dating.R;
import com.Raldevia.dating.adapter.GridImageAdapter;
import com.Raldevia.dating.helper.FileSearch;
import com.Raldevia.dating.helper.ImageOrientation;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelPhotoUpload;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.util.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BottomProfilGallery extends BottomSheetDialogFragment{
    /**
     * The column width in setupGridView is the usable screen width divided by this count.
     */
    private static final int NUM_GRID_COLUMNS = 3;
    private BottomSheetBehavior mBehavior;
    /*widgets*/
    private GridView gridView;
    private ImageView galleryImage,Loading;
    private LinearLayout AllGalleryLinear;
    private TextView fotograf_yok,lutfenbekleyin;
    private Button FotografYukleBtn;

    /**
     * This prefix is passed to the grid adapter and to setImage along with each path.
     */
    private String mAppend = "file:/";
    private ArrayList<String> directories;
    /**
     * Updated together with resultUri each time an image is chosen.
     */
    private String mSelectedImage;
    private String resultUri;
    /**
     * Read once from the session when the dialog is created, and used later by PhotoUpload.
     */
    private String UserID;

    /**
     * The request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_GALLERY = 101;

    SessionManagement session;

    private FragmentManager _getFragmentManager = null;


    private BottomSheetListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener must be the parent fragment rather than the activity. If the cast
            // fails, the ClassCastException is thrown again with a message that names the context.
            listener = (BottomSheetListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BottomSheetListener");
        }
    }
    public interface BottomSheetListener {
        /**
         * Receives true when the server confirms the upload, and false when the reply is missing
         * or its status is false.
         */
        void onPhotoUpload(Boolean Upload);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means a detached sheet no longer holds a reference to its parent
        // fragment.
        listener = null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_profil_open_gallery, null);

        session = new SessionManagement(FacebookSdk.getApplicationContext());
        UserID = session.isUserID();

        AllGalleryLinear = view.findViewById(R.id.AllGalleryLinear);
        Loading = view.findViewById(R.id.Loading);
        lutfenbekleyin = view.findViewById(R.id.lutfenbekleyin);
        fotograf_yok= view.findViewById(R.id.fotograf_yok);

        LinearLayout root = view.findViewById(R.id.root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        // The root is made the full screen height, so the sheet can be dragged up over the whole
        // display while it first peeks at three quarters of it.
        params.height = getScreenHeight();
        root.setLayoutParams(params);


        dialog.setContentView(view);

        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setPeekHeight(getScreenHeightHalf());


        FotografYukleBtn = view.findViewById(R.id.FotografYukleBtn);
        FotografYukleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the upload runs, the grid is replaced by a loading animation and the peek
                // height is halved; for example, 1440 px becomes 720 px on a 1920 px screen.
                AllGalleryLinear.setVisibility(View.GONE);
                Loading.setVisibility(View.VISIBLE);
                lutfenbekleyin.setVisibility(View.VISIBLE);
                mBehavior.setPeekHeight(getScreenHeightHalf()/2);
                Glide.with(FacebookSdk.getApplicationContext())
                        .load(R.drawable.loadings)
                        .into(Loading);
                // An empty string from ResimBoyutlandir means the image could not be read or
                // converted. On success the method is called a second time, which decodes the
                // image again to produce the upload data.
                if (!ResimBoyutlandir().equals("")){
                    PhotoUpload(ResimBoyutlandir());
                }else{
                    // This restores the grid and the full peek height so the user can choose
                    // again. The Snackbar is attached to the activity's content view.
                    AllGalleryLinear.setVisibility(View.VISIBLE);
                    Loading.setVisibility(View.GONE);
                    lutfenbekleyin.setVisibility(View.GONE);
                    mBehavior.setPeekHeight(getScreenHeightHalf());
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Lütfen fotoğraf seçin", Snackbar.LENGTH_LONG).show();
                }
            }
        });


        galleryImage = view.findViewById(R.id.galleryImageView);
        gridView = view.findViewById(R.id.gridView);
        // Nested scrolling lets the grid scroll inside the bottom sheet without the drag being
        // taken by the sheet.
        ViewCompat.setNestedScrollingEnabled(gridView, true);

        directories = new ArrayList<>();

        // A true result fills the grid now. A false result means a permission request was started,
        // and init runs from onRequestPermissionsResult if it is granted.
        if(checkAndRequestPermissions()){
            init();
        }
        return dialog;
    }



    private void init(){
        setupGridView();
    }

    private void setupGridView(){
        final ArrayList<String> imgURLs = FileSearch.getFilePaths();

        // 25 dp is subtracted from the screen width before it is split into columns; for example,
        // 1080 px at density 3.0 gives (1080 − 75) / 3 = 335 px per column.
        int gridWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(25);
        int imageWidth = gridWidth/NUM_GRID_COLUMNS;
        gridView.setColumnWidth(imageWidth);


        GridImageAdapter adapter = new GridImageAdapter(getActivity(), R.layout.layout_grid_imageview, mAppend, imgURLs);
        gridView.setAdapter(adapter);

        // With no images, the sheet shows fotograf_yok and drops to a 150 dp peek. The upload
        // button is not made visible on this path.
        if (imgURLs.size()==0){
            fotograf_yok.setVisibility(View.VISIBLE);
            mBehavior.setPeekHeight(dpToPx(150));
        }else{
            FotografYukleBtn.setVisibility(View.VISIBLE);
            try{
                // The first image is selected in advance, so the upload works even if the user
                // never taps a cell.
                resultUri = imgURLs.get(0);
                setImage(imgURLs.get(0), galleryImage, mAppend);
                mSelectedImage = imgURLs.get(0);
            }catch (ArrayIndexOutOfBoundsException e){

            }

            // A tap replaces the selection and the preview. The list is captured here, so the
            // positions match the adapter's data.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    resultUri=imgURLs.get(position);
                    setImage(imgURLs.get(position), galleryImage, mAppend);
                    mSelectedImage = imgURLs.get(position);
                }
            });
        }
    }

    private  String ResimBoyutlandir(){
        Uri selectedImage  = Uri.parse("file://" +resultUri);
        Bitmap bitmap = null;
        try {
            // If decoding throws an IOException, bitmap stays null and is still passed on to
            // ImageOrientation.modifyOrientation.
            bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
        } catch (IOException e) {
        }

        try{
            final Bitmap correctBmp = ImageOrientation.modifyOrientation(FacebookSdk.getApplicationContext(), bitmap, selectedImage);
            // The bitmap is re-oriented and converted into the string that PhotoUpload sends. An
            // IOException from these steps makes the method return an empty string.
            return ImageUtil.convert(correctBmp);
        }catch (IOException e){
            e.printStackTrace();
        }
        return "";
    }

    private void setImage(String imgURL, ImageView image, String append){
        // Previews are center-cropped and given 16 px rounded corners. Glide.with(this) ties the
        // load to this fragment's lifecycle.
        RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));
        Glide.with(this)
                .load(imgURL)
                .apply(requestOptions)
                .into(image);
    }

    @TargetApi(Build.VERSION_CODES.M)//check permission for multiple versions
    private boolean checkAndRequestPermissions() {

        int Gallery = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions not yet granted are collected into a list; only read access to external
        // storage is checked here.
        List<String> permissionNeeded = new ArrayList<>();

        if(Gallery!= PackageManager.PERMISSION_GRANTED){
            permissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissionNeeded.isEmpty()) {
            // The fragment's own requestPermissions is used, so the result comes back to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissionNeeded.toArray(new String[permissionNeeded.size() ]), REQUEST_GALLERY);
            return  false;
        }
        return true;
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_GALLERY: {
                // Only the first result is checked, because only one permission was requested. If
                // it is denied, the grid is left empty and no message is shown.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    init();
                }
            }
        }
    }

    private int dpToPx(int dp){
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    public static int getScreenHeightHalf() {
        // The height is divided before it is multiplied, so a 1920 px screen gives 480 × 3 = 1440
        // px, which is three quarters of the height.
        return Resources.getSystem().getDisplayMetrics().heightPixels / 4 * 3;
    }


    /**
     * ImageText is the string from ResimBoyutlandir. ImagesCount is sent as the string "1" because
     * a single image is sent.
     */
    private void PhotoUpload(String ImageText){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","Upload");
        jsonObject.addProperty("UserID", UserID);
        jsonObject.addProperty("ImageData", ImageText);
        jsonObject.addProperty("ImagesCount", "1");
        jsonObject.addProperty("SecurityKey", session.SecyrityKey());

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        ApiClient
                .getClient()
                .create(ApiInterface.class)
                .MyPicturesUpload(json)
                .enqueue(new Callback<ModelPhotoUpload>() {
                    @Override
                    public void onResponse(@NonNull Call<ModelPhotoUpload> call, @NonNull Response<ModelPhotoUpload> response) {

                        // Only a reply whose status is true counts as a successful upload.
                        Boolean Upload = response.body() != null && response.body().getStatus();
                        if (!Upload) Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                        // The parent fragment is told the result before the sheet closes, in both
                        // the success and the failure case.
                        listener.onPhotoUpload(Upload);
                        BottomProfilGallery.this.dismiss();
                    }
                    @Override
                    public void onFailure(@NonNull Call<ModelPhotoUpload> call, @NonNull Throwable t) {
                        // On a network failure the sheet shows the error and closes without
                        // notifying the listener.
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.Error_TryAgain, Toast.LENGTH_LONG).show();
                        BottomProfilGallery.this.dismiss();

                    }
                });
    }

}
