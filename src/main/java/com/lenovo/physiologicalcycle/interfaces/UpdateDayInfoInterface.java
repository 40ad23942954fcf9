/*
 * Callback contract with one method taking an untyped day-info object.
 */
package com.lenovo.physiologicalcycle.interfaces;

public interface UpdateDayInfoInterface {

	public void updateDayInfo(Object object);
}
