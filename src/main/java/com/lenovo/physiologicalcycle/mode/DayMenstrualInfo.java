/*
 * Plain bean with an int type and three boolean flags for one day.
 */
package com.lenovo.physiologicalcycle.mode;

public class DayMenstrualInfo {

	/**
	 * Starts at 1, not 0, so a new instance reports type 1 until it is set; the flags start false.
	 */
	private int menstrualType = 1;
	private boolean isPaiRuanDay;
	private boolean isMenstrualStat;
	private boolean isMenstrualEnd;
	
	public int getMenstrualType() {
		return menstrualType;
	}
	public void setMenstrualType(int menstrualType) {
		this.menstrualType = menstrualType;
	}
	public boolean isPaiRuanDay() {
		return isPaiRuanDay;
	}
	public void setPaiRuanDay(boolean isPaiRuanDay) {
		this.isPaiRuanDay = isPaiRuanDay;
	}
	public boolean isMenstrualStat() {
		return isMenstrualStat;
	}
	public void setMenstrualStat(boolean isMenstrualStat) {
		this.isMenstrualStat = isMenstrualStat;
	}
	public boolean isMenstrualEnd() {
		return isMenstrualEnd;
	}
	public void setMenstrualEnd(boolean isMenstrualEnd) {
		this.isMenstrualEnd = isMenstrualEnd;
	}
	
}
