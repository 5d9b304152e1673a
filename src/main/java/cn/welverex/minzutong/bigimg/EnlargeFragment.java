/*
 * Renders one gallery page from the arguments set by the pager adapter: url, caption, total and
 * zero-based current. It shows a one-based counter and the caption, and the back area finishes the
 * hosting activity, closing the whole gallery. It then asks the shared ImageLoader to load the URL
 * into the zoomable view asynchronously.
 */
package cn.welverex.minzutong.bigimg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welverex.minzutong.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class EnlargeFragment extends Fragment {
	private static final String TAG = null;
	/**
	 * Shared singleton that BigImgActivity configures; displayImage relies on that init having
	 * run.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.i(TAG, "---onCreateView---");
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.layout_picdetial, null);
		ZoomableImageView img = (ZoomableImageView)rl.findViewById(R.id.iv);
		String url = getArguments().getString("url");

		int total = getArguments().getInt("total");
		int current = getArguments().getInt("current");
		// Converts to one-based for display; current 0 with total 5 gives "1/5".
		String index =(current + 1) + "/" + total;
		String content = getArguments().getString("content");
		rl.setTag(url);

		LinearLayout ll_back = (LinearLayout)rl.findViewById(R.id.arrow_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView txt_index = (TextView)rl.findViewById(R.id.txt_index);
		TextView txt_content = (TextView)rl.findViewById(R.id.txt_content);
		txt_index.setText(index);
		txt_content.setText(content);
		// Per-call options that turn on memory and disc caching for this image, in place of the
		// simple defaults set in the configuration.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();

		// Returns at once; the image arrives later, and the listener callbacks only write log
		// lines.
		imageLoader.displayImage(url, img, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

						Log.i(TAG, "---onLoadingStarted---");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.i(TAG, "---onLoadingFailed---");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						Log.i(TAG, "---onLoadingComplete---");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Log.i(TAG, "---onLoadingCancelled---");
					}
				});

		return rl;
	}
}
