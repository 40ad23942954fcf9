/*
 * A callback interface with one method that receives an int.
 */
package com.lenovo.physiologicalcycle.view;

public interface OnViewChangeListener 
{
	public void OnViewChange(int view);
}
