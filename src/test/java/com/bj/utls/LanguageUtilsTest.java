/*
 * Checks that LanguageUtils.initLanguage sets up its static state from pairs of a key and an
 * enabled flag, plus the index of the default pair. Keys and Locales are given by position, and
 * the key from index 3 becomes both defaultLanguage and LanguageKey. Because that state is static,
 * each test calls initLanguage again before asserting.
 */
package com.bj.utls;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LanguageUtilsTest {

	@Test
	public void optionsBecomeKeysLocalesAndTheDefault() {
		LanguageUtils.initLanguage(new Object[] { new Object[] { "zhHans", true }, new Object[] { "zhHant", true },
				new Object[] { "pt", false }, new Object[] { "en", true } }, 3);

		assertEquals("zhHans", LanguageUtils.Language.CN);
		assertEquals("zhHant", LanguageUtils.Language.TC);
		assertEquals("en", LanguageUtils.defaultLanguage);
		assertEquals("en", LanguageUtils.LanguageKey);
		assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.getLanguageByKey("zhHans"));
		assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtils.getLanguageByKey("zhHant"));
		// A disabled option gets no locale: its key falls back to the default's.
		assertEquals(Locale.ENGLISH, LanguageUtils.getLanguageByKey(LanguageUtils.Language.PT));
		// An unknown key gets the default's Locale, the same as a disabled one.
		assertEquals(Locale.ENGLISH, LanguageUtils.getLanguageByKey("xx"));
	}

	@Test
	public void keysComeFromTheLocalesCountry() {
		LanguageUtils.initLanguage(new Object[] { new Object[] { "zhHans", true }, new Object[] { "zhHant", true },
				new Object[] { "prt", true }, new Object[] { "en", true } }, 3);

		// The key comes from the Locale's country: HK and TW give the third pair's... no, the
		// second pair's key, CN gives the first pair's key, and BR gives the third pair's key,
		// here enabled as "prt".
		assertEquals("zhHant", LanguageUtils.getKeyByLocale(new Locale("zh", "HK")));
		assertEquals("zhHant", LanguageUtils.getKeyByLocale(Locale.TAIWAN));
		assertEquals("zhHans", LanguageUtils.getKeyByLocale(Locale.CHINA));
		assertEquals("prt", LanguageUtils.getKeyByLocale(new Locale("pt", "BR")));
		// Portuguese with no country, a country with no pair, and null all fall back to the
		// default key.
		assertEquals("en", LanguageUtils.getKeyByLocale(new Locale("pt")));
		assertEquals("en", LanguageUtils.getKeyByLocale(Locale.FRANCE));
		assertEquals("en", LanguageUtils.getKeyByLocale(null));
	}
}
