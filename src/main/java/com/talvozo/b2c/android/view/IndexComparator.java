/*
 * Orders BrandItem objects by their sort letters, placing "@" before every other key and "#" after
 * every other key, with the remaining keys in String order.
 */
package com.talvozo.b2c.android.view;

import java.util.Comparator;

public class IndexComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		// Arguments that are not BrandItem throw ClassCastException.
		return compareItems((BrandItem) object1, (BrandItem) object2);
	}
	
	public int compareItems(BrandItem item1, BrandItem item2) {
		// equal keys ("@" with "@", "#" with "#") must compare as equal
		if(item1.getSortLetters().equals(item2.getSortLetters()))
			return 0;
		// "@" sorts first, "#" sorts last
		if(item1.getSortLetters().equals("@") || item2.getSortLetters().equals("#")) 
			return -1;
		if(item1.getSortLetters().equals("#") || item2.getSortLetters().equals("@")) 
			return 1;
		
		return item1.getSortLetters().compareTo(item2.getSortLetters());
	}

}
