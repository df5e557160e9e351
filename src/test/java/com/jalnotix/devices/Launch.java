/*
 * Runs the launcher screen under Robolectric with native graphics after starting the local HTTPS
 * server of HousingStandIn. It then prints every visible text on the screen and saves a PNG of its
 * window. MyEntrustFragmentTest reuses texts to compare whole rows.
 */
package com.jalnotix.devices;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotix.devices.activity.MainActivity;

import housing.HousingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Not a test: the README's start command. It starts the stand-in of api.housing.example, then
 * Robolectric, the host here, runs the launcher activity; this prints the texts that the screen
 * shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		HousingStandIn.start(Paths.get("stubs/entrusts.json"));
		// setup drives create, start and resume, so the fragment's views exist before they are
		// read.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.print(texts(screen));
		// Uses the decor view's laid-out size; native graphics mode is what makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}

	/** The texts of the visible views under view, a line each. */
	static String texts(View view) {
		String texts = "";
		// A view that is not visible hides its whole subtree, so INVISIBLE and GONE branches add
		// nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts += ((TextView) view).getText() + "\n";
		}
		// Depth-first in child order, so lines come out top-down in layout order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}
