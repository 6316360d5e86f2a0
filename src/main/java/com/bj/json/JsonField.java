/*
 * Field-only annotation kept at runtime, whose one required element, name, carries the JSON key
 * for the annotated field.
 */
package com.bj.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so JsonUtils can read the JSON key of each public field by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {

	String name();
}
