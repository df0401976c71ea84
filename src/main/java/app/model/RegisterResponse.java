/*
 * Gson target for the registration reply: status, message and the user's UserData;
 * UpdateProfileResponse extends it to share these fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public UserData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserData getData() {
        return data;
    }
}
