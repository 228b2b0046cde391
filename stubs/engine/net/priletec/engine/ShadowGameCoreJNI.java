/*
 * Plain stand-in for the native engine (C/C++, not in this repository): a Robolectric shadow of
 * GameCoreJNI's native methods. Each call only logs one line under the tag "engine": the method's
 * name, then its arguments.
 */
package net.priletec.engine;

import android.util.Log;

import net.priletec.gamelib.GameCoreJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameCoreJNI.class)
public class ShadowGameCoreJNI {
	static void log(String name, int... args){
		StringBuilder line = new StringBuilder(name);
		for(int arg : args) line.append(' ').append(arg);
		Log.d("engine", line.toString());
	}
	@Implementation
	protected void nativeGameMainLoop(){
		log("nativeGameMainLoop");
	}
	@Implementation
	protected void nativeGameChangeScreenSize(int width, int height){
		log("nativeGameChangeScreenSize", width, height);
	}
	@Implementation
	protected void nativeGameInitialize(int width, int height){
		log("nativeGameInitialize", width, height);
	}
	@Implementation
	protected void nativeGamePause(){
		log("nativeGamePause");
	}
	@Implementation
	protected void nativeGameResume(){
		log("nativeGameResume");
	}
	@Implementation
	protected void nativeGameTouchEvent(int type, int x, int y, int id, int count, int flags){
		log("nativeGameTouchEvent", type, x, y, id, count, flags);
	}
	@Implementation
	protected void nativeGameKeyEvent(int type, int keyCode){
		log("nativeGameKeyEvent", type, keyCode);
	}
	@Implementation
	protected void nativeGameTiltEvent(int azimuth, int pitch, int roll){
		log("nativeGameTiltEvent", azimuth, pitch, roll);
	}
	@Implementation
	protected void nativeGameFinalize(){
		log("nativeGameFinalize");
	}
	@Implementation
	protected void nativeGamePadEvent(int type, int id){
		log("nativeGamePadEvent", type, id);
	}
}
