/*
 * Checked exception declared by the sound play, stop and pause operations.
 */
package net.priletec.sound;

public class GameSoundException extends Exception
{
	private static final long serialVersionUID = 1L;
}
