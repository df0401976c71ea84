/*
 * The conversations reply as Gson fills it: a boolean status and one CallInfo for each
 * conversation.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's conversations.
 */
public class CallListResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("data")
    public List<CallInfo> data;

    public boolean getStatus() {
        return status;
    }

    public List<CallInfo> getData() {
        return data;
    }
}
