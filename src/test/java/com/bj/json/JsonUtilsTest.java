/*
 * Checks JsonUtils in both directions with the Site class. Only fields marked with JsonField take
 * part, under the names given. Dates are written and read as "yyyy-MM-dd HH:mm:ss" text, and
 * numbers are text. Empty text, the all-zero date, and values that cannot be parsed come back as
 * null fields. isEmptyJSONArray gives back an array only when the key holds one with elements.
 */
package com.bj.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bj.utls.DateHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

	public static class Site {
		@JsonField(name = "site_name")
		public String name;
		@JsonField(name = "opened")
		public Date opened;
		@JsonField(name = "visitors")
		public Integer visitors;
		@JsonField(name = "code")
		public Long code;
		/**
		 * Not annotated, so it is never written to JSON. After reading, it still holds its initial
		 * value.
		 */
		public String notJson = "kept out";

		public String getName() { return name; }
		public Date getOpened() { return opened; }
		public Integer getVisitors() { return visitors; }
		public Long getCode() { return code; }
	}

	@Test
	public void aListGoesToJsonAndBackWithItsTextDateAndNumbers() throws Exception {
		Site site = new Site();
		site.name = "A-Ma Temple";
		site.opened = DateHelper.parseDate("1488-01-02 03:04:05");
		site.visitors = 4;
		site.code = 1250L;
		Site empty = new Site();

		// The second element has every annotated field null, so it shows what null turns into on
		// output.
		JSONArray array = JsonUtils.getJSONArrayByList(Arrays.asList(site, empty));

		JSONObject first = array.getJSONObject(0);
		// Dates are written in DateHelper's "yyyy-MM-dd HH:mm:ss" form, and the Integer is written
		// as the text "4".
		assertEquals("1488-01-02 03:04:05", first.get("opened"));
		assertEquals("4", first.get("visitors"));
		// Four keys: one for each annotated field, with notJson left out.
		assertEquals(4, first.length());
		JSONObject second = array.getJSONObject(1);
		// A null Date is written as the all-zero date text, and a null Long as empty text.
		assertEquals("0000-00-00 00:00:00", second.get("opened"));
		assertEquals("", second.get("code"));

		// Going through toString and back makes the objects come from parsed text instead of the
		// JSON objects just built.
		List<Site> back = JsonUtils.getListByJSONArray(new JSONArray(array.toString()), Site.class);
		assertEquals("A-Ma Temple", back.get(0).name);
		assertEquals(site.opened, back.get(0).opened);
		assertEquals(Integer.valueOf(4), back.get(0).visitors);
		assertEquals(Long.valueOf(1250L), back.get(0).code);
		Site none = back.get(1);
		// The empty text and the all-zero date written for the null fields come back as null.
		assertNull(none.name);
		assertNull(none.opened);
		assertNull(none.visitors);
		assertNull(none.code);
	}

	@Test
	public void jsonBecomesObjectsWithDatesAndNumbersParsed() throws Exception {
		JSONArray data = new JSONArray("[{\"site_name\":\"Mandarin's House\",\"opened\":\"2010-2-1\",\"visitors\":\"42\",\"code\":\"9000000000\"},"
				+ "{\"site_name\":\"\",\"opened\":\"2010-02-01 13:14:15\",\"visitors\":7,\"code\":\"x\"},"
				+ "{\"site_name\":\"Lou Kau\",\"opened\":\"0000-00-00 00:00:00\",\"visitors\":\"1\",\"code\":\"1\"}]");

		List<Site> sites = JsonUtils.getListByJSONArray(data, Site.class);

		assertEquals(3, sites.size());
		Site first = sites.get(0);
		assertEquals("Mandarin's House", first.name);
		// A date with no time part, even one with unpadded month and day, is read as midnight of
		// that day.
		assertEquals("2010-02-01 00:00:00", DateHelper.formatDate(first.opened));
		assertEquals(Integer.valueOf(42), first.visitors);
		assertEquals(Long.valueOf(9000000000L), first.code);
		Site second = sites.get(1);
		// Empty text becomes null, not an empty String.
		assertNull(second.name);
		assertEquals("2010-02-01 13:14:15", DateHelper.formatDate(second.opened));
		// A number that is not JSON text, or text that is not a number, leaves only that field null.
		assertNull(second.visitors);
		assertNull(second.code);
		// The all-zero date reads back as null, matching what a null Date is written as.
		assertNull(sites.get(2).opened);
		// Objects are created through Site's constructor, so the initial value of the unannotated
		// field survives.
		assertEquals("kept out", first.notJson);

		// only a key holding a non-empty array gives one
		JSONObject holder = new JSONObject("{\"sites\":[{}],\"name\":\"Senado\",\"none\":[]}");
		assertEquals(1, JsonUtils.isEmptyJSONArray(holder, "sites").length());
		assertNull(JsonUtils.isEmptyJSONArray(holder, "name"));
		assertNull(JsonUtils.isEmptyJSONArray(holder, "none"));
	}
}
