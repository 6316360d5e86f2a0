/*
 * ORMLite entity for table wh_event: each row is one event with a heritage_id number, URL and text
 * fields, a numeric start and end, and a lang_code saying which language its text uses.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_event")
public class wh_event {
	/**
	 * allowGeneratedIdInsert lets create keep a non-null event_id given by the caller; when the
	 * field is null, the database assigns one instead.
	 */
	@DatabaseField(generatedId = true, columnName = "event_id", dataType = DataType.LONG_OBJ, allowGeneratedIdInsert = true)
	public Long event_id;

	@DatabaseField(columnName = "heritage_id", dataType = DataType.LONG_OBJ)
	public Long heritage_id;

	@DatabaseField(columnName = "event_url", dataType = DataType.LONG_STRING)
	public String event_url;

	@DatabaseField(columnName = "title", dataType = DataType.LONG_STRING)
	public String title;

	@DatabaseField(columnName = "sub_title", dataType = DataType.LONG_STRING)
	public String sub_title;

	@DatabaseField(columnName = "description", dataType = DataType.LONG_STRING)
	public String description;

	@DatabaseField(columnName = "time_string", dataType = DataType.LONG_STRING)
	public String time_string;

	/**
	 * start_time and end_time are numbers while published_time is text, so numeric range checks
	 * work on these two fields but not on the published value.
	 */
	@DatabaseField(columnName = "start_time", dataType = DataType.LONG_OBJ)
	public Long start_time;

	@DatabaseField(columnName = "end_time", dataType = DataType.LONG_OBJ)
	public Long end_time;

	@DatabaseField(columnName = "published_time", dataType = DataType.LONG_STRING)
	public String published_time;

	@DatabaseField(columnName="lang_code", dataType = DataType.LONG_STRING)
	public String lang_code;
}
