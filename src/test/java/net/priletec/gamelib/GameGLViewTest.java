/*
 * Checks GameGLView's renderer and input handling with a real GameCoreJNI: frames step the core
 * only while the thread is not paused, and keys and touches reach the core only when one is set.
 */
package net.priletec.gamelib;

import static net.priletec.gamelib.GameTestSupport.engineLog;
import static net.priletec.gamelib.GameTestSupport.gl;
import static net.priletec.gamelib.GameTestSupport.renderer;
import static net.priletec.gamelib.GameTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GameGLViewTest {
	private Context context;
	private GameGLView view;

	@Before
	public void setUp(){
		context = RuntimeEnvironment.getApplication();
		view = new GameGLView(context);
		view.setGameCore(new GameCoreJNI(context));
		// Laying out at 480 by 800 fixes the size the engine receives, whatever the renderer is
		// later told.
		view.layout(0, 0, 480, 800);
	}

	@Test
	public void framesStepTheCoreUntilPausedAndAgainAfterResume() throws Exception{
		final List<String> atCreateContext = new ArrayList<String>();
		view.setGameViewListener(new GameViewListener(){
			public void onCreateContext(){
				// Copying the log here records which engine calls had already happened when the
				// context was created.
				atCreateContext.addAll(engineLog());
			}
		});
		List<String> calls = new ArrayList<String>();
		GL10 gl = gl(calls);
		GLSurfaceView.Renderer renderer = renderer(view);

		renderer.onSurfaceCreated(gl, null);
		assertEquals(Arrays.asList("nativeRegisterCallbacks", "nativeGameInitialize 480 800"), atCreateContext);
		assertTrue(calls.contains("glBlendFunc"));
		renderer.onSurfaceChanged(gl, 640, 960);
		calls.clear();
		renderer.onDrawFrame(gl);
		// pauseThread and resumeThread gate frames only; neither adds an engine pause or resume
		// line to the log.
		view.pauseThread();
		renderer.onDrawFrame(gl);
		view.resumeThread();
		renderer.onDrawFrame(gl);

		// The paused frame neither clears nor steps the core, so three frames leave two clears and
		// two main loops.
		assertEquals(Arrays.asList("glClear", "glClear"), calls);
		assertEquals(Arrays.asList("nativeRegisterCallbacks", "nativeGameInitialize 480 800",
				"nativeGameChangeScreenSize 480 800", "nativeGameMainLoop", "nativeGameMainLoop"), engineLog());
	}

	@Test
	public void inputGoesToTheCoreAndOtherwiseToTheDefaultHandling(){
		KeyEvent a = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_A, a));
		assertTrue(view.onKeyUp(KeyEvent.KEYCODE_A, a));
		MotionEvent down = touch(MotionEvent.ACTION_DOWN, new int[]{0}, 12.7f, 30.4f);
		assertTrue(view.onTouchEvent(down));
		// The view truncates the event's own coordinates, so after handling the event reads 12 and
		// 30, the same values the logged touch carries.
		assertEquals(12f, down.getX(), 0f);
		assertEquals(30f, down.getY(), 0f);
		assertEquals(Arrays.asList("nativeGameKeyEvent 0 29", "nativeGameKeyEvent 1 29",
				"nativeGameTouchEvent 0 12 30 0 1 0"), engineLog());

		// A view without a core returns false for keys and touches and logs nothing, leaving the
		// three lines above.
		GameGLView bare = new GameGLView(context);
		assertFalse(bare.onKeyDown(KeyEvent.KEYCODE_A, a));
		assertFalse(bare.onKeyUp(KeyEvent.KEYCODE_A, a));
		assertFalse(bare.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[]{0}, 1, 1)));
		assertEquals(3, engineLog().size());
	}
}
