/*
 * Factory that builds a SoundObject from a file name and a MIME type.
 */
package net.priletec.sound;

public interface SoundObjectCreater {
	public SoundObject createObject(String fileName, String mime);
}
