package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One conversation with a profile: the profile (as the home list has it), its unread count and
 * its messages.
 */
public class CallInfo extends UserListResponse.UserSummary {

    @SerializedName("online")
    public String online;

    @SerializedName("count")
    public String count;

    @SerializedName("call_status")
    public String callStatus;

    @SerializedName("g_status")
    public String groupStatus;

    @SerializedName("c_id")
    public String callId;

    @SerializedName("messages")
    public List<ChatMessage> messages;

    public String getOnline() {
        return online;
    }

    public String getCount() {
        return count;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public String getCallId() {
        return callId;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * A message of a conversation: status "1" came from the profile, image "1" means msg is an
     * image path.
     */
    public static class ChatMessage implements Serializable {

        @SerializedName("chat_id")
        public String chatId;

        @SerializedName("msg")
        public String message;

        @SerializedName("image")
        public String image;

        @SerializedName("status")
        public String status;

        public String getChatId() {
            return chatId;
        }

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }

        public String getStatus() {
            return status;
        }
    }
}
