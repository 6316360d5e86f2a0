/*
 * ORMLite entity for table wh_Setting, holding app settings: the chosen language, app and database
 * version strings, an agreement value and last-update text.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_Setting")
public class wh_Setting {

	@DatabaseField(generatedId = true, columnName = "Id", dataType = DataType.LONG_OBJ)
	public Long Id;

	@DatabaseField(columnName = "language", dataType = DataType.LONG_STRING)
	public String language;

	@DatabaseField(columnName = "AppVersion", dataType = DataType.LONG_STRING)
	public String AppVersion;

	@DatabaseField(columnName = "DbVersion", dataType = DataType.LONG_STRING)
	public String DbVersion;

	/**
	 * Stored as a nullable number rather than a boolean, so a check has to tell null apart from 0
	 * and from any other value.
	 */
	@DatabaseField(columnName = "AgreeToUse", dataType = DataType.LONG_OBJ)
	public Long AgreeToUse;

	@DatabaseField(columnName = "LastUpdated", dataType = DataType.LONG_STRING)
	public String LastUpdated;
}
