// Stand-in for the sign-in service's client library: why a connection failed.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A missing sign-in is the one failure the player can resolve.
     */
    public boolean hasResolution() {
        // Only SIGN_IN_REQUIRED resolves here; the library asks whether a resolution intent is
        // attached.
        return errorCode == SIGN_IN_REQUIRED;
    }

    /**
     * Opens the sign-in screen; its answer comes back to the activity's onActivityResult.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
