/*
 * Declares the Retrofit endpoints the app calls, each returning a Call for the caller to run.
 * Every method is a POST with a @Url parameter, so the caller passes a relative path such as
 * "Chat/StartAutoReplay". That path is resolved against the base URL given to RetrofitClient or
 * CachedRetrofitClient. @FormUrlEncoded methods send their @Field values as a form body, and
 * @Multipart methods send RequestBody parts plus an optional file part. Most methods also send the
 * app package name as "p_name", and Gson maps each reply to the named response class.
 */
package app.live.api;

import app.live.wallet.CoinBalanceResponse;
import app.model.ActiveCallResponse;
import app.model.BalanceResponse;
import app.model.BasicResponse;
import app.model.CallListResponse;
import app.model.CallStatusResponse;
import app.model.ChatMessagesResponse;
import app.model.CoinProductsResponse;
import app.model.FcmTokenResponse;
import app.model.JoinCallResponse;
import app.model.MessageResponse;
import app.model.NotificationListResponse;
import app.model.ProfileResponse;
import app.model.PurchaseResponse;
import app.model.RandomCallResponse;
import app.model.RefreshChatResponse;
import app.model.RegisterResponse;
import app.model.UpdateProfileResponse;
import app.model.UserListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ApiService {

    /**
     * This request has no fields, so the server is identified only by the URL.
     */
    @POST
    Call<ActiveCallResponse> fetchActiveCall(@Url String url);

    /**
     * Sends only an "amount" field, with no user id or package name.
     */
    @FormUrlEncoded
    @POST
    Call<CoinBalanceResponse> purchaseCoins(@Url String url, @Field("amount") String amount);

    /**
     * Takes the same user id and package fields as endAutoMessages, which is its counterpart.
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> startAutoMessages(@Url String url,@Field("u_id")String userId,
                                           @Field("p_name")String packageName);

    /**
     * The "one_time" field carries the status argument alongside the store sku and purchase token.
     */
    @FormUrlEncoded
    @POST
    Call<PurchaseResponse> verifyPurchase(@Url String url,@Field("u_id")String userId,
                                          @Field("sku")String sku,
                                          @Field("token")String token,
                                          @Field("p_name")String packageName,
                                          @Field("one_time") String status);

    /**
     * Text values must be wrapped as RequestBody parts. The unnamed MultipartBody.Part has to
     * carry its own form field name and file name.
     */
    @Multipart
    @POST
    Call<RegisterResponse> registerUser(@Url String url,@Part("g_code") RequestBody gCode,
                                        @Part("f_code") RequestBody fCode,
                                        @Part MultipartBody.Part file,
                                        @Part("name") RequestBody name,
                                        @Part("age") RequestBody age,
                                        @Part("bod") RequestBody bod,
                                        @Part("gender") RequestBody gender,
                                        @Part("gcm_id") RequestBody gcmId,
                                        @Part("p_name") RequestBody packageName,
                                        @Part("device_id") RequestBody deviceId);

    /**
     * The "bod" part is bound to the parameter named age. updateProfileWithPhoto sends the same
     * parts plus a file part.
     */
    @Multipart
    @POST
    Call<UpdateProfileResponse> updateProfile(@Url String url,@Part("u_id") RequestBody userId,
                                              @Part("name") RequestBody name,
                                              @Part("bod") RequestBody age,
                                              @Part("p_name") RequestBody packageName);


    @Multipart
    @POST
    Call<UpdateProfileResponse> updateProfileWithPhoto(@Url String url, @Part("u_id") RequestBody userId,
                                                      @Part("name") RequestBody name,
                                                      @Part MultipartBody.Part file,
                                                      @Part("bod") RequestBody age,
                                                      @Part("p_name") RequestBody packageName);

    @FormUrlEncoded
    @POST
    Call<CoinProductsResponse> fetchCoinProducts(@Url String url, @Field("u_id")String userId,
                                                       @Field("p_name")String packageName);

    /**
     * Two package values are sent: "package_name" from packageName and "p_name" from
     * myPackageName.
     */
    @FormUrlEncoded
    @POST
    Call<NotificationListResponse> fetchNotificationList(@Url String url,@Field("package_name")String packageName,
                                                  @Field("u_id")String userId,
                                                  @Field("p_name")String myPackageName);


    @FormUrlEncoded
    @POST
    Call<FcmTokenResponse> updateFcmToken(@Url String url, @Field("fcm_id")String fcmId,
                                          @Field("u_id")String userId,
                                          @Field("p_name")String packageName);

    /**
     * Same two-package split as fetchNotificationList, with status as a plain string.
     */
    @FormUrlEncoded
    @POST
    Call<UserListResponse> fetchHomeList(@Url String url, @Field("package_name")String packageName,
                                           @Field("status")String status,
                                           @Field("p_name")String myPackageName,
                                           @Field("u_id")String userId);

    @FormUrlEncoded
    @POST
    Call<ApiResponse> endAutoMessages(@Url String url,@Field("u_id")String userId,
                                    @Field("p_name")String packageName);

    /**
     * Identifies the chat by "chat_id" alone, with no user id.
     */
    @FormUrlEncoded
    @POST
    Call<ChatMessagesResponse> readAllMessages(@Url String url,@Field("chat_id")String chatId,
                                                 @Field("p_name")String packageName);

    /**
     * This is the image variant of sendMessage. The file part replaces the "msg" field.
     */
    @Multipart
    @POST
    Call<MessageResponse> sendMessageWithImage(@Url String url,@Part("from_u_id") RequestBody from,
                                               @Part("to_u_id") RequestBody to,
                                               @Part MultipartBody.Part file,
                                               @Part("p_name") RequestBody packageName);

    /**
     * The sender is sent under "u_id" here, while sendMessage uses "from_u_id".
     */
    @FormUrlEncoded
    @POST
    Call<RefreshChatResponse> refreshChat(@Url String url,@Field("u_id") String from,
                                          @Field("to_u_id") String to,
                                          @Field("p_name") String packageName);

    /**
     * The status value is sent as "g_status", the same key startVideoCall uses.
     */
    @FormUrlEncoded
    @POST
    Call<JoinCallResponse> joinCall(@Url String url, @Field("u_id") String from,
                                           @Field("g_status") String status,
                                           @Field("p_name") String packageName);


    /**
     * Plain text message from one user id to another, with the text sent as "msg".
     */
    @FormUrlEncoded
    @POST
    Call<MessageResponse> sendMessage(@Url String url, @Field("from_u_id") String from,
                                      @Field("to_u_id") String to,
                                      @Field("msg") String message,
                                      @Field("p_name") String packageName);

    /**
     * Sends the user's "g_status" and the requested "call_status" together.
     */
    @FormUrlEncoded
    @POST
    Call<CallStatusResponse> startVideoCall(@Url String url, @Field("u_id") String userId,
                                              @Field("g_status") String gStatus,
                                              @Field("call_status") String callStatus,
                                              @Field("p_name") String packageName);

    /**
     * Uses "package_name" rather than "p_name", while logAppEvent sends "app_id", "event" and
     * "p_name".
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> logEvent(@Url String url, @Field("event_name") String eventName,
                               @Field("package_name") String packageName);

    /**
     * The product_id argument is sent under the field name "sku".
     */
    @FormUrlEncoded
    @POST
    Call<BalanceResponse> fetchBalance(@Url String url, @Field("u_id") String userId,
                                      @Field("sku") String product_id,
                                      @Field("p_name") String packageName);

    /**
     * Logs in with a Google code, an "f_code" value and the device id. loginWithDeviceId sends
     * only the package and device id.
     */
    @FormUrlEncoded
    @POST
    Call<ProfileResponse> loginWithGoogle(@Url String url, @Field("g_code") String googleId,
                                           @Field("f_code") String fCode,
                                           @Field("p_name") String packageName,
                                           @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST
    Call<CallListResponse> fetchConversationList(@Url String url, @Field("u_id") String userId,
                                            @Field("p_name") String packageName);


    /**
     * The "id" field carries the modelid argument, next to the user's own "u_id".
     */
    @FormUrlEncoded
    @POST
    Call<RandomCallResponse> joinRandomCall(@Url String url, @Field("id") String modelid,
                                            @Field("u_id") String userId,
                                            @Field("p_name") String packageName);

    @FormUrlEncoded
    @POST
    Call<ApiResponse> recordInstall(@Url String url, @Field("app_id")String appId,
                                            @Field("p_name")String packageName);

    /**
     * The call's id is sent as "id_u", separate from the user's "u_id".
     */
    @FormUrlEncoded
    @POST
    Call<BasicResponse> disconnectCall(@Url String url, @Field("id_u")String callUid,
                                       @Field("u_id")String userId,
                                       @Field("p_name")String packageName);

    /**
     * ChatMessageAdapter passes a chat message's chat id as callId, and it is sent as "c_id".
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> startAutoReply(@Url String url, @Field("c_id")String callId,
                                     @Field("p_name")String packageName);

    @FormUrlEncoded
    @POST
    Call<ApiResponse> logAppEvent(@Url String url, @Field("app_id")String appId,
                                  @Field("event")String eventName,
                                  @Field("p_name")String packageName);

    @FormUrlEncoded
    @POST
    Call<ProfileResponse> loginWithDeviceId(@Url String url, @Field("p_name")String packageName,
                                        @Field("device_id")String deviceId);
}
