/*
 * Checks FuncFactory's image, Flurry, Bugly and logging helpers under Robolectric. Images come
 * from a local HTTP server that answers every path with the same 40x30 PNG. Flurry is checked
 * through the FlurryAgent report that ShadowLog captures, and Bugly through CrashReport's getters.
 * setUp starts the server and sets up the image loader on an images cache directory before each
 * test. tearDown stops the server, destroys the loader singleton and turns library logging back
 * off, so no test inherits the previous one's loader or logging state.
 */
package com.jalvebex.extrafunc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jalvebex.extrafunc.utils.Global;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FuncFactoryTest {
	private static final int DEFAULT = android.R.drawable.ic_delete;
	private final Context context = RuntimeEnvironment.getApplication();
	private File cache;
	private HttpServer server;
	private byte[] png;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		png = out.toByteArray();
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Every request gets the same PNG whatever its path, so different names only make
			// different URLs.
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		cache = new File(context.getCacheDir(), "images");
		FuncFactory.initImageLoader(context, cache.getPath());
	}

	@After
	public void tearDown() {
		server.stop(0);
		ImageLoader.getInstance().destroy();
		FuncFactory.setParams(Global.KEY_LOG, "false");
	}

	private String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	private Drawable shown(ImageView v) throws InterruptedException {
		// Waits up to 500 rounds of 10 ms for the view to show something other than nothing or the
		// placeholder, idling the main looper each round so posted work runs. On timeout it
		// returns whatever is shown, so the caller's assertion fails instead of the test hanging.
		for (int i = 0; i < 500 && (v.getDrawable() == null || isDefault(v.getDrawable())); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return v.getDrawable();
	}

	private static boolean isDefault(Drawable d) {
		return d != null && shadowOf(d).getCreatedFromResId() == DEFAULT;
	}

	@Test
	public void initImageLoaderCachesOnDiskInCachePath() throws Exception {
		assertEquals(cache, ImageLoader.getInstance().getDiskCache().getDirectory());
		ImageView v = new ImageView(context);
		FuncFactory.loadView(v, url("a.png"), DEFAULT, 0);
		shown(v);
		// One load of one URL must leave exactly one file in the disk cache directory.
		assertEquals(1, cache.list().length);
	}

	@Test
	public void loadImageSyncReturnsBitmap() {
		Bitmap b = new FuncFactory().loadImageSync(url("a.png"));
		assertEquals(40, b.getWidth());
		assertEquals(30, b.getHeight());
	}

	@Test
	public void loadViewShowsDefaultWhileLoadingThenImageRoundedOrSquare() throws Exception {
		ImageView rounded = new ImageView(context), square = new ImageView(context);
		FuncFactory.loadView(rounded, url("r.png"), DEFAULT, 8);
		FuncFactory.loadView(square, url("s.png"), DEFAULT, 0);
		// Checked right after the call and before the looper is idled, so the placeholder has to
		// be set synchronously.
		assertTrue(isDefault(rounded.getDrawable()));
		assertTrue(shown(rounded) instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// With radius 0 the view gets a plain BitmapDrawable, whose bitmap must have been decoded
		// as RGB_565.
		assertEquals(Bitmap.Config.RGB_565, ((BitmapDrawable) shown(square)).getBitmap().getConfig());
	}

	@Test
	public void loadViewShowsDefaultForEmptyUri() {
		ImageView empty = new ImageView(context);
		FuncFactory.loadView(empty, "", DEFAULT, 0);
		assertTrue(isDefault(empty.getDrawable()));
	}

	@Test
	public void loadLocalImageShowsPlaceholderOnlyWithShowLoading() throws Exception {
		File file = new File(context.getFilesDir(), "local.png");
		Files.write(file.toPath(), png);
		ImageView loading = new ImageView(context), quiet = new ImageView(context);
		new FuncFactory().loadLocalImage(loading, "file://" + file, DEFAULT, true);
		new FuncFactory().loadLocalImage(quiet, "file://" + file, DEFAULT, false);
		assertTrue(isDefault(loading.getDrawable()));
		// Without showLoading nothing is set before the image arrives, so the view stays empty
		// instead of showing DEFAULT.
		assertNull(quiet.getDrawable());
		assertEquals(40, ((BitmapDrawable) shown(loading)).getBitmap().getWidth());
		assertEquals(40, ((BitmapDrawable) shown(quiet)).getBitmap().getWidth());
	}

	@Test
	public void flurrySessionReportsItsEvents() {
		FuncFactory f = new FuncFactory();
		FuncFactory.initFlurry(context, "KEY1");
		f.event("plain");
		// From here on, events belong to the KEY2 report: the assertions expect plain only in the
		// first report and every later event in the second.
		FuncFactory.endSession(context, "KEY2");
		f.event("withParams", Map.of("k", "v"));
		f.event("timed", Map.of(), true);
		f.endTimedEvent("timed");
		f.event("open", Map.of(), true);
		FuncFactory.uninitFlurry(context);
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals(2, reports.size());
		String first = reports.get(0).msg, second = reports.get(1).msg;
		assertTrue(first.startsWith("session KEY1") && first.contains("event plain {}"));
		assertFalse(first.contains("withParams"));
		assertTrue(second.startsWith("session KEY2") && second.contains("event withParams {k=v}"));
		assertTrue(second.contains("event timed {} duration=") && second.contains("event open {} still open"));
	}

	@Test
	public void initBuglySetsVersionAndChannel() {
		FuncFactory.initBugly(context, "1.2.3", "store");
		assertEquals("1.2.3", CrashReport.getAppVer());
		assertEquals("store", CrashReport.getAppChannel());
	}

	@Test
	public void setParamsSwitchesLogOnlyForKeyLogTrue() {
		FuncFactory.setParams(Global.KEY_LOG, "true");
		// A null or empty key must be ignored instead of switching logging off.
		FuncFactory.setParams(null, "false");
		FuncFactory.setParams("", "false");
		FuncFactory.initFlurry(context, "K");
		// With logging on, one initFlurry writes two ParserFactory entries. The count then stays
		// at 2 because "yes" is not "true" and switches logging off.
		assertEquals(2, ShadowLog.getLogsForTag("ParserFactory").size());
		FuncFactory.setParams(Global.KEY_LOG, "yes");
		FuncFactory.initFlurry(context, "K");
		FuncFactory.uninitFlurry(context);
		assertEquals(2, ShadowLog.getLogsForTag("ParserFactory").size());
	}
}
