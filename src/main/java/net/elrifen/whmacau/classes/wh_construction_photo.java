/*
 * ORMLite entity for table wh_construction_photo: each row has a photo URL, a sort key and a title
 * in each of four languages.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_construction_photo")
public class wh_construction_photo {

	/**
	 * ORMLite leaves this generated key out of the insert and writes back the value the database
	 * assigns, so any value set beforehand is replaced.
	 */
	@DatabaseField(generatedId = true, columnName = "heritage_id", dataType = DataType.INTEGER_OBJ)
	public Integer heritage_id;

	@DatabaseField(columnName = "photo_url", dataType = DataType.LONG_STRING)
	public String photo_url;

	/**
	 * Kept as text, so ordering by this column compares strings: "10" sorts before "9".
	 */
	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;

	@DatabaseField(columnName = "title_eng", dataType = DataType.LONG_STRING)
	public String title_eng;

	@DatabaseField(columnName = "title_zhHant", dataType = DataType.LONG_STRING)
	public String title_zhHant;

	@DatabaseField(columnName = "title_zhHans", dataType = DataType.LONG_STRING)
	public String title_zhHans;

	@DatabaseField(columnName = "title_prt", dataType = DataType.LONG_STRING)
	public String title_prt;
}
