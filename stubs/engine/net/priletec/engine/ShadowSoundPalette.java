/*
 * Plain stand-in for the native engine's side of the sound callbacks: a Robolectric shadow of
 * SoundPalette.nativeRegisterCallbacks that only logs it under the tag "engine".
 */
package net.priletec.engine;

import net.priletec.sound.SoundPalette;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoundPalette.class)
public class ShadowSoundPalette {
	@Implementation
	protected void nativeRegisterCallbacks(){
		ShadowGameCoreJNI.log("nativeRegisterCallbacks");
	}
}
