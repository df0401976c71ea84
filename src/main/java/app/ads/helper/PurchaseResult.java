/*
 * Pairs a billing response code with readable text, where only code 0 counts as success and every
 * other code, negative ones included, is a failure.
 */
package app.ads.helper;

public class PurchaseResult {
    public String message;
    public int code;
  
    public PurchaseResult(int code, String message) {
        this.code = code;
        // Blank text falls back to the code's description; otherwise text "timeout" becomes
        // "timeout (response: " plus that description and ")".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingResponses.describe(code);
        } else {
            this.message = message + " (response: " + BillingResponses.describe(code) + ")";
        }
    }
  
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
    public boolean isSuccess() {
        return code == 0;
    }
  
    @Override
    public String toString() {
        return "In App Purchase: " + getMessage();
    }
}
