package com.brisalor.uniwiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a run: the stand-in server of stubs/ (one process for the whole JVM, since
 * Robolectric loads this class afresh in each sandbox), the device as a phone has it, and the user
 * who follows the app from screen to screen.
 */
final class Phone {
	private static final String PID = "standin.pid";
	/** The version of the product list the stand-in serves. */
	static final String SERVER_VERSION = "2026.12";

	private Phone() {
	}

	/** The product list a card holds: the stand-in's products and one it no longer sells (SM15). */
	static final String CARD_ITEMS = "<smartP><id>1</id><desc>Smart Regular 10</desc><code>SM10</code></smartP>\n"
			+ "<smartP><id>2</id><desc>Smart Regular 30</desc><code>SM30</code></smartP>\n"
			+ "<smartP><id>3</id><desc>Smart Old 15</desc><code>SM15</code></smartP>\n"
			+ "<globeP><id>4</id><desc>Globe Max</desc><code>GMXMAX</code></globeP>\n"
			+ "<satelliteP><id>5</id><desc>Satellite Start 290</desc><code>START290</code></satelliteP>\n"
			+ "<callcardP><id>6</id><desc>Call Card 100</desc><code>CC100</code></callcardP>\n";

	/**
	 * A freshly started app (the process-wide SMSManager anew, as Robolectric keeps statics between
	 * tests, and no idle timer left running), the SD card mounted, as a phone has it (Robolectric reports it removed unless told),
	 * and the stand-in server up.
	 */
	static void setUp() {
		try {
			Field instance = SMSManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals(Waiter.class.getName())) {
				thread.interrupt(); // a session's idle timer left by an earlier test
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startServer();
	}

	static synchronized void startServer() {
		if (System.getProperty(PID) != null || listening()) {
			return;
		}
		try {
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java")
					.redirectErrorStream(true).redirectOutput(new File("target/standin.log")).start();
			final long pid = process.pid();
			System.setProperty(PID, Long.toString(pid));
			Runtime.getRuntime().addShutdownHook(new Thread(() -> ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		waitUntil(Phone::listening, 60000, "the stand-in server did not start; see target/standin.log");
	}

	static synchronized void stopServer() {
		String pid = System.getProperty(PID);
		if (pid != null) {
			ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
				p.destroy();
				p.onExit().join();
			});
			System.clearProperty(PID);
		}
		waitUntil(() -> !listening(), 10000, "the stand-in server is still listening");
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void waitUntil(BooleanSupplier condition, long millis, String failure) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(failure);
			}
			sleep(100);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the action with another server on port 443 in place of the stand-in, one that answers
	 * every request with this status and body (replies the stand-in never gives); the stand-in is
	 * started again afterwards, with its state anew.
	 */
	static void withServerReplying(int status, String body, Runnable action) {
		stopServer();
		HttpsServer server = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream("stubs/server.jks")) {
				keyStore.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 10);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", exchange -> {
				exchange.getRequestBody().readAllBytes();
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			server.start();
			action.run();
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} finally {
			if (server != null) {
				server.stop(0);
			}
			startServer();
		}
	}

	/** Puts a product list of this version on the card, as a download would leave it. */
	static File productList(String version, String items) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LCPROD.xml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "<products>\n<updatever>" + version + "</updatever>\n" + items + "</products>\n");
		return file;
	}

	/** Runs the main looper, letting background work (AsyncTasks, the network) finish, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the app");
			}
			sleep(50);
		}
	}

	/** Whether the background task of a headless task fragment has delivered its result. */
	static boolean finished(Object taskFragment) {
		for (Field field : taskFragment.getClass().getDeclaredFields()) {
			if (AsyncTask.class.isAssignableFrom(field.getType())) {
				try {
					field.setAccessible(true);
					return ((AsyncTask<?, ?, ?>) field.get(taskFragment)).getStatus() == AsyncTask.Status.FINISHED;
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException("no task in " + taskFragment);
	}

	/** How many receivers wait for the logout broadcast. */
	static int logoutReceivers() {
		return shadowOf(app()).getReceiversForIntent(new Intent(Splash.FINSIH_ACTION)).size();
	}

	/** Sends the logout broadcast, as the session's logout does, and lets it arrive. */
	static void logout() {
		app().sendBroadcast(new Intent(Splash.FINSIH_ACTION).putExtra("FINISH", "ACTION.FINISH.LOGOUT"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The intent of the next screen the app started, or null. */
	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Waits for the app to start its next screen and opens it, as the platform would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Class<T> expected) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		String started = next[0].getComponent().getClassName();
		if (!started.equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getName() + " but the app opened " + started);
		}
		return open(expected, next[0]);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps a view, as a finger would: the activity hears the interaction first. */
	static void tap(Activity activity, int id) {
		activity.onUserInteraction();
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Logs in on the web from OptionPage, as a retailer would, and returns the MainPage that follows. */
	static MainPage webLogin(String user, String password) {
		OptionPage options = open(OptionPage.class, new Intent());
		tap(options, R.id.imwebicon);
		LogIn login = follow(LogIn.class);
		if (dialog() != null) {
			press(AlertDialog.BUTTON_POSITIVE);
		}
		type(login, R.id.etLoginuser, user);
		type(login, R.id.etLoginpass, password);
		tap(login, R.id.tbLoginSubmit);
		follow(ForProductsupdateChecking.class);
		// A sale's reference is LCAP + uid + the second, and the stand-in refuses one twice: this
		// session's sales start in a later second than any earlier test's.
		long second = System.currentTimeMillis() / 1000;
		waitUntil(() -> System.currentTimeMillis() / 1000 > second, 2000, "the clock stopped");
		return follow(MainPage.class);
	}

	/** Logs in to SMS mode from OptionPage and returns the SmSmainpage that follows. */
	static SmSmainpage smsLogin(String password) {
		tap(open(OptionPage.class, new Intent()), R.id.tbLCsmsapp1);
		SMSLogIn login = follow(SMSLogIn.class);
		type(login, R.id.etSMSpassword, password);
		tap(login, R.id.tbSMSlogin);
		return follow(SmSmainpage.class);
	}

	/** The session's idle timer. */
	static Thread waiter() throws ReflectiveOperationException {
		Field field = ControlApplication.class.getDeclaredField("waiter");
		field.setAccessible(true);
		return (Thread) field.get(app());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The dialog on top, if one is showing; a progress dialog does not count. */
	static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	static String dialogTitle() {
		return String.valueOf(shadowOf(dialog()).getTitle());
	}

	static String dialogMessage() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, whether plain or built on a custom layout. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() instanceof ViewGroup) {
			return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of each visible TextView and Button under the view, one a line. */
	static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
		return out;
	}

	/** What the screen shows: the activity's name, its texts and any dialog on top. */
	static String screen(Activity activity) {
		StringBuilder out = new StringBuilder("Screen: ").append(activity.getClass().getSimpleName()).append('\n');
		texts(activity.findViewById(android.R.id.content), out);
		if (dialog() != null) {
			out.append("Dialog: ").append(dialogTitle()).append('\n').append(dialogMessage()).append('\n');
			for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				if (dialog().getButton(button) != null && dialog().getButton(button).getVisibility() == View.VISIBLE) {
					out.append("Button: ").append(dialog().getButton(button).getText()).append('\n');
				}
			}
		}
		return out.toString();
	}
}
