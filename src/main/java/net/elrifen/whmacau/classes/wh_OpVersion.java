/*
 * ORMLite entity for table wh_OpVersion, with a key the database generates and four per-language
 * version strings, all stored as long text.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_OpVersion")
public class wh_OpVersion {

	/**
	 * Null until the row is created; the database then assigns the value, and ORMLite copies it
	 * into this field.
	 */
	@DatabaseField(generatedId=true, columnName="OpVersion_id", dataType = DataType.LONG_OBJ)
	public Long OpVersion_id;

	@DatabaseField(columnName="eng_Version", dataType = DataType.LONG_STRING)
	public String eng_Version;

	@DatabaseField (columnName="zhHant_Version", dataType = DataType.LONG_STRING)
	public String zhHant_Version;

	@DatabaseField (columnName="zhHans_Version", dataType = DataType.LONG_STRING)
	public String zhHans_Version;

	@DatabaseField (columnName="prt_Version", dataType = DataType.LONG_STRING)
	public String prt_Version;

}
