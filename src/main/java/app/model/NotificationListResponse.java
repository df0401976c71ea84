/*
 * Gson maps the notifications reply onto a boolean status and a list of NotificationItem entries.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's notifications.
 */
public class NotificationListResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("data")
    public List<NotificationItem> data;

    public boolean getStatus() {
        return status;
    }

    public List<NotificationItem> getData() {
        return data;
    }

    /**
     * One entry of the list; Gson skips any keys the reply carries beyond title and message.
     */
    public static class NotificationItem {

        @SerializedName("title")
        public String title;

        @SerializedName("message")
        public String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
