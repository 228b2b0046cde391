/*
 * Builds a small zip with one sound per format and points the app context at it. GameCoreJNI's
 * constructor then sets up the palette, and the tests check loading by name, reusing and removing
 * numbers, looping BGM against one-shot sounds, volume, and release on error, clear and destroy.
 */
package net.priletec.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Looper;

import net.priletec.gamelib.GameCoreJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sounds through the palette that GameCoreJNI's constructor makes. The app's package file is a zip
 * of stored entries whose first bytes are their formats' magic numbers; a player's data source is
 * named by the four bytes at the offset it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundPaletteTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SoundPalette palette;

	@Before
	public void setUp() throws IOException{
		// Entries are stored uncompressed so the bytes at each entry's data offset are its text
		// itself, which the data-source transform reads back.
		final File zip = folder.newFile("app.apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		store(out, "bgm/title.ogg", "OggS title");
		store(out, "bgm/field.mid", "MThd field");
		store(out, "se/hit.wav", "RIFF hit");
		out.close();
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform(){
			public String toString(FileDescriptor fd, long offset){
				ByteBuffer magic = ByteBuffer.allocate(4);
				try{
					new FileInputStream(fd).getChannel().read(magic, offset);
				}catch(IOException e){
					throw new RuntimeException(e);
				}
				return new String(magic.array());
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider(){
			public ShadowMediaPlayer.MediaInfo get(DataSource source){
				// Every source gets a 60000 ms duration and no preparation delay, so preparing
				// completes once the main looper idles.
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		Context app = new ContextWrapper(RuntimeEnvironment.getApplication()){
			@Override
			public String getPackageCodePath(){
				// Points the package path at the temporary zip so the palette reads its sounds
				// from there.
				return zip.getPath();
			}
		};
		// Only the constructor's side effect is wanted; instance() then returns the palette it set
		// up.
		new GameCoreJNI(app);
		palette = SoundPalette.instance();
		palette.setSoundVolume(70);
	}

	@After
	public void tearDown(){
		// Some tests destroy the palette themselves, leaving no instance to destroy.
		if(SoundPalette.instance() != null) SoundPalette.destroy();
	}

	private static void store(ZipOutputStream out, String name, String data) throws IOException{
		byte[] bytes = data.getBytes();
		CRC32 crc = new CRC32();
		crc.update(bytes);
		ZipEntry entry = new ZipEntry(name);
		// A stored entry must have its size and CRC set before putNextEntry, or ZipOutputStream
		// rejects it.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(bytes.length);
		entry.setCrc(crc.getValue());
		out.putNextEntry(entry);
		out.write(bytes);
	}

	private MediaPlayer player(int no){
		return ((ADSoundObject)palette.bgms.get(no)).player;
	}

	private ShadowMediaPlayer shadow(int no){
		return shadowOf(player(no));
	}

	private void loadAll(){
		assertTrue(palette.addBgmWav(1, "title"));
		// A name's directory and extension are ignored: music/field.ogg finds bgm/field.mid, as
		// its MThd data source later shows.
		assertTrue(palette.addBgmMidi(2, "music/field.ogg"));
		assertTrue(palette.addBgmWav(3, "se/hit.wav"));
		idle();
	}

	private static void idle(){
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void soundsAreFoundByBaseNameAndANumberUsedAgainReleasesTheOld(){
		loadAll();
		assertEquals(DataSource.toDataSource("OggS"), shadow(1).getDataSource());
		assertEquals(DataSource.toDataSource("MThd"), shadow(2).getDataSource());
		assertEquals(DataSource.toDataSource("RIFF"), shadow(3).getDataSource());
		assertEquals(State.PREPARED, shadow(1).getState());

		MediaPlayer old = player(1);
		assertTrue(palette.addBgmWav(1, "hit"));
		assertEquals(State.END, shadowOf(old).getState());
		palette.removeBGM(2);
		assertNull(palette.bgms.get(2));
		// An empty name is accepted but loads no player, and playing it builds none.
		assertTrue(palette.addBgmWav(4, ""));
		assertNull(player(4));
		palette.playSe(4);
		assertNull(player(4));
	}

	@Test
	public void loadingWithoutACreaterFails(){
		SoundPalette.destroy();
		// A palette from create() after destroy, made without GameCoreJNI's constructor, can't
		// load a name the zip holds.
		assertFalse(SoundPalette.create().addBgmWav(1, "title"));
	}

	@Test
	public void bgmSwitchesLoopsPausesAndRestarts(){
		loadAll();
		// With no BGM played yet, stop and restart report false, as does playing an empty number.
		assertFalse(palette.stop());
		assertFalse(palette.restart());
		assertFalse(palette.playBgm(9));
		// playBgm starts the number looping at the palette volume, 70 as 0.7.
		assertTrue(palette.playBgm(1));
		idle();
		assertEquals(State.STARTED, shadow(1).getState());
		assertTrue(player(1).isLooping());
		assertEquals(0.7f, shadow(1).getLeftVolume(), 0.001f);

		// Switching BGM pauses the previous one rather than ending it; asking for the current one
		// again keeps it started.
		assertTrue(palette.playBgm(2));
		idle();
		assertEquals(State.PAUSED, shadow(1).getState());
		assertEquals(State.STARTED, shadow(2).getState());
		assertTrue(player(2).isLooping());
		assertTrue(palette.playBgm(2));
		assertEquals(State.STARTED, shadow(2).getState());

		assertTrue(palette.pause());
		assertEquals(State.PAUSED, shadow(2).getState());
		// The volume reaches the current BGM even while it is paused: 40 becomes 0.4.
		palette.setSoundVolume(40);
		assertEquals(0.4f, shadow(2).getLeftVolume(), 0.001f);
		assertTrue(palette.restart());
		assertEquals(State.STARTED, shadow(2).getState());
		assertTrue(palette.stop());
		assertEquals(State.PAUSED, shadow(2).getState());
		// After stop, restart returns false although the player is only paused.
		assertFalse(palette.restart());
	}

	@Test
	public void seesPlayOnceAtThePaletteVolume(){
		loadAll();
		assertFalse(palette.playSe(9));
		palette.setSoundVolume(50);
		// The sound plays once, without looping, at volume 50 as 0.5.
		assertTrue(palette.playSe(3));
		assertEquals(State.STARTED, shadow(3).getState());
		assertFalse(player(3).isLooping());
		assertEquals(0.5f, shadow(3).getRightVolume(), 0.001f);
	}

	@Test
	public void anErrorReleasesAllButTheCurrentBgmAndTheSoundPlaysAgainFresh() throws InterruptedException{
		loadAll();
		palette.playBgm(1);
		idle();
		// An error on one player releases every sound but the playing BGM, here numbers 2 and 3.
		shadow(3).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(State.STARTED, shadow(1).getState());
		assertNull(player(2));
		assertNull(player(3));

		// A released sound is rebuilt from the zip when played, with the same data source.
		assertTrue(palette.playSe(3));
		assertEquals(State.STARTED, shadow(3).getState());
		assertEquals(DataSource.toDataSource("RIFF"), shadow(3).getDataSource());

		// An error on the media thread waits while the sound is in use.
		final ShadowMediaPlayer hit = shadow(3);
		ADSoundObject se = (ADSoundObject)palette.bgms.get(3);
		Thread media = new Thread(){
			public void run(){
				hit.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		};
		// Holding se's monitor keeps the error handler from releasing, so the 500 ms join times
		// out with the player still there.
		synchronized(se){
			media.start();
			media.join(500);
			assertNotNull(se.player);
		}
		media.join();
		assertNull(se.player);
	}

	@Test
	public void releaseThenPlayRebuildsThePlayerFromTheZip(){
		loadAll();
		ADSoundObject title = (ADSoundObject)palette.bgms.get(1);
		MediaPlayer old = title.player;
		title.setLoopCount(3);
		title.release();
		// After release, play builds a new player from the zip, started and not looping despite
		// the loop count of 3.
		title.play();
		assertNotSame(old, title.player);
		assertEquals(State.STARTED, shadowOf(title.player).getState());
		assertFalse(title.player.isLooping());
		assertEquals(DataSource.toDataSource("OggS"), shadowOf(title.player).getDataSource());
	}

	@Test
	public void clearReleasesAllButTheCurrentBgmAndDestroyReleasesAll(){
		loadAll();
		palette.playBgm(2);
		idle();
		// clear releases every sound except the playing BGM; destroy then ends that one too and
		// drops the instance.
		palette.clear();
		assertNull(player(1));
		assertEquals(State.STARTED, shadow(2).getState());
		MediaPlayer bgm = player(2);
		SoundPalette.destroy();
		assertNull(SoundPalette.instance());
		assertEquals(State.END, shadowOf(bgm).getState());
	}
}
