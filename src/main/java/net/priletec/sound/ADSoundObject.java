/*
 * Plays one sound stored inside a zip archive on disk using Android's MediaPlayer. The constructor
 * reduces the given name to its bare base name and scans the archive for an entry with the same
 * base name. It then hands the player that entry's offset and length within the archive file and
 * starts preparing it in the background. play(), stop(), pause() and the setters change the player
 * under the object's lock, while the callbacks attached by init() update the same flags from the
 * player's side. Volume is one static percentage shared by every instance.
 */
package net.priletec.sound;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class ADSoundObject implements SoundObject
{
	// 音ファイル名
	String filename;

	// 再生
	MediaPlayer player;

	// 準備完了している
	boolean isPrepared = false;

	// 再生している
	boolean isPlaying;

	// ループしている
	boolean isLooping;

	// サウンドリスナ
	SoundObjectListener listener = null;

	// エラーあり
	private boolean error = false;

	// サウンドのボリューム (Sound Volume)
	static int soundVolume = 100;

	Context context;
	/**
	 * Archive file on disk; it is opened again each time a new player is built.
	 */
	String path;

	public ADSoundObject(String filename, Context context, String path)
	{
		this.context = context;
		this.path = path;

		// ディレクトリと拡張子を除いた名前にする
		int pos;
		// Example: "se/hit.wav" has '/' at index 2, giving "hit.wav", and then '.' at index 3,
		// giving "hit". With no '/', pos is -1 and substring(0) keeps the whole string.
		pos = filename.lastIndexOf('/');
		String name = filename.substring(pos + 1);
		
		pos = name.lastIndexOf('.');
		if (pos != -1)
		{
			name = name.substring(0, pos);	
		}

		// 音声格納
		this.filename = name;

		// 状態の初期化
		isPlaying = false;
		isPrepared = false;
		isLooping = false;

		// An empty name leaves player null, so every other method returns early or does nothing on
		// its empty-name check.
		if (TextUtils.isEmpty(filename))
		{
			return;
		}
		this.player = new MediaPlayer();
		this.player.setLooping(false);
		
		File f = new File(path);
		
		FileInputStream fin = null;
		// If no entry matches or the archive can't be read, offset and length stay 0 and are
		// passed to setDataSource as they are.
		long offset = 0;
		long length = 0;
		// 拡張ファイル内の該当エントリの位置と長さを探す
		try {
			ZipResourceFile zipResourceFile;
			
				zipResourceFile = new ZipResourceFile(path);
				ZipResourceFile.ZipEntryRO[] files = zipResourceFile.getAllEntries();
				
				for (ZipResourceFile.ZipEntryRO file : files) {
					String fileName = file.mFileName;

					// Entry names are reduced the same way as the constructor argument, so
					// "sounds/hit.ogg" compares equal to "hit".
					int i = fileName.lastIndexOf('/');
			        if (i >= 0) {
			        	fileName = fileName.substring(i + 1);
			        }
			        
			        i = fileName.lastIndexOf('.');
			        if (i != -1) {
			        	fileName = fileName.substring(0, i);	
			        }
					
					// The first matching entry wins; later entries with the same base name are not
					// looked at.
					if (fileName.equals(this.filename)) {
						offset = file.mOffset;
						length = file.mCompressedLength;
						break;
					}
				}
				
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fin = new FileInputStream(f);
			
			FileDescriptor desc = fin.getFD();
			synchronized (this)
			{
				// init() must run before prepareAsync so that the prepared and error listeners are
				// attached before either can fire.
				this.player.setDataSource(desc, offset, length);
				
				init();
				this.player.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			// Any setup failure releases the player and leaves it null, so a later play() builds a
			// fresh one.
			Log.e("sound", "setDataSource() error");
			e.printStackTrace();
			release();
		} catch (IllegalStateException e) {
			Log.e("sound", "setDataSource() error");
			e.printStackTrace();
			release();
		} catch (Resources.NotFoundException e) {
			Log.e("sound", "setDataSource() error");
			e.printStackTrace();
			release();
		} catch (IOException e) {
			Log.e("sound", "setDataSource() error");
			e.printStackTrace();
			release();
		} finally {
	        // The player does not need this stream once setDataSource has returned, so it is
	        // closed on every path.
	        if (fin != null) {
	            try {
	                fin.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
		}
	}

	/**
	 * Attaches the listeners that keep the flags in step with the player: onPrepared starts
	 * playback only if play() was already requested, onCompletion rewinds or releases, and onError
	 * releases and reports the failure.
	 */
	private void init()
	{
		if (TextUtils.isEmpty(this.filename) == false
			&& this.player != null)
		{
			this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer player) {
					isPrepared = true;
					// isPlaying is true here only if play() was called while preparation was still
					// running.
					if (isPlaying) {
						try {
							player.setLooping(isLooping);
							player.setVolume((float)soundVolume / 100, (float)soundVolume / 100);
							player.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}
			});

			this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					synchronized (ADSoundObject.this) {
						// A looping player never completes, so only non-looping sounds reach these
						// branches.
						if (!isLooping) {
							try {
								// After an error the player is released instead of rewound;
								// otherwise seeking to 0 lets the next play() restart from the
								// beginning on the same prepared player.
								if (error) {
									player = null;
									isPrepared = false;
									isPlaying = false;
									mp.release();
								} else {
									isPlaying = false;
									mp.seekTo(0);
								}
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

			this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d("ADSoundObject", "onError : " + filename);
					synchronized (ADSoundObject.this) {
						try {
							mp.release();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						player = null;
						error = true;
						// SoundPalette, when it is the listener, reacts by releasing every sound
						// except the current background track.
						if(listener != null){
						    listener.onLoadError();
						}
						
						// Returning true marks the error as handled, so the completion listener is
						// not also called for it.
						return true;
					}
				}
			} );
		}
	}

	/**
	 * isPlaying is set before the lock and before any check, so a player still preparing is
	 * started later by onPrepared.
	 */
	public void play()
	{
		isPlaying = true;
		synchronized (this)
		{
			if (TextUtils.isEmpty(this.filename))
			{
				return;
			}
			// A null player, after release() or an error, is rebuilt with the same archive lookup
			// as the constructor. Here prepare() blocks the calling thread until the player is
			// ready, and playback starts at once.
			if (this.player == null)
			{
				this.player = new MediaPlayer();
				long offset = 0;
				long length = 0;
				try {
					ZipResourceFile zipResourceFile;
					
						zipResourceFile = new ZipResourceFile(path);
						ZipResourceFile.ZipEntryRO[] files = zipResourceFile.getAllEntries();
						
						for (ZipResourceFile.ZipEntryRO file : files) {
							String fileName = file.mFileName;

							int i = fileName.lastIndexOf('/');
					        if (i >= 0) {
					        	fileName = fileName.substring(i + 1);
					        }
					        
					        i = fileName.lastIndexOf('.');
					        if (i != -1) {
					        	fileName = fileName.substring(0, i);	
					        }
							
							if (fileName.equals(this.filename)) {
								offset = file.mOffset;
								length = file.mCompressedLength;
								break;
							}
						}
						
						
				} catch (IOException e) {
					e.printStackTrace();
				}
				
		        FileInputStream fin = null;
				try
				{
					this.player.setLooping(this.isLooping);
			        
					File f = new File(this.path);
					fin = new FileInputStream(f);
					
					// 音声再生
					FileDescriptor desc = fin.getFD();
					this.player.setDataSource(desc, offset, length);
				    
					
					init();
					this.player.prepare();
					isPrepared = true;
					
					player.setVolume((float)ADSoundObject.soundVolume / 100, (float)ADSoundObject.soundVolume / 100);
					this.player.start();
				}
				catch (IllegalArgumentException e)
				{
					Log.e("sound", "setDataSource() error");
					e.printStackTrace();
					release();
				}
				catch (IllegalStateException e)
				{
					Log.e("sound", "setDataSource() error");
					e.printStackTrace();
					release();
				}
				catch (Resources.NotFoundException e)
				{
					Log.e("sound", "setDataSource() error");
					e.printStackTrace();
					release();
				}
				catch (IOException e)
				{
					Log.e("sound", "setDataSource() error");
					e.printStackTrace();
					release();
				} finally {
			        if (fin != null) {
			            try {
			                fin.close();
			            } catch (IOException e) {
			                e.printStackTrace();
			            }
			        }
				}
			}
			else
			{
				// If the player is not yet prepared, nothing more happens here; onPrepared starts
				// it because isPlaying is now true.
				if (isPrepared == true)
				{
					try
					{
						player.setLooping(isLooping);
						player.setVolume((float)ADSoundObject.soundVolume / 100, (float)ADSoundObject.soundVolume / 100);
						player.start();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Frees the player and clears the prepared and playing flags but keeps isLooping, so the next
	 * play() rebuilds with the same looping setting.
	 */
	public void release()
	{
		synchronized (this)
		{
			if (TextUtils.isEmpty(this.filename) == false
				&& this.player != null)
			{
				try
				{

					this.player.release();
					this.player = null;
					isPrepared = false;
					isPlaying = false;
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void stop() throws GameSoundException
	{
		synchronized (this)
		{
			if (TextUtils.isEmpty(this.filename) == false
				&& this.player != null)
			{
				// The player is paused rather than stopped, so it stays prepared and a later
				// play() resumes from the same position; pause() below behaves identically.
				if (isPrepared && this.player.isPlaying())
				{
					try
					{
						this.player.pause();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
				isPlaying = false;
			}
		}
	}

	public void pause() throws GameSoundException
	{
		synchronized (this)
		{
			if (TextUtils.isEmpty(this.filename) == false
				&& this.player != null)
			{
				if (isPrepared && this.player.isPlaying())
				{
					try
					{
						this.player.pause();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
				isPlaying = false;
			}
		}
	}

	/**
	 * Only -1 is acted on and turns looping on; any other count leaves the looping state
	 * unchanged. Without a player the flag is still stored, and play() applies it when it builds
	 * one.
	 */
	public void setLoopCount(int no)
	{
		synchronized (this)
		{
			if (TextUtils.isEmpty(this.filename))
			{
				return;
			}
			if (this.player != null)
			{
				if (no == -1)
				{
					isLooping = true;
					try
					{
						this.player.setLooping(true);
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				if (no == -1)
				{
					isLooping = true;
				}
			}
		}
	}

	/**
	 * Writes the shared static volume, so every instance uses it at its next start, but only this
	 * player changes now, and only if it is prepared. Example: 50 gives 0.5f on both channels.
	 */
	public void setSoundVolume(int no)
	{
		synchronized (this)
		{
			if (TextUtils.isEmpty(this.filename))
			{
				return;
			}

			ADSoundObject.soundVolume = no;
			if (this.player != null && isPrepared == true)
			{
				try
				{
					this.player.setVolume((float)no / 100, (float)no / 100);
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	  public void setSoundObjectListener(SoundObjectListener listener){
	    this.listener = listener;
	  }
}
