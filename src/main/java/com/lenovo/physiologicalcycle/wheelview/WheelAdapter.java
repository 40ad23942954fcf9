package com.lenovo.physiologicalcycle.wheelview;

/**
 * Supplies the wheel's items by index, with their count and maximum length.
 */
public interface WheelAdapter {

	/**
	 * 获取适配器的项目的个数
	 * 
	 * @return 项目的个数
	 */
	public int getItemsCount();

	/**
	 * 获取项目
	 * 
	 * @param index
	 *            项目下标
	 * @return 显示的项目
	 */
	public String getItem(int index);

	/**
	 * 获取最大长度
	 * 
	 * @return 项目的最大长度
	 */
	public int getMaximumLength();
	
}
