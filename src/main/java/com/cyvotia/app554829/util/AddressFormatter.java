/*
 * Builds a one-line, space-separated address from an Android Address: feature name, every address
 * line, locality, admin area and country. Parts that StringUtil.isNullish rejects (null, blank or
 * "null") are skipped.
 */
package com.cyvotia.app554829.util;

import android.location.Address;

public final class AddressFormatter
{
	public static final String formatAddress(Address address)
	{
		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isNullish(address.getFeatureName())) {
			sb.append(address.getFeatureName());
			sb.append(" ");
		}

		// The <= bound includes the last line index; with no lines the index is -1 and the loop
		// body never runs.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!StringUtil.isNullish(address.getAddressLine(i))) {
				sb.append(address.getAddressLine(i));
				sb.append(" ");
			}
		}

		if (!StringUtil.isNullish(address.getLocality())) {
			sb.append(address.getLocality());
			sb.append(" ");
		}

		if (!StringUtil.isNullish(address.getAdminArea())) {
			sb.append(address.getAdminArea());
			sb.append(" ");
		}

		if (!StringUtil.isNullish(address.getCountryName())) {
			sb.append(address.getCountryName());
			sb.append(" ");
		}

		// trim drops the trailing space; when every part is skipped the result is "".
		return sb.toString().trim();
	}
}
