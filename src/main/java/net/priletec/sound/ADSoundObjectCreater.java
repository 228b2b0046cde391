/*
 * Builds every sound as an ADSoundObject that reads its data from the single archive path given to
 * the constructor.
 */
package net.priletec.sound;

import android.content.Context;

public class ADSoundObjectCreater implements SoundObjectCreater  {
	
	Context context;
	String path;
	public ADSoundObjectCreater(Context context, String path) {
		this.context = context;
		this.path = path;
	}
	
	public SoundObject createObject(String fileName, String mime) {
		return new ADSoundObject(fileName, context, path);
	}
}
