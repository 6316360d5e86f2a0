/*
 * ORMLite entity for table wh_type_organization, with a generated Integer key, names in four
 * language columns, and sort_order and active stored as text.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_type_organization")
public class wh_type_organization {
	
	/**
	 * Integer here, while wh_organization_group stores type_organization_id as a Long;
	 * Integer.equals on a Long is always false, so convert one side, for example with longValue(),
	 * before comparing.
	 */
	@DatabaseField(generatedId = true, columnName = "type_organization_id", dataType = DataType.INTEGER_OBJ)
	public Integer type_organization_id;

	@DatabaseField(columnName = "name_zhHant", dataType = DataType.LONG_STRING)
	public String name_zhHant;

	@DatabaseField(columnName = "name_zhHans", dataType = DataType.LONG_STRING)
	public String name_zhHans;

	@DatabaseField(columnName = "name_eng", dataType = DataType.LONG_STRING)
	public String name_eng;

	@DatabaseField(columnName = "name_prt", dataType = DataType.LONG_STRING)
	public String name_prt;

	/**
	 * A text sort key, so "10" comes before "9" in an ordered query.
	 */
	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;

	@DatabaseField(columnName = "active", dataType = DataType.LONG_STRING)
	public String active;
}
