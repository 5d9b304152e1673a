/*
 * Shows a swipeable full-screen gallery of images with captions. onCreate reads the start index,
 * the URL list and the caption list from the launching Intent's extras. It sets up the shared
 * ImageLoader singleton, then attaches a state pager adapter that builds one EnlargeFragment per
 * URL. The lists must be read before setAdapter, because the adapter's getCount and getItem read
 * them. The loader must be initialized before any page calls displayImage. lastPosition holds the
 * start index and then follows the selected page.
 */
package cn.welverex.minzutong.bigimg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import cn.welverex.minzutong.R;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;

public class BigImgActivity extends FragmentActivity {
	private int lastPosition;
	private ViewPager viewPager;
	@SuppressWarnings("unused")
	private String[] imgUrls = {};
	/**
	 * Parallel to contentList: getItem reads both at the same position, so contentList needs at
	 * least as many entries as urlList.
	 */
	private ArrayList<String> urlList;
	private ArrayList<String> contentList;
	@SuppressWarnings("deprecation")
	private FragmentStatePagerAdapter fragmentPagerAdp = new FragmentStatePagerAdapter(
			getSupportFragmentManager()) {
		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Fragment getItem(int position) {
			EnlargeFragment fragment = new EnlargeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", urlList.get(position));
			bundle.putString("content", contentList.get(position));
			bundle.putInt("total", getCount());
			bundle.putInt("current", position);
			fragment.setArguments(bundle);
			return fragment;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_pic);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		Bundle bundle = getIntent().getExtras();
        // Runs before setAdapter so the loader is configured before the first page requests an
        // image.
        initImageLoader(BigImgActivity.this);
		// Bundle.getInt returns 0 for a missing key, so the gallery then opens on the first image.
		lastPosition = bundle.getInt("currentIndex");
		urlList = bundle.getStringArrayList("urlList");
		contentList = bundle.getStringArrayList("contentList");

		viewPager.setAdapter(fragmentPagerAdp);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				if (index != lastPosition) {
					lastPosition = index;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Jumps to the requested image; currentIndex 3 opens the fourth page.
		viewPager.setCurrentItem(lastPosition);

	}

	/**
	 * Builds the loader configuration. It keeps decoded bitmaps up to 720x1280 in a 2 MB
	 * (2,097,152 bytes) frequency-limited memory cache and caches files in the app cache dir under
	 * MD5 names. It uses 3 threads below normal priority, in LIFO order so the latest request
	 * loads first, with 5 s connect and 30 s read timeouts.
	 */
	public void initImageLoader(Context context) {
		File cacheDir = context.getCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(720, 1280)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(
						new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
	}

}
