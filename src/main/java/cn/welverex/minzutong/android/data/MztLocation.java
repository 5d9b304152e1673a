/*
 * Carries a latitude/longitude with heading and address parts across an Intent as a Parcelable.
 * writeToParcel and CREATOR must handle the fields in the same order, because a Parcel is read
 * back in sequence; adding a field means adding it at the same place in both.
 */
package cn.welverex.minzutong.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location fix with its address, handed between the guide service and the map in an Intent.
 */
public class MztLocation implements Parcelable {

	// 纬度
	public double latitude;
	// 经度
	public double longitude;
	// 方向
	public float direction;
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;

	public MztLocation() {
	}

	public MztLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public float getDirection() {
		return direction;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(direction);
		// Parcel's writeString and readString carry null, so address parts that were never set
		// come back null.
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeString(street);
		dest.writeString(streetNumber);
	}

	public static final Parcelable.Creator<MztLocation> CREATOR = new Parcelable.Creator<MztLocation>() {
		@Override
		public MztLocation createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readDouble gives latitude and
			// the second gives longitude, matching the write order.
			MztLocation location = new MztLocation(source.readDouble(), source.readDouble());
			location.direction = source.readFloat();
			location.province = source.readString();
			location.city = source.readString();
			location.district = source.readString();
			location.street = source.readString();
			location.streetNumber = source.readString();
			return location;
		}

		@Override
		public MztLocation[] newArray(int size) {
			return new MztLocation[size];
		}
	};
}
