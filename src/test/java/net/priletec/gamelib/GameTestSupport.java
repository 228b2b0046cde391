package net.priletec.gamelib;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** What the tests share: the engine stand-in's log, the GL thread's part, and touch events. */
public class GameTestSupport {
	/** The lines the engine stand-in logged, oldest first. */
	public static List<String> engineLog(){
		List<String> lines = new ArrayList<String>();
		// Only lines under the tag "engine", in the order ShadowLog kept them.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) lines.add(item.msg);
		return lines;
	}

	/** The renderer the view handed to GLSurfaceView, which the GL thread would call. */
	public static GLSurfaceView.Renderer renderer(GameGLView view) throws Exception{
		// Reads the private field by name, so renaming "renderer" in GameGLView breaks every test
		// using this.
		Field field = GameGLView.class.getDeclaredField("renderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer)field.get(view);
	}

	/** A GL10 that records the name of every call into calls. */
	public static GL10 gl(final List<String> calls){
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
			new InvocationHandler(){
				public Object invoke(Object proxy, Method method, Object[] args){
					calls.add(method.getName());
					// Null suits only void methods. A GL10 call with a primitive result, such as
					// glGetError, would throw NullPointerException.
					return null;
				}
			});
	}

	/** A touch event with one pointer per id, at the x, y pairs in xy. */
	public static MotionEvent touch(int action, int[] ids, float... xy){
		// xy must hold two values per id, or the loop throws ArrayIndexOutOfBoundsException.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for(int i = 0; i < ids.length; i++){
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are 0, and both
		// precisions are 1.
		return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
