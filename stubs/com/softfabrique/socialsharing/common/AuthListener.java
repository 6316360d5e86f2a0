// Stand-in for the SocialSharing library (com.softfabrique.socialsharing.common.AuthListener): told how a
// sign-in ended.
package com.softfabrique.socialsharing.common;

public interface AuthListener {
    void onAuthSucceed();

    void onAuthFail(String error);
}
