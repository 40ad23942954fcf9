/*
 * Holds one date's record as DBUtil keeps it in memory: three boolean flags and five text fields,
 * each filled from one DBUtil column. The date is not stored here; it is the key under which
 * DBUtil maps this object.
 */
package com.lenovo.physiologicalcycle.mode;

public class DataBaseItemInfo {

	/**
	 * The flags come from Boolean.parseBoolean on stored text, so anything but "true" in any case
	 * reads as false.
	 */
	private boolean sameRoom;
	private boolean isUserSafeTao;
	/**
	 * Filled from the BIYUN_YAO column.
	 */
	private boolean isUserSafeYao;
	private String symptom;
	private String beiZhu;
	private String dayOfWeek;
	
	private String liuliang;
	private String tongjing;
	
	public String getLiuliang() {
		return liuliang;
	}
	public void setLiuliang(String liuliang) {
		this.liuliang = liuliang;
	}
	public String getTongjing() {
		return tongjing;
	}
	public void setTongjing(String tongjing) {
		this.tongjing = tongjing;
	}
	public String getDayOfWeek() {
		return dayOfWeek;
	}
	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	public boolean isUserSafeTao() {
		return isUserSafeTao;
	}
	public void setUserSafeTao(boolean isUserSafeTao) {
		this.isUserSafeTao = isUserSafeTao;
	}
	public boolean isUserSafeYao() {
		return isUserSafeYao;
	}
	public void setUserSafeYao(boolean isUserSafeYao) {
		this.isUserSafeYao = isUserSafeYao;
	}
	public String getSymptom() {
		return symptom;
	}
	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	public String getBeiZhu() {
		return beiZhu;
	}
	public void setBeiZhu(String beiZhu) {
		this.beiZhu = beiZhu;
	}
	public boolean isSameRoom() {
		return sameRoom;
	}
	public void setSameRoom(boolean sameRoom) {
		this.sameRoom = sameRoom;
	}
	
	
}
