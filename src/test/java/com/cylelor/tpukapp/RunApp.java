package com.cylelor.tpukapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cylelor.homescreen.HomeScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=RunApp` launches the app under Robolectric with the stand-in server, lets
 * SplashScreen reach HomeScreen and fetch the configuration, prints what the screen shows and writes a
 * screenshot (target/screenshots/runapp.png, or -Dscreenshot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		HomeScreen home = App.launch();
		Thread.sleep(1000);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		View screen = home.getWindow().getDecorView();
		System.out.println("== " + home.getClass().getSimpleName() + " shows:");
		for (String text : App.texts(screen)) {
			System.out.println("  " + text);
		}
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog: " + App.texts(dialog.getWindow().getDecorView()));
			}
		}
		File out = new File(System.getProperty("screenshot", "target/screenshots/runapp.png"));
		out.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// the tiles' bounce starts on their first frame: draw once, let it run, then draw the screen
		screen.draw(new Canvas(bitmap));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		screen.draw(new Canvas(bitmap));
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("== screenshot: " + out.getAbsolutePath());
	}
}
