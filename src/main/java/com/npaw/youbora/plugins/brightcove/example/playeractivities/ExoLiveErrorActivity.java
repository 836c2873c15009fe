/*
 * Plays one HLS stream in a Brightcove ExoPlayer view with Youbora tracking, in the same order as
 * the other live example. The base player is set up around the bound view first. The plugin is
 * then built from the config manager's options, initialised and given an adapter on the view, and
 * the video is added and started last.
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

public class ExoLiveErrorActivity extends BrightcovePlayer {
	private final String TAG = this.getClass().getSimpleName();
	private BrightcoveAdapter ybAdapter;
	private Plugin ybPlugin;

	// Default constructor.
	public ExoLiveErrorActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_player_exo);

		// Assigned before super.onCreate so the base player has the view during its setup.
		brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);
		super.onCreate(savedInstanceState);
		
		// BEGIN YOUBORA
		
		// Use verbose level to get all the logs
		YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);

		Options youboraOptions = YouboraConfigManager.Companion.getInstance().getOptions(this);

		// Setup plugin and adapter
		this.ybPlugin = new Plugin(youboraOptions);
		ybPlugin.fireInit();

		// Attaching here, before add and start, lets the adapter follow the stream from its very
		// first event.
		ybPlugin.setAdapter(new BrightcoveAdapter(brightcoveVideoView));

		// END YOUBORA
		
		// Create video
		Video video = Video.createVideo("http://vevoplaylist-live.hls.adaptive.level3.net/vevo/ch1/appleman.m3u8");
		// Set video to VideoView
		brightcoveVideoView.add(video);

		brightcoveVideoView.start();
	}
}
