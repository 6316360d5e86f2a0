/*
 * Activity base with two size fields that are neither set nor read here.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;

/**
 * Holds the screen size the screens measure for their pages.
 */
public class BaseActivity extends Activity {

	protected int screenWidth;

	protected int screenHeight;
}
