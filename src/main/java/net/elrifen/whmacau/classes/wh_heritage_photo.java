/*
 * ORMLite entity for table wh_heritage_photo: each row holds a photo URL and a sort key stored as
 * text.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_heritage_photo")
public class wh_heritage_photo {

	/**
	 * The database generates this key on insert, so each row gets its own value.
	 */
	@DatabaseField(generatedId = true, columnName = "heritage_id", dataType = DataType.INTEGER_OBJ)
	public Integer heritage_id;

	@DatabaseField(columnName = "photo_url", dataType = DataType.LONG_STRING)
	public String photo_url;

	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;

}
