// Stand-in for Google sign-in (a sign-in service, not served here): the members this app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    final boolean fitnessGranted;

    GoogleSignInAccount(boolean fitnessGranted) {
        this.fitnessGranted = fitnessGranted;
    }
}
