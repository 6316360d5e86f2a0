/*
 * ORMLite entity for table wh_temporary, holding a disclaimer text in each of four languages and
 * one youtube_link string.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_temporary")
public class wh_temporary {

	/**
	 * The class declares no id field, and ORMLite needs one for update, delete and queryForId, so
	 * rows in this table can only be created and read by query.
	 */
	@DatabaseField(columnName = "disclaimer_zhHant", dataType = DataType.LONG_STRING)
	public String disclaimer_zhHant;

	@DatabaseField(columnName = "disclaimer_zhHans", dataType = DataType.LONG_STRING)
	public String disclaimer_zhHans;

	@DatabaseField(columnName = "disclaimer_eng", dataType = DataType.LONG_STRING)
	public String disclaimer_eng;

	@DatabaseField(columnName = "disclaimer_prt", dataType = DataType.LONG_STRING)
	public String disclaimer_prt;

	@DatabaseField(columnName = "youtube_link", dataType = DataType.LONG_STRING)
	public String youtube_link;
}
