package cn.welverex.minzutong.android.data;

/**
 * Minutes, date and start time are all kept as text in the formats noted below.
 */
public class MztTripPlan extends MztPoint {

	private static final long serialVersionUID = 1L;
	
	public String spotTitle;
	public String spotName;
	
	// minute
	public String minutes;
	
	// meter
	public int radius;
	
	// priority is from low to high
	public int priority;
	
	// yyyy-mm-dd
	public String date;
	
	// hh:mm
	public String startTime;
	
	// phone number, "bookTime"
	public String content;
}
