package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One room of a hotel search. A new room has no adults and a null child list, which callers read as
 * no children.
 */
public class Room implements Serializable {

	private static final long serialVersionUID = 1L;
	private int roomNumber;
	private int adult;
	private ArrayList<Child> child;

	public int getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(int roomNumber) {
		this.roomNumber = roomNumber;
	}

	public int getAdult() {
		return adult;
	}

	public void setAdult(int adult) {
		this.adult = adult;
	}

	public ArrayList<Child> getChild() {
		return child;
	}

	public void setChild(ArrayList<Child> child) {
		this.child = child;
	}
}
