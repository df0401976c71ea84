package app.live.api;

import app.live.wallet.CoinBalanceResponse;
import app.model.ActiveCallResponse;
import app.model.BalanceResponse;
import app.model.BasicResponse;
import app.model.CallListResponse;
import app.model.CallStatusResponse;
import app.model.ChatMessagesResponse;
import app.model.ConversationResponse;
import app.model.FcmTokenResponse;
import app.model.LicenseResponse;
import app.model.LoginResponse;
import app.model.MessageResponse;
import app.model.ProfileResponse;
import app.model.PurchaseResponse;
import app.model.RegisterResponse;
import app.model.SendRequestResponse;
import app.model.SessionResponse;
import app.model.UpdateProfileResponse;
import app.model.UserListResponse;

import h.r.l;
import h.r.o;
import h.r.q;
import h.r.x;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The endpoint path is passed as the first argument of every call rather than fixed per method, so
 * callers choose it, e.g. "Chat/StartAutoReplay" in ChatMessageAdapter.
 */
public interface ApiService {

    /**
     * The only call that sends no form fields; the url alone selects what is fetched.
     */
    @o
    h.b_2<ActiveCallResponse> fetchActiveCall(@x String url);

    /**
     * The amount travels as a string, so callers format the number themselves.
     */
    @h.r.e_2
    @o
    h.b_2<CoinBalanceResponse> purchaseCoins(@x String url, @h.r.c_2("amount") String amount);

    @h.r.e_2
    @o
    h.b_2<ApiResponse> fetchUserProfile(@x String url,@h.r.c_2("u_id")String userId,
                                           @h.r.c_2("p_name")String packageName);

    /**
     * The "one_time" value is sent as a string under the parameter name status.
     */
    @h.r.e_2
    @o
    h.b_2<PurchaseResponse> verifyPurchase(@x String url,@h.r.c_2("u_id")String userId,
                                          @h.r.c_2("sku")String sku,
                                          @h.r.c_2("token")String token,
                                          @h.r.c_2("p_name")String packageName,
                                          @h.r.c_2("one_time") String status);

    /**
     * The server reads the annotation keys, not the Java names: refferCode is sent as "gcm_id" and
     * purchaseToken as "p_name", so match callers by key.
     */
    @l
    @o
    h.b_2<RegisterResponse> registerUser(@x String url,@q("g_code") RequestBody gCode,
                                        @q("f_code") RequestBody fCode,
                                        @q MultipartBody.Part file,
                                        @q("name") RequestBody name,
                                        @q("age") RequestBody age,
                                        @q("bod") RequestBody bod,
                                        @q("gender") RequestBody gender,
                                        @q("gcm_id") RequestBody refferCode,
                                        @q("p_name") RequestBody purchaseToken,
                                        @q("device_id") RequestBody deviceId);

    /**
     * The argument named age is sent under "bod".
     */
    @l
    @o
    h.b_2<UpdateProfileResponse> updateProfile(@x String url,@q("u_id") RequestBody userId,
                                              @q("name") RequestBody name,
                                              @q("bod") RequestBody age,
                                              @q("p_name") RequestBody packageName);


    /**
     * Same keyed fields as updateProfile with a file part added between them; keep the two in step
     * when a field changes.
     */
    @l
    @o
    h.b_2<UpdateProfileResponse> updateProfileWithPhoto(@x String url, @q("u_id") RequestBody userId,
                                                      @q("name") RequestBody name,
                                                      @q MultipartBody.Part file,
                                                      @q("bod") RequestBody age,
                                                      @q("p_name") RequestBody packageName);

    /**
     * The method name and the LicenseResponse type differ; the declared type decides how the reply
     * is read.
     */
    @h.r.e_2
    @o
    h.b_2<LicenseResponse> fetchNotifications(@x String url, @h.r.c_2("u_id")String userId,
                                                       @h.r.c_2("p_name")String packageName);

    /**
     * "package_name" is the package being asked about, while "p_name" is the caller's own package.
     */
    @h.r.e_2
    @o
    h.b_2<ConversationResponse> checkPackageStatus(@x String url,@h.r.c_2("package_name")String packageName,
                                                  @h.r.c_2("u_id")String userId,
                                                  @h.r.c_2("p_name")String myPackageName);


    /**
     * The token goes under "fcm_id" before the user id.
     */
    @h.r.e_2
    @o
    h.b_2<FcmTokenResponse> updateFcmToken(@x String url, @h.r.c_2("fcm_id")String fcmId,
                                          @h.r.c_2("u_id")String userId,
                                          @h.r.c_2("p_name")String packageName);

    /**
     * Same two-package split as checkPackageStatus, with status as a plain string.
     */
    @h.r.e_2
    @o
    h.b_2<UserListResponse> reportAppStatus(@x String url, @h.r.c_2("package_name")String packageName,
                                           @h.r.c_2("status")String status,
                                           @h.r.c_2("p_name")String myPackageName,
                                           @h.r.c_2("u_id")String userId);

    @h.r.e_2
    @o
    h.b_2<ApiResponse> fetchChatList(@x String url,@h.r.c_2("u_id")String userId,
                                    @h.r.c_2("p_name")String packageName);

    @h.r.e_2
    @o
    h.b_2<ChatMessagesResponse> fetchChatMessages(@x String url,@h.r.c_2("chat_id")String chatId,
                                                 @h.r.c_2("p_name")String packageName);

    @l
    @o
    h.b_2<MessageResponse> sendMessageWithImage(@x String url,@q("from_u_id") RequestBody from,
                                               @q("to_u_id") RequestBody to,
                                               @q MultipartBody.Part file,
                                               @h.r.c_2("p_name") String packageName);

    @h.r.e_2
    @o
    h.b_2<SendRequestResponse> sendRequest(@x String url,@h.r.c_2("u_id") String from,
                                          @h.r.c_2("to_u_id") String to,
                                          @h.r.c_2("p_name") String packageName);

    /**
     * The status value is sent as "g_status", the same key updateCallStatus uses.
     */
    @h.r.e_2
    @o
    h.b_2<LoginResponse> updateOnlineStatus(@x String url, @h.r.c_2("u_id") String from,
                                           @h.r.c_2("g_status") String status,
                                           @h.r.c_2("p_name") String packageName);


    @h.r.e_2
    @o
    h.b_2<MessageResponse> sendMessage(@x String url, @h.r.c_2("from_u_id") String from,
                                      @h.r.c_2("to_u_id") String to,
                                      @h.r.c_2("msg") String message,
                                      @h.r.c_2("p_name") String packageName);

    @h.r.e_2
    @o
    h.b_2<CallStatusResponse> updateCallStatus(@x String url, @h.r.c_2("u_id") String userId,
                                              @h.r.c_2("g_status") String gStatus,
                                              @h.r.c_2("call_status") String callStatus,
                                              @h.r.c_2("p_name") String packageName);

    /**
     * This one has no "p_name"; "package_name" is the only package field.
     */
    @h.r.e_2
    @o
    h.b_2<ApiResponse> logEvent(@x String url, @h.r.c_2("event_name") String eventName,
                               @h.r.c_2("package_name") String packageName);

    /**
     * product_id is sent under "sku".
     */
    @h.r.e_2
    @o
    h.b_2<BalanceResponse> fetchBalance(@x String url, @h.r.c_2("u_id") String userId,
                                      @h.r.c_2("sku") String product_id,
                                      @h.r.c_2("p_name") String packageName);

    /**
     * "g_code" and "f_code" are the same keys registerUser sends as its first two parts.
     */
    @h.r.e_2
    @o
    h.b_2<ProfileResponse> fetchCoinPackage(@x String url, @h.r.c_2("g_code") String gender,
                                           @h.r.c_2("f_code") String fakeGender,
                                           @h.r.c_2("p_name") String packageName,
                                           @h.r.c_2("device_id") String deviceId);

    @h.r.e_2
    @o
    h.b_2<CallListResponse> fetchUserDetails(@x String url, @h.r.c_2("u_id") String userId,
                                            @h.r.c_2("p_name") String packageName);


    /**
     * modelid is sent under "id".
     */
    @h.r.e_2
    @o
    h.b_2<SessionResponse> deleteChatMessage(@x String url, @h.r.c_2("id") String modelid,
                                            @h.r.c_2("u_id") String userId,
                                            @h.r.c_2("p_name") String packageName);

    @h.r.e_2
    @o
    h.b_2<ApiResponse> fetchAppInfo(@x String url, @h.r.c_2("app_id")String appId,
                                            @h.r.c_2("p_name")String packageName);

    /**
     * The argument named appId is sent under "id_u".
     */
    @h.r.e_2
    @o
    h.b_2<BasicResponse> fetchUserItems(@x String url, @h.r.c_2("id_u")String appId,
                                       @h.r.c_2("u_id")String userId,
                                       @h.r.c_2("p_name")String packageName);

    /**
     * ChatMessageAdapter passes a chat id here as "c_id".
     */
    @h.r.e_2
    @o
    h.b_2<ApiResponse> startAutoReply(@x String url, @h.r.c_2("c_id")String callId,
                                     @h.r.c_2("p_name")String packageName);

    /**
     * Unlike logEvent, this carries "app_id" and "event" plus the caller's "p_name".
     */
    @h.r.e_2
    @o
    h.b_2<ApiResponse> logAppEvent(@x String url, @h.r.c_2("app_id")String appId,
                                  @h.r.c_2("event")String eventName,
                                  @h.r.c_2("p_name")String packageName);

    @h.r.e_2
    @o
    h.b_2<ProfileResponse> fetchDeviceInfo(@x String url, @h.r.c_2("p_name")String packageName,
                                        @h.r.c_2("device_id")String deviceId);
}
