// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInAccount: a signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, so a sign-in result Intent can carry it under {@link GoogleSignIn#EXTRA_SIGN_IN_ACCOUNT}
 * (what a test hands back as the result of the sign-in intent).
 */
public class GoogleSignInAccount implements Parcelable {

    /**
     * Only these four values are kept and parceled here; the SDK's account also carries an ID
     * token, a server auth code and granted scopes.
     */
    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(email);
        dest.writeString(photoUrl != null ? photoUrl.toString() : null);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String id = in.readString();
            String displayName = in.readString();
            String email = in.readString();
            String photo = in.readString();
            return new GoogleSignInAccount(id, displayName, email, photo != null ? Uri.parse(photo) : null);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
