/*
 * ORMLite entity for table wh_NewsVersion: each row holds a version string in each of four
 * language columns, the same layout as wh_OpVersion.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_NewsVersion")
public class wh_NewsVersion {

	/**
	 * The database generates this key on insert; on a new object the Long stays null until
	 * ORMLite's create fills it in.
	 */
	@DatabaseField(generatedId=true, columnName="newsVersion_id", dataType = DataType.LONG_OBJ)
	public Long newsVersion_id;

	@DatabaseField(columnName="eng_Version", dataType = DataType.LONG_STRING)
	public String eng_Version;

	@DatabaseField (columnName="zhHant_Version", dataType = DataType.LONG_STRING)
	public String zhHant_Version;

	@DatabaseField (columnName="zhHans_Version", dataType = DataType.LONG_STRING)
	public String zhHans_Version;

	@DatabaseField (columnName="prt_Version", dataType = DataType.LONG_STRING)
	public String prt_Version;
}
