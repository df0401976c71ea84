/*
 * Gson target holding a status and a balance, both as strings; BalanceResponse extends it to reuse
 * these fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("balance")
    public String balance;

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }
}
