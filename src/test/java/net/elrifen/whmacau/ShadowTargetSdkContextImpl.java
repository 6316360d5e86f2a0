/*
 * Replaces the shadow's check on service intents with one that depends on the running app's
 * manifest, so a start with an implicit intent behaves as the framework rule would have it.
 */
package net.elrifen.whmacau;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Test set-up (robolectric.properties): Android's ContextImpl refuses a service intent without a
 * component or package only when the app targets SDK 21 or later (below that it only warns), but
 * Robolectric's ShadowContextImpl refuses it whatever the target. This keeps the framework's rule,
 * so the manifest's targetSdkVersion 19 counts as it does on a device.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {

	/**
	 * Robolectric injects the ContextImpl this shadow belongs to; its application info carries the
	 * manifest's targetSdkVersion.
	 */
	@RealObject
	private Context context;

	@Override
	protected void validateServiceIntent(Intent service) {
		// At target 19 the check is skipped altogether, so the start goes on instead of throwing;
		// at 21 or later the shadow's own refusal applies.
		if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
