/*
 * Gson target for the profile reply: a status string and the user's own UserData.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("data")
    public UserData data;

    public String getStatus() {
        return status;
    }

    public UserData getData() {
        return data;
    }
}
