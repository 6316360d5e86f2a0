/*
 * Checks com.bj.Test.checkInDate, with the daily hours always set to 07:00:00 to 20:00:00. Each
 * case gives a time, a day range sr..cr, and a window that starts at ot and lasts ct hours. An
 * empty sr, or a null or empty ct, leaves only the daily hours, and both ends of those hours count
 * as inside.
 */
package com.bj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bj.utls.DateHelper;

import org.junit.Test;

public class TestCheckInDateTest {

	/**
	 * Parses when with DateHelper and passes the fixed daily limits last, so each case only varies
	 * the day range and the window.
	 */
	private static boolean check(String when, String sr, String cr, String ot, String ct) {
		return com.bj.Test.checkInDate(DateHelper.parseDate(when), sr, cr, ot, ct, "07:00:00", "20:00:00");
	}

	@Test
	public void withoutAWindowOnlyTheDailyHoursCount() {
		assertTrue(check("2013-10-05 07:00:00", "", "2014/10/2", "7:00", "18"));
		assertTrue(check("2013-10-05 20:00:00", "2013/10/1", "2014/10/2", "7:00", null));
		assertFalse(check("2013-10-05 20:00:01", "2013/10/1", "2014/10/2", "7:00", ""));
	}

	@Test
	public void insideTheDayRangeTheWindowRunsCtHoursFromOt() {
		// 10/1 lies in 10/1..10/2 (the year is taken from the date): the window is 07:00 to 01:00 next day.
		assertTrue(check("2013-10-01 07:00:00", "2013/10/1", "2014/10/2", "7:00", "18"));
		assertTrue(check("2013-10-01 23:30:00", "2013/10/1", "2014/10/2", "7:00", "18"));
		assertFalse(check("2013-10-01 06:59:59", "2013/10/1", "2014/10/2", "7:00", "18"));
	}

	@Test
	public void theDayAfterTheRangeKeepsTheSpillOverAndTheDailyHours() {
		// With 7:00 plus 18 hours, the window ends at 01:00 on the day after the range, so 00:30
		// on 10/3 still counts. 03:00 falls outside that spill-over and is also before the daily
		// 07:00.
		assertTrue(check("2013-10-03 00:30:00", "2013/10/1", "2014/10/2", "7:00", "18"));
		assertFalse(check("2013-10-03 03:00:00", "2013/10/1", "2014/10/2", "7:00", "18"));
		assertTrue(check("2013-10-03 12:00:00", "2013/10/1", "2014/10/2", "7:00", "18"));
		// The example of main(): past the 20:00:00 cap.
		assertFalse(check("2013-10-3 20:00:01", "2013/10/1", "2014/10/2", "7:00", "18"));
	}

	@Test
	public void outsideTheRangeWithoutSpillOverOnlyTheDailyHoursCount() {
		// A 10-hour window from 7:00 ends on the same day: no spill-over.
		assertFalse(check("2013-10-03 00:30:00", "2013/10/1", "2014/10/2", "7:00", "10"));
		// Outside the day range, 19:00 still counts because it lies within the daily 07:00 to
		// 20:00.
		assertTrue(check("2013-12-24 19:00:00", "2013/10/1", "2014/10/2", "7:00", "10"));
	}
}
