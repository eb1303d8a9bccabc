package com.talvozo.b2c.android.view;

import java.util.Comparator;

/**
 * Raw comparator; anything but BrandItem throws ClassCastException.
 */
public class IndexComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((BrandItem) object1, (BrandItem) object2);
	}
	
	public int compareItems(BrandItem item1, BrandItem item2) {
		// equal keys ("@" with "@", "#" with "#") must compare as equal
		if(item1.getSortLetter().equals(item2.getSortLetter()))
			return 0;
		// "@" sorts first, "#" sorts last
		if(item1.getSortLetter().equals("@") || item2.getSortLetter().equals("#")) 
			return -1;
		if(item1.getSortLetter().equals("#") || item2.getSortLetter().equals("@")) 
			return 1;
		
		// Other keys compare by String order, which is case-sensitive.
		return item1.getSortLetter().compareTo(item2.getSortLetter());
	}

}
