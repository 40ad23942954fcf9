package com.lenovo.physiologicalcycle.wheelview;

/**
 * 为可移动项目改变的监听器
 *
 */
public interface OnWheelChangedListener {

	/**
	 * 可移动项目改变的回调
	 * 
	 * @param wheel
	 *            被改变的可移动项目
	 * @param oldValue
	 *            旧值对象
	 * @param newValue
	 *            新值对象
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
