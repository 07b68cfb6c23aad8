/*
 * Robolectric tests that drive LogIn, MainPage, the logout buttons and NoInternetduringLOGIN
 * through the Phone helpers, checking the dialogs, toasts, fields and next started activities each
 * step leaves. Every test starts from the same setUp, and the expected replies match the retailers
 * StandInServer holds: retailer4 with secret4 and 1200.00, and retailer2 not activated. Order
 * matters within a test: the Terms of Use dialog is answered before the fields are typed, and a
 * stopped server is started again in a finally block so that later tests still reach it.
 */
package com.brisalor.uniwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/** J2 web login, J9 logout, J15 no connection during login. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// The second argument is left empty here, where WebSaleTest passes Phone.CARD_ITEMS; the
		// login tests need no products.
		Phone.productList(Phone.SERVER_VERSION, "");
	}

	@Test
	public void retailerLogsInToMainPageAndIsRemembered() {
		OptionPage options = Phone.open(OptionPage.class, new Intent());
		Phone.tap(options, R.id.imwebicon);
		LogIn login = Phone.follow(LogIn.class);
		// A first LogIn shows the EULA before the fields are used; BUTTON_POSITIVE accepts it.
		assertEquals("Terms of Use", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.type(login, R.id.etLoginuser, "retailer4");
		Phone.type(login, R.id.etLoginpass, "secret4");
		// The later check that etLoginuser comes back filled with retailer4 depends on this tap.
		Phone.tap(login, R.id.checkBox1);
		Phone.tap(login, R.id.tbLoginSubmit);
		Phone.follow(ForProductsupdateChecking.class);
		MainPage main = Phone.follow(MainPage.class);
		// 1200.00 is retailer4's balance on the server, unchanged because no sale is made.
		assertEquals("1200.00", Phone.text(main, R.id.tvBal1));
		assertEquals("retailer4", Phone.text(main, R.id.tvUsername1));

		// Only the username may be kept: the preferences file named by LogIn.UserName must hold no
		// sharedPass.
		assertNull("the password stays off the phone", Phone.app().getSharedPreferences(LogIn.UserName, 0).getString("sharedPass", null));
		LogIn next = Phone.open(LogIn.class, new Intent());
		assertNull("an accepted EULA stays away", Phone.dialog());
		assertEquals("retailer4", Phone.text(next, R.id.etLoginuser));
	}

	/**
	 * The test expects LogIn to read the device id and line number from TelephonyManager and the
	 * serial from the system property ril.serialnumber, so each is set before LogIn opens.
	 */
	@Test
	public void loginCarriesThePhonesIds() {
		TelephonyManager telephony = (TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setLine1Number("09171234567");
		ShadowSystemProperties.override("ril.serialnumber", "R58M12345");
		Phone.open(LogIn.class, new Intent());
		assertEquals("356938035643809", SMSManager.getInstance().getIMEI());
		assertEquals("09171234567", SMSManager.getInstance().getPHONEN());
		assertEquals("R58M12345", SMSManager.getInstance().getSERIAL_ESN());
	}

	@Test
	public void loginAnsweredAfterLeavingAndComingBackStillOpensTheSession() {
		ActivityController<LogIn> screen = Robolectric.buildActivity(LogIn.class).setup();
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.type(screen.get(), R.id.etLoginuser, "retailer4");
		Phone.type(screen.get(), R.id.etLoginpass, "secret4");
		// Submits with a direct click and runs the pending fragment transaction so the login
		// request is under way, then pauses and resumes LogIn before the reply is handled; the
		// session must still move on to ForProductsupdateChecking.
		screen.get().findViewById(R.id.tbLoginSubmit).performClick();
		screen.get().getSupportFragmentManager().executePendingTransactions();
		screen.pause().resume();
		Phone.follow(ForProductsupdateChecking.class);
	}

	/** The menu as the system may bring it back, with no stored version; left and reopened twice. */
	@Test
	public void mainPageComesBackAndIsLeftAgain() {
		// MainPage is built without a stored version and cycled through two pause and resume
		// pairs; a logout must still finish it, and the pause after finishing must not fail.
		ActivityController<MainPage> menu = Robolectric.buildActivity(MainPage.class).setup();
		menu.pause().resume().pause().resume();
		Phone.logout();
		assertTrue(menu.get().isFinishing());
		menu.pause();
	}

	/** What LogIn shows for each reply of the server, for empty fields and for a refused EULA. */
	@Test
	public void loginAnswers() {
		LogIn refused = Phone.open(LogIn.class, new Intent());
		// Refusing the EULA with BUTTON_NEGATIVE must close LogIn.
		Phone.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(refused.isFinishing());
		assertEquals("Invalid Username or Password. Please try again!", answer("retailer4", "wrong"));
		// retailer2 is not activated, so the server answers RESP 109 and LogIn shows an Account
		// Activation dialog instead of a toast.
		assertEquals("Account Activation", answer("retailer2", "secret2"));
		assertEquals("Please key in your password", answer("retailer4", ""));
		assertEquals("Please key in your username", answer("", "secret4"));
		// A reply with RESP 0 but an empty MSG is expected to end in Exception 111.
		Phone.withServerReplying(200, "<RESP>0</RESP><MSG></MSG><BAL>1.00</BAL><UID>7</UID><PID>8</PID>",
				() -> assertEquals("Cannot Proceed... Exception 111", answer("retailer4", "secret4")));
		// With the server stopped the request cannot connect; startServer sits in finally so a
		// failed assertion does not leave the server down.
		Phone.stopServer();
		try {
			assertEquals("Cannot establish connection. Please try again!", answer("retailer4", "secret4"));
		} finally {
			Phone.startServer();
		}
	}

	/**
	 * Opens a fresh LogIn, accepts the EULA if it shows, submits the two fields and returns the
	 * title of a dialog if one appears, else the newest toast.
	 */
	private String answer(String user, String password) {
		LogIn login = Phone.open(LogIn.class, new Intent());
		if (Phone.dialog() != null) {
			Phone.press(AlertDialog.BUTTON_POSITIVE);
		}
		// The toast count is taken before submitting so that waitFor ends only on a new toast or a
		// dialog, not on one left by an earlier call.
		int toasts = ShadowToast.shownToastCount();
		Phone.type(login, R.id.etLoginuser, user);
		Phone.type(login, R.id.etLoginpass, password);
		Phone.tap(login, R.id.tbLoginSubmit);
		// For an empty field no fragment tagged task may exist, meaning nothing was sent.
		if (user.isEmpty() || password.isEmpty()) {
			assertNull("nothing is sent", login.getSupportFragmentManager().findFragmentByTag("task"));
		}
		Phone.waitFor(() -> ShadowToast.shownToastCount() > toasts || Phone.dialog() != null);
		return Phone.dialog() != null ? Phone.dialogTitle() : Phone.toast();
	}

	@Test
	public void logoutClosesTheSessionFromMainPageAndProductSelection() throws Exception {
		MainPage main = Phone.webLogin("retailer4", "secret4");
		TermsofUse terms = Phone.open(TermsofUse.class, new Intent());
		// The thread from Phone.waiter is expected to end within five seconds of the logout,
		// checked by join and isAlive below.
		Thread waiter = Phone.waiter();
		Phone.tap(main, R.id.tbLogoutApp);
		// Logout must start OptionPage and finish both the menu and any other open screen, here
		// TermsofUse.
		assertEquals(OptionPage.class.getName(), Phone.nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(terms.isFinishing());
		waiter.join(5000);
		assertFalse(waiter.isAlive());

		// The same check is repeated from ProductSelection's own logout button after logging in
		// again.
		Phone.webLogin("retailer4", "secret4");
		ProductSelection selection = Phone.open(ProductSelection.class, new Intent());
		TermsofUse terms2 = Phone.open(TermsofUse.class, new Intent());
		Phone.tap(selection, R.id.tblogouticon);
		assertEquals(OptionPage.class.getName(), Phone.nextStarted().getComponent().getClassName());
		assertTrue(selection.isFinishing());
		assertTrue(terms2.isFinishing());
	}


	@Test
	public void noInternetDuringLoginHoldsTheWakeLockWhileInFront() {
		ActivityController<NoInternetduringLOGIN> screen = Robolectric.buildActivity(NoInternetduringLOGIN.class).setup();
		// The latest wake lock is the one NoInternetduringLOGIN took during setup; it must be held
		// while the screen is in front and released on pause, after the OK button has started
		// LogIn.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals("No Internet Connection", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LogIn.class.getName(), Phone.nextStarted().getComponent().getClassName());
		screen.pause();
		assertFalse(lock.isHeld());
		assertTrue(screen.get().isFinishing());
	}
}
