/*
 * Defines the game engine contract: lifecycle calls, a per-frame step, and input from touch, keys,
 * tilt and pads, plus an optional listener for outgoing commands.
 */
package net.priletec.gamelib;

import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class GameCore{
	/**
	 * Null until setCommandListener is called, so subclasses check it before dispatching.
	 */
	protected GameCommandListener listener;
	public abstract void gameInitialize(int width, int height);
	public abstract void stepRun();
	public abstract void pause();
	public abstract void resume();
	public abstract void changeScreenSize(int width, int height);
	public abstract void onTouchEvent(MotionEvent event);
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
	public abstract boolean onKeyUp(int keyCode, KeyEvent event);
	public abstract void onTiltEvent(int azimuth, int pitch, int roll);
	public abstract void onPadEvent(int type, int id);
	public abstract void gameFinalize();
	public void setCommandListener(GameCommandListener listener){
		this.listener = listener;
	}
}
