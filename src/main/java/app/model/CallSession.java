package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video channel to join: its token, name and the uid to join with.
 */
public class CallSession {

    @SerializedName("token")
    public String token;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("uid")
    public int uid;

    public String getToken() {
        return token;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getUid() {
        return uid;
    }
}
