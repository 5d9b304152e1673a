/*
 * Plain mutable holder: each field is a string set and read through its own getter and setter with
 * no checks, so a field stays null until some step sets it.
 */
package cn.welverex.minzutong.user.login;

/**
 * The account being registered, gathered over the three register steps.
 */
public class User {

	private String mobile;
	private String realname;
	// MD5 of the password, lower-case hex
	private String password;
	private String address;
	private String email;
	private String qq;
	private String weixin;
	/**
	 * Latitude and longitude are held as text; nothing here parses or checks them.
	 */
	private String lat;
	private String lng;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
