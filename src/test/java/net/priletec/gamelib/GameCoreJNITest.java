/*
 * Drives GameCoreJNI directly, without a view, and checks what it forwards to the engine log:
 * lifecycle calls, per-pointer touch events, keys, tilt and pad values, and game commands parsed
 * into GameCommand objects for a listener.
 */
package net.priletec.gamelib;

import static net.priletec.gamelib.GameTestSupport.engineLog;
import static net.priletec.gamelib.GameTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameCoreJNITest {
	private GameCoreJNI core;

	@Before
	public void setUp(){
		core = new GameCoreJNI(RuntimeEnvironment.getApplication());
	}

	@Test
	public void lifecycleReachesTheEngineWithCallbacksRegisteredFirst(){
		// Registering callbacks is logged right before initialize, not when the core is
		// constructed.
		core.gameInitialize(480, 800);
		core.stepRun();
		core.changeScreenSize(640, 960);
		core.pause();
		core.resume();
		core.gameFinalize();
		assertEquals(Arrays.asList("nativeRegisterCallbacks", "nativeGameInitialize 480 800",
				"nativeGameMainLoop", "nativeGameChangeScreenSize 640 960", "nativeGamePause",
				"nativeGameResume", "nativeGameFinalize"), engineLog());
	}

	@Test
	public void touchesAreTranslatedPerPointer(){
		int[] both = {0, 3};
		core.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[]{0}, 0, 0));
		// the second pointer goes down at index 1 with id 3
		core.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				both, 0, 0, 100, 100));
		// pointer 0 moves 30 px, pointer 3 exactly 20 px from its own down point
		core.onTouchEvent(touch(MotionEvent.ACTION_MOVE, both, 30, 0, 112, 116));
		// At 112, 117 pointer 3 is about 20.8 px from 100, 100, so this move is logged for it,
		// while the earlier 112, 116, at exactly 20, was not; pointer 0, 30 px away, is logged on
		// both moves.
		core.onTouchEvent(touch(MotionEvent.ACTION_MOVE, both, 30, 0, 112, 117));
		core.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				both, 30, 0, 112, 117));
		core.onTouchEvent(touch(MotionEvent.ACTION_UP, new int[]{0}, 30, 0));
		// Each line reads type, x, y, pointer id, then 1 and 0; the type follows MotionEvent's
		// codes (0 down, 1 up, 2 move) for primary and secondary pointers alike.
		assertEquals(Arrays.asList("nativeGameTouchEvent 0 0 0 0 1 0", "nativeGameTouchEvent 0 100 100 3 1 0",
				"nativeGameTouchEvent 2 30 0 0 1 0",
				"nativeGameTouchEvent 2 30 0 0 1 0", "nativeGameTouchEvent 2 112 117 3 1 0",
				"nativeGameTouchEvent 1 112 117 3 1 0", "nativeGameTouchEvent 1 30 0 0 1 0"), engineLog());
	}

	@Test
	public void keysTiltAndPadReachTheEngine(){
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The back key is consumed, and the log shows its code 4 with 0 for down and 1 for up.
		assertTrue(core.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(core.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		core.onTiltEvent(10, -20, 30);
		core.onPadEvent(1, 2);
		assertEquals(Arrays.asList("nativeGameKeyEvent 0 4", "nativeGameKeyEvent 1 4",
				"nativeGameTiltEvent 10 -20 30", "nativeGamePadEvent 1 2"), engineLog());
	}

	@Test
	public void commandsGoToTheListenerWithIntegerAndStringArguments(){
		assertFalse(core.handleJNIGameCommand("save", "1"));
		// A one-element array lets the anonymous listener hand back the command it received.
		final GameCommand[] got = new GameCommand[1];
		core.setCommandListener(new GameCommandListener(){
			public boolean onHandleCommand(GameCommand command){
				got[0] = command;
				return command.getArgument().size() == 3;
			}
		});
		// Numeric words become Integers and the rest stay Strings; the result is whatever the
		// listener returns, so a single argument gives false.
		assertTrue(core.handleJNIGameCommand("move", "3 abc -2"));
		assertEquals("move", got[0].getOrder());
		assertEquals(Arrays.<Object>asList(3, "abc", -2), got[0].getArgument());
		assertFalse(core.handleJNIGameCommand("move", "3"));
	}
}
