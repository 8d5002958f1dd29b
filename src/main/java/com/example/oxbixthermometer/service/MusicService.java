/*
 * Started service that plays one sound. The first start creates and starts the player, and
 * completion stops the service, whose onDestroy releases the player. A start while the player
 * exists does nothing, so the sound never overlaps itself.
 */
package com.example.oxbixthermometer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.example.oxbixthermometer.R;

/**
 * Plays the alarm sound (res/raw/music) once each time it is started while not already playing,
 * then stops itself; the player is released when the service ends.
 */
public class MusicService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.music);
			if (player == null) {
				// The sound could not be opened.
				stopSelf();
				return START_NOT_STICKY;
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopSelf();
				}
			});
			player.start();
		}
		// START_NOT_STICKY keeps the system from restarting the service after it has been killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
