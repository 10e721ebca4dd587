package com.cylelor.excursion;

/**
 * Days of the excursion calendar: CalendarAdapter keeps the 42 cells of the month grid in one and
 * the excursion's available dates in another. Each entry is a day text with its zero-based month,
 * like Calendar.MONTH, and its year.
 */
public class CalenderEntity {

	public String[] days = new String[0];
	public int[] month = new int[0];
	public int[] year = new int[0];

}
