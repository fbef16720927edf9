/*
 * Holds global mute flags and two enums of lazily loaded audio, each constant owning its own
 * libGDX handle. SoundEffect constants load "data/<name>.mp3" on first use, falling back to .ogg,
 * and can play once, play behind a minimum interval, or start one shared counted or looping stream
 * that later callers join until stop() resets the count. MusicTrack constants choose the file
 * extension by platform and loop whenever played. The mute flags are read only when something is
 * started, so muting does not stop audio already playing; callers use stop() or pause() for that.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;

public final class AudioSettings {
   /**
    * Both flags start false, so audio is on until a setter is called.
    */
   private static boolean musicMuted;
   private static boolean soundMuted;

   public static void setSoundMuted(boolean muted) {
      soundMuted = muted;
   }

   public static void setMusicMuted(boolean muted) {
      musicMuted = muted;
   }

   public enum SoundEffect {
      BIGGIE("passed_bird"),
      ENERGY("instantia-energyexplosion"),
      FIRE("fire"),
      FLUSH("flushed"),
      FROSTY("frosty"),
      EGG("egg"),
      END("game_over"),
      EXPLODE("star-explode"),
      LOCKED("locked"),
      MOVING("moving"),
      OVERHEAT("overheat"),
      PASSED("passed"),
      PIPES("pipes"),
      POP("pop"),
      SEAGULL("seagull"),
      SELECTED("selected"),
      SPECIAL("special"),
      START("start_game"),
      STOPPED("stopped"),
      SUCCESS("success"),
      VACUUM("vacuum"),
      WIND_GUST("wind_gust");
      
      /**
       * Stream id from the first playCounted or loop call, handed to every later caller until
       * stop() clears playCount; negative when that start failed.
       */
      public long lastStreamId;
      long[] streamIds;
      int activeStreams;
      int streamCount;
      public Sound sound;
      /**
       * When positive, playIfAllowed drops requests that arrive sooner than this many milliseconds
       * after lastPlayedAt; at 0 the check is skipped.
       */
      public int minIntervalMs = 0;
      public long lastPlayedAt = 0;
      /**
       * Number of callers sharing the current counted or looping stream; 0 means the next
       * playCounted or loop call starts a new one.
       */
      public int playCount = 0;
      public String fileName;

      private SoundEffect(String fileName) {
         this.fileName = fileName;
         this.minIntervalMs = 0;
      }

      // The interval argument is ignored; the minimum interval stays 0.
      private SoundEffect(String fileName, int minIntervalMs) {
         this.fileName = fileName;
         this.minIntervalMs = 0;
      }

      public static void stopAll() {
         for (SoundEffect effect : values()) {
            effect.stop();
         }
      }

      /**
       * Loads once and caches: tries the .mp3 asset, and if libGDX throws, the .ogg asset; if both
       * fail it returns null and leaves sound null, so each later call retries both file lookups.
       */
      public final Sound load() {
         if (this.sound == null) {
            try {
               this.sound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/" + this.fileName + ".mp3", Files.FileType.Internal));
            } catch (GdxRuntimeException e) {
               try {
                  this.sound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/" + this.fileName + ".ogg", Files.FileType.Internal));
               } catch (GdxRuntimeException e2) {
                  return null;
               }
            }
         }
         return this.sound;
      }

      public final long play() {
         return playIfAllowed(1.0f);
      }

      public final long playWithVolume(float volume) {
         return playIfAllowed(volume);
      }

      /**
       * Checks run in order mute, throttle, load; each failure returns -1 without touching
       * lastPlayedAt, so a muted or missing sound does not start the interval. Example: with
       * minIntervalMs 200 and a last play at t=1000, a call at 1150 returns -1 and one at 1200
       * plays.
       */
      private long playIfAllowed(float volume) {
         if (AudioSettings.soundMuted) {
            return -1;
         }
         if (this.minIntervalMs > 0 && System.currentTimeMillis() - this.lastPlayedAt < this.minIntervalMs) {
            return -1;
         }
         Sound loaded = load();
         if (loaded == null) {
            return -1;
         }
         this.lastPlayedAt = System.currentTimeMillis();
         return loaded.play(volume);
      }

      // Starts the sound only on the first request; later requests are counted and get the same stream id.
      public final long playCounted(float volume) {
         long streamId = -1;
         if (this.playCount == 0) {
            if (!AudioSettings.soundMuted) {
               Sound loaded = load();
               if (loaded != null) {
                  // Pitch 1 and pan 0 play the sound unaltered and centred.
                  streamId = loaded.play(volume, 1.0f, 0.0f);
               }
            }
            this.lastStreamId = streamId;
            // A muted, missing or failed start leaves playCount at 0 and returns the negative id,
            // so the next request tries again instead of joining a stream that never began.
            if (this.lastStreamId < 0) {
               return this.lastStreamId;
            }
         }
         this.playCount++;
         return this.lastStreamId;
      }

      // Starts the sound looping on the first request; later requests share that loop until stop().
      public final long loop(float volume) {
         if (this.playCount == 0) {
            long streamId = -1;
            if (!AudioSettings.soundMuted) {
               Sound loaded = load();
               if (loaded != null) {
                  streamId = loaded.loop(volume);
               }
            }
            this.lastStreamId = streamId;
            if (this.lastStreamId < 0) {
               return this.lastStreamId;
            }
         }
         this.playCount++;
         return this.lastStreamId;
      }

      /**
       * Stops every instance of this sound, not only the shared stream, and zeroes playCount so
       * the next playCounted or loop starts fresh.
       */
      public final void stop() {
         if (this.sound != null) {
            this.sound.stop();
         }
         this.playCount = 0;
         // The stream slots are cleared only while activeStreams is positive; each non-negative id
         // is set to -1.
         if (this.activeStreams <= 0) {
            return;
         }
         int i = 0;
         while (i < this.streamCount) {
            if (this.streamIds[i] >= 0) {
               this.streamIds[i] = -1;
            }
            i++;
         }
         this.activeStreams = 0;
      }

      /**
       * Frees the native sound; a later load() reads the file again.
       */
      public final void unload() {
         if (this.sound != null) {
            this.sound.dispose();
            this.sound = null;
         }
      }
   }

   public enum MusicTrack {
      Main("trappy-bird"),
      BIGGIE("speed-boost");
      
      public String fileName;
      public Music music;

      private MusicTrack(String fileName) {
         this.fileName = fileName;
         this.music = null;
      }

      /**
       * iOS loads the .mp3 asset and every other platform the .ogg, with no fallback; a failed
       * load returns null and is retried on the next call.
       */
      public final Music load() {
         if (this.music == null) {
            try {
               if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                  this.music = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/" + this.fileName + ".mp3", Files.FileType.Internal));
               } else {
                  this.music = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/" + this.fileName + ".ogg", Files.FileType.Internal));
               }
            } catch (GdxRuntimeException e) {
               return null;
            }
         }
         return this.music;
      }

      /**
       * Nothing loads while music is muted; otherwise volume and looping are reapplied on each
       * call and play() runs only when the track is stopped, so repeated calls just adjust the
       * volume.
       */
      public final void play(float volume) {
         if (!AudioSettings.musicMuted) {
            Music loaded = load();
            if (loaded != null) {
               loaded.setVolume(volume);
               loaded.setLooping(true);
               if (!loaded.isPlaying()) {
                  loaded.play();
               }
            }
         }
      }

      /**
       * Never loads the track; a track not yet loaded or not playing is left alone.
       */
      public final void pause() {
         if (this.music != null && this.music.isPlaying()) {
            this.music.pause();
         }
      }

      /**
       * Clears the handle so the next play() reloads the file.
       */
      public final void dispose() {
         if (this.music != null) {
            this.music.dispose();
            this.music = null;
         }
      }
   }
}
