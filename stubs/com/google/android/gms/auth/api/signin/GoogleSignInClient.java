// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInClient: hands out the sign-in Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient(GoogleSignInOptions options) {
    }

    /**
     * An Intent with action {@link GoogleSignIn#ACTION_SIGN_IN}. Nothing on this machine answers it;
     * a test may answer it with a result Intent holding an account (see GoogleSignIn).
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
