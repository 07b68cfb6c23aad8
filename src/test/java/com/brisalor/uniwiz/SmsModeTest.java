/*
 * Drives the SMS-mode screens under Robolectric: logging in with the SMS password, selling by
 * text, sending tool requests and editing access numbers. Sends are read through ShadowSmsManager.
 * radioAnswers plays the network's part by firing the text's sent PendingIntent with a result
 * code, after which an SMS Status dialog must appear. The helpers chain: smsSaleScreen sets the
 * category and opens the sale screen, send fills it in and confirms it with access number 3, and
 * saleText returns the sent text after a good answer. Every test starts from Phone.setUp() with a
 * product list holding Phone.CARD_ITEMS.
 */
package com.brisalor.uniwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.Surface;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSmsManager;

/** J11 SMS login and home, J12 SMS sale, J13 other tools, J14 access-number settings. */
@RunWith(RobolectricTestRunner.class)
public class SmsModeTest {
	/**
	 * The SMS password, which the expected sale and tool texts carry right after the command code.
	 */
	private static final String PASSWORD = "smspw";

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.productList(Phone.SERVER_VERSION, Phone.CARD_ITEMS);
	}

	@Test
	public void smsLoginOpensTheHomeAndItsScreens() throws Exception {
		// An empty password is refused with a toast and opens nothing.
		SMSLogIn empty = Phone.open(SMSLogIn.class, new Intent());
		Phone.tap(empty, R.id.tbSMSlogin);
		assertEquals("Please enter your SMS password", Phone.toast());
		assertNull(Phone.nextStarted());

		SmSmainpage home = Phone.smsLogin(PASSWORD);
		// Phone.waiter() yields a thread that stays alive during the SMS session and must end
		// within five seconds of logout.
		Thread waiter = Phone.waiter();
		assertTrue(waiter.isAlive());
		Phone.tap(home, R.id.tbSaleSMS);
		Phone.follow(SalemainPage.class);
		// Each home button is tried from a freshly opened home screen, since the previous tap left
		// for another screen.
		Phone.tap(Phone.open(SmSmainpage.class, new Intent()), R.id.tbOtherTools);
		Phone.follow(SmsOtherTools.class);
		Phone.tap(Phone.open(SmSmainpage.class, new Intent()), R.id.tbSettingsSMS);
		SettingsSMS settings = Phone.follow(SettingsSMS.class);

		SmSmainpage last = Phone.open(SmSmainpage.class, new Intent());
		// Logout returns to OptionPage and must also finish the session's other screens, such as
		// the settings screen opened above.
		Phone.tap(last, R.id.tblogouticon1);
		assertEquals(OptionPage.class.getName(), Phone.nextStarted().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		waiter.join(5000);
		assertFalse(waiter.isAlive());
	}


	@Test
	public void smsSaleSendsTheCodeToTheChosenAccessNumber() {
		Phone.tap(Phone.smsLogin(PASSWORD), R.id.tbSaleSMS);
		SalemainPage categories = Phone.follow(SalemainPage.class);
		Phone.tap(categories, R.id.tbsmartPSMS);
		ProductLists products = Phone.follow(ProductLists.class);
		ListView list = products.getListView();
		// Clicks the first row of the smart category, whose code is SM10 as the sent text
		// confirms.
		list.performItemClick(list, 0, 0);
		SellingTranspageSMS sale = Phone.follow(SellingTranspageSMS.class);
		Phone.type(sale, R.id.etBuyerNSMS, "09171234567");
		Phone.tap(sale, R.id.tbSaleSMS1);
		// Position 1 of the access-number chooser is the preset number the text is later sent to.
		pickAccessNumber(1);
		assertEquals("Confrim Sale", Phone.dialogTitle());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sent = lastText();
		assertEquals("09000000001", sent.getDestinationAddress());
		// A plain sale text is the product code, the SMS password and the buyer's number,
		// separated by spaces.
		assertEquals("SM10 " + PASSWORD + " 09171234567", sent.getText());
		radioAnswers(sent, Activity.RESULT_OK);
		assertEquals("Message sent!", Phone.dialogMessage());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.follow(SalemainPage.class);
	}

	/** The sale texts (plain, amount, quantity, account number), the list's refusals, and the radio's answers. */
	@Test
	public void smsSaleTextsAndRadioAnswers() {
		Phone.smsLogin(PASSWORD);
		// An amount is joined straight onto the code (GMXMAX with 50 gives GMXMAX50), while a
		// quantity follows the buyer's number (CC100 … 0917 3); for satellite, the buyer field
		// holds the account number.
		assertEquals("SM10 " + PASSWORD + " 0917", saleText("SM10", "smartP", "0917", null));
		assertEquals("GMXMAX50 " + PASSWORD + " 0917", saleText("GMXMAX", "globeP", "0917", "50"));
		assertEquals("CC100 " + PASSWORD + " 0917 3", saleText("CC100", "callcardP", "0917", "3"));
		assertEquals("START290 " + PASSWORD + " 55501", saleText("START290", "satelliteP", "55501", null));

		SellingTranspageSMS sale = smsSaleScreen("SM10", "smartP");
		// Without a buyer's number the sale stops at a toast and opens no dialog.
		Phone.tap(sale, R.id.tbSaleSMS1);
		assertEquals("Please enter buyer's number", Phone.toast());
		assertNull(Phone.dialog());
		Phone.type(sale, R.id.etBuyerNSMS, "0917");
		Phone.tap(sale, R.id.tbSaleSMS1);
		// Position 0 is refused with a toast, and position 14, unassigned here, also keeps the
		// chooser open; only a real number such as position 3 moves on to the confirmation.
		pickAccessNumber(0);
		assertEquals("Please choose a valid access number", Phone.toast());
		assertEquals("Select Access Numbers", Phone.dialogTitle());
		pickAccessNumber(14);
		assertEquals("Select Access Numbers", Phone.dialogTitle());
		pickAccessNumber(3);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		radioAnswers(lastText(), Activity.RESULT_OK);
		Phone.press(AlertDialog.BUTTON_POSITIVE);

		// GMXMAX in the other category needs an amount from 15 to 150, so an empty amount is
		// refused before any dialog.
		SellingTranspageSMS noAmount = smsSaleScreen("GMXMAX", "otherP");
		Phone.type(noAmount, R.id.etBuyerNSMS, "0917");
		Phone.tap(noAmount, R.id.tbSaleSMS1);
		assertEquals("Please enter an amount from 15 to 150", Phone.toast());
		assertNull(Phone.dialog());
		// Going back starts another screen; nextStarted consumes it so the loop below reads only
		// the screens it causes.
		noAmount.onBackPressed();
		Phone.nextStarted();

		// Each radio error code pairs with the message at the same index; after every failure,
		// confirming returns to SalemainPage.
		String[] failures = {"Message sending failed", "No service, please check your phone signal", "SMS PDU is null", "Radio is off"};
		int[] codes = {SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE, SmsManager.RESULT_ERROR_NULL_PDU,
				SmsManager.RESULT_ERROR_RADIO_OFF};
		for (int i = 0; i < codes.length; i++) {
			send("SM10", "smartP", "0917", null);
			radioAnswers(lastText(), codes[i]);
			assertEquals(failures[i], Phone.dialogMessage());
			Phone.press(AlertDialog.BUTTON_POSITIVE);
			assertEquals(SalemainPage.class.getName(), Phone.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void otherToolsSendTheirRequests() {
		Phone.smsLogin(PASSWORD);
		SmsOtherTools tools = Phone.open(SmsOtherTools.class, new Intent());
		ExpandableListAdapter groups = ((ExpandableListView) tools.findViewById(R.id.otherToolsSMS)).getExpandableListAdapter();
		assertEquals(6, groups.getGroupCount());
		assertEquals("BALANCE INQUIRY", groups.getGroup(4));
		clickTool(tools, 4, 0);
		// Spinner position 1 sends to the second preset number.
		chooseAccessNumber(1);
		assertEquals("Please confirm to send balance inquiry request", Phone.dialogMessage());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("09000000002", lastText().getDestinationAddress());
		// The balance request is BAL and the SMS password, with nothing after them.
		assertEquals("BAL " + PASSWORD, lastText().getText());
		radioAnswers(lastText(), Activity.RESULT_OK);
		assertEquals("Message sent!", Phone.dialogMessage());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.follow(SmSmainpage.class);
	}

	/** Reset by the hotline, dynamic and static IP, SMS password change, an unassigned number, a failed send. */
	@Test
	public void otherToolsRequests() {
		Phone.smsLogin(PASSWORD);
		SmsOtherTools tools = Phone.open(SmsOtherTools.class, new Intent());
		// Group 0's reset request skips the access-number step, goes to the first preset number
		// and carries no SMS password.
		clickTool(tools, 0, 0);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("09000000001", lastText().getDestinationAddress());
		assertEquals("RESET FL PASSWORD", lastText().getText());
		answered();

		// Group 3 child 0 is the dynamic IP request, sent with a wildcard address.
		clickTool(tools = Phone.open(SmsOtherTools.class, new Intent()), 3, 0);
		chooseAccessNumber(0);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("SETIP " + PASSWORD + " *.*.*.*", lastText().getText());
		answered();

		// Child 1 asks for four addresses in a second dialog, so it needs two confirmations, and
		// joins the addresses with bars in the text.
		clickTool(tools = Phone.open(SmsOtherTools.class, new Intent()), 3, 1);
		chooseAccessNumber(0);
		int[] fields = {R.id.etIPone, R.id.etIPtwo, R.id.etIPthree, R.id.etIPfour};
		for (int i = 0; i < fields.length; i++) {
			((TextView) Phone.dialog().findViewById(fields[i])).setText("10.0.0." + (i + 1));
		}
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("SETIP " + PASSWORD + " 10.0.0.1|10.0.0.2|10.0.0.3|10.0.0.4", lastText().getText());
		answered();

		clickTool(tools = Phone.open(SmsOtherTools.class, new Intent()), 5, 0);
		chooseAccessNumber(0);
		((TextView) Phone.dialog().findViewById(R.id.etSMSchangePW)).setText("newpw");
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("CHANGEPW " + PASSWORD + " newpw", lastText().getText());
		// For the password change, a generic failure is reported as low load balance rather than
		// with the plain send-failure message used for sales.
		radioAnswers(lastText(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("Unable to send message, insufficient load balance!", Phone.dialogMessage());
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.follow(SmSmainpage.class);

		// Holds the last text so the test can prove no new text is sent for an unassigned number.
		ShadowSmsManager.TextSmsParams sent = lastText();
		clickTool(Phone.open(SmsOtherTools.class, new Intent()), 1, 0);
		// Spinner position 9 is the user-set slot, shown as --Empty-- until assigned, which ends
		// the request at a toast.
		chooseAccessNumber(9);
		assertEquals("Your Access Number is --Empty--, Please go to settings and assign first", Phone.toast());
		// An explicitly empty value saved under setNew1 must be treated the same as a slot never
		// assigned.
		Phone.app().getSharedPreferences("AccessNumbersNew", Context.MODE_PRIVATE).edit().putString("setNew1", "").commit();
		clickTool(Phone.open(SmsOtherTools.class, new Intent()), 1, 0);
		chooseAccessNumber(9);
		assertEquals("an emptied number is unassigned too", "Your Access Number is --Empty--, Please go to settings and assign first", Phone.toast());
		assertNull("no request to confirm", Phone.dialog());
		assertSame("nothing is sent", sent, lastText());
	}

	/** A send outlives a turn of the phone, the screen going to the background, and a half turn. */
	@Test
	public void sendingOutlivesTurnsAndTheBackground() throws Exception {
		Phone.smsLogin(PASSWORD);
		((ControlApplication) Phone.app()).setSMSproductQTY("smartP");
		ActivityController<SellingTranspageSMS> sale = Robolectric.buildActivity(SellingTranspageSMS.class,
				new Intent().putExtra("Code1", "SM10").putExtra("Desc1", "SM10").putExtra("smP", "smartP")).setup();
		Phone.type(sale.get(), R.id.etBuyerNSMS, "0917");
		Phone.tap(sale.get(), R.id.tbSaleSMS1);
		pickAccessNumber(3);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		// Recreates the sale screen between send and answer; the status must still arrive and no
		// progress fragment may remain.
		sale.recreate();
		radioAnswers(lastText(), Activity.RESULT_OK);
		assertTrue("no progress left", sale.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragmentProgress));

		ActivityController<SmsOtherTools> tools = Robolectric.buildActivity(SmsOtherTools.class).setup();
		clickTool(tools.get(), 4, 0);
		chooseAccessNumber(1);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		// The answer arrives while the tools screen is stopped; idling the looper delivers it, and
		// the status dialog must show once the screen is started again.
		tools.pause().stop();
		lastText().getSentIntent().send(Phone.app(), Activity.RESULT_OK, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tools.start().resume();
		assertEquals("Message sent!", Phone.dialogMessage());

		ActivityController<SmsOtherTools> turned = Robolectric.buildActivity(SmsOtherTools.class).setup();
		// A half turn of the display while the screen is paused must not lose it; going back still
		// reaches the SMS home.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		turned.pause().resume();
		turned.get().onBackPressed();
		Phone.follow(SmSmainpage.class);
	}

	/**
	 * Expands the group so the child has a flat list position, converts the packed group and child
	 * to that position, clicks it, and idles the main looper so the resulting dialog is shown
	 * before the caller reads it.
	 */
	private static void clickTool(SmsOtherTools tools, int group, int child) {
		ExpandableListView list = (ExpandableListView) tools.findViewById(R.id.otherToolsSMS);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Selects a spinner entry in the open access-number dialog and confirms it.
	 */
	private static void chooseAccessNumber(int position) {
		((Spinner) Phone.dialog().findViewById(R.id.spinnerAccessN)).setSelection(position);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Reports success for the last text, dismisses the status dialog and expects the SMS home to
	 * follow.
	 */
	private static void answered() {
		radioAnswers(lastText(), Activity.RESULT_OK);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		Phone.follow(SmSmainpage.class);
	}

	@Test
	public void ownAccessNumberIsSavedAndOffered() {
		SettingsSMS settings = Phone.open(SettingsSMS.class, new Intent());
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.SettingsListSMS);
		ExpandableListAdapter numbers = list.getExpandableListAdapter();
		// Eleven access numbers: position 0 is a preset that refuses edits, while positions 9 and
		// 10 start as --Empty--.
		assertEquals(11, numbers.getChildrenCount(0));
		assertEquals("09000000001", numbers.getChild(0, 0));
		assertEquals("--Empty--", numbers.getChild(0, 9));
		assertEquals("--Empty--", numbers.getChild(0, 10));

		numbers.getChildView(0, 0, false, null, list).findViewById(R.id.settingsImageChildSMS).performClick();
		assertEquals("Cannot modify this access number, please choose to empty field below", Phone.toast());
		View editable = numbers.getChildView(0, 9, false, null, list).findViewById(R.id.settingsImageChildSMS);
		assertEquals(View.VISIBLE, editable.getVisibility());
		editable.performClick();
		((TextView) shadowOf(Phone.dialog()).getView()).setText("09990001111");
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("09990001111", numbers.getChild(0, 9));
		// The edit is saved under setNew1 in AccessNumbersNew, where both send paths read it back.
		assertEquals("09990001111", Phone.app().getSharedPreferences("AccessNumbersNew", Context.MODE_PRIVATE).getString("setNew1", null));

		Phone.smsLogin(PASSWORD);
		SellingTranspageSMS sale = smsSaleScreen("SM10", "smartP");
		Phone.type(sale, R.id.etBuyerNSMS, "0917");
		Phone.tap(sale, R.id.tbSaleSMS1);
		// The sale chooser offers the saved number at position 14, the tools spinner at position
		// 9.
		assertEquals("09990001111", Phone.dialog().getListView().getItemAtPosition(14));
		SmsOtherTools tools = Phone.open(SmsOtherTools.class, new Intent());
		clickTool(tools, 4, 0);
		assertEquals("09990001111", ((Spinner) Phone.dialog().findViewById(R.id.spinnerAccessN)).getItemAtPosition(9));
	}

	/**
	 * The category goes both to the application and to the smP extra, and the code is passed as
	 * the description too.
	 */
	private static SellingTranspageSMS smsSaleScreen(String code, String category) {
		((ControlApplication) Phone.app()).setSMSproductQTY(category);
		return Phone.open(SellingTranspageSMS.class, new Intent().putExtra("Code1", code).putExtra("Desc1", code).putExtra("smP", category));
	}

	/** Sells by SMS and returns the text sent; the radio answers that it went. */
	private static String saleText(String code, String category, String buyer, String extra) {
		send(code, category, buyer, extra);
		String text = lastText().getText();
		radioAnswers(lastText(), Activity.RESULT_OK);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
		// Consumes the screen started after confirming, so the next call in a chain of sales
		// starts clean.
		Phone.nextStarted();
		return text;
	}

	private static void send(String code, String category, String buyer, String extra) {
		SellingTranspageSMS sale = smsSaleScreen(code, category);
		Phone.type(sale, R.id.etBuyerNSMS, buyer);
		if (extra != null) {
			// GMXMAX takes its extra value as an amount, and every other code takes it as a
			// quantity.
			Phone.type(sale, code.equals("GMXMAX") ? R.id.etAMOUNTSMS : R.id.etQuantitySMS, extra);
		}
		Phone.tap(sale, R.id.tbSaleSMS1);
		// Always chooses access number 3, a position the chooser accepts, and confirms the sale.
		pickAccessNumber(3);
		Phone.press(AlertDialog.BUTTON_POSITIVE);
	}

	private static void pickAccessNumber(int position) {
		ListView numbers = Phone.dialog().getListView();
		// Clicks the given row of the open dialog's list, then idles the main looper so what the
		// click posted runs.
		numbers.performItemClick(numbers, position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ShadowSmsManager.TextSmsParams lastText() {
		// The last text recorded by the shadow of the default SmsManager.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** The radio's part: it answers a send by firing the sent PendingIntent with a result code. */
	private static void radioAnswers(ShadowSmsManager.TextSmsParams sent, int resultCode) {
		try {
			// Fires the sent intent with the given result code, as the platform does once a text
			// has gone; the checked exception from send is rethrown unchecked.
			sent.getSentIntent().send(Phone.app(), resultCode, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The app reports the result some time after the intent fires, so this waits for the SMS
		// Status dialog rather than checking at once.
		Phone.waitFor(() -> Phone.dialog() != null && "SMS Status".equals(Phone.dialogTitle()));
	}
}
