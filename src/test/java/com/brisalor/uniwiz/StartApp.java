package com.brisalor.uniwiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not part of the test run; run by name, see the README): brings up the stand-in
 * server, sets the device as a phone has it, launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, runs the looper through the splash and prints the screen that then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Phone.setUp();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Phone.app().getPackageName());
		ResolveInfo launcher = Phone.app().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(first, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next;
		while (screen.isFinishing() && (next = Phone.nextStarted()) != null) {
			screen = Phone.open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
		}
		System.out.println("\n" + Phone.screen(screen));
	}
}
