/*
 * ORMLite entity for table wh_EventVersion: each row keeps an EventVersion_id number and one
 * version string in each of four language columns.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_EventVersion")
public class wh_EventVersion {

	/**
	 * Boxed Integer, so an unsaved object holds null; the database assigns the value on insert and
	 * ORMLite's create writes it back here.
	 */
	@DatabaseField (generatedId = true, columnName = "id", dataType = DataType.INTEGER_OBJ)
	public Integer id;

	/**
	 * A plain column, not generated, so the database never fills it and it stays null unless set
	 * before saving.
	 */
	@DatabaseField(columnName="EventVersion_id", dataType = DataType.LONG_OBJ)
	public Long EventVersion_id;

	@DatabaseField(columnName="eng_Version", dataType = DataType.LONG_STRING)
	public String eng_Version;

	@DatabaseField (columnName="zhHant_Version", dataType = DataType.LONG_STRING)
	public String zhHant_Version;

	@DatabaseField (columnName="zhHans_Version", dataType = DataType.LONG_STRING)
	public String zhHans_Version;

	@DatabaseField (columnName="prt_Version", dataType = DataType.LONG_STRING)
	public String prt_Version;
}
