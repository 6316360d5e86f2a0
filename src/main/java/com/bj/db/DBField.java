/*
 * Marks a field, at runtime, with the database column it maps to: name, type, length (255 if
 * unset), and whether it is the primary key or indexed.
 */
package com.bj.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBField {

	String name();
	
	Type type();
	
	int length() default 255;
	
	boolean primaryKey() default false;
	
	boolean index() default false;
	
	static enum Type{
	     INTEGER, VARCHAR, DATE, DECIMAL, DATETIME, TEXT, FLOAT, DOUBLE,UTCDATETIME,BLOB;
	}
}
