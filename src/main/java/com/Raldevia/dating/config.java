/*
 * Holds static constants and helpers used across the app: the server base address, two fixed
 * choice arrays, toast helpers that use a custom layout, an 18-character random string generator
 * and three Glide image loaders. Each image loader catches exceptions thrown while the load is set
 * up, shows a short toast and sends a JSON report through LoggerData. LoggerData posts that report
 * asynchronously and ignores the outcome. All members are static, and the only state is the
 * constant and array fields.
 */
package com.Raldevia.dating;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Raldevia.dating.model.PostData;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class config {

    /****************
     *  Server URL
     ****************/

    public static final String SERVER_URL = "https://datingservice.example/api/appv2/";

    /*
     * Şehir Seçim Listesi*/
    public static CharSequence[] CityList = {"İstanbul", "Ankara", "İzmir", "Adana", "Adıyaman", "Afyonkarahisar","Ağrı","Aksaray","Amasya","Antalya","Ardahan","Artvin",
            "Aydın","Balıkesir","Bartın","Batman","Bayburt","Bilecik","Bingöl","Bitlis","Bolu","Burdur","Bursa","Çanakkale","Çankırı","Çorum","Denizli","Diyarbakır","Düzce",
            "Edirne","Elazığ","Erzincan","Erzurum","Eskişehir","Gaziantep","Giresun","Gümüşhane","Hakkari","Hatay","Iğdır","Isparta","Kahramanmaraş","Karabük","Karaman","Kars",
            "Kastamonu","Kayseri","Kırıkkale","Kırklareli","Kırşehir","Kilis","Kocaeli","Konya","Kütahya","Malatya","Manisa","Mardin","Mersin","Muğla","Muş","Nevşehir","Niğde",
            "Ordu","Osmaniye","Rize","Sakarya","Samsun","Siirt","Sinop","Sivas","Şırnak","Tekirdağ","Tokat","Trabzon","Tunceli","Şanlıurfa","Uşak",
            "Van","Yalova","Yozgat","Zonguldak"};

    /*
     * Cinsiyet Seçim Listesi*/
    public static CharSequence[] CinsiyetList = {"Erkek", "Kadın"};

    /**
     * Inflates R.layout.toast without a parent, puts the message into toastText and uses it as the
     * toast view, spanning the bottom edge. The duration ends up LENGTH_LONG because setDuration
     * replaces the value given to makeText.
     */
    public static void TostShow(Context context, String toastMessage) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.toast, null);

        ((TextView)layout.findViewById(R.id.toastText)).setText(toastMessage);
        int toastDuration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, toastMessage, toastDuration);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as TostShow, except the custom toast is anchored to the top edge.
     */
    public static void TostShowTop(Context context, String toastMessage) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.toast, null);

        ((TextView)layout.findViewById(R.id.toastText)).setText(toastMessage);
        int toastDuration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, toastMessage, toastDuration);
        toast.setView(layout);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /*
    * Rastgele 18 karakterlik büyük harf ve rakam dizisi*/
    public static String getSaltString() {
        // Draws 18 characters uniformly from the 36 uppercase letters and digits with
        // SecureRandom, so every call returns a new 18-character string.
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new SecureRandom();
        while (salt.length() < 18) { // length of the random string.
            // nextFloat is in [0, 1), so the index always falls in 0 to 35; for example, 0.5 × 36
            // = 18 selects 'S'.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();
    }

    /**
     * The image loads into the view with no transformation. The catch only sees exceptions thrown
     * while the Glide request is being built and started.
     */
    public static void ImagesLoad(ImageView imAvatar, String ImageUrl) {
        try {
            Glide.with(imAvatar.getContext())
                    .load(ImageUrl)
                    .into(imAvatar);

        }catch (Exception e){
            // On such an exception, a short toast is shown and a JSON report holding the URL and
            // exception message is sent to the server through LoggerData.
            Toast.makeText(imAvatar.getContext(),"Resim yüklenirken hata olustu",Toast.LENGTH_SHORT).show();
            JsonObject postData = new JsonObject();
            postData.addProperty("Action", "Logger");
            postData.addProperty("Datas", "ImagesLoadCircle Error config.java:135");
            postData.addProperty("Response", "0");
            postData.addProperty("Error", "Hata: Re:" +ImageUrl+ e.getMessage());
            String LoggerData = new Gson().toJson(postData);
            LoggerData(LoggerData);
        }
    }

    /**
     * Same as ImagesLoad, but with Glide's circle-crop transformation applied before the image is
     * shown.
     */
    public static void ImagesLoadCircle(ImageView imAvatar, String ImageUrl) {
        try {
            Glide.with(imAvatar.getContext())
                    .load(ImageUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imAvatar);

        }catch (Exception e){
            Toast.makeText(imAvatar.getContext(),"Resim yüklenirken hata olustu",Toast.LENGTH_SHORT).show();
            JsonObject postData = new JsonObject();
            postData.addProperty("Action", "Logger");
            postData.addProperty("Datas", "ImagesLoadCircle Error config.java:152");
            postData.addProperty("Response", "0");
            postData.addProperty("Error", "Hata: Re:" +ImageUrl+ e.getMessage());
            String LoggerData = new Gson().toJson(postData);
            LoggerData(LoggerData);
        }
    }

    /**
     * Round is the corner radius given to RoundedCorners. A null Round fails when it is unboxed
     * inside the try, which triggers the toast and the logged report.
     */
    public static void ImagesLoadRound(ImageView imAvatar, String ImageUrl, Integer Round) {
        try {
            Glide.with(imAvatar.getContext())
                    .load(ImageUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(Round)))
                    .into(imAvatar);

        }catch (Exception e){
            Toast.makeText(imAvatar.getContext(),"Resim yüklenirken hata olustu",Toast.LENGTH_SHORT).show();
            JsonObject postData = new JsonObject();
            postData.addProperty("Action", "Logger");
            postData.addProperty("Datas", "ImagesLoadCircle Error config.java:169");
            postData.addProperty("Response", "0");
            postData.addProperty("Error", "Hata: Re:" +ImageUrl+ e.getMessage());
            String LoggerData = new Gson().toJson(postData);
            LoggerData(LoggerData);
        }
    }
    /*
     * Resim Yükleme Hataları*/
    public static void LoggerData(String SendData) {
        //Gönderiliyor
        ApiInterface apiService =  ApiClient.getClient().create(ApiInterface.class);
        // The report is queued with enqueue and is not awaited. Both callbacks are empty, so the
        // server's reply and any network error are dropped, and nothing is retried.
        Call<PostData> newPostSendCall = apiService.LoggerDataSend(SendData);
        newPostSendCall.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(Call<PostData> call, Response<PostData> response) {

            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t) {
            }
        });
    }
}
