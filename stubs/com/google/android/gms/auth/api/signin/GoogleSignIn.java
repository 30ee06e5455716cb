// Stand-in for Google sign-in (a sign-in service, not served here): the members this app calls.
// requestPermissions opens the consent screen for a result; the user's answer on that screen is
// given by the host (the start's `result` line, or a test) through answerConsent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("signedIn", false) ? new GoogleSignInAccount(prefs.getBoolean("granted", false)) : null;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && account.fitnessGranted;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        activity.startActivityForResult(new Intent(ACTION_CONSENT), requestCode);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getBooleanExtra("granted", false)) {
            return Tasks.forResult(new GoogleSignInAccount(true));
        }
        return Tasks.forException(new ApiException(12501, "Sign-in cancelled"));
    }

    /** The consent screen's answer: a grant signs the user in with the asked permissions. */
    public static Intent answerConsent(Context context, boolean grant) {
        if (grant) {
            prefs(context).edit().putBoolean("signedIn", true).putBoolean("granted", true).commit();
        }
        return new Intent().putExtra("granted", grant);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("GoogleSignIn", Context.MODE_PRIVATE);
    }
}
