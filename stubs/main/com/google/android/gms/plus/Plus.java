// Stand-in for the sign-in service's client library: the profile API's names.
package com.google.android.gms.plus;

public class Plus {

    public static final String API = "plus";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
