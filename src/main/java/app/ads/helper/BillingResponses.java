/*
 * Gives names to the billing result codes that IabHelper compares against and puts into its
 * results and exceptions: codes 0 to 8 as the billing service returns them, and negative codes for
 * failures the app itself detects. describe turns any code into a short readable text.
 */
package app.ads.helper;

/**
 * Response codes of the Play Store's in-app billing service (0..8) and the helper's own codes
 * (negative), with a short text for each.
 */
public class BillingResponses {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int DEVELOPER_ERROR = 5;
    public static final int ERROR = 6;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    /**
     * These codes are all negative, so they never collide with the service's 0..8 range and one
     * int can carry either kind.
     */
    public static final int REMOTE_EXCEPTION = -1001;
    public static final int BAD_RESPONSE = -1002;
    public static final int ASYNC_IN_PROGRESS = -1011;
    public static final int NOT_SET_UP = -1012;

    /**
     * A code with no case falls to default and keeps its number in the text, e.g. 9 gives
     * "9:Unknown response code".
     */
    public static String describe(int code) {
        switch (code) {
            case OK: return "OK";
            case USER_CANCELED: return "User canceled";
            case SERVICE_UNAVAILABLE: return "Service unavailable";
            case BILLING_UNAVAILABLE: return "Billing unavailable";
            case ITEM_UNAVAILABLE: return "Item unavailable";
            case DEVELOPER_ERROR: return "Developer error";
            case ERROR: return "Error";
            case ITEM_ALREADY_OWNED: return "Item already owned";
            case ITEM_NOT_OWNED: return "Item not owned";
            case REMOTE_EXCEPTION: return "Remote exception during the billing call";
            case BAD_RESPONSE: return "Bad response from the billing service";
            case ASYNC_IN_PROGRESS: return "Another billing operation is in progress";
            case NOT_SET_UP: return "Billing is not set up";
            default: return code + ":Unknown response code";
        }
    }
}
