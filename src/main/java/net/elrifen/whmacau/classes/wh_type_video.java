/*
 * ORMLite entity for table wh_type_video: each row holds names in four languages, a text sort key,
 * an icon URL and a text active flag under a generated key.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_type_video")
public class wh_type_video {
	/**
	 * Generated on insert; wh_video has a type_video_id column of the same Long type, with no
	 * foreign key declared between them.
	 */
	@DatabaseField(generatedId = true, columnName = "type_video_id", dataType = DataType.LONG_OBJ)
	public Long type_video_id;

	@DatabaseField(columnName = "name_zhHant", dataType = DataType.LONG_STRING)
	public String name_zhHant;

	@DatabaseField(columnName = "name_zhHans", dataType = DataType.LONG_STRING)
	public String name_zhHans;

	@DatabaseField(columnName = "name_eng", dataType = DataType.LONG_STRING)
	public String name_eng;

	@DatabaseField(columnName = "name_prt", dataType = DataType.LONG_STRING)
	public String name_prt;

	/**
	 * The sort key is kept as text, so "10" orders before "9".
	 */
	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;

	@DatabaseField(columnName = "icon_url", dataType = DataType.LONG_STRING)
	public String icon_url;

	@DatabaseField(columnName = "active", dataType = DataType.LONG_STRING)
	public String active;
}
