/*
 * Stands in for the Baidu Map SDK's ReverseGeoCodeResult: the address parts of a point, or an
 * error. The app only receives it through OnGetGeoCoderResultListener and never asks for one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {

		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;

		AddressComponent() {
		}
	}

	AddressComponent mAddressDetail;

	ReverseGeoCodeResult() {
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
