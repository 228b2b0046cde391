/*
 * Package-private contract for one playable sound: playback control, looping, volume, release and
 * a load-error listener.
 */
package net.priletec.sound;

interface SoundObject
{
	public void play() throws GameSoundException;
	public void release();
	public void stop() throws GameSoundException;
	public void pause() throws GameSoundException;
	public void setLoopCount(int no);
	public void setSoundVolume(int no);
	public void setSoundObjectListener(SoundObjectListener listener);
}
