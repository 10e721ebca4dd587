package com.cylelor.widgets;

/**
 * The 42 cells (six weeks) of the month grid that CalendarAdapter shows: the day text of each cell
 * ("" for a blank cell) with its zero-based month, like Calendar.MONTH, and its year.
 */
public class CalenderEntity {

	public String[] days = new String[0];
	public int[] month = new int[0];
	public int[] year = new int[0];

}
