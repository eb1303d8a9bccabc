/*
 * Contract for a view that works out and exposes a scanning frame rectangle.
 */
package me.dm7.barcodescanner.core.base;

import android.graphics.Rect;

public interface IViewFinder {
	void setupViewFinder();
	Rect getFramingRect();

	public int getHeight();
	public int getWidth();
}
