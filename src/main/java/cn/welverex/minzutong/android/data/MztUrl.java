/*
 * Address constants for the data, download, statistics and version servers. Service URLs add a
 * numeric service code to the base request address, and those holding %s are String.format
 * templates.
 */
package cn.welverex.minzutong.android.data;

public class MztUrl {
	public static final String BASE_DOWNLOAD_URL="http://storage.example/bucket";//下载ZIP包使用的URL
	public static final String BASE_REQUEST_URL = "http://203.0.113.10:8081/index.php?svc=";
	
	//业务二提供的网络服务
	public static final String CHINA_DATA=BASE_REQUEST_URL+1000;		//获取所有数据服务
	public static final String PROVINCE_DATA=BASE_REQUEST_URL+1001;	//获取各省景点数据服务
	/**
	 * Fill this with the city id, as in String.format(CITY_DATA, id).
	 */
	public static final String CITY_DATA=BASE_REQUEST_URL+1002+"&city_id=%s";   //获取所有城市景点数据服务
	public static final String HAINAN_DATA=BASE_REQUEST_URL+1001+"&province_code=460000";//获取海南景点信息
	public static final String HAINAN_SCENE_DATA=BASE_REQUEST_URL+1002+"&city_id=%s&isCity=%s";//获取海南景点信息，其中第二个占位符为1时，获取城市景点数据，为0时为区县
	
	//项目提供的网络服务
	public static final String DOWNLOAD_URL_APK="http://www.product.example";
	public static final String URL_STATISTICS = "http://stats.example/YOUR_APP_KEY/?action=activate";
	
	public static final String SERVER_BASE_URL = "http://www.app-server.example:8081/version/";
	
	public static final String URL_APP_DESP_TEST = SERVER_BASE_URL+"guider_version_zh.json";//文案描述—测试
	public static final String URL_APP_ZYET_TOURISM = SERVER_BASE_URL+"version-zh.json";//软件旅游升级服务
	
	public static final String BANNER_URL = SERVER_BASE_URL+"guider_banner_url.json";//banner服務
	
}
