/*
 * Bean pairing an image id and a text with a tip color.
 */
package com.lenovo.physiologicalcycle.mode;

public class DayInfoDisplay {

	private int imgID;
	private String text;
	/**
	 * Returned until setTipsColor replaces it.
	 */
	private int tipsColor = 0x80682525;
	
	public int getImgID() {
		return imgID;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getTipsColor() {
		return tipsColor;
	}
	public void setTipsColor(int tipsColor) {
		this.tipsColor = tipsColor;
	}
	
	
}
