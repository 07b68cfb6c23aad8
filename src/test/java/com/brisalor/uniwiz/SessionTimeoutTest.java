/*
 * Exercises the idle timeout under Robolectric by moving the shadow system clock past ten minutes
 * and following the screens that come after. A web session leads to a notification, then the
 * timeout screen, then a fresh login through StayLogin. An SMS session instead returns to
 * SMSLogIn. Every test starts from Phone.setUp() with a product list already at the server
 * version, so the login's update check goes straight on to MainPage. A touch resets the count,
 * which is checked by calling onUserInteraction part way through.
 */
package com.brisalor.uniwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** J10: ten idle minutes end the session; StayLogin logs in again, or SMSLogIn after SMS mode. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// A list already at SERVER_VERSION keeps the update dialog out of every login path in
		// these tests.
		Phone.productList(Phone.SERVER_VERSION, "");
	}

	@Test
	public void idleSessionTimesOutAndLogsInAgain() {
		MainPage main = Phone.webLogin("retailer4", "secret4");
		// Ten minutes plus one second, so the idle limit has clearly passed.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10).plusSeconds(1));
		Phone.follow(NotifiCation.class);
		NotificationManager notifications = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The posted notification is looked up by NotifiCation.uniqueId and its text checked.
		Notification posted = shadowOf(notifications).getNotification(NotifiCation.uniqueId);
		assertEquals("BrisaLor session time out, Click here to login again!", shadowOf(posted).getContentText().toString());
		ServiceTimeout timeout = Phone.follow(ServiceTimeout.class);
		assertTrue("the session's screens close", main.isFinishing());

		Phone.tap(timeout, R.id.tbSessionOk);
		Phone.follow(StayLogin.class);
		// StayLogin shows a progress dialog while it logs in again, then hands over to the update
		// check and the main page.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("Reconneting. Please wait...", String.valueOf(shadowOf((ProgressDialog) progress).getMessage()));
		Phone.follow(ForProductsupdateChecking.class);
		MainPage again = Phone.follow(MainPage.class);
		assertEquals("retailer4", Phone.text(again, R.id.tvUsername1));
	}

	/** Leaving the reconnecting screen twice while it logs in, and coming back once it has answered. */
	@Test
	public void reconnectingOutlivesLeavingAndComingBack() {
		SMSManager.getInstance().setUSERNAME("retailer4");
		SMSManager.getInstance().setPASSWORD("secret4");
		ActivityController<StayLogin> screen = Robolectric.buildActivity(StayLogin.class).setup();
		// Runs pending fragment transactions so the login fragment tagged task can be found right
		// after setup.
		screen.get().getSupportFragmentManager().executePendingTransactions();
		Fragment login = screen.get().getSupportFragmentManager().findFragmentByTag("task");
		// Leaves the screen twice while the login runs and waits, still paused, until the fragment
		// is done; resuming afterwards must go on once and keep a single fragment.
		screen.pause().resume().pause();
		Phone.waitFor(() -> Phone.finished(login));
		screen.resume();
		Phone.follow(ForProductsupdateChecking.class);
		assertEquals("one login", 1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
	}

	@Test
	public void smsSessionTimesOutAndAsksForTheSmsPasswordAgain() {
		Phone.smsLogin("9999");
		// Same timeout path, but for an SMS session the timeout screen leads back to the SMS
		// password screen instead of StayLogin.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10).plusSeconds(1));
		Phone.follow(NotifiCation.class);
		Phone.tap(Phone.follow(ServiceTimeout.class), R.id.tbSessionOk);

		SMSLogIn again = Phone.follow(SMSLogIn.class);
		Phone.type(again, R.id.etSMSpassword, "9999");
		Phone.tap(again, R.id.tbSMSlogin);
		Phone.follow(SmSmainpage.class);
	}

	@Test
	public void aTouchStartsTheCountAgain() throws Exception {
		MainPage main = Phone.webLogin("retailer4", "secret4");
		// Nine minutes, a touch, then nine more: eighteen minutes in all, but never ten since the
		// last touch, so no timeout may fire.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(9));
		main.onUserInteraction();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(9));
		// A real-time pause gives any work that runs on real time the chance to start a screen
		// before the test asserts none was started.
		Thread.sleep(2500);
		assertNull("the session is still open", Phone.nextStarted());
		// Two more minutes make eleven since the touch, so the notification screen now follows.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		Phone.follow(NotifiCation.class);
	}
}
