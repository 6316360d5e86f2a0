/*
 * Keeps one static slot for the active observer. registerListeners first removes the previous
 * observer's three listeners and clears its activity, then adds this observer's listeners and
 * takes the slot. Each listener only maps a library callback to a string resource and hands it to
 * toast.
 */
package net.elrifen.whmacau.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.softfabrique.socialsharing.common.AuthListener;
import com.softfabrique.socialsharing.facebook.FacebookEvents;

import net.elrifen.whmacau.R;

/**
 * Shows a toast for each Facebook sign-in, post and logout that the sharing library reports. Only
 * the observer registered last listens, so a screen that registers a new observer on every tap
 * still gets one toast per event.
 */
public class FacebookEventObserver {

	/**
	 * Read and written only under the class lock in registerListeners.
	 */
	private static FacebookEventObserver registered = null;

	private Activity activity;

	/**
	 * The listener objects are final, so the same instances that were added can be removed later.
	 */
	private final AuthListener authListener = new AuthListener() {
		@Override
		public void onAuthSucceed() {
			toast(R.string.toast_facebook_auth_success);
		}

		@Override
		public void onAuthFail(String error) {
			toast(R.string.toast_facebook_auth_fail);
		}
	};

	private final FacebookEvents.PostListener postListener = new FacebookEvents.PostListener() {
		@Override
		public void onPostPublished() {
			toast(R.string.facebook_post_published);
		}

		@Override
		public void onPostPublishingFailed() {
			toast(R.string.facebook_post_publishing_failed);
		}
	};

	private final FacebookEvents.LogoutListener logoutListener = new FacebookEvents.LogoutListener() {
		@Override
		public void onLogout() {
			toast(R.string.facebook_logged_out);
		}
	};

	private FacebookEventObserver() {
	}

	public static FacebookEventObserver newInstance() {
		return new FacebookEventObserver();
	}

	public void registerListeners(Activity activity) {
		synchronized (FacebookEventObserver.class) {
			// Registering the same instance again removes it first and adds it back, so its
			// listeners are never doubled.
			if (registered != null)
				registered.unregister();
			// The activity is set before the listeners are added, so an early event already has a
			// target.
			this.activity = activity;
			FacebookEvents.addAuthListener(authListener);
			FacebookEvents.addPostListener(postListener);
			FacebookEvents.addLogoutListener(logoutListener);
			registered = this;
		}
	}

	private void unregister() {
		FacebookEvents.removeAuthListener(authListener);
		FacebookEvents.removePostListener(postListener);
		FacebookEvents.removeLogoutListener(logoutListener);
		// With activity cleared, a late callback to this observer shows nothing.
		activity = null;
	}

	private void toast(final int resId) {
		// A local copy keeps the activity that was checked, even if unregister clears the field
		// before the post runs.
		final Activity target = activity;
		if (target == null)
			return;
		// The library may report from another thread; toasts are shown on the screen's thread.
		target.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(target, target.getString(resId), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
