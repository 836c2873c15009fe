package com.brightcove.vmap;

public final class R {

    private R() {

    }

    public static final class xml {
        
        private xml() {

        }

        public static final int brightcove_captioning_settings = 0x7f110000;
    }

    public static final class styleable {
        
        private styleable() {

        }

        public static final int BrightcoveMediaController_brightcove_align = 0;

        public static final int BrightcoveMediaController_brightcove_animation_style = 1;

        public static final int BrightcoveMediaController_brightcove_audio_tracks = 2;

        public static final int BrightcoveMediaController_brightcove_audio_tracks_image = 3;

        public static final int BrightcoveMediaController_brightcove_chrome_cast = 4;

        public static final int BrightcoveMediaController_brightcove_chrome_cast_image = 5;

        public static final int BrightcoveMediaController_brightcove_closed_captions = 6;

        public static final int BrightcoveMediaController_brightcove_closed_captions_image = 7;

        public static final int BrightcoveMediaController_brightcove_enter_full_screen_image = 8;

        public static final int BrightcoveMediaController_brightcove_exit_full_screen_image = 9;

        public static final int BrightcoveMediaController_brightcove_fast_forward = 10;

        public static final int BrightcoveMediaController_brightcove_fast_forward_image = 11;

        public static final int BrightcoveMediaController_brightcove_full_screen = 12;

        public static final int BrightcoveMediaController_brightcove_live = 13;

        public static final int BrightcoveMediaController_brightcove_marker_color = 14;

        public static final int BrightcoveMediaController_brightcove_marker_width = 15;

        public static final int BrightcoveMediaController_brightcove_pause_image = 16;

        public static final int BrightcoveMediaController_brightcove_play = 17;

        public static final int BrightcoveMediaController_brightcove_play_image = 18;

        public static final int BrightcoveMediaController_brightcove_player_options = 19;

        public static final int BrightcoveMediaController_brightcove_player_options_image = 20;

        public static final int BrightcoveMediaController_brightcove_rewind = 21;

        public static final int BrightcoveMediaController_brightcove_rewind_image = 22;

        public static final int BrightcoveMediaController_brightcove_seekbar = 23;

        public static final int BrightcoveMediaController_brightcove_timeout = 24;

        public static final int BrightcoveMediaController_brightcove_vr_mode = 25;

        public static final int BrightcoveMediaController_brightcove_vr_mode_image = 26;

        public static final int[] BrightcoveMediaController = new int[] {
            0x7f03003d, 0x7f03003e, 0x7f03003f, 0x7f030040, 0x7f030041, 0x7f030042,
            0x7f030043, 0x7f030044, 0x7f030045, 0x7f030046, 0x7f030047, 0x7f030048,
            0x7f030049, 0x7f03004a, 0x7f03004b, 0x7f03004c, 0x7f03004d, 0x7f03004e,
            0x7f03004f, 0x7f030050, 0x7f030051, 0x7f030052, 0x7f030053, 0x7f030054,
            0x7f030055, 0x7f030056, 0x7f030057
        };
    }

    public static final class style {
        
        private style() {

        }

        public static final int BorderlessButton = 0x7f0f00a7;

        public static final int BorderlessButtonDefault = 0x7f0f00aa;

        public static final int BorderlessButton_TV = 0x7f0f00a8;

        public static final int BorderlessButton_TV_Live = 0x7f0f00a9;

        public static final int BrightcoveControlBar = 0x7f0f00ab;

        public static final int BrightcoveControlBarDefault = 0x7f0f00ad;

        public static final int BrightcoveControlBar_TV = 0x7f0f00ac;

        public static final int BrightcovePlayerOptions = 0x7f0f00ae;

        public static final int BrightcovePlayerOptionsButton = 0x7f0f00af;

        public static final int BrightcovePlayerOptionsButtonDefault = 0x7f0f00b0;

        public static final int BrightcovePlayerOptionsDefault = 0x7f0f00b1;

        public static final int BrightcovePlayerOptionsTitle = 0x7f0f00b2;

        public static final int BrightcovePlayerOptionsTitleDefault = 0x7f0f00b3;

        public static final int BrightcoveSeekBar = 0x7f0f00b4;

        public static final int BrightcoveSeekBarDefault = 0x7f0f00b6;

        public static final int BrightcoveSeekBar_TV = 0x7f0f00b5;

        public static final int caption_text_bold = 0x7f0f0181;

        public static final int caption_text_default = 0x7f0f0182;

        public static final int caption_text_italic = 0x7f0f0183;
    }

    public static final class string {
        
        private string() {

        }

        public static final int ad_buffering_text;

        public static final int ad_info_text;

        public static final int app_name = 0x7f0e0026;

        public static final int brightcove_arrow_down = 0x7f0e0027;

        public static final int brightcove_arrow_up = 0x7f0e0028;

        public static final int brightcove_audio_track_selection = 0x7f0e0029;

        public static final int brightcove_caption_selection = 0x7f0e002a;

        public static final int brightcove_captioning_title = 0x7f0e002b;

        public static final int brightcove_controls_audio_tracks = 0x7f0e002c;

        public static final int brightcove_controls_audio_tracks_tv = 0x7f0e002d;

        public static final int brightcove_controls_captions = 0x7f0e002e;

        public static final int brightcove_controls_captions_tv = 0x7f0e002f;

        public static final int brightcove_controls_enter_full_screen = 0x7f0e0030;

        public static final int brightcove_controls_exit_full_screen = 0x7f0e0031;

        public static final int brightcove_controls_fast_backward = 0x7f0e0032;

        public static final int brightcove_controls_fast_forward = 0x7f0e0033;

        public static final int brightcove_controls_live = 0x7f0e0034;

        public static final int brightcove_controls_pause = 0x7f0e0035;

        public static final int brightcove_controls_play = 0x7f0e0036;

        public static final int brightcove_controls_player_options = 0x7f0e0037;

        public static final int brightcove_controls_rewind = 0x7f0e0038;
        
        public static final int brightcove_controls_vr_mode = 0x7f0e0039;

        public static final int brightcove_settings = 0x7f0e003a;

        public static final int captioning_background_color = 0x7f0e003b;

        public static final int captioning_background_opacity = 0x7f0e003c;

        public static final int captioning_custom_options_title = 0x7f0e003d;

        public static final int captioning_edge_color = 0x7f0e003e;

        public static final int captioning_edge_type = 0x7f0e003f;

        public static final int captioning_foreground_color = 0x7f0e0040;

        public static final int captioning_foreground_opacity = 0x7f0e0041;

        public static final int captioning_preset = 0x7f0e0042;

        public static final int captioning_preview_characters = 0x7f0e0043;

        public static final int captioning_preview_text = 0x7f0e0044;

        public static final int captioning_standard_options_title = 0x7f0e0045;

        public static final int captioning_text_size = 0x7f0e0046;

        public static final int captioning_typeface = 0x7f0e0047;

        public static final int captioning_window_color = 0x7f0e0048;

        public static final int captioning_window_opacity = 0x7f0e0049;

        public static final int color_black = 0x7f0e004a;

        public static final int color_blue = 0x7f0e004b;

        public static final int color_custom = 0x7f0e004c;

        public static final int color_cyan = 0x7f0e004d;

        public static final int color_green = 0x7f0e004e;

        public static final int color_magenta = 0x7f0e004f;

        public static final int color_none = 0x7f0e0050;

        public static final int color_red = 0x7f0e0051;

        public static final int color_white = 0x7f0e0052;

        public static final int color_yellow = 0x7f0e0053;

        public static final int desc_audio_tracks = 0x7f0e0055;

        public static final int desc_captions = 0x7f0e0056;

        public static final int desc_enter_full_screen = 0x7f0e0057;

        public static final int desc_exit_full_screen = 0x7f0e0058;

        public static final int desc_fast_forward = 0x7f0e0059;

        public static final int desc_live = 0x7f0e005a;

        public static final int desc_pause = 0x7f0e005b;

        public static final int desc_play = 0x7f0e005c;

        public static final int desc_player_options = 0x7f0e005d;

        public static final int desc_rewind = 0x7f0e005e;
        
        public static final int desc_vr_mode = 0x7f0e005f;

        public static final int learn_more_text;

        public static final int skip_text;

        public static final int time_placeholder = 0x7f0e006b;

        public static final int time_separator = 0x7f0e006c;

        public static final int you_can_skip_text;

        static {
            ad_buffering_text = 0x7f0e001f;
            ad_info_text = 0x7f0e0021;
            learn_more_text = 0x7f0e0060;
            skip_text = 0x7f0e0069;
            you_can_skip_text = 0x7f0e006d;
        }
    }

    public static final class raw {
        
        private raw() {

        }

        public static final int video_fragment_shader = 0x7f0d0000;

        public static final int video_vertex_shader = 0x7f0d0001;
    }

    public static final class layout {
        
        private layout() {

        }


        public static final int caption_prefs_activity = 0x7f0a001f;

        public static final int captioning_preview = 0x7f0a0020;

        public static final int color_picker_item = 0x7f0a0021;

        public static final int default_media_controller = 0x7f0a0022;

        public static final int grid_picker_dialog = 0x7f0a0023;

        public static final int player_option_item = 0x7f0a0033;

        public static final int preference_color = 0x7f0a0034;

        public static final int preset_picker_item = 0x7f0a0035;

        public static final int tv_media_controller = 0x7f0a003b;

        public static final int tv_player_options = 0x7f0a003c;

        public static final int tv_player_options_item = 0x7f0a003d;
    }

    public static final class integer {
        
        private integer() {

        }

        public static final int default_animation_timeout = 0x7f090004;
    }

    public static final class id {
        
        private id() {

        }

        public static final int audioTracksGroup = 0x7f08001f;

        public static final int audioTracksTitle = 0x7f080020;

        public static final int audio_tracks = 0x7f080021;

        public static final int brightcove_control_bar = 0x7f080026;

        public static final int caption_block = 0x7f08002c;

        public static final int caption_prefs_frag = 0x7f08002d;

        public static final int captions = 0x7f08002e;

        public static final int captionsGroup = 0x7f08002f;

        public static final int captionsTitle = 0x7f080030;

        public static final int color_preview = 0x7f080035;

        public static final int color_swatch = 0x7f080036;

        public static final int current_time = 0x7f080039;

        public static final int end_time = 0x7f080044;

        public static final int fast_forward = 0x7f080047;

        public static final int full_screen = 0x7f080049;
        
        public static final int live = 0x7f08005b;

        public static final int one_line_spacer = 0x7f080066;

        public static final int play = 0x7f08006b;

        public static final int playerItemGroup = 0x7f08006c;

        public static final int playerItemTitle = 0x7f08006d;

        public static final int playerOptions = 0x7f08006e;

        public static final int player_options = 0x7f08006f;

        public static final int preview = 0x7f080070;

        public static final int preview_text = 0x7f080071;

        public static final int preview_viewport = 0x7f080072;

        public static final int properties_fragment = 0x7f080075;

        public static final int rewind = 0x7f080077;

        public static final int seek_bar = 0x7f080089;

        public static final int summary = 0x7f08009b;

        public static final int time_separator = 0x7f0800a2;

        public static final int two_line_spacer = 0x7f0800a8;
        
        public static final int vr_mode = 0x7f0800ac;
    }

    public static final class drawable {
        
        private drawable() {

        }

        public static final int caption_background = 0x7f070053;

        public static final int default_scrubber_primary = 0x7f070054;

        public static final int default_scrubber_progress_horizontal = 0x7f070055;

        public static final int default_scrubber_secondary = 0x7f070056;

        public static final int default_scrubber_thumb = 0x7f070057;

        public static final int default_scrubber_track = 0x7f070058;
        
        public static final int player_live_indicator = 0x7f070065;

        public static final int player_on_focused_selector = 0x7f070066;

        public static final int player_on_focused_shape = 0x7f070067;

        public static final int player_on_focused_text_selector = 0x7f070068;

        public static final int player_option_item_bg = 0x7f070069;

        public static final int player_option_item_button = 0x7f07006a;

        public static final int player_option_item_text = 0x7f07006b;

        public static final int player_option_radiobutton_checked = 0x7f07006c;

        public static final int player_option_radiobutton_unchecked = 0x7f07006d;

        public static final int scrubber = 0x7f07006e;

        public static final int transparency = 0x7f070071;

        public static final int transparency_tileable = 0x7f070072;
    }

    public static final class dimen {
        
        private dimen() {

        }

        public static final int captioning_preview_height = 0x7f06004c;

        public static final int captions_text_size = 0x7f06004d;

        public static final int player_control_button_small_min_height_tv = 0x7f06006b;

        public static final int player_control_button_small_min_width_tv = 0x7f06006c;

        public static final int player_control_text_size_small_tv = 0x7f06006d;

        public static final int player_control_text_size_tv = 0x7f06006e;
        
        public static final int player_live_indicator_size = 0x7f06006f;

        public static final int player_options_button_margin_left_tv = 0x7f060070;

        public static final int player_options_button_margin_right_tv = 0x7f060071;

        public static final int player_options_button_padding_tv = 0x7f060072;

        public static final int player_options_title_margin_bottom_tv = 0x7f060073;

        public static final int player_options_title_margin_left_tv = 0x7f060074;

        public static final int player_options_title_margin_top_tv = 0x7f060075;

        public static final int player_options_title_text_size_tv = 0x7f060076;

        public static final int player_options_width_tv = 0x7f060077;

        public static final int player_overscan_margin_bottom_tv = 0x7f060078;

        public static final int player_overscan_margin_left_tv = 0x7f060079;

        public static final int player_overscan_margin_right_tv = 0x7f06007a;

        public static final int player_overscan_margin_top_tv = 0x7f06007b;

        public static final int player_seekbar_stroke_width = 0x7f06007c;
    }

    public static final class color {
        
        private color() {

        }

        public static final int black_semi_trans = 0x7f05001e;

        public static final int bmc_background = 0x7f05001f;

        public static final int bmc_button = 0x7f050020;

        public static final int bmc_live = 0x7f050021;

        public static final int bmc_not_live = 0x7f050022;

        public static final int bmc_seekbar_buffered = 0x7f050023;

        public static final int bmc_seekbar_marker = 0x7f050024;

        public static final int bmc_seekbar_marker_tv = 0x7f050025;

        public static final int bmc_seekbar_played = 0x7f050026;

        public static final int bmc_seekbar_thumb_center = 0x7f050027;

        public static final int bmc_seekbar_thumb_outside = 0x7f050028;

        public static final int bmc_seekbar_track = 0x7f050029;

        public static final int bmc_time_text = 0x7f05002a;

        public static final int fuchsia = 0x7f05003d;

        public static final int green_almost_opaque = 0x7f05003e;

        public static final int lighter_gray = 0x7f050041;

        public static final int smoke = 0x7f050060;

        public static final int white = 0x7f050069;

        public static final int white_almost_opaque = 0x7f05006a;

        public static final int white_semi_trans = 0x7f05006b;

        public static final int yellow = 0x7f05006c;
    }

    public static final class attr {
        
        private attr() {

        }

        public static final int brightcove_align = 0x7f03003d;

        public static final int brightcove_animation_style = 0x7f03003e;

        public static final int brightcove_audio_tracks = 0x7f03003f;

        public static final int brightcove_audio_tracks_image = 0x7f030040;

        public static final int brightcove_chrome_cast = 0x7f030041;

        public static final int brightcove_chrome_cast_image = 0x7f030042;

        public static final int brightcove_closed_captions = 0x7f030043;

        public static final int brightcove_closed_captions_image = 0x7f030044;

        public static final int brightcove_enter_full_screen_image = 0x7f030045;

        public static final int brightcove_exit_full_screen_image = 0x7f030046;

        public static final int brightcove_fast_forward = 0x7f030047;

        public static final int brightcove_fast_forward_image = 0x7f030048;

        public static final int brightcove_full_screen = 0x7f030049;

        public static final int brightcove_live = 0x7f03004a;

        public static final int brightcove_marker_color = 0x7f03004b;

        public static final int brightcove_marker_width = 0x7f03004c;

        public static final int brightcove_pause_image = 0x7f03004d;

        public static final int brightcove_play = 0x7f03004e;

        public static final int brightcove_play_image = 0x7f03004f;

        public static final int brightcove_player_options = 0x7f030050;

        public static final int brightcove_player_options_image = 0x7f030051;

        public static final int brightcove_rewind = 0x7f030052;

        public static final int brightcove_rewind_image = 0x7f030053;

        public static final int brightcove_seekbar = 0x7f030054;

        public static final int brightcove_timeout = 0x7f030055;

        public static final int brightcove_vr_mode = 0x7f030056;

        public static final int brightcove_vr_mode_image = 0x7f030057;
    }

    public static final class array {
        
        private array() {

        }

        public static final int captioning_color_selector_titles = 0x7f020000;

        public static final int captioning_color_selector_values = 0x7f020001;

        public static final int captioning_edge_type_selector_titles = 0x7f020002;

        public static final int captioning_edge_type_selector_values = 0x7f020003;

        public static final int captioning_font_size_selector_titles = 0x7f020004;

        public static final int captioning_font_size_selector_values = 0x7f020005;

        public static final int captioning_opacity_selector_titles = 0x7f020006;

        public static final int captioning_opacity_selector_values = 0x7f020007;

        public static final int captioning_preset_selector_titles = 0x7f020008;

        public static final int captioning_preset_selector_values = 0x7f020009;

        public static final int captioning_typeface_selector_titles = 0x7f02000a;

        public static final int captioning_typeface_selector_values = 0x7f02000b;
    }
}
