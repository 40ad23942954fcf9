/*
 * Holder with public fields for a title, a content text and their styling.
 */
package com.lenovo.physiologicalcycle.mode;

public class MyItemInfo {

	public String title;
	/**
	 * Colors and sizes have non-zero defaults, while both ids start at 0.
	 */
	public int titleColor = 0xFFE68C80;
	public String content;
	public int contentColor = 0xFF92767B;
	public int titleSize = 12;
	public int contentSize = 15;
	public boolean lineShow = false;
	public boolean flagShow = false;
	public int flagID = 0;
	public int layoutID = 0;
	/***
	 * is the spacing between each lines.
	 */
	public float lineSpacingExtra = 0;
	
}
