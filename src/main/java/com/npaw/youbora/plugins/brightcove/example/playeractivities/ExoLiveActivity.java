/*
 * Plays one HLS stream in a Brightcove ExoPlayer view while a Youbora plugin reports on it.
 * onCreate binds the layout's video view, lets the base player set up, then builds the plugin from
 * the shared config options, fires its init and attaches an adapter wrapping the view. Only after
 * that is the video added and started.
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

public class ExoLiveActivity extends BrightcovePlayer {
	private final String TAG = this.getClass().getSimpleName();
	private BrightcoveAdapter ybAdapter;
	private Plugin ybPlugin;

	// Default constructor.
	public ExoLiveActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_player_exo);

		// The view is assigned before super.onCreate so the base player already has it during its
		// own setup.
		brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);
		super.onCreate(savedInstanceState);
		
		// BEGIN YOUBORA
		
		YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);

		Options youboraOptions = YouboraConfigManager.Companion.getInstance().getOptions(this);

		this.ybPlugin = new Plugin(youboraOptions);
		ybPlugin.fireInit();

		// The adapter is attached before the video is added and started, so the plugin is in place
		// for the first playback events.
		ybPlugin.setAdapter(new BrightcoveAdapter(brightcoveVideoView));

		// END YOUBORA
		
		// Create video
		Video video = Video.createVideo("http://aljazeera-ara-apple-live.adaptive.level3.net/apple/aljazeera/arabic/160.m3u8");
		// Set video to VideoView
		brightcoveVideoView.add(video);

		brightcoveVideoView.start();
	}
}
