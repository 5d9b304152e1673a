/*
 * Shows a looping image carousel. setItemList supplies the items, and startShow configures the
 * global image loader, inflates the layout, builds one ImageView per page plus one dot per item,
 * and starts a timer. The pager holds two pages more than there are items: a copy of the last item
 * in front and a copy of the first item behind. setCurrentItem jumps without animation from either
 * copy to the real page it mirrors. A single-thread scheduled executor posts a message every
 * timeInterval seconds to the handler, which advances the pager; dragging stops the executor and
 * returning to idle starts a fresh one.
 */
package cn.welverex.minzutong.util.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.android.data.MztFile;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoSlideShowView extends FrameLayout {
  public static final String TAG = AutoSlideShowView.class.getSimpleName();
  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Must be set before startShow; when it is null or empty, initUI returns before inflating the
   * layout, so no pages or dots exist.
   */
  private List<SlideItem> itemList;
  private ViewPager viewPager;
  private List<ImageView> imageViewsList;// 滑动的图片集合
  private List<View> dotViewsList;// 小圆点图片集合
  private String[] imageLinkUrls;

  public List<SlideItem> getItemList() {
    return itemList;
  }

  public void setItemList(List<SlideItem> itemList) {
    this.itemList = itemList;
  }

  /**
   * Seconds between automatic advances, and also the delay before the first one; it is read only
   * when an executor is created, so a change applies from the next start.
   */
  private int timeInterval = 5;
  private ScheduledExecutorService scheduledExecutorService;

  public int getTimeInterval() {
    return timeInterval;
  }

  public void setTimeInterval(int timeInterval) {
    this.timeInterval = timeInterval;
  }

  private Context context;

  private MyPagerAdapter mPagerAdapter;

  /**
   * This is an inner, non-static class, so creating an item needs an enclosing view instance.
   */
  public class SlideItem {
    private String img_url;
    private String linkUrl;

    public String getImg_url() {
      return img_url;
    }

    public void setImg_url(String img_url) {
      this.img_url = img_url;
    }

    public String getLinkUrl() {
      return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
      this.linkUrl = linkUrl;
    }

  }

  private int currentItem = 0; // 当前图片的索引号
  /**
   * Cleared while the user drags; SlideShowTask skips advancing while it is false.
   */
  boolean isAutoPlay = true;

  // 收到消息时切换到下一页
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The no-argument Handler runs on the looper of the thread that built this view, so the
      // pager is only touched there; viewPager stays null until initUI succeeds.
      if (viewPager != null) {
        // Advances from the pager's own current page rather than from currentItem; on the last
        // real page this lands on the trailing copy, which onPageSelected then redirects.
        setCurrentItem(viewPager.getCurrentItem() + 1);
      }
    }
  };

  public AutoSlideShowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;
  }

  public AutoSlideShowView(Context context) {
    this(context, null);
  }

  public AutoSlideShowView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void startPlay() {
    // Creates an executor only when none exists or the previous one was shut down, so repeated
    // calls do not stack timers.
    if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
      Log.i("lee", "startPlay -------------------- ");
      scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
      scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), timeInterval, timeInterval, TimeUnit.SECONDS);
    }
  }

  /**
   * 停止轮播图切换
   */
  public void stopPlay() {
    // shutdown stops further periodic runs, but the executor object is kept so startPlay and
    // restartPlay can see that it is shut down.
    if (scheduledExecutorService != null) {
      scheduledExecutorService.shutdown();
    }
  }

  /**
   * 重新开始
   */
  public void restartPlay() {
    // Does nothing before the first startPlay, because the executor is still null then, or while
    // the current executor is still running.
    if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
      scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
      scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), timeInterval, timeInterval, TimeUnit.SECONDS);
    }
  }

  private void initData() {
    imageViewsList = new ArrayList<ImageView>();
    dotViewsList = new ArrayList<View>();
    initUI(context);
  }

  /**
   * 初始化Views等UI
   */
  private void initUI(Context context) {
    if (itemList == null || itemList.size() == 0) return;
    // Inflated into this view first, because initDotViews and the pager lookup below both find
    // their views inside this layout.
    LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
    int itemCount = itemList.size();
    initDotViews(itemCount);

    // 设置图片，首尾各多一页用于循环滑动
    for (int i = 0; i < itemCount + 2; i++) {
      ImageView view = new ImageView(context);
      int index = i;
      // Maps page i to an item: with 3 items A, B and C, pages 0 to 4 show C, A, B, C, A.
      if (i == 0) index = itemCount - 1;
      else if (i == itemCount + 1) index = 0;
      else index = i - 1;
      final SlideItem item = itemList.get(index);
      // The tag carries the image URL; the adapter loads the bitmap only when the page is
      // instantiated.
      view.setTag(item.getImg_url());
      Log.i(TAG, "item.getImg_url() = " + item.getImg_url());
      view.setScaleType(ImageView.ScaleType.FIT_CENTER);
      view.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, WebActivity.class);
          Log.i(TAG, "Slide view click url = " + item.getLinkUrl());
          HashMap<String, String> map = new HashMap<>();
          // Concatenating with an empty string makes the map key the text "null" rather than a
          // null reference when no link is set.
          map.put("" + item.getLinkUrl(), "1");
          MobclickAgent.onEvent(context, "UMENG_EVENT_LUNBO", map);
          intent.putExtra("url", item.getLinkUrl());
          context.startActivity(intent);
        }
      });
      imageViewsList.add(view);
    }
    mPagerAdapter = new MyPagerAdapter();

    mPagerAdapter.notifyDataSetChanged();

    viewPager = (ViewPager) findViewById(R.id.viewPager);
    viewPager.setFocusable(true);
    viewPager.setAdapter(mPagerAdapter);
    viewPager.setOnPageChangeListener(new MyPageChangeListener());
    ViewPagerScroller scroller = new ViewPagerScroller(context);
    scroller.setScrollDuration(1000);
    scroller.initViewPagerScroll(viewPager);
    // Starts on page 1, the first real item, so the user can swipe back onto the leading copy;
    // this also matches the focused first dot.
    viewPager.setCurrentItem(1);
  }

  /**
   * The pages are the prebuilt ImageViews themselves, each used as its own key, which is why
   * isViewFromObject compares by identity.
   */
  private class MyPagerAdapter extends PagerAdapter {

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView(imageViewsList.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {// 载入当前position的图片
      ImageView imageView = imageViewsList.get(position);
      DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
      // Concatenation turns the tag into a string for the loader; memory and disc caching let a
      // page rebuilt after destroyItem show its image again from the cache.
      imageLoader.displayImage(imageView.getTag() + "", imageView, options);

      ((ViewPager) container).addView(imageViewsList.get(position));

      return imageViewsList.get(position);
    }

    @Override
    public int getCount() {
      return imageViewsList.size(); // 返回数组的长度
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public void startUpdate(View container) {
    }

  }

  /**
   * 初始化轮播图底部的小圆圈视图
   */
  private void initDotViews(int size) {
    // Clears any earlier dots so a repeated call does not append to them; only dot 0 starts
    // focused.
    LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
    dotLayout.removeAllViews();
    for (int i = 0; i < size; i++) {
      ImageView dotView = new ImageView(context);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
      if (i == 0) {
        dotView.setBackgroundResource(R.drawable.dot_focus);
      } else {
        dotView.setBackgroundResource(R.drawable.dot_blur);
      }
      // These margins are in pixels, not density-independent units.
      layoutParams.leftMargin = 4;
      layoutParams.rightMargin = 4;
      dotLayout.addView(dotView, layoutParams);
      dotViewsList.add(dotView);
    }
  }

  private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {
      Log.i("lee", "onPageScrollStateChanged arg0 = " + state);
      switch (state) {
        case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
          // Dragging cancels the timer so it cannot move the page under the user's finger.
          isAutoPlay = false;
          stopPlay();
          break;
        case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
          break;
        case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
          // Restarts the timer only after a drag; settling after an automatic advance passes
          // through idle with isAutoPlay still true, so the running timer is left alone.
          if (!isAutoPlay) {
            startPlay();
          }
          isAutoPlay = true;
          break;
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
      currentItem = pos;
      // For a copy page this jumps to the matching real page; for any other page it requests the
      // page already selected.
      setCurrentItem(pos);
      // Dots follow the selected page, not the redirected one; updateDotViewsState maps the copy
      // pages to their real dots itself.
      updateDotViewsState(pos);
    }
  }

  private class SlideShowTask implements Runnable {

    @Override
    public void run() {
      // Runs on the executor thread and only posts a message, leaving the page change to the
      // handler's thread.
      synchronized (viewPager) {
        if (isAutoPlay) {
          // Wraps past the last page: with 5 pages, page 4 gives 0.
          currentItem = (viewPager.getCurrentItem() + 1) % imageViewsList.size();
          handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
        }
      }
    }
  }

  /**
   * 销毁ImageView资源，回收内存
   */
  private void destoryBitmaps() {

    // Walks the first itemList.size() page views and clears their drawables' callbacks, so the
    // drawables no longer reference the views.
    for (int i = 0; i < getItemList().size(); i++) {
      ImageView imageView = imageViewsList.get(i);
      Drawable drawable = imageView.getDrawable();
      if (drawable != null) {
        // 解除drawable对view的引用
        drawable.setCallback(null);
      }
    }
  }

  /**
   * Configures the process-wide ImageLoader singleton: a 2 MB frequency-limited memory cache
   * holding images at most 480x800, 3 loader threads, newest request first, a disc cache in the
   * MztFile directory with MD5 file names, and 5 s connect and 30 s read timeouts.
   */
  public static void initImageLoader(Context context) {
    int memoryCacheSize = 2 * 1024 * 1024;// 2M
    int discCacheSize = 50 * 1024 * 1024;// 50M
    File cacheDir = MztFile.getSdRootFile("MZT/imageloader/Cache");
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).
            threadPoolSize(3).
            threadPriority(3).
            denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize)).
            memoryCacheSize(memoryCacheSize).discCacheSize(discCacheSize).discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100). // 缓存的文件数量
            discCache(new UnlimitedDiscCache(cacheDir)).// 自定义缓存路径
            defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)). // connectTimeout (5 s), readTimeout (30 s)
            writeDebugLogs()
            .build();
    ImageLoader.getInstance().init(config);
  }

  /**
   * 开始轮播图切换
   */
  public void startShow() {
    // Order matters: the loader must be configured before pages call displayImage, and the pages
    // must exist before the timer starts advancing them.
    initImageLoader(context);
    initData();
    startPlay();
  }

  /**
   * 设置选中的tip的背景
   * 
   * @param selectItems
   */
  private void updateDotViewsState(int selectItems) {
    int dotIndex;
    if (dotViewsList == null) {
      return;
    }
    int len = dotViewsList.size();
    // Maps a page to its dot: with 3 items (5 pages), page 0 gives dot 2, page 4 gives dot 0 and
    // page 2 gives dot 1.
    if (selectItems == 0) {
      dotIndex = len - 1;
    } else if (selectItems == imageViewsList.size() - 1) {
      dotIndex = 0;
    } else {
      dotIndex = selectItems - 1;
    }

    for (int i = 0; i < dotViewsList.size(); i++) {
      if (i == dotIndex) {
        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_focus);
      } else {
        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
      }
    }
  }

  private void setCurrentItem(int position) {
    // Returns before any pages have been built.
    if (imageViewsList == null || imageViewsList.size() <= 1) {
      return;
    }
    int index = position;
    // With 3 items, position 0 becomes 3 and position 4 becomes 1; all other positions stay as
    // they are.
    if (position == 0) index = itemList.size();
    else if (position == itemList.size() + 1) index = 1;

    // 到达首尾的辅助页时无动画跳转到对应的真实页
    if (position != index) {
      // Without animation, the swap from a copy to its identical real page is not visible.
      viewPager.setCurrentItem(index, false);
    } else {
      // Ordinary pages get an animated move, such as a timer advance from page 1 to page 2.
      viewPager.setCurrentItem(index, true);
    }
  }

}
