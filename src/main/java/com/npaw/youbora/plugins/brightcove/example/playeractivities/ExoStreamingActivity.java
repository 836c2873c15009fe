/*
 * Plays an HLS stream in a Brightcove ExoPlayer view with Youbora tracking, and also maps the
 * activity lifecycle onto the tracked view. onCreate sets up the plugin and adapter before
 * starting playback, onStop fires a stop on the adapter, and onStart fires a start again. The
 * firstStart flag keeps that start from firing on the launch that onCreate already handled.
 */
package com.npaw.youbora.plugins.brightcove.example.playeractivities;

import android.os.Bundle;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.brightcove.BrightcoveAdapter;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.npaw.youbora.lib6.utils.youboraconfigutils.YouboraConfigManager;
import com.npaw.youbora.plugins.brightcove.example.R;

public class ExoStreamingActivity extends BrightcovePlayer {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * True only between onCreate and the first onStart that follows it.
	 */
	private boolean firstStart;
	private BrightcoveAdapter ybAdapter;
	private Plugin ybPlugin;

	// Default constructor.
	public ExoStreamingActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		firstStart = true;
		setContentView(R.layout.activity_player_exo);

		brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);
		super.onCreate(savedInstanceState);
		
		// BEGIN YOUBORA
		
		// Use verbose level to get all the logs
		YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);

		Options youboraOptions = YouboraConfigManager.Companion.getInstance().getOptions(this);

		// Setup plugin and adapter
		this.ybPlugin = new Plugin(youboraOptions);
		// Title and resource from the loaded options are cleared before init, so the configured
		// values are not reported for this stream.
		ybPlugin.getOptions().setContentTitle(null);
		ybPlugin.getOptions().setContentResource(null);
		ybPlugin.fireInit();

		ybPlugin.setAdapter(new BrightcoveAdapter(brightcoveVideoView));

		// END YOUBORA
		
		// Create video
		Video video = Video.createVideo("http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/sl.m3u8");
		// Set video to VideoView
		brightcoveVideoView.add(video);

		brightcoveVideoView.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(ybPlugin!=null) {
			if(ybPlugin.getAdapter() != null) ybPlugin.getAdapter().fireStop();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(ybPlugin!=null) {
			// On launch, onCreate sets firstStart true, so this skips and the flag is cleared.
			// After going to the background, onStop fires stop, and on return the flag is false,
			// so start fires.
			if(!firstStart && ybPlugin.getAdapter() != null) ybPlugin.getAdapter().fireStart();
		}
		firstStart = false;
	}
}
