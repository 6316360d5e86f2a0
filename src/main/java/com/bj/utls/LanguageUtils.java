/*
 * Holds the app's language state in static fields: the four language keys, the map from key to
 * Locale, the default key and the current key. initLanguage must run first, since it fills
 * languageMap; every lookup falls back to defaultLanguage. The chosen key is read from the
 * "setLanguage" shared preference. changeAppLanguage applies a Locale both as the JVM default and
 * to the Context's resource configuration.
 */
package com.bj.utls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtils {

	/**
	 * These keys are not final; initLanguage replaces each enabled one with the label passed in.
	 */
	public static class Language {
		public static String TC = "tc";
		public static String PT = "pt";
		public static String EN = "en";
		public static String CN = "cn";
	}

	public static Map<String, Locale> languageMap = new HashMap<String, Locale>();

	public static String defaultLanguage = Language.EN;

	public static String LanguageKey = null;

	public static final Locale PT_LOCALE = new Locale("pt", "PT");

	/**
	 * @param options
	 * @param de
	 *            以language为主,再以de为辅 es:{{"简体中文",true},{"正体中文",true},{
	 *            "Português",true},{ "English",true}}
	 */
	public static void initLanguage(Object[] options, Integer de) {
		// Each option is a {String label, Boolean enabled} pair, and its position fixes the
		// language: 0 simplified Chinese, 1 traditional Chinese, 2 Portuguese, 3 English. Later
		// positions are ignored. Only enabled entries change a key and get a map entry.
		String key;
		Boolean f;
		for (int i = 0; i < options.length; i++) {
			key = (String) ((Object[]) options[i])[0];
			f = (Boolean) ((Object[]) options[i])[1];
			if (f) {
				if (i == 0) {
					Language.CN = key;
					languageMap.put(Language.CN, Locale.SIMPLIFIED_CHINESE);
				} else if (i == 1) {
					Language.TC = key;
					languageMap.put(Language.TC, Locale.TRADITIONAL_CHINESE);
				} else if (i == 2) {
					Language.PT = key;
					languageMap.put(Language.PT, PT_LOCALE);
				} else if (i == 3) {
					Language.EN = key;
					languageMap.put(Language.EN, Locale.ENGLISH);
				}
			}
		}
		if (de != null) {
			// de is an index into options. For example, de 3 makes the fourth label both the
			// default and the current key, whether or not that entry is enabled.
			defaultLanguage = (String) ((Object[]) options[de])[0];
			LanguageKey = defaultLanguage;
		}
		System.out.println(" Language.TC " + Language.TC);
		System.out.println(" Language.EN " + Language.EN);
		System.out.println(" Language.PT " + Language.PT);
		System.out.println(" Language.CN " + Language.CN);
		System.out.println(" Language.de " + defaultLanguage);
		System.out.println(" Language.key " + LanguageKey);
	}

	/**
	 * 修改系统语言
	 */
	public static void changeAppLanguage(String key, Context activity) {
		// 本地语言设置
		System.out.println(" LanguageUtils changeAppLanguage " + key);
		Locale myLocale = getLanguageByKey(key);
		System.out.println(" LanguageUtils locale " + myLocale.toString());
		changeAppLanguage(myLocale, activity);
		// The current key is recorded only after the locale has been applied.
		LanguageKey = key;
	}

	public static void changeAppLanguage(Locale locale, Context activity) {
		// 本地语言设置
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getResources().updateConfiguration(config,
				activity.getResources().getDisplayMetrics());
	}

	public static Locale getLanguageByContent(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The stored key is not checked here; getLanguageByKey falls back to the default when the
		// key is unknown.
		String key = prefs.getString("setLanguage", defaultLanguage);

		return getLanguageByKey(key);
	}

	public static String getLanguageKey(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = prefs.getString("setLanguage", null);
		// Only keys of enabled languages are in languageMap, so a stored key for a disabled
		// language also falls back to the default.
		if (CodeUtils.isEmpty(key) || !languageMap.keySet().contains(key)) {
			key = defaultLanguage;
		}
		LanguageKey = key;
		return key;
	}

	public static String getKeyByLocale(Locale locale) {
		System.out.println(" Language.locale " + locale);
		if (locale == null) {
			return defaultLanguage;
		}

		// Matches on the locale's text. "zh_TW" and "zh_HK" give TC, other "zh_" locales give CN,
		// and "pt_PT" gives PT. A bare "pt" without a country, or "en_US", gives the default.
		if (locale.toString().startsWith("pt_")) {
			return Language.PT;
		} else if (locale.toString().startsWith("zh_")) {
			if (locale.toString().equals("zh_HK")
					|| locale.toString().equals("zh_TW")) {
				return Language.TC;
			} else {
				return Language.CN;
			}
		}

		return defaultLanguage;
	}

	public static Locale getLanguageByKey(String key) {
		Locale locale = languageMap.get(key);
		// An unknown or null key gives the default language's Locale, which is null if the default
		// itself is not in the map.
		if (locale == null) {
			locale = languageMap.get(defaultLanguage);
		}
		return locale;
	}
}
