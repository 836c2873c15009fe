package com.brightcove.onceux;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int brightcove_captioning_settings = 2131820544;

        private xml() {
        }
    }

    public static final class styleable {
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
        public static final int[] BrightcoveMediaController = {R.attr.brightcove_align, R.attr.brightcove_animation_style, R.attr.brightcove_audio_tracks, R.attr.brightcove_audio_tracks_image, R.attr.brightcove_chrome_cast, R.attr.brightcove_chrome_cast_image, R.attr.brightcove_closed_captions, R.attr.brightcove_closed_captions_image, R.attr.brightcove_enter_full_screen_image, R.attr.brightcove_exit_full_screen_image, R.attr.brightcove_fast_forward, R.attr.brightcove_fast_forward_image, R.attr.brightcove_full_screen, R.attr.brightcove_live, R.attr.brightcove_marker_color, R.attr.brightcove_marker_width, R.attr.brightcove_pause_image, R.attr.brightcove_play, R.attr.brightcove_play_image, R.attr.brightcove_player_options, R.attr.brightcove_player_options_image, R.attr.brightcove_rewind, R.attr.brightcove_rewind_image, R.attr.brightcove_seekbar, R.attr.brightcove_timeout, R.attr.brightcove_vr_mode, R.attr.brightcove_vr_mode_image};

        private styleable() {
        }
    }

    public static final class style {
        public static final int BorderlessButton = 2131689639;
        public static final int BorderlessButtonDefault = 2131689642;
        public static final int BorderlessButton_TV = 2131689640;
        public static final int BorderlessButton_TV_Live = 2131689641;
        public static final int BrightcoveControlBar = 2131689643;
        public static final int BrightcoveControlBarDefault = 2131689645;
        public static final int BrightcoveControlBar_TV = 2131689644;
        public static final int BrightcovePlayerOptions = 2131689646;
        public static final int BrightcovePlayerOptionsButton = 2131689647;
        public static final int BrightcovePlayerOptionsButtonDefault = 2131689648;
        public static final int BrightcovePlayerOptionsDefault = 2131689649;
        public static final int BrightcovePlayerOptionsTitle = 2131689650;
        public static final int BrightcovePlayerOptionsTitleDefault = 2131689651;
        public static final int BrightcoveSeekBar = 2131689652;
        public static final int BrightcoveSeekBarDefault = 2131689654;
        public static final int BrightcoveSeekBar_TV = 2131689653;
        public static final int caption_text_bold = 2131689857;
        public static final int caption_text_default = 2131689858;
        public static final int caption_text_italic = 2131689859;

        private style() {
        }
    }

    public static final class string {
        public static final int ad_buffering_text = 2131623967;
        public static final int ad_info_now_text = 2131623968;
        public static final int ad_info_text = 2131623969;
        public static final int ad_response_errors_text = 2131623970;
        public static final int ad_response_message_text = 2131623971;
        public static final int ad_response_no_errors_text = 2131623972;
        public static final int ad_response_no_exception_text = 2131623973;
        public static final int app_name = 2131623974;
        public static final int brightcove_arrow_down = 2131623975;
        public static final int brightcove_arrow_up = 2131623976;
        public static final int brightcove_audio_track_selection = 2131623977;
        public static final int brightcove_caption_selection = 2131623978;
        public static final int brightcove_captioning_title = 2131623979;
        public static final int brightcove_controls_audio_tracks = 2131623980;
        public static final int brightcove_controls_audio_tracks_tv = 2131623981;
        public static final int brightcove_controls_captions = 2131623982;
        public static final int brightcove_controls_captions_tv = 2131623983;
        public static final int brightcove_controls_enter_full_screen = 2131623984;
        public static final int brightcove_controls_exit_full_screen = 2131623985;
        public static final int brightcove_controls_fast_backward = 2131623986;
        public static final int brightcove_controls_fast_forward = 2131623987;
        public static final int brightcove_controls_live = 2131623988;
        public static final int brightcove_controls_pause = 2131623989;
        public static final int brightcove_controls_play = 2131623990;
        public static final int brightcove_controls_player_options = 2131623991;
        public static final int brightcove_controls_rewind = 2131623992;
        public static final int brightcove_controls_vr_mode = 2131623993;
        public static final int brightcove_settings = 2131623994;
        public static final int captioning_background_color = 2131623995;
        public static final int captioning_background_opacity = 2131623996;
        public static final int captioning_custom_options_title = 2131623997;
        public static final int captioning_edge_color = 2131623998;
        public static final int captioning_edge_type = 2131623999;
        public static final int captioning_foreground_color = 2131624000;
        public static final int captioning_foreground_opacity = 2131624001;
        public static final int captioning_preset = 2131624002;
        public static final int captioning_preview_characters = 2131624003;
        public static final int captioning_preview_text = 2131624004;
        public static final int captioning_standard_options_title = 2131624005;
        public static final int captioning_text_size = 2131624006;
        public static final int captioning_typeface = 2131624007;
        public static final int captioning_window_color = 2131624008;
        public static final int captioning_window_opacity = 2131624009;
        public static final int color_black = 2131624010;
        public static final int color_blue = 2131624011;
        public static final int color_custom = 2131624012;
        public static final int color_cyan = 2131624013;
        public static final int color_green = 2131624014;
        public static final int color_magenta = 2131624015;
        public static final int color_none = 2131624016;
        public static final int color_red = 2131624017;
        public static final int color_white = 2131624018;
        public static final int color_yellow = 2131624019;
        public static final int desc_audio_tracks = 2131624021;
        public static final int desc_captions = 2131624022;
        public static final int desc_enter_full_screen = 2131624023;
        public static final int desc_exit_full_screen = 2131624024;
        public static final int desc_fast_forward = 2131624025;
        public static final int desc_live = 2131624026;
        public static final int desc_pause = 2131624027;
        public static final int desc_play = 2131624028;
        public static final int desc_player_options = 2131624029;
        public static final int desc_rewind = 2131624030;
        public static final int desc_vr_mode = 2131624031;
        public static final int learn_more_text = 2131624032;
        public static final int skip_text = 2131624041;
        public static final int time_placeholder = 2131624043;
        public static final int time_separator = 2131624044;
        public static final int you_can_skip_text = 2131624045;

        private string() {
        }
    }

    public static final class raw {
        public static final int video_fragment_shader = 2131558400;
        public static final int video_vertex_shader = 2131558401;

        private raw() {
        }
    }

    public static final class layout {
        public static final int caption_prefs_activity = 2131361823;
        public static final int captioning_preview = 2131361824;
        public static final int color_picker_item = 2131361825;
        public static final int default_media_controller = 2131361826;
        public static final int grid_picker_dialog = 2131361827;
        public static final int player_option_item = 2131361843;
        public static final int preference_color = 2131361844;
        public static final int preset_picker_item = 2131361845;
        public static final int tv_media_controller = 2131361851;
        public static final int tv_player_options = 2131361852;
        public static final int tv_player_options_item = 2131361853;

        private layout() {
        }
    }

    public static final class integer {
        public static final int default_animation_timeout = 2131296260;

        private integer() {
        }
    }

    public static final class id {
        public static final int audioTracksGroup = 2131230751;
        public static final int audioTracksTitle = 2131230752;
        public static final int audio_tracks = 2131230753;
        public static final int brightcove_control_bar = 2131230758;
        public static final int caption_block = 2131230764;
        public static final int caption_prefs_frag = 2131230765;
        public static final int captions = 2131230766;
        public static final int captionsGroup = 2131230767;
        public static final int captionsTitle = 2131230768;
        public static final int color_preview = 2131230773;
        public static final int color_swatch = 2131230774;
        public static final int current_time = 2131230777;
        public static final int end_time = 2131230788;
        public static final int fast_forward = 2131230791;
        public static final int full_screen = 2131230793;
        public static final int live = 2131230811;
        public static final int one_line_spacer = 2131230822;
        public static final int play = 2131230827;
        public static final int playerItemGroup = 2131230828;
        public static final int playerItemTitle = 2131230829;
        public static final int playerOptions = 2131230830;
        public static final int player_options = 2131230831;
        public static final int preview = 2131230832;
        public static final int preview_text = 2131230833;
        public static final int preview_viewport = 2131230834;
        public static final int properties_fragment = 2131230837;
        public static final int rewind = 2131230839;
        public static final int seek_bar = 2131230857;
        public static final int summary = 2131230875;
        public static final int time_separator = 2131230882;
        public static final int two_line_spacer = 2131230888;
        public static final int vr_mode = 2131230892;

        private id() {
        }
    }

    public static final class drawable {
        public static final int caption_background = 2131165267;
        public static final int default_scrubber_primary = 2131165268;
        public static final int default_scrubber_progress_horizontal = 2131165269;
        public static final int default_scrubber_secondary = 2131165270;
        public static final int default_scrubber_thumb = 2131165271;
        public static final int default_scrubber_track = 2131165272;
        public static final int player_live_indicator = 2131165285;
        public static final int player_on_focused_selector = 2131165286;
        public static final int player_on_focused_shape = 2131165287;
        public static final int player_on_focused_text_selector = 2131165288;
        public static final int player_option_item_bg = 2131165289;
        public static final int player_option_item_button = 2131165290;
        public static final int player_option_item_text = 2131165291;
        public static final int player_option_radiobutton_checked = 2131165292;
        public static final int player_option_radiobutton_unchecked = 2131165293;
        public static final int scrubber = 2131165294;
        public static final int transparency = 2131165297;
        public static final int transparency_tileable = 2131165298;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int captioning_preview_height = 2131099724;
        public static final int captions_text_size = 2131099725;
        public static final int player_control_button_small_min_height_tv = 2131099755;
        public static final int player_control_button_small_min_width_tv = 2131099756;
        public static final int player_control_text_size_small_tv = 2131099757;
        public static final int player_control_text_size_tv = 2131099758;
        public static final int player_live_indicator_size = 2131099759;
        public static final int player_options_button_margin_left_tv = 2131099760;
        public static final int player_options_button_margin_right_tv = 2131099761;
        public static final int player_options_button_padding_tv = 2131099762;
        public static final int player_options_title_margin_bottom_tv = 2131099763;
        public static final int player_options_title_margin_left_tv = 2131099764;
        public static final int player_options_title_margin_top_tv = 2131099765;
        public static final int player_options_title_text_size_tv = 2131099766;
        public static final int player_options_width_tv = 2131099767;
        public static final int player_overscan_margin_bottom_tv = 2131099768;
        public static final int player_overscan_margin_left_tv = 2131099769;
        public static final int player_overscan_margin_right_tv = 2131099770;
        public static final int player_overscan_margin_top_tv = 2131099771;
        public static final int player_seekbar_stroke_width = 2131099772;

        private dimen() {
        }
    }

    public static final class color {
        public static final int black_semi_trans = 2131034142;
        public static final int bmc_background = 2131034143;
        public static final int bmc_button = 2131034144;
        public static final int bmc_live = 2131034145;
        public static final int bmc_not_live = 2131034146;
        public static final int bmc_seekbar_buffered = 2131034147;
        public static final int bmc_seekbar_marker = 2131034148;
        public static final int bmc_seekbar_marker_tv = 2131034149;
        public static final int bmc_seekbar_played = 2131034150;
        public static final int bmc_seekbar_thumb_center = 2131034151;
        public static final int bmc_seekbar_thumb_outside = 2131034152;
        public static final int bmc_seekbar_track = 2131034153;
        public static final int bmc_time_text = 2131034154;
        public static final int fuchsia = 2131034173;
        public static final int green_almost_opaque = 2131034174;
        public static final int lighter_gray = 2131034177;
        public static final int smoke = 2131034208;
        public static final int white = 2131034217;
        public static final int white_almost_opaque = 2131034218;
        public static final int white_semi_trans = 2131034219;
        public static final int yellow = 2131034220;

        private color() {
        }
    }

    public static final class attr {
        public static final int brightcove_align = 2130903101;
        public static final int brightcove_animation_style = 2130903102;
        public static final int brightcove_audio_tracks = 2130903103;
        public static final int brightcove_audio_tracks_image = 2130903104;
        public static final int brightcove_chrome_cast = 2130903105;
        public static final int brightcove_chrome_cast_image = 2130903106;
        public static final int brightcove_closed_captions = 2130903107;
        public static final int brightcove_closed_captions_image = 2130903108;
        public static final int brightcove_enter_full_screen_image = 2130903109;
        public static final int brightcove_exit_full_screen_image = 2130903110;
        public static final int brightcove_fast_forward = 2130903111;
        public static final int brightcove_fast_forward_image = 2130903112;
        public static final int brightcove_full_screen = 2130903113;
        public static final int brightcove_live = 2130903114;
        public static final int brightcove_marker_color = 2130903115;
        public static final int brightcove_marker_width = 2130903116;
        public static final int brightcove_pause_image = 2130903117;
        public static final int brightcove_play = 2130903118;
        public static final int brightcove_play_image = 2130903119;
        public static final int brightcove_player_options = 2130903120;
        public static final int brightcove_player_options_image = 2130903121;
        public static final int brightcove_rewind = 2130903122;
        public static final int brightcove_rewind_image = 2130903123;
        public static final int brightcove_seekbar = 2130903124;
        public static final int brightcove_timeout = 2130903125;
        public static final int brightcove_vr_mode = 2130903126;
        public static final int brightcove_vr_mode_image = 2130903127;

        private attr() {
        }
    }

    public static final class array {
        public static final int captioning_color_selector_titles = 2130837504;
        public static final int captioning_color_selector_values = 2130837505;
        public static final int captioning_edge_type_selector_titles = 2130837506;
        public static final int captioning_edge_type_selector_values = 2130837507;
        public static final int captioning_font_size_selector_titles = 2130837508;
        public static final int captioning_font_size_selector_values = 2130837509;
        public static final int captioning_opacity_selector_titles = 2130837510;
        public static final int captioning_opacity_selector_values = 2130837511;
        public static final int captioning_preset_selector_titles = 2130837512;
        public static final int captioning_preset_selector_values = 2130837513;
        public static final int captioning_typeface_selector_titles = 2130837514;
        public static final int captioning_typeface_selector_values = 2130837515;

        private array() {
        }
    }
}
