/*
 * ORMLite entity for table wh_organization_group, pairing a generated type_organization_id key
 * with an organization_id number.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_organization_group")
public class wh_organization_group {
	@DatabaseField(generatedId = true, columnName = "type_organization_id", dataType = DataType.LONG_OBJ)
	public Long type_organization_id;

	/**
	 * A plain nullable column, not generated, so it stays null unless set before saving.
	 */
	@DatabaseField(columnName = "organization_id", dataType = DataType.LONG_OBJ)
	public Long organization_id;
}
