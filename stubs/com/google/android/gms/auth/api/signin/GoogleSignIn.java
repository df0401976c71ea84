// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignIn: sign-in client and result reading.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Action of the Intent that GoogleSignInClient.getSignInIntent() returns. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Extra of a sign-in result Intent holding the signed-in GoogleSignInAccount (Parcelable). */
    public static final String EXTRA_SIGN_IN_ACCOUNT = "googleSignInAccount";

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED: the result carried no account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** A finished task: the account the Intent carries, else failed with ApiException 12501. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data != null ? data.<GoogleSignInAccount>getParcelableExtra(EXTRA_SIGN_IN_ACCOUNT) : null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(account);
    }
}
