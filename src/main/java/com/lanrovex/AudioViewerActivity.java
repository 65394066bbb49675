/*
 * Plays the file of the shared current item with one toggle button. onCreate prepares the player
 * synchronously before any tap, so a tap only starts or pauses it. A file that can't be opened
 * leaves the button disabled. The completion listener resets the label, and onDestroy releases the
 * player.
 */
package com.lanrovex;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.sssoft_shawwal_masher_amol.R;

import java.io.IOException;

/** Plays the item's local audio file; its one button plays and pauses. */
public class AudioViewerActivity extends ItemScreenActivity {
	final MediaPlayer player = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Button playButton = new Button(this);
		playButton.setText(R.string.play);
		setScreen(item.title, playButton);
		try {
			player.setDataSource(localFile(item.source).getPath());
			player.prepare();
		} catch (IOException e) {
			// With the button off, no tap can reach start() on a player that was never prepared.
			playButton.setEnabled(false);
			Toast.makeText(this, R.string.cannot_open, Toast.LENGTH_LONG).show();
		}
		player.setOnCompletionListener(mediaPlayer -> playButton.setText(R.string.play));
		playButton.setOnClickListener(view -> {
			if (player.isPlaying()) {
				player.pause();
				playButton.setText(R.string.play);
			} else {
				player.start();
				playButton.setText(R.string.pause);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
	}
}
