// Stand-in for the sign-in service's client library: receives an answer on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback {

    void onResult(Result result);
}
