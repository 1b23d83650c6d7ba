/*
 * The library's example: a caller's part, run under Robolectric as its Android host.
 * mvn test -Dtest=Example -Durl=<image URL> -Dfile=<image file>
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jalvebex.extrafunc.FuncFactory;
import com.jalvebex.extrafunc.utils.Global;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives the library once from end to end under Robolectric, printing what each step produced. It
 * turns library logging on and sets up the image loader, then loads one image synchronously and
 * two into views. It then opens a Flurry session with three events and sets up Bugly. Image loads
 * finish off the calling thread, so the views are polled while the main looper is drained. The url
 * and file inputs come from system properties and are empty when not given.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Resource id set while an image loads; isDefault tells it apart from a loaded image by the id
	 * a drawable was created from.
	 */
	private static final int DEFAULT = android.R.drawable.ic_menu_gallery;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		String url = System.getProperty("url", ""), file = System.getProperty("file", "");
		FuncFactory.setParams(Global.KEY_LOG, "true");
		FuncFactory.initImageLoader(context, new File(context.getCacheDir(), "images").getPath());
		FuncFactory funcs = new FuncFactory();

		Bitmap bitmap = funcs.loadImageSync(url);
		System.out.println("loadImageSync: " + (bitmap == null ? "no image" : bitmap.getWidth() + "x" + bitmap.getHeight()));
		ImageView web = new ImageView(context), local = new ImageView(context);
		FuncFactory.loadView(web, url, DEFAULT, 10);
		funcs.loadLocalImage(local, "file://" + file, DEFAULT, true);
		// Polls up to 100 times, 50 ms apart (about 5 s), until neither view still shows DEFAULT
		// or a view keeps it to the end. Idling the main looper each round runs whatever the loads
		// have posted to the main thread.
		for (int i = 0; i < 100 && (isDefault(web.getDrawable()) || isDefault(local.getDrawable())); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("loadView shows: " + describe(web.getDrawable()));
		System.out.println("loadLocalImage shows: " + describe(local.getDrawable()));

		FuncFactory.initFlurry(context, "EXAMPLE_KEY");
		funcs.event("opened");
		funcs.event("viewed", Map.of("url", url));
		funcs.event("reading", Map.of("file", file), true);
		// Lets the timed event run for a measurable time before it is ended, so the report gives
		// it a duration.
		Thread.sleep(100);
		funcs.endTimedEvent("reading");
		FuncFactory.uninitFlurry(context);

		FuncFactory.initBugly(context, "1.0", "example");
		System.out.println("Bugly version: " + CrashReport.getAppVer() + ", channel: " + CrashReport.getAppChannel());
	}

	private static boolean isDefault(Drawable d) {
		return d != null && shadowOf(d).getCreatedFromResId() == DEFAULT;
	}

	private static String describe(Drawable d) {
		if (d == null) {
			return "nothing";
		}
		if (isDefault(d)) {
			return "the default image";
		}
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			return "a square image of " + b.getWidth() + "x" + b.getHeight();
		}
		return "a rounded image (" + d.getClass().getSimpleName() + ")";
	}
}
