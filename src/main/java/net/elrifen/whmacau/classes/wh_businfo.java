/*
 * ORMLite entity for table wh_businfo, keeping one URL per language column under a key the
 * database generates.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_businfo")
public class wh_businfo {

	@DatabaseField(generatedId = true, columnName = "businfo_id", dataType = DataType.LONG_OBJ)
	public Long businfo_id;

	/**
	 * The four url_ columns hold parallel per-language values; any of them may be null if left
	 * unset, since no column is marked non-null.
	 */
	@DatabaseField(columnName = "url_eng", dataType = DataType.LONG_STRING)
	public String url_eng;

	@DatabaseField(columnName = "url_zhHant", dataType = DataType.LONG_STRING)
	public String url_zhHant;

	@DatabaseField(columnName = "url_zhHans", dataType = DataType.LONG_STRING)
	public String url_zhHans;

	@DatabaseField(columnName = "url_prt", dataType = DataType.LONG_STRING)
	public String url_prt;
}
