// The start: boots Robolectric (the Android host) and plays the game script's part, one command a
// line from standard input (see README). Not a test: surefire does not pick it up by name.
package com.mivevo.npc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.pelvotia.lib.GameAnalysisSDK;
import com.pelvotia.lib.ISDK;
import com.pelvotia.lib.SDKCenter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

	private static final String EOF = "\u0000eof";

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(GameStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						lines.put(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				lines.add(EOF);
			}
		};
		reader.setDaemon(true);
		reader.start();

		Host host = new Host();
		host.start();
		host.launch();
		System.out.println("[Host] game started; SDKs: " + SDKCenter.gameAnalysis().size() + " analysis + account, purchase, push");
		while (true) {
			String line = lines.poll(20, TimeUnit.MILLISECONDS);
			if (line == null) {
				host.pump(0);
				continue;
			}
			if (line.equals(EOF) || line.trim().equals("quit")) {
				break;
			}
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				run(host, line.trim().split("\\s+", 0), line.trim());
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			host.pump(1500);
		}
		host.stop();
	}

	private static List<GameAnalysisSDK> analysis() {
		List<GameAnalysisSDK> list = new ArrayList<GameAnalysisSDK>();
		for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
			list.add((GameAnalysisSDK) sdk);
		}
		return list;
	}

	private static String rest(String line, int words) {
		return line.split("\\s+", words + 1).length > words ? line.split("\\s+", words + 1)[words] : "";
	}

	private static void run(Host host, String[] w, String line) throws Exception {
		String cmd = w[0];
		if (cmd.equals("login")) {
			SDKCenter.account().login();
		} else if (cmd.equals("logout")) {
			SDKCenter.account().logout();
		} else if (cmd.equals("usercenter")) {
			SDKCenter.account().gotoUserCetner();
		} else if (cmd.equals("role")) {
			for (GameAnalysisSDK sdk : analysis()) {
				sdk.setAccountId(w[1]);
				sdk.setAccountName(w[2]);
				sdk.setLevel(Integer.parseInt(w[3]));
				sdk.setGameServer(w[4]);
				sdk.setGameServerName(w[5]);
			}
		} else if (cmd.equals("info")) {
			for (GameAnalysisSDK sdk : analysis()) {
				sdk.setOtherInfo(w[1], rest(line, 2));
			}
			SDKCenter.purchase().setOtherInfo(w[1], rest(line, 2));
		} else if (cmd.equals("commit")) {
			for (GameAnalysisSDK sdk : analysis()) {
				sdk.commit();
			}
		} else if (cmd.equals("charge")) {
			for (GameAnalysisSDK sdk : analysis()) {
				sdk.trackChargeRequest();
			}
		} else if (cmd.equals("chargeok")) {
			for (GameAnalysisSDK sdk : analysis()) {
				sdk.traceChargeSuccess();
			}
		} else if (cmd.equals("mission")) {
			for (GameAnalysisSDK sdk : analysis()) {
				sdk.traceMissionComplete(w[1]);
			}
		} else if (cmd.equals("buy")) {
			SDKCenter.purchase().purchase(w[1]);
		} else if (cmd.equals("push")) {
			SDKCenter.push().localPush(w[1], rest(line, 3), w[2], 1, 0);
		} else if (cmd.equals("cancelpush")) {
			SDKCenter.push().cancelPush(w[1]);
		} else if (cmd.equals("back")) {
			Activity top = host.top();
			if (host.dialog() != null) {
				host.dialog().onBackPressed();
			} else {
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (cmd.equals("pause")) {
			host.stack.get(host.stack.size() - 1).pause().stop();
			System.out.println("[Host] " + host.top().getClass().getSimpleName() + " in the background");
		} else if (cmd.equals("resume")) {
			host.stack.get(host.stack.size() - 1).restart().resume();
			System.out.println("[Host] " + host.top().getClass().getSimpleName() + " in the foreground");
		} else if (cmd.equals("tap")) {
			if (!host.tap(rest(line, 1))) {
				System.out.println("[Host] no control " + rest(line, 1));
			}
		} else if (cmd.equals("screen")) {
			System.out.print(host.dump());
		} else if (cmd.equals("wait")) {
			// real time too: the app's own clocks (System.currentTimeMillis, the push service's
			// 10 s check thread) are not Robolectric's; then the notifications shown
			host.pump(Long.parseLong(w[1]) * 1000);
			NotificationManager nm = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
					System.out.println("[Host] notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
							+ " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
				}
			}
		} else if (cmd.equals("js")) {
			// the shown page's script calls its "local_obj" interface: js <method> <string arguments...>
			Object localObj = host.page() == null ? null : shadowOf(host.page()).getJavascriptInterface("local_obj");
			String[] args = Arrays.copyOfRange(w, Math.min(2, w.length), w.length);
			boolean called = false;
			for (Method method : localObj == null ? new Method[0] : localObj.getClass().getMethods()) {
				if (!called && method.getName().equals(w[1]) && method.getParameterTypes().length == args.length
						&& method.isAnnotationPresent(JavascriptInterface.class)) {
					method.invoke(localObj, (Object[]) args);
					called = true;
				}
			}
			System.out.println(called ? "[Page] local_obj." + w[1] + Arrays.toString(args) : "[Host] no page method " + line);
		} else if (cmd.equals("image")) {
			System.out.println("[Host] image " + host.addImage(w[1]));
		} else {
			System.out.println("[Host] unknown command " + cmd);
		}
	}
}
