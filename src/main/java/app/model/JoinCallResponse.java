/*
 * Gson reads the JoinCall answer into a status string and the CallSession with the token, channel
 * name and uid to join with.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JoinCall reply.
 */
public class JoinCallResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("data")
    public CallSession data;

    public String getStatus() {
        return status;
    }

    public CallSession getData() {
        return data;
    }
}
