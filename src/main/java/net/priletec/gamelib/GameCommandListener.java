/*
 * Callback that receives a parsed command and reports whether it was handled.
 */
package net.priletec.gamelib;

public interface GameCommandListener {
	public boolean onHandleCommand(GameCommand command);
}
