/*
 * A GL surface view whose renderer drives a GameCore: surface creation initializes the core, size
 * changes are passed on, and each frame clears the screen and steps the core unless paused. Key
 * and touch input go to the core when one is set, and to the default view handling otherwise. A
 * GameViewListener is told when a GL context is created.
 */
package net.priletec.gamelib;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameGLView extends GLSurfaceView{
	private GameCore core;
	private GameRenderer renderer;
	private boolean isPaused;
	
	public GameGLView(Context context, AttributeSet attrs){
		super(context, attrs);
		core = null;
		listener = null;
		init();
	}
	public GameGLView(Context context){
		super(context);
		core = null;
		listener = null;
		init();
	}
	private void init(){
		isPaused = false;
		renderer = new GameRenderer();
		// The drawing buffer is fixed at 640x960 and scaled to the view, so GL sizes can differ
		// from the view's own size.
		getHolder().setFixedSize(640, 960);
		this.setRenderer(renderer);
	}
	public void setGameCore(GameCore core){
		this.core = core;
	}
	public void setGameViewListener(GameViewListener listener){
		this.listener = listener;
	}
	private String tag = "GameGLView";
	/**
	 * Only sets a flag that makes onDrawFrame skip frames; the render thread keeps running.
	 */
	public void pauseThread(){
		isPaused = true;
	}
	public void resumeThread(){
		isPaused = false;
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a core set, the key is always consumed, whatever the core returns.
		if(core != null){
			core.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(core != null){
			core.onKeyUp(keyCode, event);
		}else{
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(core != null){
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Truncates the event location to whole pixels before the core reads it.
			event.setLocation(x, y);
			core.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
		return true;
	}
	class GameRenderer implements GLSurfaceView.Renderer{
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			if(core != null){
				// The core gets the view's size, while the viewport uses the surface size passed
				// in.
				core.changeScreenSize(getWidth(), getHeight());
			}
			GLES10.glViewport(0, 0, width, height);
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on the render thread each time a surface is created; the core initializes
			// before the GL state below is set, and the listener is told afterwards.
			if(core != null){
				core.gameInitialize(getWidth(), getHeight());
			}
			if(listener != null){
				listener.onCreateContext();
			}
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_TEXTURE_2D);//テクスチャを有効化
			gl.glColor4f(1f, 1f, 1f, 1f);
			gl.glClearColor(0,0,0,1);
		}

		public void onDrawFrame(GL10 gl) {
			// When paused or without a core, the frame is neither cleared nor drawn.
			if(core != null && !isPaused){
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				core.stepRun();
			}
		}
	}
	/**
	 * Null until setGameViewListener is called; both constructors reset it.
	 */
	GameViewListener listener = null;
}
