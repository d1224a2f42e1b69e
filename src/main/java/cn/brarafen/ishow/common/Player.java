// Stands in for the app's missing music player: one MediaPlayer that plays a song address,
// pauses, resumes and stops.
package cn.brarafen.ishow.common;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private MediaPlayer mediaPlayer;
	private String url;
	private boolean prepared = false;
	/** Whether playing is wanted; it may start only once the song is prepared. */
	private boolean playing = false;

	public Player() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * Loads the song unless it is the one already loaded, so calling it again with the same
	 * address keeps the place. A new song starts stopped.
	 */
	public void playUrl(String url) {
		if (url == null || url.equals(this.url)) {
			return;
		}
		this.url = url;
		prepared = false;
		playing = false;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPaly() {
		return playing;
	}

	public void play() {
		playing = true;
		if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		playing = false;
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Stops and forgets the song, so the next playUrl loads it again.
	 */
	public void stop() {
		playing = false;
		prepared = false;
		url = null;
		try {
			mediaPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (playing) {
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playing = false;
	}
}
