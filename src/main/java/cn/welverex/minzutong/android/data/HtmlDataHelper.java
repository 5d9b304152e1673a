/*
 * Fetches HTML pages with jsoup from a base URL plus a sub path, with a 30-second timeout, and
 * keeps the last result in a field. It can also create cache directories.
 */
package cn.welverex.minzutong.android.data;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlDataHelper {
	
	protected String mBaseUrl;
	private int mTimeout = 30 * 1000;
	private Document mDocument = null;

	
	public HtmlDataHelper(String url) {
		mBaseUrl = url;
	}
    
	/**
	 * On an IOException this returns null, not a page fetched earlier for another sub URL.
	 */
	public Document getDocument(String subUrl){
		// Plain concatenation: no separator is added between the base and the sub path.
		String url = mBaseUrl + subUrl;
		try
		{
	      mDocument = Jsoup.connect(url).timeout(mTimeout).get();
		}
		catch(IOException e) 
		{	
	    	Log.e("Jsoup: connect error:  ", "Exception :"+e.getMessage()+", Url="+url);	
	    	mDocument = null;
			
		}
		return mDocument;
	}
	
	public static void createCacheDir(String dirStr) {
		File dir = new File(dirStr);
		// mkdirs creates missing parent directories too; an existing directory is left as it is.
		dir.mkdirs();
	}
	
}
