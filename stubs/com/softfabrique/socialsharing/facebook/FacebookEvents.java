// Stand-in for the SocialSharing library's Facebook session events (com.softfabrique.socialsharing.facebook):
// the hooks FacebookFacade reports sign-ins and posts to, and a logout hook. Listeners are added and removed here.
package com.softfabrique.socialsharing.facebook;

import com.softfabrique.socialsharing.common.AuthListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FacebookEvents {

    public interface PostListener {
        void onPostPublished();

        void onPostPublishingFailed();
    }

    public interface LogoutListener {
        void onLogout();
    }

    private static final List<AuthListener> authListeners = new CopyOnWriteArrayList<AuthListener>();
    private static final List<PostListener> postListeners = new CopyOnWriteArrayList<PostListener>();
    private static final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<LogoutListener>();

    private FacebookEvents() {
    }

    public static void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static void removeAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    public static void addPostListener(PostListener listener) {
        postListeners.add(listener);
    }

    public static void removePostListener(PostListener listener) {
        postListeners.remove(listener);
    }

    public static void addLogoutListener(LogoutListener listener) {
        logoutListeners.add(listener);
    }

    public static void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    static void onAuthSucceed() {
        for (AuthListener listener : authListeners)
            listener.onAuthSucceed();
    }

    static void onAuthFail(String error) {
        for (AuthListener listener : authListeners)
            listener.onAuthFail(error);
    }

    static void onPostPublished() {
        for (PostListener listener : postListeners)
            listener.onPostPublished();
    }

    static void onPostPublishingFailed() {
        for (PostListener listener : postListeners)
            listener.onPostPublishingFailed();
    }
}
