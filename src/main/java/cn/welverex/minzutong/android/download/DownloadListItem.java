/*
 * String keys for one row of the download list: city code, spot name, loading and picture-ready
 * flags, the voice count limit, the downloaded count, a start action and the current progress.
 */
package cn.welverex.minzutong.android.download;

public class DownloadListItem {

	public static final String ITEM_CODE = "code";        //城市Code
	
	public static final String ITEM_SPOT_NAME = "spot_name";        //景点名称
	public static final String ITEM_IS_LOADING = "isloading";          //是否正在下载标志（boolean值）
	public static final String ITEM_UPPER_RANGE = "upper_range";    //语音数量上限值
	public static final String ITEM_HOW_MANY = "how_many";        //语音下载数量
	public static final String ITEM_START_DOWNLOAD = "start_download";    //开始下载
	
	public static final String ITEM_PIC_READY = "pic_ready";    //图片是否已下载标志（boolean值）
	
	public static final String ITEM_PROGRESS = "curr_progress";    //当前城市下载进度
}
