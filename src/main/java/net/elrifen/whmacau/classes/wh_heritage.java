/*
 * ORMLite entity for table wh_heritage, the widest record here. For each site it keeps names,
 * introductions, addresses, operating hours and construction features, each in four language
 * columns, along with photo URLs, coordinates, a map position and street-view coordinates. Every
 * value except the key is stored as long text, so a reader has to parse numeric data such as
 * coordinates and sort order itself.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_heritage")
public class wh_heritage {

	/**
	 * Integer key the database generates on insert; wh_event and wh_heritage_group each store a
	 * heritage_id number of their own, with no foreign key declared here.
	 */
	@DatabaseField(generatedId = true, columnName = "heritage_id", dataType = DataType.INTEGER_OBJ)
	public Integer heritage_id;

	/**
	 * Each text group has zhHant, zhHans, eng and prt columns; keeping that pattern means a new
	 * language needs one more column in every group.
	 */
	@DatabaseField(columnName = "name_zhHant", dataType = DataType.LONG_STRING)
	public String name_zhHant;

	@DatabaseField(columnName = "name_zhHans", dataType = DataType.LONG_STRING)
	public String name_zhHans;

	@DatabaseField(columnName = "name_eng", dataType = DataType.LONG_STRING)
	public String name_eng;

	@DatabaseField(columnName = "name_prt", dataType = DataType.LONG_STRING)
	public String name_prt;

	@DatabaseField(columnName = "icon_url", dataType = DataType.LONG_STRING)
	public String icon_url;

	/**
	 * Text, not a number: sorting on this column compares characters, so "10" comes before "2"
	 * unless the values are padded.
	 */
	@DatabaseField(columnName = "sort_order", dataType = DataType.LONG_STRING)
	public String sort_order;

	/**
	 * Latitude and longitude are strings, and Double.parseDouble throws NullPointerException on
	 * null and NumberFormatException on an empty string, so check them before parsing.
	 */
	@DatabaseField(columnName = "latitude", dataType = DataType.LONG_STRING)
	public String latitude;

	@DatabaseField(columnName = "longitude", dataType = DataType.LONG_STRING)
	public String longitude;

	@DatabaseField(columnName = "introduction_zhHant", dataType = DataType.LONG_STRING)
	public String introduction_zhHant;

	@DatabaseField(columnName = "introduction_zhHans", dataType = DataType.LONG_STRING)
	public String introduction_zhHans;

	@DatabaseField(columnName = "introduction_eng", dataType = DataType.LONG_STRING)
	public String introduction_eng;

	@DatabaseField(columnName = "introduction_prt", dataType = DataType.LONG_STRING)
	public String introduction_prt;

	/**
	 * The active flag is stored as text, so a check must compare exact strings; this class does
	 * not fix which values it may hold.
	 */
	@DatabaseField(columnName = "active", dataType = DataType.LONG_STRING)
	public String active;

	@DatabaseField(columnName = "main_photo_url", dataType = DataType.LONG_STRING)
	public String main_photo_url;

	@DatabaseField(columnName = "address_zhHant", dataType = DataType.LONG_STRING)
	public String address_zhHant;

	@DatabaseField(columnName = "address_zhHans", dataType = DataType.LONG_STRING)
	public String address_zhHans;

	@DatabaseField(columnName = "address_eng", dataType = DataType.LONG_STRING)
	public String address_eng;

	@DatabaseField(columnName = "address_prt", dataType = DataType.LONG_STRING)
	public String address_prt;

	@DatabaseField(columnName = "operating_hours_zhHant", dataType = DataType.LONG_STRING)
	public String operating_hours_zhHant;

	@DatabaseField(columnName = "operating_hours_zhHans", dataType = DataType.LONG_STRING)
	public String operating_hours_zhHans;

	@DatabaseField(columnName = "operating_hours_eng", dataType = DataType.LONG_STRING)
	public String operating_hours_eng;

	@DatabaseField(columnName = "operating_hours_prt", dataType = DataType.LONG_STRING)
	public String operating_hours_prt;

	@DatabaseField(columnName = "construction_feature_zhHant", dataType = DataType.LONG_STRING)
	public String construction_feature_zhHant;

	@DatabaseField(columnName = "construction_feature_zhHans", dataType = DataType.LONG_STRING)
	public String construction_feature_zhHans;

	@DatabaseField(columnName = "construction_feature_eng", dataType = DataType.LONG_STRING)
	public String construction_feature_eng;

	@DatabaseField(columnName = "construction_feature_prt", dataType = DataType.LONG_STRING)
	public String construction_feature_prt;

	@DatabaseField(columnName = "card_photo_url", dataType = DataType.LONG_STRING)
	public String card_photo_url;

	@DatabaseField(columnName = "map_photo_url", dataType = DataType.LONG_STRING)
	public String map_photo_url;

	/**
	 * map_x and map_y are stored apart from latitude and longitude, so changing one pair leaves
	 * the other untouched.
	 */
	@DatabaseField(columnName = "map_x", dataType = DataType.LONG_STRING)
	public String map_x;

	@DatabaseField(columnName = "map_y", dataType = DataType.LONG_STRING)
	public String map_y;

	/**
	 * A second coordinate pair for street view, independent of latitude and longitude above, so
	 * both pairs need updating when a site's position changes.
	 */
	@DatabaseField(columnName = "latitude_street_view", dataType = DataType.LONG_STRING)
	public String latitude_street_view;

	@DatabaseField(columnName = "longitude_street_view", dataType = DataType.LONG_STRING)
	public String longitude_street_view;



}
