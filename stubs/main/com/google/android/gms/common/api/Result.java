// Stand-in for the sign-in service's client library: the answer to a call.
package com.google.android.gms.common.api;

/**
 * Has no getStatus, unlike the library's Result.
 */
public interface Result {
}
