package cn.welverex.minzutong.download;

/**
 * What SiteFileFetch downloads: the file's URL, the directory and name to save it as, and the
 * number of parts to fetch it in.
 */
public class SiteInfoBean {

	// 文件的URL
	private String sSiteURL;
	// 保存的目录
	private String sFilePath;
	// 保存的文件名
	private String sFileName;
	// 分段下载的段数
	private int nSplitter;

	public SiteInfoBean(String sURL, String sPath, String sName, int nSpiltter) {
		this.sSiteURL = sURL;
		this.sFilePath = sPath;
		this.sFileName = sName;
		this.nSplitter = nSpiltter;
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

	public int getNSplitter() {
		return nSplitter;
	}
}
