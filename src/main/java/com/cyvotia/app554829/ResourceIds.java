/*
 * Exposes one public static int array holding a single constant.
 */
package com.cyvotia.app554829;

public final class ResourceIds {

	public static final int[] attrIds = {

		0x7f010000,
		
	};
	
}
