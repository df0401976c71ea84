/*
 * Gathers request parameter names as string constants, so callers share one spelling of each key
 * instead of repeating literals.
 */
package app.ads.helper;

/**
 * Holds only static constants, so nothing needs an instance.
 */
public class RequestKeys {
    public static final String cId = "c_id";
    public static final String chatId = "chat_id";
    public static final String fcmId = "fcm_id";
    public static final String gCode = "g_code";
    public static final String fCode = "f_code";
    public static final String pImage = "p_image";
    public static final String name = "name";
    public static final String age = "age";
    public static final String bod = "bod";
    public static final String gender = "gender";
    public static final String gcmId = "gcm_id";
    public static final String pName = "p_name";
    public static final String oneTime = "one_time";
    public static final String deviceId = "device_id";
    public static final String uId = "u_id";
    public static final String packageName = "package_name";
    public static final String status = "status";
    public static final String id = "id";
    public static final String gStatus = "g_status";
    public static final String callStatus = "call_status";
    public static final String amount = "amount";
    public static final String idU = "id_u";
    /**
     * Field names and values differ here: longitude is sent as "long" and latitude as "lat", so
     * searching for the full word finds the field but not the key.
     */
    public static final String longitude = "long";
    public static final String latitude = "lat";
    public static final String sku = "sku";
    public static final String token = "token";
    public static final String fromUId = "from_u_id";
    public static final String toUId = "to_u_id";
    public static final String msg = "msg";

}
