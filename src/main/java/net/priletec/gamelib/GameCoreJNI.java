/*
 * Bridges the abstract game core to native code, with each lifecycle and input call forwarded to a
 * matching JNI method. The constructor sets up the sound palette, and gameInitialize registers
 * sound callbacks before starting the native game. Touch input is reduced per pointer id to down,
 * up and distance-filtered move reports. handleJNIGameCommand turns a name plus space-separated
 * text into a GameCommand for the listener.
 */
package net.priletec.gamelib;

import android.content.Context;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import net.priletec.sound.ADSoundObjectCreater;
import net.priletec.sound.SoundPalette;

public class GameCoreJNI extends GameCore{
	String tag = "GameCoreJNI";

	//タッチイベント用
	Point p[] = new Point[10];
	@Override
	public void gameInitialize(int screenWidth, int screenHeight) {
		// Sound callbacks are registered with native code before the native game initializes.
		SoundPalette sp = SoundPalette.instance();
		sp.nativeRegisterCallbacks();
		nativeGameInitialize(screenWidth, screenHeight);
	}
	@Override
	public void stepRun() {
		nativeGameMainLoop();
	}
	@Override
	public void pause() {
		nativeGamePause();
	}
	@Override
	public void resume() {
		nativeGameResume();
	}
	@Override
	public void changeScreenSize(int width, int height){
		nativeGameChangeScreenSize(width, height);
	}
	/**
	 * Creates the sound palette before any game initialization and gives it a creator built from
	 * the context and its package code path.
	 */
	public GameCoreJNI(Context activity){
		SoundPalette sp = SoundPalette.create();
		sp.setCreater(new ADSoundObjectCreater(activity, activity.getPackageCodePath()));
	}
	@Override
	public void onTouchEvent(MotionEvent event){
		// Masking strips the pointer index so secondary-finger events match the POINTER_DOWN and
		// POINTER_UP cases.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN: // FALL THROUGH
		case MotionEvent.ACTION_POINTER_DOWN:{
			// Index of the pointer that changed; e.g. action 0x0105 masks to POINTER_DOWN with
			// index 1. The down point is stored in p by pointer id for the move filter.
			int actidx = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int x = (int)event.getX(actidx);
			int y = (int)event.getY(actidx);
			int id = event.getPointerId(actidx);
			p[id] = new Point(x,y);
			// Primary and secondary downs both reach native code as ACTION_DOWN, with count 1 and
			// no flags.
			nativeGameTouchEvent(MotionEvent.ACTION_DOWN, x, y,id,1,0);
			break;
		}
		case MotionEvent.ACTION_UP: // FALL THROUGH
		case MotionEvent.ACTION_POINTER_UP:{
			int actidx = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int x = (int)event.getX(actidx);
			int y = (int)event.getY(actidx);
			int id = event.getPointerId(actidx);
			// Ups are likewise collapsed to ACTION_UP, and the stored down point is left in place.
			nativeGameTouchEvent(MotionEvent.ACTION_UP, x, y,id,1,0);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			int num = event.getPointerCount();
			// Every active pointer is checked on each move; e.g. a pointer that went down at
			// (100,100) and is now at (112,116) is exactly 20 away, so it is not reported.
			for(int i = 0; i<num;i++){
				int x = (int)event.getX(i);
				int y = (int)event.getY(i);
				int id = event.getPointerId(i);
				// only report moves farther than 20 pixels from the touch-down point
				if(Math.sqrt((p[id].x - x) * (p[id].x - x) + (p[id].y - y) * (p[id].y - y)) > 20){
					nativeGameTouchEvent(MotionEvent.ACTION_MOVE, x, y,id,1,0);
				}
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		// Keys are always reported as handled.
		nativeGameKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		return true;
	}
	@Override	
	public boolean onKeyUp(int keyCode, KeyEvent msg){
		nativeGameKeyEvent(KeyEvent.ACTION_UP, keyCode);
		return true;
	}
	@Override
	public void onTiltEvent(int azimuth, int pitch, int roll){
		nativeGameTiltEvent(azimuth, pitch, roll);
	}
	@Override
	public void gameFinalize() {
		nativeGameFinalize();
	}
	
	@Override
	public void onPadEvent(int type, int id) {
		nativeGamePadEvent(type, id);
	}
	
	/**
	 * Splits args on single spaces and adds each token as an Integer when it parses, otherwise as
	 * the String; e.g. "3 abc 10" becomes [3, "abc", 10]. Returns false when no listener is set.
	 */
	public boolean handleJNIGameCommand(final String order, final String args){
		boolean ret = false;
		GameCommand command = new GameCommand(order);
		String[] parse = args.split(" ");
		for(String s : parse){
			try{
				int i = Integer.parseInt(s);
				command.addArgument(i);
			}catch(NumberFormatException e){
				command.addArgument(s);
			}
		}
		if(listener != null){
			ret = listener.onHandleCommand(command);
		}
		return ret;
	}

	//アンドロイド版特有のメソッド
	native void nativeGameMainLoop();
	native void nativeGameChangeScreenSize(int width, int height);
	native void nativeGameInitialize(int width, int height);
	native void nativeGamePause();
	native void nativeGameResume();
	native void nativeGameTouchEvent(int type, int x, int y, int id, int count, int flags);
	native void nativeGameKeyEvent(int type, int keyCode);
	native void nativeGameTiltEvent(int azimuth, int pitch, int roll);
	native void nativeGameFinalize();
	native void nativeGamePadEvent(int type, int id);
}
