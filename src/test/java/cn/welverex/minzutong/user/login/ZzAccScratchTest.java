package cn.welverex.minzutong.user.login;

import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import cn.welverex.minzutong.AppEnv;
import cn.welverex.minzutong.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzAccScratchTest {
	@Test
	public void t() throws Exception {
		AppEnv.up();
		ModifyInfoActivity a = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
		a.findViewById(R.id.et_address).performClick();
		AppEnv.settle(300);
		Dialog d = ShadowDialog.getLatestDialog();
		View w = d.findViewById(R.id.id_province);
		System.out.println("wheel " + w.getWidth() + "x" + w.getHeight() + " dec " + d.getWindow().getDecorView().getWidth()+"x"+d.getWindow().getDecorView().getHeight());
		Bitmap b = Bitmap.createBitmap(Math.max(1,w.getWidth()), Math.max(1,w.getHeight()), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(b));
		java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/acc/wheel.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
		android.widget.TextView tv = new android.widget.TextView(a);
		tv.setText("海南省abc"); tv.setTextColor(0xff333333); tv.setTextSize(14);
		tv.measure(View.MeasureSpec.makeMeasureSpec(86, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(42, View.MeasureSpec.EXACTLY));
		tv.layout(0,0,86,42);
		Bitmap b2 = Bitmap.createBitmap(86, 42, Bitmap.Config.ARGB_8888);
		Canvas c2 = new Canvas(b2); c2.drawColor(0xffffffff); tv.draw(c2);
		int dark=0; for(int x=0;x<86;x++)for(int y=0;y<42;y++) if((b2.getPixel(x,y)&0xff)<0x80) dark++;
		System.out.println("wheel tv dark pixels " + dark + " layout " + tv.getLayout());
		cn.welverex.minzutong.cascade.wheel.widget.WheelView wv = (cn.welverex.minzutong.cascade.wheel.widget.WheelView) d.findViewById(R.id.id_city);
		System.out.println("wheel count " + wv.getViewAdapter().getItemsCount() + " cur " + wv.getCurrentItem());
		View iv = wv.getViewAdapter().getItem(1, null, null);
		System.out.println("wheel item " + ((android.widget.TextView) iv).getText() + " vis " + iv.getVisibility() + " alpha " + iv.getAlpha());
		Bitmap b3 = Bitmap.createBitmap(wv.getWidth(), wv.getHeight(), Bitmap.Config.ARGB_8888);
		wv.draw(new Canvas(b3));
		int dk=0; for(int x=0;x<wv.getWidth();x++)for(int y=0;y<wv.getHeight();y++) if((b3.getPixel(x,y)&0xff)<0x80) dk++;
		System.out.println("wheel city dark " + dk);
		AppEnv.down();
	}
}
