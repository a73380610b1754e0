/*
 * Describes the HTTP API as a Retrofit service interface. Each method sends one form-encoded POST
 * whose body holds a single field named Data with the caller's string, and returns a Call typed
 * with the model the response is converted into. Paths are relative, so they resolve against the
 * base URL of the Retrofit instance that creates the implementation. Nothing is sent until the
 * caller executes or enqueues the returned Call, and each Call runs only once, so a retry needs
 * clone(). Several paths are shared by methods with different return types, so the declared type,
 * not the path, decides how a response body is read.
 */
package com.Raldevia.dating.network;

import com.Raldevia.dating.model.ChatList;
import com.Raldevia.dating.model.ChatRoomList;
import com.Raldevia.dating.model.ModelAccountUpdate;
import com.Raldevia.dating.model.ModelCalling;
import com.Raldevia.dating.model.ModelCloseUser;
import com.Raldevia.dating.model.ModelCount;
import com.Raldevia.dating.model.ModelCredit;
import com.Raldevia.dating.model.ModelFriend;
import com.Raldevia.dating.model.ModelGold;
import com.Raldevia.dating.model.ModelGoldUpdate;
import com.Raldevia.dating.model.ModelLogin;
import com.Raldevia.dating.model.ModelNotification;
import com.Raldevia.dating.model.ModelOnlineUsers;
import com.Raldevia.dating.model.ModelPhotoUpload;
import com.Raldevia.dating.model.ModelProfilEdit;
import com.Raldevia.dating.model.ModelRegister;
import com.Raldevia.dating.model.ModelSocialContact;
import com.Raldevia.dating.model.ModelUserDetail;
import com.Raldevia.dating.model.ModelUserProfilAction;
import com.Raldevia.dating.model.ModelVitrin;
import com.Raldevia.dating.model.ModelVitrinPrice;
import com.Raldevia.dating.model.PostData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("ProfilEdit/")
    Call<ModelProfilEdit> ProfilEdit(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("goldprice/")
    Call<List<ModelGold>> GoldPriceList(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("CloseUser/")
    Call<ModelCloseUser> CloseUserList(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("AccountUpdate/")
    Call<ModelAccountUpdate> AccountUpdate(@Field("Data") String Data);

    /**
     * The request goes to RegisterCheck/, while the Login/ path is reached through PostEmailLogin;
     * both read the response as ModelLogin.
     */
    @FormUrlEncoded
    @POST("RegisterCheck/")
    Call<ModelLogin> PostLogin(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Login/")
    Call<ModelLogin> PostEmailLogin(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("RegisterEmail/")
    Call<ModelRegister> RegisterEmail(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("RegisterEmailNew/")
    Call<ModelRegister> RegisterEmailNew(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Register/")
    Call<ModelRegister> PostRegister(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("OnlineUser/")
    Call<ModelOnlineUsers> OnlineUser(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("chat/")
    Call<ChatList> ChatList(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("chat_rooms/")
    Call<ChatRoomList> ChatRoomList(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("GoldUpdate/")
    Call<ModelGoldUpdate> GoldUpdate(@Field("Data") String Data);

    /**
     * CreditUpdate and Credits post to the same Credits/ path. This one reads a single object and
     * the next reads a list, so a body in the other shape makes conversion fail and the Call
     * reports a failure.
     */
    @FormUrlEncoded
    @POST("Credits/")
    Call<ModelCredit> CreditUpdate(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Credits/")
    Call<List<ModelCredit>> Credits(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Notifications/")
    Call<List<ModelNotification>> Notifications(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("SocialInfoUpdate/")
    Call<ModelSocialContact> SocialInfoUpdate(@Field("Data") String Data);

    /**
     * Sending a message answers with the same ChatList shape that chat/ returns.
     */
    @FormUrlEncoded
    @POST("chat_send/")
    Call<ChatList> ChatSendMessage(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("MessageDelete/")
    Call<PostData> MessageDelete(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("ProfilAction/")
    Call<ModelUserProfilAction> UserProfilAction(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("MyPicturesList/")
    Call<ModelPhotoUpload> MyPicturesUpload(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("MyFriendList/")
    Call<ModelFriend> FriendList(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("UserCount/")
    Call<ModelCount> UserCount(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("PhoneAuthorization/")
    Call<PostData> PhoneAuthorization(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("UserDetail/")
    Call<ModelUserDetail> UserPorfilDetail(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("TokenUpdate/")
    Call<PostData> TokenUpdate(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Logger/")
    Call<PostData> LoggerDataSend(@Field("Data") String Data);

    /**
     * Three methods share Vitrin/, returning a list of users, a list of prices or a single price.
     * The Data string is the only request-side difference, so the server must answer in the shape
     * the chosen method expects.
     */
    @FormUrlEncoded
    @POST("Vitrin/")
    Call<List<ModelVitrin>> VitrinUsers(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Vitrin/")
    Call<List<ModelVitrinPrice>> VitrinPrices(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Vitrin/")
    Call<ModelVitrinPrice> VitrinUpdate(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("Calling/")
    Call<ModelCalling> Calling(@Field("Data") String Data);

}
