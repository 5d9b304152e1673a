/*
 * Holds one spot's details as plain getters and setters on top of MztPoint's position. No field is
 * checked or derived here, so every value is exactly what the parser set.
 */
package cn.welverex.minzutong.android.data;

/**
 * A spot of the spot package: its position (latitude/longitude of MztPoint) and the details shown
 * in its pop-up. Spots whose data has no HasAudio say "no".
 */
public class MztSpot extends MztPoint {

	private static final long serialVersionUID = 1L;

	/**
	 * Together with code it names the spot's files in the Constants patterns, e.g.
	 * <cityCode><spotCode>.jpg for the picture.
	 */
	private String cityCode;
	// 景点编码
	private String code;
	// 景点名称
	private String name;
	// 半径（计算触发的区域）
	private int radius;
	private String address;
	private String type;
	private String price;
	private String opentime;
	private String phone;
	private String grade;
	private String scenicCode;
	private String minutes;
	private String description;
	// "yes" or "no"
	private String hasAudio = "no";

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns 0 until setRadius is called, since an int field defaults to 0.
	 */
	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * scenicCode has no getter, so it is only stored.
	 */
	public void setScenicCode(String scenicCode) {
		this.scenicCode = scenicCode;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns "no" until setHasAudio is called, and after that whatever string it was given;
	 * nothing holds it to "yes" or "no", so callers comparing with "yes" treat null or any other
	 * text as no audio.
	 */
	public String getHasAudio() {
		return hasAudio;
	}

	public void setHasAudio(String hasAudio) {
		this.hasAudio = hasAudio;
	}
}
