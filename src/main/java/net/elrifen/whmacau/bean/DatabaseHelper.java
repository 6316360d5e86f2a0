/*
 * Opens the SQLite file at an absolute path built from the package name, with version 1 and create
 * and upgrade hooks that do nothing.
 */
package net.elrifen.whmacau.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * ORMLite helper over the bundled sfwh.db, at the path MainActivity copies it to and UpdateDB
 * downloads it to. The tables ship with the file, so nothing is created or dropped here.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Because the version stays at 1, onUpgrade is never called on an existing file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		this(context, "sfwh.db");
	}

	protected DatabaseHelper(Context context, String fileName) {
		super(context, databasePath(context, fileName), null, DATABASE_VERSION);
	}

	/**
	 * The file under /data/data/&lt;package&gt;/databases/ that the screens build from
	 * Environment.getDataDirectory().
	 */
	public static String databasePath(Context context, String fileName) {
		// With getDataDirectory() as /data and package "p", "sfwh.db" maps to
		// "/data/data/p/databases/sfwh.db".
		return Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/databases/" + fileName;
	}

	/**
	 * If the file is missing, SQLite creates an empty one and no tables exist, so later queries
	 * fail.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
