/*
 * Gson target for the profile list: a boolean status, the balance as a string and the UserSummary
 * entries. UserSummary is also the base class of CallInfo, so each conversation carries these
 * profile fields as well.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The profiles of one region with the asking user's balance.
 */
public class UserListResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("balance")
    public String balance;

    @SerializedName("data")
    public List<UserSummary> users;

    public boolean getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

    public List<UserSummary> getUsers() {
        return users;
    }

    /**
     * Subclasses inherit these four key mappings, so each CallInfo entry is read with them plus
     * its own fields.
     */
    public static class UserSummary {

        @SerializedName("u_id")
        public String userId;

        @SerializedName("name")
        public String name;

        @SerializedName("p_image")
        public String profileImage;

        @SerializedName("country")
        public String country;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getCountry() {
            return country;
        }
    }
}
