/*
 * Robolectric tests of the web sale and the sale status inquiry: each test logs in as retailer1
 * over a product list with Phone.CARD_ITEMS, then drives ProductSelection, EloadProducts,
 * ProductLists, SellingTranspage and TimeOutInq. The helpers sellingScreen and sell open a selling
 * screen straight from an intent and read the result dialog, so most cases skip the menus.
 * Expected messages follow the server's rules: retailer1 starts at 5000.00, SM15 is not a product,
 * GMXMAX takes an amount from 15 to 150, and a wrong auth gets RESP 105. Tests that stop the
 * server or change SMSManager's password set them back afterwards.
 */
package com.brisalor.uniwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J4 web sale, J5 sale status inquiry. */
@RunWith(RobolectricTestRunner.class)
public class WebSaleTest {
	/**
	 * Matches the whole success message: group 1 is the code sold, 2 the buyer's number, 3 the
	 * reference as WB and digits, 4 the new balance. For example "You have successfully sold SM30,
	 * to buyer's no. 09171234567 with reference # WB100001. Your Current Balance is 4970.00" gives
	 * SM30, 09171234567, WB100001 and 4970.00.
	 */
	private static final Pattern SOLD = Pattern.compile(
			"You have successfully sold (\\w+), to buyer's no\\. (\\d+) with reference # (WB\\d+)\\. Your Current Balance is ([\\d.]+)");
	private MainPage main;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.productList(Phone.SERVER_VERSION, Phone.CARD_ITEMS);
		main = Phone.webLogin("retailer1", "secret1");
	}

	@Test
	public void webSaleLowersTheBalance() {
		// The balance is read before the sale so the check below needs no fixed figure.
		BigDecimal before = new BigDecimal(Phone.text(main, R.id.tvBal1));
		Phone.tap(main, R.id.tbSellProd);
		ProductSelection selection = Phone.follow(ProductSelection.class);
		Phone.tap(selection, R.id.tbELOADS);
		EloadProducts eloads = Phone.follow(EloadProducts.class);
		Phone.tap(eloads, R.id.tbSMART);
		ProductLists products = Phone.follow(ProductLists.class);
		ListView list = products.getListView();
		// smartP holds SM10, SM30 and SM50, so three rows show; typing 30 leaves only SM30, and
		// waitFor allows the filter to apply after the typing.
		assertEquals(3, list.getCount());
		Phone.type(products, R.id.inputSearch, "30");
		Phone.waitFor(() -> list.getCount() == 1);
		list.performItemClick(list, 0, 0);

		SellingTranspage sale = Phone.follow(SellingTranspage.class);
		assertEquals("Smart Regular 30", Phone.text(sale, R.id.tvDesc));
		Phone.type(sale, R.id.etBuyersNum, "09171234567");
		// Sell now is hit twice, by performClick and by Phone.tap; only one
		// SellingTranspageHandler fragment may exist afterwards, so one sale is sent.
		sale.findViewById(R.id.tbSellnow).performClick();
		Phone.tap(sale, R.id.tbSellnow);
		Phone.waitFor(() -> Phone.dialog() != null);
		assertEquals("one sale for two taps", 1,
				sale.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SellingTranspageHandler).count());
		Matcher sold = SOLD.matcher(Phone.dialogMessage());
		assertTrue(Phone.dialogMessage(), sold.matches());
		assertEquals("SM30", sold.group(1));
		assertEquals("09171234567", sold.group(2));
		// SM30 costs 30, so a balance of 5000.00 must come back as 4970.00.
		assertEquals(before.subtract(new BigDecimal(30)), new BigDecimal(sold.group(4)));
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		MainPage after = Phone.follow(MainPage.class);
		assertEquals(sold.group(4), Phone.text(after, R.id.tvBal1));
	}

	/** Amount products, account-number products, a code no longer sold, an empty buyer, no network. */
	@Test
	public void sellingScreenBranches() {
		ConnectivityManager connectivity = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, Sell now must show No Internet Connection and the screen
		// finishes once it is confirmed; the started intent is taken with nextStarted and the
		// saved network put back before the next case.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SellingTranspage offline = sellingScreen("SM10", "smartP");
		Phone.type(offline, R.id.etBuyersNum, "09171234567");
		Phone.tap(offline, R.id.tbSellnow);
		assertEquals("No Internet Connection", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(offline.isFinishing());
		Phone.nextStarted();
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// GMXMAX shows etOptionalParam for the amount; the typed 50 is joined to the code, so the
		// server sells GMXMAX50 at 50.
		SellingTranspage max = sellingScreen("GMXMAX", "globeP");
		assertEquals(View.VISIBLE, max.findViewById(R.id.etOptionalParam).getVisibility());
		Phone.type(max, R.id.etBuyersNum, "09171234567");
		Phone.type(max, R.id.etOptionalParam, "50");
		assertTrue(sell(max).startsWith("You have successfully sold GMXMAX50, to buyer's no. 09171234567"));

		// A satelliteP product labels the buyer field Account Number and hides the amount field.
		SellingTranspage account = sellingScreen("START290", "satelliteP");
		assertEquals("Account Number", Phone.text(account, R.id.textView2));
		assertEquals(View.GONE, account.findViewById(R.id.etOptionalParam).getVisibility());

		// SM15 is not on the server's list, which replies RESP 215; the app shows Invalid Product
		// Code!
		SellingTranspage old = sellingScreen("SM15", "smartP");
		Phone.type(old, R.id.etBuyersNum, "09171234567");
		assertEquals("Invalid Product Code!", sell(old));

		// An empty buyer number gives a toast and adds no handler fragment, so no request is made.
		SellingTranspage empty = sellingScreen("SM10", "smartP");
		Phone.tap(empty, R.id.tbSellnow);
		assertEquals("Please enter buyer's number", Phone.toast());
		assertNull(empty.getSupportFragmentManager().findFragmentByTag("taskSellingTranspageHandler"));

	}

	/** Each sale screen hears a logout once: after a recreation, and while in front. */
	@Test
	public void saleScreensHearLogoutOnce() {
		// The menu is finished and a logout sent first so that the receiver counts below cover
		// only the screens built here.
		main.finish();
		Phone.logout();
		ActivityController<SalemainPage> menu = Robolectric.buildActivity(SalemainPage.class).setup();
		// After recreate SalemainPage must still count as one receiver, not two; ProductLists
		// makes it two, and after the logout and the sale screen's pause none are left.
		menu.recreate();
		assertEquals(1, Phone.logoutReceivers());
		Robolectric.buildActivity(ProductLists.class, new Intent().putExtra("smP", "smartP")).setup();
		assertEquals(2, Phone.logoutReceivers());
		ActivityController<SellingTranspage> sale = Robolectric.buildActivity(SellingTranspage.class,
				new Intent().putExtra("Code1", "SM10").putExtra("Desc1", "SM10").putExtra("smP", "smartP")).setup();
		Phone.logout();
		assertTrue(sale.get().isFinishing());
		sale.pause();
		assertEquals(0, Phone.logoutReceivers());
	}

	/** A sale whose auth is wrong, a reply missing tags, a non-200 status, no reply. */
	@Test
	public void saleReplies() {
		// A password other than retailer1's makes the app's auth differ from sellAuth on the
		// server, which answers RESP 105; the right password is set back before the next cases.
		SMSManager.getInstance().setPASSWORD("not-the-password");
		SellingTranspage wrongAuth = sellingScreen("SM10", "smartP");
		Phone.type(wrongAuth, R.id.etBuyersNum, "09171234567");
		assertEquals("Invalid authentication", sell(wrongAuth));
		SMSManager.getInstance().setPASSWORD("secret1");

		// A success reply without TID, BAL or EPIN; the app is expected to fill in WB-NULL and
		// 0.00.
		Phone.withServerReplying(200, "<RESP>0</RESP>", () -> {
			SellingTranspage sale = sellingScreen("SM10", "smartP");
			Phone.type(sale, R.id.etBuyersNum, "09171234567");
			assertEquals("You have successfully sold SM10, to buyer's no. 09171234567 with reference # WB-NULL. Your Current Balance is 0.00",
					sell(sale));
		});
		// A 500 status with an empty body is expected to show as Server response E-404.
		Phone.withServerReplying(500, "", () -> {
			SellingTranspage sale = sellingScreen("SM10", "smartP");
			Phone.type(sale, R.id.etBuyersNum, "09171234567");
			assertEquals("Server response E-404", sell(sale));
		});
		// With no server the sale gets the connection error; startServer sits in finally so later
		// tests still reach it.
		Phone.stopServer();
		try {
			SellingTranspage sale = sellingScreen("SM10", "smartP");
			Phone.type(sale, R.id.etBuyersNum, "09171234567");
			assertEquals("Connection error, please check your balance before making another transaction.", sell(sale));
		} finally {
			Phone.startServer();
		}
	}

	@Test
	public void inquiryShowsTheSaleOfTheLastReference() {
		SellingTranspage sale = sellingScreen("SM10", "smartP");
		Phone.type(sale, R.id.etBuyersNum, "09171234567");
		Matcher sold = SOLD.matcher(sell(sale));
		assertTrue(sold.matches());

		// TimeOutInq asks about the last sale's reference; it must first show a ProgressDialog,
		// taken as the last one among all shown dialogs, then a dialog that starts with that
		// reference and PIN and ends with the sale's balance.
		TimeOutInq inquiry = Robolectric.buildActivity(TimeOutInq.class).setup().get();
		Dialog progress = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			progress = shown instanceof ProgressDialog ? shown : progress;
		}
		assertEquals("Checking your request status. Please wait...", String.valueOf(shadowOf((ProgressDialog) progress).getMessage()));
		Phone.waitFor(() -> Phone.dialog() != null);
		assertTrue(Phone.dialogMessage().startsWith("Reference # " + sold.group(3) + "\nPIN: "));
		assertTrue(Phone.dialogMessage().endsWith("\nBalance: " + sold.group(4)));
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(inquiry.isFinishing());
		Phone.follow(MainPage.class);

		// A reference never sold gets RESP 120 from the server; pressing back then leads to
		// ProductSelection instead of MainPage.
		SMSManager.getInstance().setRRN("LCAP100120000101000000");
		TimeOutInq unknown = Phone.open(TimeOutInq.class, new Intent());
		Phone.waitFor(() -> Phone.dialog() != null);
		assertEquals("No transaction found for reference LCAP100120000101000000", Phone.dialogMessage());
		unknown.onBackPressed();
		Phone.follow(ProductSelection.class);
	}

	/**
	 * Opens SellingTranspage straight from an intent, with the code also used as description and
	 * smP as the category.
	 */
	private static SellingTranspage sellingScreen(String code, String category) {
		Intent intent = new Intent().putExtra("Code1", code).putExtra("Desc1", code).putExtra("smP", category);
		return Phone.open(SellingTranspage.class, intent);
	}

	/** Taps Sell and returns what the result dialog says. */
	private static String sell(SellingTranspage sale) {
		// Taps Sell now, waits for the result dialog and confirms it; the screen that confirming
		// starts is taken with Phone.nextStarted so the caller goes on from a clean state.
		Phone.tap(sale, R.id.tbSellnow);
		Phone.waitFor(() -> Phone.dialog() != null);
		String message = Phone.dialogMessage();
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.nextStarted();
		return message;
	}
}
