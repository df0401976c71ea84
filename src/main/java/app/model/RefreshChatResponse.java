/*
 * Gson fills messages from the reply's data key with the conversation's ChatMessage list.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The RefreshChat reply: the conversation's messages.
 */
public class RefreshChatResponse {

    @SerializedName("data")
    public ArrayList<CallInfo.ChatMessage> messages;

    public ArrayList<CallInfo.ChatMessage> getMessages() {
        return messages;
    }
}
