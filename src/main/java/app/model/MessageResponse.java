package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ChatAnswer reply: the stored message.
 */
public class MessageResponse {

    @SerializedName("data")
    public CallInfo.ChatMessage data;

    public CallInfo.ChatMessage getData() {
        return data;
    }
}
