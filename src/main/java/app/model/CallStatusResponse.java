package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The StartVideoCall reply: data holds the balance after the charge.
 */
public class CallStatusResponse {

    @SerializedName("data")
    public String data;

    public String getData() {
        return data;
    }
}
