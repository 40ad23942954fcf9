package com.lenovo.physiologicalcycle.wheelview;

/**
 * 可移动滚动列表
 */
public interface OnWheelScrollListener {

	/**
	 * 脱离或是自由移动
	 * 
	 * @param wheel
	 *            可移动项目
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 已经停在旧有的位置或是最新的位置
	 * 
	 * @param wheel
	 *            可移动项目
	 */
	void onScrollingFinished(WheelView wheel);
}
