// Stand-in for the Android system around the game (run under Robolectric): starts the stand-in
// servers on 127.0.0.1 and points the code at them, registers the binders the system would hand
// to bindService, and keeps the activity stack: activities the app starts are created and shown,
// the one below is paused and stopped, and a finished one's result comes back to its caller.
package com.mivevo.npc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.google.android.gms.ads.identifier.AdvertisingIdServiceStandIn;
import com.lib.scx.local_push.PushService;
import com.mivevo.npc.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.pelvotia.lib.SDKCenter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public class Host extends ExternalResource {

	public final ReportServer reportServer = new ReportServer();
	public final PelvoBexServer pelvoBexServer = new PelvoBexServer();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** The services the app started and has not stopped, by class name. */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;
	private long lastPump = System.nanoTime();
	/** How many of the report server's reports nextReport has passed. */
	public int reportsSeen;

	/** As a test's rule: the host is set up before each test and its servers stopped after it. */
	@Override
	protected void before() throws Exception {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	/** Starts the servers and registers the binders; then the game can be launched. */
	public void start() throws Exception {
		System.setProperty("norbetro.report.server", reportServer.start());
		System.setProperty("pelvobex.server", pelvoBexServer.start());
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(app, PushService.class);
		IBinder binder = Robolectric.buildService(PushService.class, push).create().get().onBind(push);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(push, new ComponentName(app, PushService.class), binder);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingServiceStandIn.class.getName()),
				new InAppBillingServiceStandIn(app));
		// the Play Store is present, and Play services answer the advertising-id bind
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
				new ComponentName("com.google.android.gms", AdvertisingIdServiceStandIn.class.getName()),
				new AdvertisingIdServiceStandIn());
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** Puts a small picture named name on the device (the app's external Pictures folder) and into the media store. */
	public File addImage(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 48];
		Arrays.fill(pixels, name.hashCode() & 0xffffff);
		image.setRGB(0, 0, 64, 48, pixels, 0, 64);
		ImageIO.write(image, "png", file);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file;
	}

	public void stop() {
		reportServer.stop();
		pelvoBexServer.stop();
	}

	/** Builds the game's launcher activity through create, start and resume. */
	public UnityPlayerActivity launch() {
		ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		stack.clear();
		requestCodes.clear();
		stack.add(game);
		requestCodes.add(-1);
		pump(200);
		return game.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for about ms milliseconds of real time, moving the clock along with it. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastPump));
			lastPump = now;
			settle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the app until done holds (at most 10 s), then a little longer for the screens to settle. */
	public void until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			pump(100);
		}
		pump(300);
	}

	/** The player logs in as a guest on the login screen (through its notice), until the game is told. */
	public void guestLogin() {
		final int told = UnityPlayer.messages.size();
		SDKCenter.account().login();
		pump(300);
		tap("tv_login_guestlogin");
		pump(300);
		tap("tv_notice_btnsure");
		until(() -> UnityPlayer.messages.size() > told);
	}

	/** Waits (up to 8 s) for the next report, after the ones already taken, that starts with prefix. */
	public String nextReport(String prefix) {
		for (int i = 0; i < 80; i++) {
			for (int n = reportsSeen; n < reportServer.received.size(); n++) {
				if (reportServer.received.get(n).startsWith(prefix)) {
					reportsSeen = n + 1;
					return reportServer.received.get(n);
				}
			}
			// the reports are polled every 3 s: move the clock to the next poll now and then
			advance(i % 10 == 0 ? 3000 : 0);
			pump(100);
		}
		throw new AssertionError(prefix + " not in " + reportServer.received);
	}

	/** Moves the clock forward by ms at once. */
	public void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Shows the activities the app started and closes the finished ones. */
	private void settle() {
		runServices();
		if (stack.isEmpty()) {
			return;
		}
		// also the Play purchase screen: Robolectric sends an IntentSender request, with its request code
		ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
		while (started != null) {
			ComponentName component = started.intent.getComponent();
			String[] asked = started.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
			if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction()) && asked != null) {
				// the system's permission dialog: the user allows what the app asks for
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
				System.out.println("[Host] allowed " + Arrays.toString(asked));
				top().onRequestPermissionsResult(started.requestCode, asked, new int[asked.length]);
			} else if (component == null) {
				System.out.println("[Host] intent " + started.intent);
			} else {
				show(component.getClassName(), started.intent, started.requestCode);
			}
			started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
		}
		while (!stack.isEmpty() && top().isFinishing()) {
			close();
		}
	}

	/** Creates the services the app starts and hands each start to them; destroys the ones it stops. */
	@SuppressWarnings("unchecked")
	private void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			// bound services are listed here too: the Host hands out their binders itself (see start)
			if (intent.getComponent() == null || intent.getComponent().getClassName().equals(PushService.class.getName())) {
				continue;
			}
			String name = intent.getComponent().getClassName();
			try {
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
					System.out.println("[Host] started " + name.substring(name.lastIndexOf('.') + 1));
				}
				services.get(name).get().onStartCommand(intent, 0, ++startId);
			} catch (ClassNotFoundException e) {
				System.out.println("[Host] no service " + name);
			}
		}
		for (Intent intent = shadowOf(app).getNextStoppedService(); intent != null; intent = shadowOf(app).getNextStoppedService()) {
			ServiceController<? extends Service> service = intent.getComponent() == null ? null
					: services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void show(String className, Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			// The activity below is paused and stopped before the new one is created, while
			// Android stops it only after the new activity has resumed.
			below.pause().stop();
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.add(requestCode);
			System.out.println("[Host] shows " + cls.getSimpleName());
		} catch (ClassNotFoundException e) {
			System.out.println("[Host] no activity " + className);
		}
	}

	private void close() {
		int i = stack.size() - 1;
		ActivityController<? extends Activity> closing = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity activity = closing.get();
		closing.pause();
		System.out.println("[Host] closed " + activity.getClass().getSimpleName());
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				ShadowActivity shadow = shadowOf(activity);
				shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			below.restart().resume();
		}
		closing.stop().destroy();
	}

	/** The shown dialog on top, if any. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** Clicks the control on top whose id name or text is name; false when there is none or no listener took the click. */
	public boolean tap(String name) {
		View view = stack.isEmpty() ? null : find(root(), name);
		if (view == null) {
			return false;
		}
		// a cell of a grid or list without its own click goes to its AdapterView
		boolean handled = view.performClick();
		for (View cell = view; !handled && cell.getParent() instanceof View; cell = (View) cell.getParent()) {
			if (cell.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) cell.getParent();
				int position = list.getPositionForView(cell);
				handled = list.performItemClick(cell, position, list.getItemIdAtPosition(position));
			}
		}
		return handled;
	}

	/** The web page shown on top, if any. */
	public WebView page() {
		return stack.isEmpty() ? null : find(root(), WebView.class);
	}

	private static WebView find(View view, Class<WebView> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View find(View view, String name) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (name.equals(idName(view)) || view instanceof TextView && name.equals(((TextView) view).getText().toString())
				|| name.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/** What is on screen: the activity or dialog on top, its texts and controls, the last toast. */
	public String dump() {
		StringBuilder out = new StringBuilder();
		if (stack.isEmpty()) {
			return "no screen: the game has ended\n";
		}
		Dialog dialog = dialog();
		out.append(dialog != null ? "dialog " + dialog.getClass().getSimpleName() + " over " : "screen ");
		out.append(top().getClass().getSimpleName()).append('\n');
		dump(root(), out);
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			out.append("  toast: ").append(toast).append('\n');
		}
		ClipboardManager clipboard = (ClipboardManager) top().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip()) {
			out.append("  clipboard: ").append(clipboard.getPrimaryClip().getItemAt(0).getText()).append('\n');
		}
		return out.toString();
	}

	private void dump(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(view);
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view.isClickable() ? "  [control] " : "  text: ").append(((TextView) view).getText());
			out.append(id != null ? "  #" + id : "").append('\n');
		} else if (view instanceof WebView) {
			out.append("  page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(id != null ? "  #" + id : "");
			Map<String, String> headers = shadowOf((WebView) view).getLastAdditionalHttpHeaders();
			out.append(headers != null && !headers.isEmpty() ? "  headers " + headers.keySet() : "").append('\n');
		} else if (id != null && view.isClickable()) {
			out.append("  [control] #").append(id).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), out);
			}
		}
	}
}
