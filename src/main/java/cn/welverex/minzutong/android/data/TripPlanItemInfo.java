package cn.welverex.minzutong.android.data;

/**
 * One item of a trip plan as the trip map shows it: the spot's name and position on a plan date.
 */
public class TripPlanItemInfo {

	private int tripPlanId;
	private String planDate;
	private String spotName;
	private double spotLat;
	private double spotLong;

	public void setTripPlanId(int tripPlanId) {
		this.tripPlanId = tripPlanId;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public String getSpotName() {
		return spotName;
	}

	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}

	public double getSpotLat() {
		return spotLat;
	}

	public void setSpotLat(double spotLat) {
		this.spotLat = spotLat;
	}

	public double getSpotLong() {
		return spotLong;
	}

	public void setSpotLong(double spotLong) {
		this.spotLong = spotLong;
	}

	@Override
	public String toString() {
		return "TripPlanItemInfo [tripPlanId=" + tripPlanId + ", planDate=" + planDate + ", spotName=" + spotName
				+ ", spotLat=" + spotLat + ", spotLong=" + spotLong + "]";
	}
}
