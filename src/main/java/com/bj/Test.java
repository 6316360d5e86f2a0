/*
 * Decides whether a moment falls inside an allowed time window. checkInDate chooses between two
 * rules. When any of sr, cr, ot or ct is empty, it uses a plain daily window: commonCheckInDate
 * accepts times between startTime and endTime on toDate's own day. Otherwise sr and cr are moved
 * into toDate's year. Inside that date range, specialCheckInDate accepts ot plus ct hours. Outside
 * it, a window that runs past midnight after the end date can still cover the early hours of the
 * next day. main prints the result for one sample input.
 */
package com.bj;

import com.bj.utls.CodeUtils;
import com.bj.utls.DateHelper;

import java.util.Calendar;
import java.util.Date;

public class Test {

	public static boolean commonCheckInDate(Date toDate, String startTime, String endTime){
		//判断是否在当天的起始、终了时间内。
		String dateFormat = "yyyy/MM/dd ";
		// startTime and endTime are appended after the date and its trailing space, so they must
		// be in HH:mm:ss form.
		String dateTimeFormat = "yyyy/MM/dd HH:mm:ss";
		
		Date _startDate = DateHelper.parseDate(DateHelper.formatDate(toDate, dateFormat) + startTime, dateTimeFormat);
		Date _endDate = DateHelper.parseDate(DateHelper.formatDate(toDate, dateFormat) + endTime, dateTimeFormat);
		// Both ends are inclusive; a time exactly at endTime still counts.
		return toDate.getTime() >= _startDate.getTime() 
				&& toDate.getTime() <= _endDate.getTime();
	}
	
	public static boolean specialCheckInDate(Date toDate, String ot,int int_ct){
		//判断是否在当天从ot开始的int_ct小时内。
		Date startDate = DateHelper.parseDate(DateHelper.formatDate(toDate, "yyyy-MM-dd ") + ot,"yyyy-MM-dd HH:mm");
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate);
		// The lenient Calendar rolls hour overflow into the next day; for ot "7:00" and int_ct 18
		// the hour becomes 25, so the end is 01:00 the next day.
		endDate.set(Calendar.HOUR_OF_DAY, endDate.get(Calendar.HOUR_OF_DAY) + int_ct);
		// The end is exclusive, unlike commonCheckInDate.
		return toDate.getTime() >= startDate.getTime() 
				&& toDate.getTime() < endDate.getTime().getTime();
	}
	
	public static boolean checkInDate(Date toDate, String sr, String cr, String ot, String ct,String startDateChar, String endDateChar){
		//判断在否在当年的间隔日期内。
		boolean flag = false;
		if (toDate == null) {
			// A null toDate means the current moment.
			toDate = new Date();
		}
		
		if (CodeUtils.isEmpty(ct) || CodeUtils.isEmpty(sr) 
								  || CodeUtils.isEmpty(cr) 
								  || CodeUtils.isEmpty(ot)) {
			flag = commonCheckInDate(toDate, startDateChar, endDateChar);
		}else {
			// ct must be a decimal integer; anything else throws NumberFormatException.
			int int_ct = Integer.valueOf(ct);
			
			Date _startDate = DateHelper.parseDate(sr, "yyyy/MM/dd");
			Date _endDate = DateHelper.parseDate(cr, "yyyy/MM/dd");
				
			Calendar toDateCalendar = Calendar.getInstance();
			toDateCalendar.setTime(toDate);
			
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(_startDate);
			// Only month and day of sr and cr count, because the year is replaced by toDate's
			// year; for a 2013 toDate, cr 2014/10/2 becomes 2013/10/2.
			startCalendar.set(Calendar.YEAR, toDateCalendar.get(Calendar.YEAR));	
			
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTime(_endDate);
			endCalendar.set(Calendar.YEAR, toDateCalendar.get(Calendar.YEAR));
			
			boolean tsTime = false;

			// The end date is parsed at midnight, so that whole day falls outside this range.
			if (toDate.getTime() >= startCalendar.getTime().getTime()
					&& toDate.getTime() < endCalendar.getTime().getTime()) {
				//判断是否处于从“起始日期”（包括起始日）到“结束日期”内（不包括截止日）
				tsTime = true;
			}
			
			if (tsTime) {//在当前范围内，然后在当天的“起始”、“终了”时间内判断
				flag = specialCheckInDate(toDate, ot, int_ct);
			}else {//不在当前范围内，结束日期的时段有可能跨天
				// Rebuilds the special window on the end date, ot plus ct hours, to see whether it
				// ends on the following day.
				Date finalDate = DateHelper.parseDate(DateHelper.formatDate(endCalendar.getTime(), "yyyy-MM-dd ") + ot,"yyyy-MM-dd HH:mm");
				Calendar finalDateCalendar = Calendar.getInstance();
				finalDateCalendar.setTime(finalDate);
				finalDateCalendar.set(Calendar.HOUR_OF_DAY, finalDateCalendar.get(Calendar.HOUR_OF_DAY) + int_ct);
				
				boolean kuaTian = false;
				// Only day of month is compared; a window ending on a different day means it
				// crossed midnight.
				if (finalDateCalendar.get(Calendar.DAY_OF_MONTH) != endCalendar.get(Calendar.DAY_OF_MONTH)) {//满足跨天条件
					kuaTian = true;
				}
				
				// Applies only when toDate is on the day the end-date window spills into, matched
				// by day and month.
				if (kuaTian && (finalDateCalendar.get(Calendar.DAY_OF_MONTH) == toDateCalendar.get(Calendar.DAY_OF_MONTH))
						&& (finalDateCalendar.get(Calendar.MONTH) == toDateCalendar.get(Calendar.MONTH))) {
					
					String dateFormat = "yyyy/MM/dd ";
					String dateTimeFormat = "yyyy/MM/dd HH:mm:ss";
					
					Date commonStartDate = DateHelper.parseDate(DateHelper.formatDate(toDate, dateFormat) + startDateChar, dateTimeFormat);
					Date commonEndDate = DateHelper.parseDate(DateHelper.formatDate(toDate, dateFormat) + endDateChar, dateTimeFormat);
					
					System.out.println(DateHelper.formatDate(toDate));
					System.out.println(DateHelper.formatDate(finalDateCalendar.getTime()));
					System.out.println(DateHelper.formatDate(_startDate));
					System.out.println(DateHelper.formatDate(_endDate));
					flag = toDate.getTime() <= finalDateCalendar.getTime().getTime()
							|| toDate.getTime() >= commonStartDate.getTime();
					
					flag = flag && toDate.getTime() <= commonEndDate.getTime();
				} else {//不满足跨天条件
					// Outside the date range with no spill-over onto toDate's day, only the plain
					// daily window applies.
					flag = commonCheckInDate(toDate, startDateChar, endDateChar);
				}
				
			}
			
			
		}
		return flag;
	}
	
	public static void main(String[] args) {
		
		Date toDate = DateHelper.parseDate("2013-10-3 20:00:01");
		String ct = "18";
		String sr = "2013/10/1";
		String cr = "2014/10/2";
		String ot = "7:00";

		String startTime = "07:00:00";
		String endTime = "20:00:00";
		System.out.println(checkInDate(toDate, sr, cr, ot, ct, startTime, endTime));
	}
	
	
}
