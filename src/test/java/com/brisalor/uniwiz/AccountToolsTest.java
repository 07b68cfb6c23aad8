/*
 * Robolectric tests that drive the web-mode account tools the way a user would, through the Phone
 * helper: changing the password, the terms-of-use screen, the sales report and its date rules, and
 * the authenticator code. setUp resets the app before each test and puts a product list on the
 * card whose version equals the server's, so a web login passes through ForProductsupdateChecking
 * straight to MainPage. Screens are opened in turn with follow, which fails if the app starts a
 * different screen than expected.
 */
package com.brisalor.uniwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

/** J6 change password and terms of use, J7 sales report, J8 web authenticator. */
@RunWith(RobolectricTestRunner.class)
public class AccountToolsTest {

	@Before
	public void setUp() throws Exception {
		// Resets the shared singleton and leftover idle timers, mounts the card, and makes sure
		// the server is listening before any login.
		Phone.setUp();
		Phone.productList(Phone.SERVER_VERSION, Phone.CARD_ITEMS);
	}

	/**
	 * Changes the password through the form, then checks that the new one logs in and the old one
	 * is refused with the login toast.
	 */
	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		MainPage main = Phone.webLogin("retailer3", "secret3");
		Phone.tap(main, R.id.tbChangePass);
		ChangePass change = Phone.follow(ChangePass.class);
		Phone.type(change, R.id.etCurrentP, "secret3");
		Phone.type(change, R.id.etNewP, "newsecret3");
		Phone.type(change, R.id.etConfirmP, "newsecret3");
		Phone.tap(change, R.id.tbChangePass);
		// The success dialog appears only after the background request returns, so the looper is
		// run until it shows.
		Phone.waitFor(() -> Phone.dialog() != null);
		assertEquals("You have Successfully Change your FL Password", Phone.dialogMessage());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		// OK on the success dialog finishes ChangePass and opens LogIn; that screen is closed at
		// once because the check logs in afresh.
		LogIn login = Phone.follow(LogIn.class);
		login.finish();

		assertEquals(Phone.text(Phone.webLogin("retailer3", "newsecret3"), R.id.tvUsername1), "retailer3");
		LogIn again = Phone.open(LogIn.class, new Intent());
		Phone.type(again, R.id.etLoginuser, "retailer3");
		Phone.type(again, R.id.etLoginpass, "secret3");
		Phone.tap(again, R.id.tbLoginSubmit);
		Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid Username or Password. Please try again!", Phone.toast());
	}

	/** The form's checks, the server's refusal, an unparsable body, a non-200 status, no reply; and the terms. */
	@Test
	public void changePasswordAnswers() {
		Phone.webLogin("retailer4", "secret4");
		// The first three cases fail the form's own checks, so answer also asserts that no request
		// fragment was added.
		assertEquals("Please enter your current password", answer("", "a", "a"));
		assertEquals("Please enter your new password", answer("secret4", "", ""));
		assertEquals("Cannot Proceed... New Password Didn't Match", answer("secret4", "a", "A"));
		assertEquals("Change password Failed... Current password is incorrect", answer("wrong", "a", "a"));
		// A 200 reply whose body does not parse as the expected XML gives the E- 223 message.
		Phone.withServerReplying(200, "<RESP>0",
				() -> assertEquals("Cannot establish connection. Please try again! E- 223", answer("secret4", "a", "a")));
		Phone.withServerReplying(503, "",
				() -> assertEquals("Change password Failed... Server response E-404", answer("secret4", "a", "a")));
		// With nothing listening, only the start of the message is checked.
		Phone.stopServer();
		try {
			assertTrue(answer("secret4", "a", "a").startsWith("Cannot establish connection. Please try again!"));
		} finally {
			Phone.startServer();
		}

		ChangePass change = Phone.open(ChangePass.class, new Intent());
		Phone.tap(change, R.id.tbTermsofUse);
		TermsofUse terms = Phone.follow(TermsofUse.class);
		assertTrue(Phone.text(terms, R.id.txtContent).startsWith("TERMS OF USE"));
		terms.onBackPressed();
		Phone.follow(MainPage.class);
	}

	/**
	 * Opens a fresh ChangePass, fills the three fields, submits, and returns the text of the first
	 * toast that follows. The toast count is taken before tapping so an older toast cannot satisfy
	 * the wait.
	 */
	private static String answer(String current, String next, String confirm) {
		ChangePass change = Phone.open(ChangePass.class, new Intent());
		Phone.type(change, R.id.etCurrentP, current);
		Phone.type(change, R.id.etNewP, next);
		Phone.type(change, R.id.etConfirmP, confirm);
		int toasts = ShadowToast.shownToastCount();
		Phone.tap(change, R.id.tbChangePass);
		if (current.isEmpty() || next.isEmpty() || !next.equals(confirm)) {
			assertNull("nothing is sent", change.getSupportFragmentManager().findFragmentByTag("taskChangePassHandler"));
		}
		Phone.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return Phone.toast();
	}

	/**
	 * Makes one sale, then checks that the report for a range covering today loads the URL built
	 * from the chosen dates and that its HTML lists that sale's transaction.
	 */
	@Test
	public void reportShowsTheSalesOfTheChosenDays() throws Exception {
		MainPage main = Phone.webLogin("retailer1", "secret1");
		SellingTranspage sale = Phone.open(SellingTranspage.class,
				new Intent().putExtra("Code1", "SM10").putExtra("Desc1", "Smart Regular 10").putExtra("smP", "smartP"));
		Phone.type(sale, R.id.etBuyersNum, "09170000001");
		Phone.tap(sale, R.id.tbSellnow);
		Phone.waitFor(() -> Phone.dialog() != null);
		// The transaction id is read while the result dialog shows, before OK is pressed.
		String tid = SMSManager.getInstance().getTID();
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		// Consumes the screen started by OK so the next follow sees the report picker.
		Phone.nextStarted();

		Phone.tap(main, R.id.tbReports);
		ReportsDatePicker picker = Phone.follow(ReportsDatePicker.class);
		LocalDate today = LocalDate.now();
		assertEquals(today.toString(), Phone.text(picker, R.id.tvDate));
		assertEquals(today.toString(), Phone.text(picker, R.id.tvDate2));
		LocalDate start = today.minusDays(2);
		choose(picker, R.id.btnChangeDate, start);
		choose(picker, R.id.btnChangeDate2, today);
		Phone.tap(picker, R.id.tbProceedReport);
		// The picker writes dates without zero padding, e.g. month 3 and day 5 as 3-5 after the
		// year, so the expected URL is built from the parts rather than from toString.
		String url = "https://brisalor.net/retsalesreportmac2.do?retID=1001&dealerid=501&date=" + start.getYear() + "-"
				+ start.getMonthValue() + "-" + start.getDayOfMonth() + "&date2=" + today.getYear() + "-" + today.getMonthValue()
				+ "-" + today.getDayOfMonth() + "&cboRetSalesFormat=HTML";
		ViewReports report = Phone.follow(ViewReports.class);
		assertEquals(url, shadowOf(webView(report)).getLastLoadedUrl());
		assertTrue(shadowOf(webView(report)).getWebViewClient() instanceof ourViewClient);
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("<td>" + tid + "</td><td>SM10</td><td>09170000001</td>"));
		}

		ReportsDatePicker1 other = Phone.open(ReportsDatePicker1.class, new Intent());
		Phone.tap(other, R.id.tbProceedReport);
		ViewReports second = Phone.follow(ViewReports.class);
		String todays = today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth();
		assertEquals("https://brisalor.net/retsalesreportmac2.do?retID=1001&dealerid=501&date=" + todays + "&date2=" + todays
				+ "&cboRetSalesFormat=HTML", shadowOf(webView(second)).getLastLoadedUrl());
	}

	/**
	 * The activity sets its WebView directly as content, so the view is the first child of the
	 * content frame.
	 */
	private static WebView webView(ViewReports report) {
		return (WebView) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The month is passed as getMonthValue minus one because DatePicker months count from 0; e.g.
	 * March, 3, goes in as 2.
	 */
	private static void choose(ReportsDatePicker picker, int button, LocalDate date) {
		Phone.tap(picker, button);
		((DatePicker) Phone.dialog().findViewById(R.id.myDatePicker)).updateDate(date.getYear(), date.getMonthValue() - 1,
				date.getDayOfMonth());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
	}

	/** The seven-day rule: 6 days, 7 days, a negative range, today to today; and no network. */
	@Test
	public void sevenDayRule() {
		Phone.webLogin("retailer4", "secret4");
		assertEquals(ViewReports.class.getName(), range("2026-12-01", "2026-12-07"));
		// A range of seven days counting both ends proceeds; eight is refused.
		assertEquals("Please select seven days period only", range("2026-12-01", "2026-12-08"));
		assertEquals("Please enter the correct Starting or End date", range("2026-12-08", "2026-12-01"));
		assertEquals(ViewReports.class.getName(), range("2026-12-08", "2026-12-08"));

		ConnectivityManager connectivity = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, ReportsDatePicker shows the connection dialog on opening, and
		// its OK returns to MainPage.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Phone.open(ReportsDatePicker.class, new Intent());
		assertEquals("Cannot establish connection", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.follow(MainPage.class);

		// Opened offline, its dialog is cancelled and the network restored; proceeding then fills
		// today, unpadded, into the start date.
		ReportsDatePicker1 startedOffline = Phone.open(ReportsDatePicker1.class, new Intent());
		Phone.dialog().cancel();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		Phone.tap(startedOffline, R.id.tbProceedReport);
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), Phone.text(startedOffline, R.id.tvDate).trim());
	}

	/** A half turn of the phone does not recreate a screen: it still hears a logout and can be left. */
	@Test
	public void halfTurnKeepsTheScreensLogout() {
		ActivityController<TermsofUse> terms = Robolectric.buildActivity(TermsofUse.class).setup();
		ActivityController<ReportsDatePicker> picker = Robolectric.buildActivity(ReportsDatePicker.class).setup();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		// Only pause and resume run, with no recreation, so the same instances keep their
		// receivers.
		terms.pause().resume();
		terms.get().onBackPressed();
		picker.pause().resume();
		Phone.logout();
		assertTrue(picker.get().isFinishing());
	}

	/**
	 * Types both dates straight into the picker's fields and taps proceed. ShadowToast is reset
	 * first so an earlier call's toast cannot be returned.
	 */
	private static String range(String start, String end) {
		ReportsDatePicker picker = Phone.open(ReportsDatePicker.class, new Intent());
		Phone.type(picker, R.id.tvDate, start);
		Phone.type(picker, R.id.tvDate2, end);
		ShadowToast.reset();
		Phone.tap(picker, R.id.tbProceedReport);
		// A null intent means the picker stayed, and the toast gives the reason.
		Intent next = Phone.nextStarted();
		return next != null ? next.getComponent().getClassName() : Phone.toast();
	}

	/**
	 * Gets a code for the kept serial, checks that the serial persists across a reopen, then
	 * checks the no-server toast and that a request finishes after its activity is destroyed.
	 */
	@Test
	public void authenticatorGetsACodeForTheKeptSerial() throws IOException {
		Phone.productList(Phone.SERVER_VERSION, "");
		OptionPage options = Phone.open(OptionPage.class, new Intent());
		Phone.tap(options, R.id.bt_LCauthenticator);
		WebAuthenticatorActivity authenticator = Phone.follow(WebAuthenticatorActivity.class);
		String serial = Phone.text(authenticator, R.id.et_Serial);
		assertTrue(serial, serial.matches("[A-Z]{2}\\d{8}"));
		Phone.tap(authenticator, R.id.tb_GetCodeNow);
		Phone.waitFor(() -> !Phone.text(authenticator, R.id.et_Authenticated_code).isEmpty());
		assertTrue(Phone.text(authenticator, R.id.et_Authenticated_code).matches("\\d{6}"));

		WebAuthenticatorActivity later = Phone.open(WebAuthenticatorActivity.class, new Intent());
		assertEquals(serial, Phone.text(later, R.id.et_Serial));
		Phone.stopServer();
		try {
			Phone.tap(later, R.id.tb_GetCodeNow);
			Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Please check your internet connection, Cannot connect to the server.", Phone.toast());

			// This instance starts a request and is destroyed before it returns; the task fragment
			// tagged task must still complete its AsyncTask.
			ActivityController<WebAuthenticatorActivity> left = Robolectric.buildActivity(WebAuthenticatorActivity.class).setup();
			left.get().findViewById(R.id.tb_GetCodeNow).performClick();
			left.get().getSupportFragmentManager().executePendingTransactions();
			Fragment request = left.get().getSupportFragmentManager().findFragmentByTag("task");
			left.pause().stop().destroy();
			Phone.waitFor(() -> Phone.finished(request));
		} finally {
			Phone.startServer();
		}
	}
}
