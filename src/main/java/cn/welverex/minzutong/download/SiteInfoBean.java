package cn.welverex.minzutong.download;

/**
 * What SiteFileFetch downloads: the file's URL and the directory and name to save it as. The
 * file comes in one piece, whatever number of parts the caller names.
 */
public class SiteInfoBean {

	// 文件的URL
	private String sSiteURL;
	// 保存的目录
	private String sFilePath;
	// 保存的文件名
	private String sFileName;

	public SiteInfoBean(String sURL, String sPath, String sName, int nSplitter) {
		this.sSiteURL = sURL;
		this.sFilePath = sPath;
		this.sFileName = sName;
	}

	public String getSSiteURL() {
		return sSiteURL;
	}

	public String getSFilePath() {
		return sFilePath;
	}

	public String getSFileName() {
		return sFileName;
	}
}
