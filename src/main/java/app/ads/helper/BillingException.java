/*
 * Exception carrying a PurchaseResult, whose message becomes the exception message; constructors
 * taking a code and text build that result first, and a cause may be attached.
 */
package app.ads.helper;

public class BillingException extends Exception {

    public PurchaseResult error;

    public BillingException(PurchaseResult error) {
        this(error, null);
    }

    public BillingException(int response, String message) {
        this(new PurchaseResult(response, message));
    }

    public BillingException(PurchaseResult error, Exception e) {
        super(error.getMessage(), e);
        this.error = error;
    }

    public BillingException(int response, String message, Exception e) {
        this(new PurchaseResult(response, message), e);
    }

    public PurchaseResult getError() {
        return error;
    }

}
