package net.priletec.example;

import android.app.Activity;
import android.os.Bundle;

import net.priletec.gamelib.GameCoreJNI;
import net.priletec.gamelib.GameGLView;

/**
 * The Activity a game writes: creates the core and the view, joins them and forwards the
 * Activity's lifecycle.
 */
public class GameActivity extends Activity {
	/**
	 * Built in onCreate; the engine gets its callbacks and screen size only once the view's
	 * surface exists.
	 */
	private GameCoreJNI core;
	private GameGLView view;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		core = new GameCoreJNI(this);
		view = new GameGLView(this);
		view.setGameCore(core);
		setContentView(view);
	}
	@Override
	protected void onPause(){
		super.onPause();
		// The view pauses and resumes ahead of the core in both callbacks.
		view.onPause();
		core.pause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		view.onResume();
		core.resume();
	}
	@Override
	protected void onDestroy(){
		// Ends the engine before the Activity's own teardown.
		core.gameFinalize();
		super.onDestroy();
	}
}
