/*
 * Launches every activity that the manifest marks MAIN/LAUNCHER, each through a full Robolectric
 * setup with the shared media hooks installed. It then renders the activity's decor view into an
 * ARGB bitmap and writes that bitmap as a PNG file. The launchers come from a package-manager
 * query limited to the app's own package. Each activity class is loaded by its manifest name.
 */
package com.belmenex.study.Vegetables;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a launcher would: each MAIN/LAUNCHER activity of the
 * manifest, drawn into target/NAME.png. Run only when named: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.registerMedia();
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
		// Fails when the manifest declares no launcher activity for the package.
		assertFalse("no launcher activity", launchers.isEmpty());
		for (ResolveInfo launcher : launchers) {
			ActivityInfo info = launcher.activityInfo;
			Intent intent = new Intent(main).setClassName(info.packageName, info.name);
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
					.setup().get();
			Host.idle(0);
			View screen = activity.getWindow().getDecorView();
			// Uses the decor view's size after setup; a zero width or height makes createBitmap
			// throw.
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			// The file is named after the part of the class name after the last dot, so a.b.Main
			// is written to target/Main.png.
			File file = new File("target", info.name.substring(info.name.lastIndexOf('.') + 1) + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality of 100 has no effect.
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + info.name + ", its screen: " + file.getAbsolutePath());
		}
	}
}
