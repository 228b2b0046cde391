/*
 * Runs GameActivity under Robolectric and calls the view's renderer by hand, as the GL thread
 * would. It then checks the order of engine calls that the activity, view and core produce from
 * creation to destruction.
 */
package net.priletec.example;

import static net.priletec.gamelib.GameTestSupport.engineLog;
import static net.priletec.gamelib.GameTestSupport.gl;
import static net.priletec.gamelib.GameTestSupport.renderer;
import static net.priletec.gamelib.GameTestSupport.touch;
import static org.junit.Assert.assertEquals;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import net.priletec.gamelib.GameGLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/** Starts the example game and plays the GL thread's part; the engine's log goes to stdout. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void engineRunsTheExampleGame() throws Exception{
		ShadowLog.stream = System.out;
		// setup() drives the activity through create and resume, so the core's resume is logged
		// before any surface exists and before callbacks are registered.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		GameGLView view = (GameGLView)content.getChildAt(0);
		GLSurfaceView.Renderer renderer = renderer(view);
		GL10 gl = gl(new ArrayList<String>());

		renderer.onSurfaceCreated(gl, null);
		// The 640 by 960 given here does not appear in the log; the expected lines carry the
		// view's own width and height instead.
		renderer.onSurfaceChanged(gl, 640, 960);
		renderer.onDrawFrame(gl);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[]{0}, 12.7f, 30.4f));
		controller.pause().stop().destroy();

		String size = view.getWidth() + " " + view.getHeight();
		// Pause reaches the engine once and destroy ends it with finalize, while the touch at
		// 12.7, 30.4 arrives truncated to 12 and 30.
		assertEquals(Arrays.asList("nativeGameResume", "nativeRegisterCallbacks", "nativeGameInitialize " + size,
				"nativeGameChangeScreenSize " + size, "nativeGameMainLoop", "nativeGameTouchEvent 0 12 30 0 1 0",
				"nativeGamePause", "nativeGameFinalize"), engineLog());
	}
}
