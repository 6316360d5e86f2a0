/*
 * Reuses DatabaseHelper's path scheme and empty hooks with another file name, so user.db sits
 * beside sfwh.db.
 */
package net.elrifen.whmacau.bean;

import android.content.Context;

/**
 * ORMLite helper over the bundled user.db: news, event and setting versions, and the events.
 */
public class UserDatabaseHelper extends DatabaseHelper {

	public UserDatabaseHelper(Context context) {
		super(context, "user.db");
	}
}
