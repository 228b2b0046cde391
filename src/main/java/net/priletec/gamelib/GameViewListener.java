/*
 * Callback fired after the view's GL context is created.
 */
package net.priletec.gamelib;

public interface GameViewListener {
	void onCreateContext();
}
