package cn.welverex.minzutong.android.data;

/**
 * The newest version the server offers, read from its version file.
 */
public class ApkUpdateInfo {

	private String appVersionName;
	private int appVersionCode;
	private String updateContent;
	private String downloadUrl;
	// "true" when the user may not go on without updating
	private String forcedUpdating;

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getForcedUpdating() {
		return forcedUpdating;
	}

	public void setForcedUpdating(String forcedUpdating) {
		this.forcedUpdating = forcedUpdating;
	}
}
