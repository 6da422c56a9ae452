/*
 * Runs as a Robolectric test so MainActivity gets a full Android environment and real native
 * drawing. It passes as long as the written PNG is not empty, and prints the file's absolute path.
 */
package com.telvifen.parliament;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: MainActivity from its launcher intent, its screen written to -Dstart.png (default target/main.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvifen.parliament");
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		View decor = activity.getWindow().getDecorView();
		// The decor view has been laid out by setup(); a width or height of 0 would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/main.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(png.length() > 0);
		System.out.println("main screen written to " + png.getAbsolutePath());
	}
}
