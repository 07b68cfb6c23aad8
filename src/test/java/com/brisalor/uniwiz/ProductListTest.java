/*
 * Drives the product-list screens under Robolectric and checks the file left on external storage.
 * The first start offers a download, and a login runs an update check whose answers lead to the
 * update, success, failure or main screens. Each test starts from Phone.setUp() and then reads the
 * card file in the public downloads folder. After a good download, that file's updatever element
 * must hold Phone.SERVER_VERSION. The login() helper sets web credentials, opens
 * ForProductsupdateChecking, and waits until a dialog shows or a new screen has been started, so
 * callers can read whichever came.
 */
package com.brisalor.uniwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 first-run download, J3 update check after login and update download. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
	/**
	 * Where the product list is expected to land; tests read it to see a download and delete it to
	 * reach the no-local-file branch of the update check.
	 */
	private final File card = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LCPROD.xml");

	@Before
	public void setUp() {
		// Runs before every test so each begins from the same phone state; the first test asserts
		// right after it that no list is on the card yet.
		Phone.setUp();
	}

	@Test
	public void firstRunDownloadsTheProductList() throws Exception {
		// The first-run prompt is expected while no product list exists; once it does, the second
		// start below must open with no dialog.
		assertFalse(card.exists());
		Phone.open(OptionPage.class, new Intent());
		assertEquals("Product List Update", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		// The positive answer replaces the prompt with a progress dialog; holding it before the
		// wait lets the test read its final progress after it closes.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The download completes later, so the test polls until the progress dialog hides rather
		// than asserting at once.
		Phone.waitFor(() -> !progress.isShowing());
		// A complete download reaches 100, the default maximum of a ProgressDialog.
		assertEquals(100, progress.getProgress());
		assertTrue(Files.readString(card.toPath()).contains("<updatever>" + Phone.SERVER_VERSION + "</updatever>"));

		Phone.open(OptionPage.class, new Intent());
		assertNull("a second start no longer asks", Phone.dialog());
	}

	/** Cancel, no network, and a card that is not mounted. */
	@Test
	public void firstRunBranches() {
		// Declining the first-run prompt only shows a hint and downloads nothing.
		Phone.open(OptionPage.class, new Intent());
		Phone.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("You may still update your product's list inside LC WEB option", Phone.toast());
		assertFalse(card.exists());

		// Clearing the active network makes the next start show the no-connection dialog instead
		// of the download prompt.
		ConnectivityManager connectivity = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Phone.open(OptionPage.class, new Intent());
		assertEquals("No Internet Connection", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);

		// With storage reported removed, both the web icon and the SMS app button refuse with the
		// same toast and start no screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		OptionPage options = Phone.open(OptionPage.class, new Intent());
		Phone.tap(options, R.id.imwebicon);
		assertEquals("SD CARD not present", Phone.toast());
		Phone.tap(options, R.id.tbLCsmsapp1);
		assertEquals("SD CARD not present", Phone.toast());
		assertNull(Phone.nextStarted());
	}

	@Test
	public void newVersionAfterLoginIsDownloaded() throws Exception {
		// Writes a local product list at a version other than SERVER_VERSION, so the check after
		// login offers the download.
		Phone.productList("2026.11", "");
		login();
		assertEquals("Product List Update", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		// Accepting leads through the download screen to the success screen, whose dialog must be
		// confirmed before the main page opens.
		Phone.follow(UpdatePageNew.class);
		Phone.follow(ProdUpdateSuccess.class);
		assertEquals("Product Update", Phone.dialogTitle());
		assertEquals("Successful!", Phone.dialogMessage());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		MainPage main = Phone.follow(MainPage.class);
		// Once the local list matches the server, the main page hides its new-updates marker.
		assertEquals(View.GONE, main.findViewById(R.id.imNewUPdates).getVisibility());
		assertTrue(Files.readString(card.toPath()).contains("<updatever>" + Phone.SERVER_VERSION + "</updatever>"));
	}

	@Test
	public void laterUpdateFromMainPageListsTheNewProducts() throws Exception {
		Phone.productList("2026.11", "");
		login();
		// Declining at login leaves the update pending, so the main page shows the marker and its
		// update button still works later.
		Phone.press(AlertDialog.BUTTON_NEGATIVE);
		MainPage main = Phone.follow(MainPage.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imNewUPdates).getVisibility());
		Phone.tap(main, R.id.tbUpdateProd);
		// Advances the main looper by one second so work the button queued runs before the update
		// page is followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		UpdatePage update = Phone.follow(UpdatePage.class);
		ListView list = update.getListView();
		// Each row of the update page is a map keyed by Desc and Code; the server list yields two
		// new products.
		assertEquals(2, list.getCount());
		@SuppressWarnings("unchecked")
		Map<String, String> first = (Map<String, String>) list.getItemAtPosition(0);
		assertEquals("Smart All-in 99", first.get("Desc"));
		assertEquals("SM99", first.get("Code"));
		// Updating from this list takes the same download and success path as accepting at login.
		Phone.tap(update, R.id.tbUpdatenow);
		Phone.follow(UpdatePageNew.class);
		Phone.follow(ProdUpdateSuccess.class);
	}

	/** A download the server fails is told as such, on the first run and after login. */
	@Test
	public void failedDownloadsAreToldAsFailed() {
		// Every request inside the block gets status 500 and an empty body, so both download paths
		// must report failure.
		Phone.withServerReplying(500, "", () -> {
			Phone.open(OptionPage.class, new Intent());
			Phone.press(AlertDialog.BUTTON_POSITIVE);
			// The failure shows only as a toast, so the wait is on that text rather than on a
			// dialog.
			Phone.waitFor(() -> "Cannot download the product list. Please try again!".equals(Phone.toast()));

			ControlApplication app = (ControlApplication) Phone.app();
			// Sets the versions a login check would record, so UpdatePageNew opens with an update
			// pending.
			app.setupdatever(Phone.SERVER_VERSION);
			app.setCurrrentprodforupdated("2026.11");
			Phone.open(UpdatePageNew.class, new Intent());
			// A failed download returns to the main page with the toast and leaves the update
			// marker visible.
			MainPage main = Phone.follow(MainPage.class);
			assertEquals("Cannot download the product list. Please try again!", Phone.toast());
			assertEquals("the update is still offered", View.VISIBLE, main.findViewById(R.id.imNewUPdates).getVisibility());
		});
	}

	@Test
	public void updateScreenOutlivesLeavingTwiceAndLogout() {
		// Pauses and resumes the download screen twice; logging out must then finish it, and a
		// later pause must not throw.
		ActivityController<UpdatePageNew> screen = Robolectric.buildActivity(UpdatePageNew.class).setup();
		screen.pause().resume().pause().resume();
		Phone.logout();
		assertTrue(screen.get().isFinishing());
		screen.pause();
	}

	/** Versions equal, no local file, fetch failed; and a card that is not writable. */
	@Test
	public void updateCheckBranches() throws Exception {
		// With the local version equal to the server's, the update button reports the list as
		// current instead of downloading.
		Phone.productList(Phone.SERVER_VERSION, "");
		login();
		MainPage main = Phone.follow(MainPage.class);
		assertEquals(Phone.SERVER_VERSION, main.getApp().getupdatever());
		Phone.tap(main, R.id.tbUpdateProd);
		assertEquals("Your current product list is updated", Phone.toast());

		// Without the card file the check offers the download even though the server version is
		// unchanged, and it records the current version as empty.
		card.delete();
		login();
		assertEquals("Product List Update", Phone.dialogTitle());
		assertEquals("", main.getApp().getcCurrrentprodforupdated());
		assertEquals(Phone.SERVER_VERSION, main.getApp().getupdatever());
		Phone.press(AlertDialog.BUTTON_NEGATIVE);
		Phone.follow(MainPage.class);

		// With the server stopped, the check keeps the local version for both values and still
		// reaches the main page; the finally block restarts the server for the steps that follow.
		Phone.productList("2026.10", "");
		Phone.stopServer();
		try {
			login();
			MainPage offline = Phone.follow(MainPage.class);
			assertEquals("2026.10", offline.getApp().getupdatever());
			assertEquals("2026.10", offline.getApp().getcCurrrentprodforupdated());
		} finally {
			Phone.startServer();
		}

		// A read-only card makes the update page give way to UpdateFailed, whose button returns to
		// the main page.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		Phone.open(UpdatePage.class, new Intent());
		UpdateFailed failed = Phone.follow(UpdateFailed.class);
		Phone.tap(failed, R.id.tbUpdateFailedRes);
		Phone.follow(MainPage.class);
	}

	/** Logs in on the web and opens the update check that follows. */
	private static void login() {
		// Credentials are set on the SMSManager singleton before the check screen opens.
		SMSManager.getInstance().setUSERNAME("retailer4");
		SMSManager.getInstance().setPASSWORD("secret4");
		Phone.open(ForProductsupdateChecking.class, new Intent());
		// The check ends either in a dialog when an update is offered or by starting the next
		// screen directly, so the wait accepts either.
		Phone.waitFor(() -> Phone.dialog() != null || shadowOf(Phone.app()).peekNextStartedActivity() != null);
	}
}
