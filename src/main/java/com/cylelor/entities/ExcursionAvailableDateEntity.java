package com.cylelor.entities;

import java.io.Serializable;

/**
 * The dates an excursion can be booked on. Index i of the three arrays describes one date: days
 * holds the day of the month as text, month is zero-based like Calendar.MONTH. The arrays are public
 * because the parser fills them directly; they start empty, so a reply without dates gives none.
 */
public class ExcursionAvailableDateEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String[] days = new String[0];
	public int[] month = new int[0];
	public int[] year = new int[0];

	public String[] getDays() {
		return days;
	}

	public int[] getMonth() {
		return month;
	}

	public int[] getYear() {
		return year;
	}
}
