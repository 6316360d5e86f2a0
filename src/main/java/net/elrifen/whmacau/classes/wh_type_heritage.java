/*
 * ORMLite entity for table wh_type_heritage: each row holds names in four languages, a text sort
 * key and a text active flag under a generated key.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_type_heritage")
public class wh_type_heritage {

	/**
	 * Generated on insert; wh_heritage_group stores a type_heritage_id number of the same Long
	 * type, but no foreign key is declared between the two.
	 */
	@DatabaseField(generatedId = true, columnName = "type_heritage_id", dataType = DataType.LONG_OBJ)
	public Long type_heritage_id;

	@DatabaseField(columnName = "name_zhHant", dataType = DataType.LONG_STRING)
	public String name_zhHant;

	@DatabaseField(columnName = "name_zhHans", dataType = DataType.LONG_STRING)
	public String name_zhHans;

	@DatabaseField(columnName = "name_eng", dataType = DataType.LONG_STRING)
	public String name_eng;

	@DatabaseField(columnName = "name_prt", dataType = DataType.LONG_STRING)
	public String name_prt;

	/**
	 * Stored as text, so "10" sorts before "9" when rows are ordered by this column.
	 */
	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;

	@DatabaseField(columnName = "active", dataType = DataType.LONG_STRING)
	public String active;

}
