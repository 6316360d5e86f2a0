/*
 * ORMLite entity for table wh_heritage_vr_photo: each row holds a photo URL, a text sort key and
 * an is_default marker.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_heritage_vr_photo")
public class wh_heritage_vr_photo {

	@DatabaseField(generatedId = true, columnName = "heritage_id", dataType = DataType.INTEGER_OBJ)
	public Integer heritage_id;

	/**
	 * Stored as text, so a check means comparing strings, and no constraint here stops several
	 * rows from holding the same value.
	 */
	@DatabaseField(columnName = "is_default", dataType = DataType.LONG_STRING)
	public String is_default;

	@DatabaseField(columnName = "photo_url", dataType = DataType.LONG_STRING)
	public String photo_url;

	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;

}
