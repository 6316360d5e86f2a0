/*
 * ORMLite entity for table wh_heritage_group, pairing a generated type_heritage_id key with a
 * heritage_id number.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_heritage_group")
public class wh_heritage_group {
	/**
	 * Generated on insert, so the database, not the caller, picks each row's type_heritage_id.
	 */
	@DatabaseField(generatedId = true, columnName = "type_heritage_id", dataType = DataType.LONG_OBJ)
	public Long type_heritage_id;

	@DatabaseField(columnName = "heritage_id", dataType = DataType.LONG_OBJ)
	public Long heritage_id;
}
