/*
 * Caches child view lookups per row in a SparseArray stored as the row's tag.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 模仿ListView的缓存机制
 *
 */
public class ViewCache {

	/**
	 * The tag must be null or a SparseArray, or the cast throws ClassCastException. A lookup that
	 * finds nothing caches null and is searched again next time.
	 */
	public static <T extends View> T findViewCached(View view, int id) {
		
		@SuppressWarnings("unchecked")
		SparseArray<View> array = (SparseArray<View>) view.getTag();
		if (array == null) {
			
			array = new SparseArray<View>();
			view.setTag(array);
		}

		View v = (View) array.get(id);
		if (v == null) {
			
			v = view.findViewById(id);
			array.put(id, v);
		}

		return (T) v;
	}
}
