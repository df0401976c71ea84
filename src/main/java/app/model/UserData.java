/*
 * A plain Gson holder whose fields map to the reply's JSON keys through @SerializedName; every
 * value, age included, arrives as a string.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's own profile as the login, register and profile-update replies hand it back.
 */
public class UserData {

    /**
     * Read from the same u_id key as UserListResponse.UserSummary.userId, but kept under a
     * different field name here.
     */
    @SerializedName("u_id")
    public String userIdentifier;

    @SerializedName("name")
    public String name;

    @SerializedName("p_image")
    public String profileImage;

    @SerializedName("age")
    public String age;

    @SerializedName("bod")
    public String bod;

    @SerializedName("gender")
    public String gender;

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getAge() {
        return age;
    }

    public String getBod() {
        return bod;
    }

    public String getGender() {
        return gender;
    }
}
