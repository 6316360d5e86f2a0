/*
 * ORMLite entity for table wh_video: each row has a type_video_id number, two alternative video
 * URLs, an icon URL, names in four languages, and sort and active fields stored as text.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_video")
public class wh_video {

	/**
	 * The database generates this key on insert, and ORMLite's create writes it back to this
	 * field.
	 */
	@DatabaseField(generatedId = true, columnName = "video_id", dataType = DataType.LONG_OBJ)
	public Long video_id;

	@DatabaseField(columnName = "type_video_id", dataType = DataType.LONG_OBJ)
	public Long type_video_id;

	/**
	 * Each video has two URL columns, and either may be null, since no column here is marked as
	 * required.
	 */
	@DatabaseField(columnName = "url_boardband", dataType = DataType.LONG_STRING)
	public String url_boardband;

	@DatabaseField(columnName = "url_56k", dataType = DataType.LONG_STRING)
	public String url_56k;

	@DatabaseField(columnName = "icon_url", dataType = DataType.LONG_STRING)
	public String icon_url;
	
	@DatabaseField(columnName = "name_zhHant", dataType = DataType.LONG_STRING)
	public String name_zhHant;

	@DatabaseField(columnName = "name_zhHans", dataType = DataType.LONG_STRING)
	public String name_zhHans;

	@DatabaseField(columnName = "name_eng", dataType = DataType.LONG_STRING)
	public String name_eng;

	@DatabaseField(columnName = "name_prt", dataType = DataType.LONG_STRING)
	public String name_prt;

	/**
	 * A text sort key, so "10" orders before "9" unless the values are padded.
	 */
	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;
	
	@DatabaseField(columnName = "active", dataType = DataType.LONG_STRING)
	public String active;
}
