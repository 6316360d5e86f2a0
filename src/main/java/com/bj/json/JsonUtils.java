/*
 * Converts between JSON arrays and lists of objects, using reflection on public fields annotated
 * with JsonField. getJsonField keeps the annotated fields of each class in a shared static map,
 * filled on first use through getClassFieldByJsonField. Both conversion methods read field lists
 * from that map. Every value is exchanged as text, with dates in yyyy-MM-dd HH:mm:ss form. The two
 * isEmpty helpers read one key from a JSONObject and return null when the object or key is absent.
 */
package com.bj.json;

import com.bj.utls.CodeUtils;
import com.bj.utls.DateHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static String DATE_FORMAT_1 = "yyyy-MM-dd";
	private static String DATE_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The backreference \1 makes the second separator repeat the first hyphen. The $ anchor keeps
	 * a date with a time from matching this pattern.
	 */
	private static String DATE_MATCHER_1 = "^\\d{4}(\\-)\\d{1,2}\\1\\d{1,2}$";// 将匹配 2014-02-01
	private static String DATE_MATCHER_2 = "^\\d{4}(\\-)\\d{1,2}\\1\\d{1,2}(\\s([0-1]\\d|[2][0-3])\\:[0-5]\\d\\:[0-5]\\d)$";// 将匹配 2014-02-01 12:00:00
	
	public static String isEmptyString(JSONObject jsonObject,String hasName){
		String s = null;
		
		// Returns the value's toString, so a number comes back as its digits. A null object, a
		// missing key or a JSONException gives null.
		if(jsonObject != null && jsonObject.has(hasName)){
			try {
				s = jsonObject.get(hasName).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}																				
		}

		return s;
	}
	
	public static JSONArray isEmptyJSONArray(JSONObject jsonObject,String hasName){
		if(jsonObject == null ){
			return null;
		}else if(!jsonObject.has(hasName) ){
			return null;
		}else{
			try {
				// A value that is not an array makes getJSONArray throw; the exception is caught
				// and null is returned, the same as for an empty array.
				JSONArray array = jsonObject.getJSONArray(hasName);
				if(array != null && array.length() > 0){
					
					return array;
				}else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	
	/**
	 * Creates one clazz instance per element through its public no-arg constructor and fills only
	 * its public JsonField fields. Each value is cast to String, as getJSONArrayByList writes it, so
	 * a non-string value leaves that field null.
	 */
	public static List getListByJSONArray(JSONArray data,Class clazz) {
		JSONObject jsonObject;
		List list = new ArrayList();
		if (data != null && data.length() > 0) {
			Field field;
			Object o = null;
			// The field list is fetched once per call, because every element is read into the same
			// class.
			List<Field> fieldList = getJsonField(clazz);
			for (int i = 0; i < data.length(); i++) {
				try {
					// An element that is not a JSONObject, or a class that cannot be instantiated,
					// throws into the outer catch, and that element is skipped.
					jsonObject = (JSONObject) data.get(i);
					o = clazz.newInstance();
					field = null;
					for (int j = 0; j < fieldList.size(); j++) {
						try {
							field = fieldList.get(j);
							JsonField jsonField = field.getAnnotation(JsonField.class);
							// A missing key makes get throw JSONException; the inner catch then
							// sets the field to null.
							String value = (String) jsonObject.get(jsonField.name());
							
							if (CodeUtils.isEmpty(value)) {//字段为空
								field.set(o, null);
							}else{
								// Annotated fields of types other than String, Date, Integer and
								// Long keep whatever value the constructor gave them.
								if (field.getType() == String.class) {
									field.set(o, value);
									
								}else if (field.getType() == Date.class) {
									Date dataValue = null;
									// The zero date strings written by getJSONArrayByList for a
									// null Date become null here.
									if (!value.trim().equals("0000-00-00 00:00:00") && !value.trim().equals("0000-00-00")) {
										Pattern pattern_1 = Pattern.compile(DATE_MATCHER_1);
										
										Matcher matcher_1 = pattern_1.matcher(value.trim());
										
										Pattern pattern_2 = Pattern.compile(DATE_MATCHER_2);
										
										Matcher matcher_2 = pattern_2.matcher(value.trim());
										
										// The date-only form is tried first. "2014-02-01" uses
										// DATE_FORMAT_1, while "2014-02-01 12:00:00" fails the
										// first pattern and uses DATE_FORMAT_2. Any other text
										// leaves the field null.
										if (matcher_1.find()) {
											dataValue = DateHelper.parseDate(value,DATE_FORMAT_1);	
										}else if (matcher_2.find()) {
											dataValue = DateHelper.parseDate(value,DATE_FORMAT_2);	
											
										}
									}
									field.set(o, dataValue);
								}else if (field.getType() == Integer.class || field.getType() == Long.class) {
									// Calls the type's static valueOf(String), so "12" becomes
									// Integer 12 or Long 12. Non-numeric text throws inside invoke
									// and is caught, leaving null.
									field.set(o, field.getType().getMethod("valueOf", new Class[]{String.class}).invoke(field.getType(), value));
								}
								
							}
							
						} catch (Exception ex) {
							field.set(o, null);
							ex.printStackTrace();
						}
 
					}
					// The object is added even if some of its fields failed and were set to null.
					list.add(o);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * Values are read through "get" plus CodeUtils.getFunName(name) and written as text, as
	 * getListByJSONArray reads them: a number as its digits, a null String or number as "", and a
	 * null Date as the zero date. A missing getter drops only that key.
	 */
	public static JSONArray getJSONArrayByList(List list) {
		JSONArray jsonArray = new JSONArray();
		if (CodeUtils.isNotEmpty(list)) {
			Object o = null;
			for (int i = 0; i < list.size(); i++) {
				o = list.get(i);
				JSONObject jsonObject = new JSONObject();
				// Fields are looked up for each element's own class, so one list may hold objects
				// of several annotated classes.
				List<Field> fieldList = getJsonField(o.getClass());
				for (int j = 0; j < fieldList.size(); j++) {
					try {
						Field field = fieldList.get(j);
						JsonField jsonField = field.getAnnotation(JsonField.class);
						String methodName = "get" + CodeUtils.getFunName(field.getName());
						// Requires a public no-arg getter named from the field. Any exception
						// drops only this key from the object.
						Object value = o.getClass().getMethod(methodName).invoke(o);
						if (field.getType() == String.class) {
							jsonObject.put(jsonField.name(), value == null ? "" : value);
						}else if (field.getType() == Date.class) {
							jsonObject.put(jsonField.name(), value == null ? "0000-00-00 00:00:00" : DateHelper.formatDate((Date)value, DATE_FORMAT_2));
						}else if (field.getType() == Integer.class || field.getType() == Long.class) {
							jsonObject.put(jsonField.name(), value == null ? "" : value.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				jsonArray.put(jsonObject);
			}
		}
		return jsonArray;
	}
	
	/**
	 * Keyed by class and filled on first lookup. Entries are never removed.
	 */
	private static Map<Class,List<Field>> clazzField = new HashMap<Class,List<Field>>();
	
	public static List<Field> getJsonField(Class clazz){
		List<Field> fields = clazzField.get(clazz);
		if (fields == null) {
			fields = getClassFieldByJsonField(clazz);
			if (fields != null) {
				clazzField.put(clazz, fields);
			}
		}
		return fields;
	}
	
	public static List<Field> getClassFieldByJsonField(Class object){
		List<Field> fieldList = new ArrayList<Field>();
		Field field = null;
		// getFields returns only public fields, including inherited ones, so non-public annotated
		// fields are never mapped.
		Field[] fields = object.getFields();
		for (int i = 0; i < fields.length; i++) {
			field = fields[i];

			try {
				JsonField jsonField = field.getAnnotation(JsonField.class);
				if (jsonField != null) {
					fieldList.add(field);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return fieldList;
	}
}
