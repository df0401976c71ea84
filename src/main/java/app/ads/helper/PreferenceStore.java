/*
 * Keeps the app's saved settings and server-supplied values in one private SharedPreferences file
 * named "Application_LC", opened through the context that Application_LC.getInstance() returns.
 * Most keys have a pair of static methods built around one key constant. The setter writes with
 * commit() or apply(). The getter reads the value back, or returns a fixed default while the key
 * has never been written. Nearly every value is a string; the balance is an int, two flags are
 * booleans, and one map is saved as a Gson JSON string. The methods share no state except that
 * file, so they can be called in any order once Application_LC.getInstance() returns a live
 * context.
 */
package app.ads.helper;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixdetix.video.live.Application_LC;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Holds only static members and no instance state, so every caller reads and writes the same file
 * through getPreferences().
 */
public class PreferenceStore {

    /**
     * Each constant is the exact key used in the preference file. Changing a value makes earlier
     * saved data unreachable under the new name. Keys are case-sensitive, so names that differ
     * only in case are separate entries.
     */
    public static final String KEY_ALL_CALL = "all_call";
    public static final String KEY_MALE_CALL = "male_call";
    public static final String KEY_FEMALE_CALL = "female_call";
    /**
     * Stored under "id_u", a different entry from KEY_U_ID ("u_id") below. setUserId and
     * setUserIdentifier therefore never overwrite each other.
     */
    public static final String KEY_USER_ID = "id_u";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_FORCE_PURCHASE = "force_purchase";
    public static final String KEY_RENDOM_GIRL_CALL = "rendom_girl_call";
    public static final String KEY_PACKAGE_EVENTS = "packageEvents";
    /**
     * Read back as a string, not a boolean. Callers compare text such as "true", which is what
     * getIsRemoveAds returns when nothing is stored.
     */
    public static final String KEY_IS_REMOVE_ADS = "isRemoveAds";
    public static final String KEY_PURCHASE_COIN = "PurchaseCoin";
    public static final String KEY_DEDUCT_COIN = "DeductCoin";
    public static final String KEY_DEDUCT_COIN_FLAG = "DeductCoinFlag";
    public static final String KEY_VIDEO_COIN = "video_coin";


    /**
     * Used by setAddFeedback/getAddFeedback; like most keys here, it maps one name to one saved
     * string.
     */
    public static final String KEY_ADD_FEEDBACK = "AddFeedback";


    public static final String KEY_CHATING_LIST = "ChatingList";
    public static final String KEY_SHOW_AD = "showAd";
    public static final String KEY_NOTIFICATION_LIST = "NotificationList";

    public static final String KEY_VIDO1_FLAG = "Vido1Flag";
    public static final String KEY_VIDO2_FLAG = "Vido2Flag";

    public static final String KEY_CHAT_LIST = "ChatList";
    public static final String KEY_CHAT_ANSWER = "ChatAnswer";

    public static final String KEY_POLICY = "policy";
    /**
     * "ragister" and KEY_REGISTER ("register") are two separate entries, read and written by
     * getRagister/setRagister and getRegister/setRegister with different defaults ("No" and "").
     */
    public static final String KEY_RAGISTER = "ragister";
    /**
     * "install" and KEY_INSTALL_RECORD ("Install") differ only in case, so they are separate
     * entries with their own setter and getter pairs.
     */
    public static final String KEY_INSTALL = "install";

    public static final String KEY_JOIN_CALL = "JoinCall";
    public static final String KEY_GET_RENDOM_CALL = "GetRendomCall";
    public static final String KEY_JOIN_RENDOM_CALL = "JoinRendomCall";

    /**
     * Saved with commit(), so the value is on disk when setAuth returns.
     */
    public static final String KEY_AUTH = "Auth";
    public static final String KEY_BOD = "bod";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_SELECT_GENDER = "selectGender";
    public static final String KEY_PROFILE_IMAGE = "p_image";
    public static final String KEY_U_ID = "u_id";


    public static final String KEY_URL = "url";
   public static final String KEY_DATA_URL = "data_url";
    public static final String KEY_ADD_PAGE_EVENT = "AddPageEvent";


    public static final String KEY_REGISTER = "register";

    public static final String KEY_PROFILE_UPDATE = "ProfileUpdate";


    /**
     * Differs from KEY_INSTALL only by its capital letter; the two must stay distinct for the two
     * records to stay apart.
     */
    public static final String KEY_INSTALL_RECORD = "Install";
   /**
    * Holds a boolean, not a string; reading this key with getString would throw a
    * ClassCastException.
    */
   public static final String KEY_PURCHASE_SUBS = "purchse_subs";
      public static final String KEY_F_PU_OP = "f_pu_op";
    public static final String KEY_STATUS_FLAG = "status_flag";

    public static final String KEY_SUBSCRIPTION_MONTH = "subscriptionMonth";
    public static final String KEY_SUBSCRIPTION_STATE = "subscriptionState";
    public static final String KEY_MONTH1 = "month1";
    public static final String KEY_MONTH2 = "month2";
    public static final String KEY_MONTH3 = "month3";
    public static final String KEY_DISCOUNT1 = "discount1";
    public static final String KEY_DISCOUNT2 = "discount2";
    public static final String KEY_DISCOUNT3 = "discount3";

    public static final String KEY_FB_NATIVE = "fb_native";
    public static final String KEY_FB_FULL = "fb_full";
    public static final String KEY_EVENT_URL = "event_url";
    public static final String KEY_EVENT_APP_ID = "event_app_id";
    public static final String KEY_FB_NATIVE_BANNER = "fb_native_banner";


    public static final String KEY_ONLINE_PAY_FLAG = "online_pay_flag";
    public static final String KEY_LAST_SKU_PURCHASE = "LastSKUpurchase";
    public static final String KEY_ONE_TIME_DIS = "oneTimeDis";
    public static final String KEY_ONE_TIME_SKU = "oneTimeSku";
    public static final String KEY_ONE_TIME_COIN = "oneTimeCoin";

    public static final String KEY_NOTI_REMINDER_MESSAGE = "NotiReminderMessage";

    public static final String KEY_NEW_USER_REWARD_CLAIM = "newUserRewarad_clime";

    public static final String KEY_CALL_COIN_BASIC = "call_coin_basic";
    public static final String KEY_CALL_COIN_ADVANCE = "call_coin_Advance";

    public static final String KEY_CALL_RS_BASIC = "call_Rs_basic";
    public static final String KEY_CALL_RS_ADVANCE = "call_Rs_Advance";

    public static final String KEY_CALL_SKU_BASIC = "call_sku_basic";
    public static final String KEY_CALL_SKU_ADVANCE = "call_sku_Advance";

    public static final String KEY_SKU1 = "sku1";
    public static final String KEY_SKU2 = "sku2";
    public static final String KEY_SKU3 = "sku3";
    public static final String KEY_ONLY_ONCE_SUCCESS = "onlyonce_success";


    public static final String KEY_CALLING_NAME = "calling_name";
    public static final String KEY_NAME = "name";

    public static final String KEY_FACK_CALL = "fack_call";


    /**
     * The value under this key is JSON text made by Gson in setHashMap, not a native map.
     */
    public static final String KEY_HASH_MAP = "HashMap";

    public static final String KEY_RANDOM_GIRLS = "RendomGirls";

    public static final String KEY_SELECT_LIKE = "select_like";


    public static final String KEY_DATA = "GetData";

    public static final String KEY_START_VIDEO_CALL = "StartVideoCall";
    public static final String KEY_DISCONNECT_CALL_VIDEO  = "DisconnectCallVideoCall";
    public static final String KEY_VIP_SKU = "vip_sku";
    public static final String KEY_VIP_COIN = "vip_coin";

    public static final String KEY_PRIVATE_KEY = "private_key";

    /**
     * Looks up the file on every call instead of caching it in a field. Android's Context returns
     * the same SharedPreferences instance for the same name, so repeated calls share one in-memory
     * copy. MODE_PRIVATE keeps the file readable only by this app.
     */
    public static SharedPreferences getPreferences() {
        return Application_LC.getInstance().getSharedPreferences("Application_LC", Activity.MODE_PRIVATE);
    }

    /**
     * Writes with commit(), which saves to disk on the calling thread and returns a success flag.
     * That flag is ignored here.
     */
    public static void setAllCall(String status){
        getPreferences().edit().putString(KEY_ALL_CALL, status).commit();
    }
    public static String getAllCall(){
        // Defaults to "0". The male and female getters below default to "1" and "2", so a fresh
        // install gives three different values.
        return getPreferences().getString(KEY_ALL_CALL, "0");
    }

    public static void setMaleCall(String status){
        getPreferences().edit().putString(KEY_MALE_CALL, status).commit();
    }

    public static String getMaleCall(){
        return getPreferences().getString(KEY_MALE_CALL, "1");
    }

    public static void setFemaleCall(String status){
        getPreferences().edit().putString(KEY_FEMALE_CALL, status).commit();
    }

    public static String getFemaleCall(){
        return getPreferences().getString(KEY_FEMALE_CALL, "2");
    }

    public static void setUserId(String status){
        getPreferences().edit().putString(KEY_USER_ID, status).commit();
    }

    public static String getUserId(){
        // Returns "" until setUserId runs, so callers can test for an empty string to see that no
        // id is saved yet.
        return getPreferences().getString(KEY_USER_ID, "");
    }

    /**
     * Saves the balance as an int. getBalance reads the same key with getInt, so any other code
     * that writes KEY_BALANCE must also store an int, or getInt throws a ClassCastException.
     */
    public static void setBalance(int status){
        getPreferences().edit().putInt(KEY_BALANCE, status).commit();
    }

    public static int getBalance(){
        // Returns 0 before any balance has been saved.
        return getPreferences().getInt(KEY_BALANCE, 0);
    }


    public static void setBuyCoin(String status){
        // Uses KEY_GET_BUY_COIN, which is declared further down. This compiles because a static
        // final String constant can be referenced from a method body anywhere in the class.
        getPreferences().edit().putString(KEY_GET_BUY_COIN, status).commit();
    }

    public static String getBuyCoin(){
        return getPreferences().getString(KEY_GET_BUY_COIN, "");
    }


    public static void setShowAd(String status){
        // Uses apply(). The in-memory value changes at once and the disk write happens in the
        // background, so getShowAd sees the new value right away in this process.
        getPreferences().edit().putString(KEY_SHOW_AD, status).apply();
    }

    public static String getShowAd(){
        return  getPreferences().getString(KEY_SHOW_AD, "");
    }

    public static void setStartVideoCall(String status){
        // Written with commit(), like the disconnect flag below, so both are on disk before the
        // method returns.
        getPreferences().edit().putString(KEY_START_VIDEO_CALL, status).commit();
    }

    public static String getStartVideoCall(){
        return getPreferences().getString(KEY_START_VIDEO_CALL, "");
    }

    public static void setDisconnectCallVideoCall(String status){
        getPreferences().edit().putString(KEY_DISCONNECT_CALL_VIDEO, status).commit();
    }


    public static String getDisconnectCallVideoCall(){
        return getPreferences().getString(KEY_DISCONNECT_CALL_VIDEO, "");
    }


    public static void setPrivateKey(String status){
        // Uses apply(), so the value is readable from getPrivateKey at once, but the disk write
        // may still be pending if the process dies straight after.
        getPreferences().edit().putString(KEY_PRIVATE_KEY, status).apply();
    }

    public static String getPrivateKey(){
        return getPreferences().getString(KEY_PRIVATE_KEY, "");
    }

    public static void setData(String status){
        // Saves whatever text it is given under "GetData"; passing null removes the entry, so
        // getData then returns "".
        getPreferences().edit().putString(KEY_DATA, status).commit();
    }

    public static String getData(){
        return getPreferences().getString(KEY_DATA, "");
    }

    public static void setVipCoin(String status){
        getPreferences().edit().putString(KEY_VIP_COIN, status).apply();
    }

    public static void setVipSku(String status){
        getPreferences().edit().putString(KEY_VIP_SKU, status).apply();
    }


    public static String getVipSku(){
        // Falls back to a fixed product id string when no VIP SKU has been saved. getSku1, getSku2
        // and getSku3 use the same fallback.
        return getPreferences().getString(KEY_VIP_SKU, "android.test.purchased");
    }


    public static String getVipCoin(){
        return getPreferences().getString(KEY_VIP_COIN, "");
    }

    public static void setNotificationList(String status){
        getPreferences().edit().putString(KEY_NOTIFICATION_LIST, status).apply();
    }

    public static String getNotificationList(){
        // Unlike most getters, the default is a non-empty, path-like string, so a caller gets
        // "Home/GetNotification" until a value is stored.
        return getPreferences().getString(KEY_NOTIFICATION_LIST, "Home/GetNotification");
    }

    public static void setVideoCoin(String status){
        getPreferences().edit().putString(KEY_VIDEO_COIN, status).apply();
    }

    public static String getVideoCoin(){
        return getPreferences().getString(KEY_VIDEO_COIN, "");
    }



    public static void setChatingList(String status){
        getPreferences().edit().putString(KEY_CHATING_LIST, status).apply();
    }

    public static String getChatingList(){
        return getPreferences().getString(KEY_CHATING_LIST, "");
    }

    public static void setChatList(String status){
        // Uses commit(), while the similar setChatingList and setChatAnswer use apply(). All three
        // are visible to their getters at once; only the timing of the disk write differs.
        getPreferences().edit().putString(KEY_CHAT_LIST, status).commit();
    }

    public static String getChatList(){
        return getPreferences().getString(KEY_CHAT_LIST, "");
    }

    public static void setChatAnswer(String status){
        getPreferences().edit().putString(KEY_CHAT_ANSWER, status).apply();
    }

    public static String getChatAnswer(){
        return getPreferences().getString(KEY_CHAT_ANSWER, "");
    }

    public static void setAddFeedback(String status){
        getPreferences().edit().putString(KEY_ADD_FEEDBACK, status).commit();
    }

    public static String getAddFeedback(){
        return getPreferences().getString(KEY_ADD_FEEDBACK, "");
    }
    public static void setPolicy(String status){
        getPreferences().edit().putString(KEY_POLICY, status).commit();
    }

    public static String getPolicy(){
        return getPreferences().getString(KEY_POLICY, "");
    }

    public static void setRagister(String status){
        getPreferences().edit().putString(KEY_RAGISTER, status).apply();
    }

    public static String getRagister(){
        // Defaults to "No" rather than "", so a caller checking for "No" treats a fresh install
        // the same as an explicit "No".
        return getPreferences().getString(KEY_RAGISTER, "No");
    }

    /**
     * Passing null to putString removes the key. After setIsRemoveAds(null), getIsRemoveAds
     * returns the default "true" again.
     */
    public static void setIsRemoveAds(String status){
        getPreferences().edit().putString(KEY_IS_REMOVE_ADS, status).commit();
    }


    /**
     * Returns the string "true" when nothing is stored, so a fresh install reads as if ads were
     * removed until another value is written.
     */
    public static String getIsRemoveAds(){ return getPreferences().getString(KEY_IS_REMOVE_ADS, "true");
    }

    public static void setInstall(String status){
        getPreferences().edit().putString(KEY_INSTALL, status).apply();
    }

    public static String getInstall(){
        return getPreferences().getString(KEY_INSTALL, "");
    }

    public static void setJoinCall(String status){
        getPreferences().edit().putString(KEY_JOIN_CALL, status).commit();
    }

    public static String getJoinCall(){
        return getPreferences().getString(KEY_JOIN_CALL, "");
    }

    public static void setGetRendomCall(String status){
        getPreferences().edit().putString(KEY_GET_RENDOM_CALL, status).commit();
    }

    public static String getGetRendomCall(){
        return getPreferences().getString(KEY_GET_RENDOM_CALL, "");
    }

    public static void setJoinRendomCall(String status){
        getPreferences().edit().putString(KEY_JOIN_RENDOM_CALL, status).commit();
    }

    public static String getJoinRendomCall(){
        return getPreferences().getString(KEY_JOIN_RENDOM_CALL, "");
    }

    /**
     * Declared here, after the methods that use it; its position in the class does not change its
     * value.
     */
    public static final String KEY_GET_BUY_COIN = "GetBuyCoin";

    public static void setAuth(String status){
        getPreferences().edit().putString(KEY_AUTH, status).commit();
    }

    public static String getAuth(){
        return getPreferences().getString(KEY_AUTH, "");
    }

    /**
     * Saves the value with commit(); getBod returns "" until this runs.
     */
    public static void setBod(String status){
        getPreferences().edit().putString(KEY_BOD, status).commit();
    }

    public static String getBod(){
        return getPreferences().getString(KEY_BOD, "");
    }

    public static void setAge(String status){
        getPreferences().edit().putString(KEY_AGE, status).commit();
    }

    public static String getAge(){
        return getPreferences().getString(KEY_AGE, "");
    }

    public static void setGender(String status){
        getPreferences().edit().putString(KEY_GENDER, status).commit();
    }


    public static String getGender(){
        return getPreferences().getString(KEY_GENDER, "");
    }

    public static void setSelectGender(String status){
        // The matching getter, getSelectGender, is at the end of the class and defaults to "0".
        getPreferences().edit().putString(KEY_SELECT_GENDER, status).commit();
    }

    public static void setUrl(String status){
        getPreferences().edit().putString(KEY_URL, status).commit();
    }

    public static void setDataUrl(String status){
        // Uses apply(), while setUrl above uses commit(). Both values can be read at once through
        // getDataUrl and getUrl.
        getPreferences().edit().putString(KEY_DATA_URL, status).apply();
    }

    public static String getDataUrl(){
        return getPreferences().getString(KEY_DATA_URL, "");

    }

    public static String getUrl(){
        // Returns "" when no URL has been saved, so callers that build requests from it get an
        // empty base.
        return getPreferences().getString(KEY_URL, "");

    }

    public static void setProfileImage(String status){
        getPreferences().edit().putString(KEY_PROFILE_IMAGE, status).commit();
    }
    public static String getProfileImage(){
        return getPreferences().getString(KEY_PROFILE_IMAGE, "");
    }

    public static void setPackageEvents(String status){
        getPreferences().edit().putString(KEY_PACKAGE_EVENTS, status).apply();
    }

    public static String getPackageEvents(){
        return getPreferences().getString(KEY_PACKAGE_EVENTS, "");
    }

    public static void setPurchaseCoin(String status){
        getPreferences().edit().putString(KEY_PURCHASE_COIN, status).commit();
    }

    public static String getPurchaseCoin(){
        return getPreferences().getString(KEY_PURCHASE_COIN, "");
    }

    public static void setAddPageEvent(String value){
        getPreferences().edit().putString(KEY_ADD_PAGE_EVENT, value).apply();
    }

    public static String getAddPageEvent(){
        return getPreferences().getString(KEY_ADD_PAGE_EVENT, "");
    }

    public static void setRendomGirls(String value){
        getPreferences().edit().putString(KEY_RANDOM_GIRLS, value).apply();
    }
    public static String getRendomGirls(){
        // Like getNotificationList, this defaults to a non-empty string, "Home/RendomGirls",
        // instead of "".
        return getPreferences().getString(KEY_RANDOM_GIRLS, "Home/RendomGirls");
    }
    public static void setRegister(String value){
        getPreferences().edit().putString(KEY_REGISTER, value).commit();
    }

    public static String getRegister(){
        return getPreferences().getString(KEY_REGISTER, "");
    }

    public static void setProfileUpdate(String value){
        getPreferences().edit().putString(KEY_PROFILE_UPDATE, value).commit();
    }

    public static String getProfileUpdate(){
        return getPreferences().getString(KEY_PROFILE_UPDATE, "");
    }

    public static void setForcePurchase(String status){
        getPreferences().edit().putString(KEY_FORCE_PURCHASE, status).apply();
    }

    public static String getForcePurchase(){
        // Returns the text "false", not a boolean, so callers must compare strings.
        return getPreferences().getString(KEY_FORCE_PURCHASE, "false");
    }

    public static void setRendomGirlCall(String status){
        getPreferences().edit().putString(KEY_RENDOM_GIRL_CALL, status).commit();
    }

    public static String getRendomGirlCall(){
        return getPreferences().getString(KEY_RENDOM_GIRL_CALL, "");
    }
    public static void setInstallRecord(String status){
        getPreferences().edit().putString(KEY_INSTALL_RECORD, status).apply();
    }

    public static String getInstallRecord(){
        return getPreferences().getString(KEY_INSTALL_RECORD, "");
    }

    /**
     * putBoolean takes a primitive boolean, so passing a null Boolean throws a
     * NullPointerException when it is unboxed. Callers must pass TRUE or FALSE.
     */
    public static void setPurchaseSubs(Boolean value){
        getPreferences().edit().putBoolean(KEY_PURCHASE_SUBS, value).apply();
    }

    public static Boolean getPurchaseSubs(){
        // Returns false until setPurchaseSubs has stored a value. The result is boxed, but it is
        // never null.
        return getPreferences().getBoolean(KEY_PURCHASE_SUBS, false);
    }

    public static void setFpuOp(Boolean value){
        // The same rules as setPurchaseSubs apply: the value must be non-null, and the key must
        // only ever hold a boolean.
        getPreferences().edit().putBoolean(KEY_F_PU_OP, value).apply();
    }
    public static Boolean getFpuOp(){
        return getPreferences().getBoolean(KEY_F_PU_OP, false);
    }

    public static void setStatusFlag(String s){
        getPreferences().edit().putString(KEY_STATUS_FLAG, s).commit();
    }
    public static String getStatusFlag(){
        // Defaults to "1", not "", so an unwritten status flag reads the same as one explicitly
        // set to "1".
        return getPreferences().getString(KEY_STATUS_FLAG, "1");
    }

    public static void setUserIdentifier(String status){
        getPreferences().edit().putString(KEY_U_ID, status).commit();
    }

    public static String getUserIdentifier(){
        // Reads "u_id", which is separate from getUserId's "id_u" entry.
        return getPreferences().getString(KEY_U_ID, "");
    }

    public static void setSubscriptionMonth(String status){
        getPreferences().edit().putString(KEY_SUBSCRIPTION_MONTH, status).commit();
    }

    public static String getSubscriptionMonth(){
        return getPreferences().getString(KEY_SUBSCRIPTION_MONTH, "");
    }

    public static void setSubscriptionState(String status){
        // Saved with apply(), like the month and discount values that follow.
        getPreferences().edit().putString(KEY_SUBSCRIPTION_STATE, status).apply();
    }

    public static void setMonth1(String status){
        getPreferences().edit().putString(KEY_MONTH1, status).apply();
    }
    public static void setMonth2(String status){
        getPreferences().edit().putString(KEY_MONTH2, status).apply();
    }
    public static String getMonth1(){
        // Defaults are "1", "3" and "6" for month1, month2 and month3, so each option has a
        // distinct value before the server sends any.
        return getPreferences().getString(KEY_MONTH1, "1");
    }
    public static String getMonth2(){
        return getPreferences().getString(KEY_MONTH2, "3");
    }
    public static String getMonth3(){
        return getPreferences().getString(KEY_MONTH3, "6");
    }
    public static void setDiscount1(String status){
        getPreferences().edit().putString(KEY_DISCOUNT1, status).apply();
    }
    public static void setDiscount2(String status){
        getPreferences().edit().putString(KEY_DISCOUNT2, status).apply();
    }
    public static void setDiscount3(String status){
        getPreferences().edit().putString(KEY_DISCOUNT3, status).apply();
    }

    public static String getDiscount1(){
        // Unlike discount2 ("50") and discount3 ("70"), discount1 defaults to "". A caller that
        // parses it as a number, for example with Integer.parseInt, must handle the empty case or
        // get a NumberFormatException.
        return getPreferences().getString(KEY_DISCOUNT1, "");
    }
    public static String getDiscount2(){
        return getPreferences().getString(KEY_DISCOUNT2, "50");
    }
    public static String getDiscount3(){
        return getPreferences().getString(KEY_DISCOUNT3, "70");
    }

    public static void setVido1Flag(String status){
        // Saved with apply(); getVido1Flag returns "" until the flag is first set, and the same
        // holds for the second flag.
        getPreferences().edit().putString(KEY_VIDO1_FLAG, status).apply();
    }
    public static String getVido1Flag(){
        return getPreferences().getString(KEY_VIDO1_FLAG, "");
    }
    public static void setVido2Flag(String status){
        getPreferences().edit().putString(KEY_VIDO2_FLAG, status).apply();
    }
    public static String getVido2Flag(){
        return getPreferences().getString(KEY_VIDO2_FLAG, "");
    }

    public static void setFbNative(String status){
        // Saved with commit(), as are the full and native-banner values below, so all three are on
        // disk when their setters return.
        getPreferences().edit().putString(KEY_FB_NATIVE, status).commit();
    }
    public static String getFbNative(){
        return getPreferences().getString(KEY_FB_NATIVE, "");
    }
    public static void setFbFull(String status){
        getPreferences().edit().putString(KEY_FB_FULL, status).commit();
    }
    public static String getFbFull(){
        return getPreferences().getString(KEY_FB_FULL, "");
    }

    public static void setEventUrl(String status){
        // Uses apply(); the event URL and event app id are both "" until they are first saved.
        getPreferences().edit().putString(KEY_EVENT_URL, status).apply();
    }
    public static String getEventUrl(){
        return getPreferences().getString(KEY_EVENT_URL, "");
    }
    public static void setEventAppId(String status){
        getPreferences().edit().putString(KEY_EVENT_APP_ID, status).apply();
    }
    public static String getEventAppId(){
        return getPreferences().getString(KEY_EVENT_APP_ID, "");
    }

    public static void setFbNativeBanner(String status){
        getPreferences().edit().putString(KEY_FB_NATIVE_BANNER, status).commit();
    }
    public static String getFbNativeBanner(){
        return getPreferences().getString(KEY_FB_NATIVE_BANNER, "");
    }

    public static void setOnlinePayFlag(String status){
        // Written with commit(); getOnlinePayFlag returns "" until then.
        getPreferences().edit().putString(KEY_ONLINE_PAY_FLAG, status).commit();
    }
    public static String getOnlinePayFlag(){
        return getPreferences().getString(KEY_ONLINE_PAY_FLAG, "");
    }

    public static void setLastSkuPurchase(String status){
        // The last-purchase value and the three one-time values below are all saved with apply()
        // and default to "".
        getPreferences().edit().putString(KEY_LAST_SKU_PURCHASE, status).apply();
    }
    public static String getLastSkuPurchase(){
        return getPreferences().getString(KEY_LAST_SKU_PURCHASE, "");
    }

    public static void setOneTimeDis(String status){
        getPreferences().edit().putString(KEY_ONE_TIME_DIS, status).apply();
    }
    public static String getOneTimeDis(){
        return getPreferences().getString(KEY_ONE_TIME_DIS, "");
    }
    public static void setOneTimeSku(String status){
        getPreferences().edit().putString(KEY_ONE_TIME_SKU, status).apply();
    }
    public static String getOneTimeSku(){
        return getPreferences().getString(KEY_ONE_TIME_SKU, "");
    }
    public static void setOneTimeCoin(String status){
        getPreferences().edit().putString(KEY_ONE_TIME_COIN, status).apply();
    }
    public static String getOneTimeCoin(){
        return getPreferences().getString(KEY_ONE_TIME_COIN, "");
    }

    public static void setDeductCoin(String status){
        // The deduct amount and its flag are separate string entries; writing one leaves the other
        // unchanged.
        getPreferences().edit().putString(KEY_DEDUCT_COIN, status).apply();
    }
    public static String getDeductCoin(){
        return getPreferences().getString(KEY_DEDUCT_COIN, "");
    }
    public static void setDeductCoinFlag(String status){
        getPreferences().edit().putString(KEY_DEDUCT_COIN_FLAG, status).apply();
    }
    public static String getDeductCoinFlag(){
        return getPreferences().getString(KEY_DEDUCT_COIN_FLAG, "");
    }


    public static void setNewUserRewardClaim(String status){
        getPreferences().edit().putString(KEY_NEW_USER_REWARD_CLAIM, status).apply();
    }
    public static String getNewUserRewardClaim(){
        // Defaults to "No", matching getRagister, so an unclaimed reward and a fresh install look
        // the same.
        return getPreferences().getString(KEY_NEW_USER_REWARD_CLAIM, "No");
    }

    public static void setCallCoinBasic(String status){
        // The basic/advance coin, price and SKU values are six independent strings, each "" until
        // the server values are saved.
        getPreferences().edit().putString(KEY_CALL_COIN_BASIC, status).apply();
    }
    public static String getCallCoinBasic(){
        return getPreferences().getString(KEY_CALL_COIN_BASIC, "");
    }
    public static void setCallCoinAdvance(String status){
        getPreferences().edit().putString(KEY_CALL_COIN_ADVANCE, status).apply();
    }
    public static String getCallCoinAdvance(){
        return getPreferences().getString(KEY_CALL_COIN_ADVANCE, "");
    }

    public static void setCallRsBasic(String status){
        getPreferences().edit().putString(KEY_CALL_RS_BASIC, status).apply();
    }
    public static String getCallRsBasic(){
        return getPreferences().getString(KEY_CALL_RS_BASIC, "");
    }
    public static void setCallRsAdvance(String status){
        getPreferences().edit().putString(KEY_CALL_RS_ADVANCE, status).apply();
    }
    public static String getCallRsAdvance(){
        return getPreferences().getString(KEY_CALL_RS_ADVANCE, "");
    }

    public static void setCallSkuBasic(String status){
        getPreferences().edit().putString(KEY_CALL_SKU_BASIC, status).apply();
    }
    public static String getCallSkuBasic(){
        return getPreferences().getString(KEY_CALL_SKU_BASIC, "");
    }
    public static void setCallSkuAdvance(String status){
        getPreferences().edit().putString(KEY_CALL_SKU_ADVANCE, status).apply();
    }
    public static String getCallSkuAdvance(){
        return getPreferences().getString(KEY_CALL_SKU_ADVANCE, "");
    }

    public static void setSku1(String status){
        getPreferences().edit().putString(KEY_SKU1, status).apply();
    }
    public static String getSku1(){
        // All three SKU getters fall back to the same string, so before setSku1, setSku2 or
        // setSku3 runs, the three slots cannot be told apart.
        return getPreferences().getString(KEY_SKU1, "android.test.purchased");
    }
    public static void setSku2(String status){
        getPreferences().edit().putString(KEY_SKU2, status).apply();
    }
    public static String getSku2(){
        return getPreferences().getString(KEY_SKU2, "android.test.purchased");
    }
    public static void setSku3(String status){
        getPreferences().edit().putString(KEY_SKU3, status).apply();
    }
    public static String getSku3(){
        return getPreferences().getString(KEY_SKU3, "android.test.purchased");
    }

    public static void setOnlyOnceSuccess(String status){
        // Stored as a string; the getter returns "" until a value has been written.
        getPreferences().edit().putString(KEY_ONLY_ONCE_SUCCESS, status).apply();
    }
    public static String getOnlyOnceSuccess(){
        return getPreferences().getString(KEY_ONLY_ONCE_SUCCESS, "");
    }

    public static void setCallingName(String status){
        getPreferences().edit().putString(KEY_CALLING_NAME, status).apply();
    }
    public static String getCallingName(){
        return getPreferences().getString(KEY_CALLING_NAME, "");
    }
    public static void setName(String status){
        // Uses commit(), while setCallingName uses apply(). The two names are separate keys, so
        // setting one never changes the other.
        getPreferences().edit().putString(KEY_NAME, status).commit();
    }
    public static String getName(){
        return getPreferences().getString(KEY_NAME, "");
    }

    public static void setFackCall(String status){
        // Saved with apply(); getFackCall returns "" until then.
        getPreferences().edit().putString(KEY_FACK_CALL, status).apply();
    }
    public static String getFackCall(){
        return getPreferences().getString(KEY_FACK_CALL, "");
    }

    /**
     * Serializes any object to JSON by its runtime type and stores the text. For example, a map
     * {"a"=true} is saved as {"a":true}. Only an object that serializes to a JSON object of
     * boolean values reads back correctly through getHashMap.
     */
    public static void setHashMap(Object status){
        Gson gson = new Gson();
        String str = gson.toJson(status);
        getPreferences().edit().putString(KEY_HASH_MAP, str).apply();
    }
    /**
     * Parses the saved JSON back into a HashMap of String to Boolean. Before setHashMap has run,
     * the stored text is "", which Gson parses to null, so callers must handle a null map.
     * Malformed or mismatched JSON makes Gson throw a JsonSyntaxException instead.
     */
    public static HashMap<String, Boolean> getHashMap(){
        Gson gson = new Gson();
        String str = getPreferences().getString(KEY_HASH_MAP, "");
        // The anonymous TypeToken subclass keeps the full generic type, which would otherwise be
        // lost to erasure. Without it, Gson could not know that the values are Booleans.
        return gson.fromJson(str, new TypeToken<HashMap<String, Boolean>>(){}.getType());
    }

    public static void setSelectLike(String status){
        // Stored with apply(); getSelectLike returns "" until then.
        getPreferences().edit().putString(KEY_SELECT_LIKE, status).apply();
    }
    public static String getSelectLike(){
        return getPreferences().getString(KEY_SELECT_LIKE, "");
    }
    public static String getSelectGender(){
        // Defaults to "0", the same default as getAllCall. Its setter, setSelectGender, uses
        // commit().
        return getPreferences().getString(KEY_SELECT_GENDER, "0");
    }

}
