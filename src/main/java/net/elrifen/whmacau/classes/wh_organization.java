/*
 * ORMLite entity for table wh_organization: each row is one organization, with its name and
 * address in four language columns each and text fields for phone, fax and email.
 */
package net.elrifen.whmacau.classes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wh_organization")
public class wh_organization {
	/**
	 * Key the database generates on insert; wh_organization_group stores an organization_id number
	 * of its own.
	 */
	@DatabaseField(generatedId = true, columnName = "organization_id", dataType = DataType.LONG_OBJ)
	public Long organization_id;

	@DatabaseField(columnName = "name_zhHant", dataType = DataType.LONG_STRING)
	public String name_zhHant;

	@DatabaseField(columnName = "name_zhHans", dataType = DataType.LONG_STRING)
	public String name_zhHans;

	@DatabaseField(columnName = "name_eng", dataType = DataType.LONG_STRING)
	public String name_eng;

	@DatabaseField(columnName = "name_prt", dataType = DataType.LONG_STRING)
	public String name_prt;


	@DatabaseField(columnName = "address_zhHant", dataType = DataType.LONG_STRING)
	public String address_zhHant;

	@DatabaseField(columnName = "address_zhHans", dataType = DataType.LONG_STRING)
	public String address_zhHans;

	@DatabaseField(columnName = "address_eng", dataType = DataType.LONG_STRING)
	public String address_eng;

	@DatabaseField(columnName = "address_prt", dataType = DataType.LONG_STRING)
	public String address_prt;

	/**
	 * tel_num and fax_num are text, so leading zeros, spaces or a plus sign are kept exactly as
	 * entered.
	 */
	@DatabaseField(columnName = "tel_num", dataType = DataType.LONG_STRING)
	public String tel_num;

	@DatabaseField(columnName = "fax_num", dataType = DataType.LONG_STRING)
	public String fax_num;

	/**
	 * No format check happens here; any string, or null, is stored as given.
	 */
	@DatabaseField(columnName = "email", dataType = DataType.LONG_STRING)
	public String email;

}
