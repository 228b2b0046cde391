/*
 * Callback through which a sound reports that it failed to load.
 */
package net.priletec.sound;

public interface SoundObjectListener {
	public void onLoadError();
}
