// Stand-in for the SocialSharing library (com.softfabrique.socialsharing.facebook.FacebookFacade): a
// Facebook sign-in and posting service without the network. Signing in succeeds for any app id and is
// kept in the app's preferences like a session token; a post needs the session and is kept (the last
// one is readable for tests). Outcomes go to the caller and to the FacebookEvents listeners.
package com.softfabrique.socialsharing.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.softfabrique.socialsharing.common.AuthListener;

public class FacebookFacade {

    private static final String SESSION_PREFERENCES = "socialsharing_facebook_session";

    private static byte[] lastPostedImage;
    private static String lastPostedMessage;

    private final String appId;
    private final SharedPreferences session;

    public FacebookFacade(Activity activity, String appId) {
        this.appId = appId;
        this.session = activity.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isAuthorized() {
        return appId != null && session.getBoolean(appId, false);
    }

    public void authorize(AuthListener listener) {
        if (appId == null || appId.length() == 0) {
            String error = "No Facebook app id";
            FacebookEvents.onAuthFail(error);
            listener.onAuthFail(error);
            return;
        }
        session.edit().putBoolean(appId, true).commit();
        // The sign-in is reported before the caller goes on (to post, say).
        FacebookEvents.onAuthSucceed();
        listener.onAuthSucceed();
    }

    public void publishImage(byte[] bytes, String message) {
        if (!isAuthorized() || bytes == null || bytes.length == 0) {
            FacebookEvents.onPostPublishingFailed();
            return;
        }
        synchronized (FacebookFacade.class) {
            lastPostedImage = bytes.clone();
            lastPostedMessage = message;
        }
        FacebookEvents.onPostPublished();
    }

    // For tests: the last post made.

    public static synchronized byte[] getLastPostedImage() {
        return lastPostedImage;
    }

    public static synchronized String getLastPostedMessage() {
        return lastPostedMessage;
    }
}
