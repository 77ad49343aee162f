/*
 * Presses Back on the launched game twice. The first exit dialog is cancelled and the game keeps
 * running, and the second is confirmed and the activity finishes.
 */
package com.mivevo.npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mivevo.npc.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameExitTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void backAsksBeforeTheGameExits() {
		UnityPlayerActivity game = host.launch();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
		// The negative button must only dismiss the dialog, not finish the game.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump(0);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second Back shows a new dialog, so the latest one is fetched again rather than
		// reusing the dismissed one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(0);
		assertTrue(game.isFinishing());
	}
}
