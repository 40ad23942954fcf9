/*
 * Base type for the app's pages: each subclass builds its root view in creatView. CloneView is a
 * cloneable holder of one int.
 */
package com.lenovo.physiologicalcycle.page;

import android.view.View;

public abstract class PageManager {
	public abstract View creatView();

	public class CloneView implements Cloneable {
		public int aInt;

		public Object clone() {
			CloneView blog = null;
			try {
				blog = (CloneView) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return blog;
		}
	}

}
