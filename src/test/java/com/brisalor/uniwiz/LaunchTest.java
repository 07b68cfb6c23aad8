/*
 * Checks the launcher path: once Splash is set up, running the main looper three seconds past its
 * start makes it open OptionPage.
 */
package com.brisalor.uniwiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherShowsSplashThenOptionPage() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Three seconds covers the two-second splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(OptionPage.class.getName(), next.getComponent().getClassName());
	}
}
