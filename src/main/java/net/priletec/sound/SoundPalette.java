/*
 * Keeps one shared registry of numbered sounds and tracks which one is the current background
 * track. Sounds are built through the factory passed to setCreater, so create() and setCreater()
 * must run before any add call can succeed. Background tracks and effects are looked up by number
 * in the same table. playBgm sets the chosen sound to loop and records it as current, while playSe
 * plays a sound without setting it to loop or changing the current track. The palette listens to
 * every sound it creates and, on a load error, releases all of them except the current track.
 */
package net.priletec.sound;

import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;

public class SoundPalette implements SoundObjectListener {
  /** Java VM Version.(n) */
	int javaVersion;

	/** 再生中のSE. */
	static SoundObject nowSe = null;

	 /** Sound Volume.(n) */
	int soundVolume = 70;
	
	private static SoundPalette palette = null;
	private SoundObjectCreater creater = null;

	 /** 再生中のBGM番号.(n) */
	int nowBgm = -1;
	/**
	 * Holds every registered sound, keyed by the caller's number; playSe reads from this table
	 * too.
	 */
	Hashtable<Integer, SoundObject> bgms = new Hashtable<Integer, SoundObject>();

	/** Applet mode.(n) */
     boolean isApplet;
  
    private SoundPalette() {
    }
    
    public void setCreater(SoundObjectCreater creater) {
    	this.creater = creater;
    }
  
    public native void nativeRegisterCallbacks();
    
    public void initJni() {
    	 nativeRegisterCallbacks();
    }

    /** 音声データ登録
	 *
	 * @param no 音声No.
	 * @param file 音声格納名
	 * @param htb 格納領域
	 * @param mime MIME TYPE
	 *
	 * @return true 初期化成功
	 * @return false 初期化失敗
	 */
	boolean loadData(int no, String file, Hashtable<Integer, SoundObject> htb, String mime)
	{
		SoundObject obj = null;
		try
		{
			// Without a factory, obj stays null and false is returned; an exception from the
			// factory leads to the same result.
			if(creater != null) {
				obj = creater.createObject(file, mime);
				obj.setSoundObjectListener(this);
			}
		}
		catch (Exception ex)
		{
			System.out.println("Warning : SoundPalette is unplayable.");
			ex.printStackTrace();
		}

		if (obj == null)
		{
			return false;
		}

		// 同じ番号が登録されている場合解放する
		SoundObject tempObj = htb.get(no);
		// Re-adding a number first releases the old sound, so adding at 3 twice frees the first
		// sound before the second is stored.
		if (tempObj != null)
		{
			tempObj.release();
		}

		htb.put(no, obj);
		return true;
	}

	public boolean addBgmWav(int bgm, String file)
	{
		return loadData(bgm, file, bgms, "audio/x-wav");
	}

	public boolean addBgmMidi(int bgm, String file)
	{
		Log.d("SoundPalette", "called addBgmMidi no=" + bgm + " filename=" + file);

		return loadData(bgm, file, bgms, "audio/midi");
	}
  
	public void removeBGM(int bgm)
	{
		SoundObject so = bgms.get(bgm);
		if (so != null)
		{
			so.release();
			bgms.remove(bgm);
		}
	}
	
	
  /** 再生対象取得
   *
   */
  SoundObject getPlayer(int bgm, Hashtable<Integer, SoundObject> htb) 
  {
      return htb.get(bgm);
  }
  
    
  /** BGM停止
   */
  public boolean stop()
  {
		Log.d("SoundPalette", "called stop");

      boolean result = true;
      
      SoundObject now_so_bgm = getPlayer(nowBgm, bgms);
      // Returns false when nothing is current or its stop() fails.
      if (now_so_bgm == null) return false;
      try {
          now_so_bgm.stop();
          // The current number is cleared only when stop succeeds, and restart() then has nothing
          // to replay.
          nowBgm = -1;
      } catch (GameSoundException e) {
          e.printStackTrace();
          result = false;
      }
      return result;
  }
  
  /** BGM一時停止
   */
  public boolean pause()
  {
		Log.d("SoundPalette", "called pause");

      boolean result = true;
      
      SoundObject now_so_bgm = getPlayer(nowBgm, bgms);
      // Unlike stop, pause keeps nowBgm, so restart() can resume the same track.
      if (now_so_bgm == null) return false;
      try {
          now_so_bgm.pause();
      } catch (GameSoundException e) {
          e.printStackTrace();
          result = false;
      }
      return result;
  }
  
    
  public boolean restart()
  {
	  boolean result = false;
      
      if (nowBgm != -1)
      {
    	  SoundObject now_so_bgm = getPlayer(nowBgm, bgms);
          if(now_so_bgm != null) {
            try {
              // The palette volume is applied again because the object plays at the shared static
              // volume, which playSe or another sound may have changed.
              now_so_bgm.setSoundVolume(soundVolume);
              now_so_bgm.play();
              result = true;
            } catch (GameSoundException e) {
              e.printStackTrace();
            }
          }
      }
      return result;
  }

  	/** BGM再生
  	 */
  	public boolean playBgm(int bgm)
  	{
		Log.d("SoundPalette", "called playBgm no=" + bgm);

  		SoundObject so = null; 
  		// Asking for the current number skips the stop, so playBgm(2) while 2 is current goes
  		// straight to play(), which resumes a paused track.
  		if (bgm != nowBgm)
  		{
  			so = getPlayer(nowBgm, bgms);
  		}
  	

  		if (so != null) {
  			try
  			{
  				so.stop();
  			}
  			catch (GameSoundException ex)
  			{
  				ex.printStackTrace();
  				return false;
  			}
  		}
    
  		try
  		{
  			// nowBgm is set before the lookup, so an unregistered number still becomes current
  			// while false is returned.
  			nowBgm = bgm;
  			so = getPlayer(nowBgm, bgms);
  			if (so == null)
  			{
  				return false;
  			}
  			so.setLoopCount(-1);
  			so.setSoundVolume(this.soundVolume);
  			so.play();
  		}
  		catch (GameSoundException ex)
  		{
  			ex.printStackTrace();
  			return false;
  		}
  		return true;
  	}
  
  /** SE再生
   */
  public boolean playSe(int no) 
  {
      try {
          // nowSe is overwritten even when the lookup fails and ends as null for an unknown
          // number.
          nowSe = getPlayer(no, bgms);
          if(nowSe == null) return false;
          nowSe.setSoundVolume(soundVolume);
          nowSe.play();
      } catch (GameSoundException e) {
          e.printStackTrace();
          return false;
      }
      return true;
  }

	public void setSoundVolume(int no)
	{
		SoundObject now_so_bgm = getPlayer(nowBgm, bgms);
		if (now_so_bgm != null)
		{
			now_so_bgm.setSoundVolume(no);
		}
		// Sounds that are not current pick up this value when playBgm, restart or playSe passes it
		// to them.
		this.soundVolume = no;
	}
  
  public void clear()
  {
      SoundObject nowBGMSO = getPlayer(nowBgm, bgms);
      Enumeration<SoundObject> elements = bgms.elements();
      while (elements.hasMoreElements())
    	{
    		SoundObject so = elements.nextElement();
    		// The current track is kept playing; the released sounds stay in the table and rebuild
    		// their player on their next play().
    		if (nowBGMSO != so)
    		{
    			so.release();
    		}
    	}
      
      nowSe = null;
  }

	/**
	 * Lazily creates the single palette; instance() returns null until this has run.
	 */
	public static SoundPalette create()
	{
		if (palette == null)
		{
			palette = new SoundPalette();
		}
    	return palette;
	}

	public static SoundPalette instance()
	{
		return palette;
	}

	public static void destroy()
	{
		// Throws NullPointerException if create() was never called or destroy() already ran.
		// No BGM stays current, so clear releases every sound.
		palette.nowBgm = -1;
		palette.clear();
		palette = null;
	}
	
	  public void onLoadError(){
      clear();
    }

}
