// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is not
// part of this project: this view shows a plain surface, takes the input the activity hands it,
// and prints and keeps every message the SDKs send the game through UnitySendMessage.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** Every message sent to the game, as "object.method(message)", in order. */
	public static final List<String> messages = new ArrayList<String>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		messages.add(line);
		System.out.println("[Unity] " + line);
	}

	public UnityPlayer(Activity activity) {
		super(activity);
		setBackgroundColor(Color.BLACK);
		setFocusable(true);
	}

	public void quit() {
	}

	/**
	 * Empty here; the real player pauses the engine.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration config) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/** The engine takes every input event it is given. */
	public boolean injectEvent(InputEvent event) {
		return true;
	}
}
