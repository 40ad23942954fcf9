/*
 * Bean for one grid item: two icon ids, a title id, and selection and visibility flags.
 */
package com.lenovo.physiologicalcycle.mode;

public class GridViewItemInfo {
	
	/**
	 * The ids default to 0 and both flags to false until set.
	 */
	private int iconNormalId;
	private int iconSelectorId;
	private int titleId;
	private boolean isSelect;
	private boolean isVisibility;

	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public int getTitleId() {
		return titleId;
	}
	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}
	public int getIconSelectorId() {
		return iconSelectorId;
	}
	public void setIconSelectorId(int iconSelectorId) {
		this.iconSelectorId = iconSelectorId;
	}
	public int getIconNormalId() {
		return iconNormalId;
	}
	public void setIconNormalId(int iconNormalId) {
		this.iconNormalId = iconNormalId;
	}
	public boolean isVisibility() {
		return isVisibility;
	}
	public void setVisibility(boolean isVisibility) {
		this.isVisibility = isVisibility;
	}

}
