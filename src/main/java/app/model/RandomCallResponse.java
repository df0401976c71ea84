/*
 * The random-call answer has the JoinCall shape plus a message string; data is the CallSession to
 * join.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JoinRendomCall reply.
 */
public class RandomCallResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public CallSession data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public CallSession getData() {
        return data;
    }
}
