package com.midevo.ccfmx;

public final class R {
    public static final class attr {
        public static final int contentView = 0x7f010000;
        public static final int centerView = 0x7f010001;
        public static final int leftDownView = 0x7f010002;
        public static final int rightUpView = 0x7f010003;
    }
    public static final class color {
        public static final int ccsuperplayer_biz_audio_progress_bg=0x7f050003;
        public static final int ccsuperplayer_biz_audio_progress_first=0x7f050004;
        public static final int ccsuperplayer_biz_audio_progress_second=0x7f050005;
        public static final int ccsuperplayer_black=0x7f050001;
        public static final int ccsuperplayer_black_a10_color=0x7f050009;
        public static final int ccsuperplayer_colorGray4=0x7f05000a;
        public static final int ccsuperplayer_colorTintRed=0x7f050008;
        public static final int ccsuperplayer_default_bg=0x7f050007;
        public static final int ccsuperplayer_super_vod_vtt_bg=0x7f050006;
        public static final int ccsuperplayer_text_radio_color=0x7f05000b;
        public static final int ccsuperplayer_transparent=0x7f050002;
        public static final int ccsuperplayer_vod_player_text_color=0x7f05000c;
        public static final int ccsuperplayer_white=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f06000c;
        public static final int activity_vertical_margin=0x7f06000d;
        public static final int ccsuperplayer_live_btn_size=0x7f06000b;
        public static final int ccsuperplayer_media_controller_bottom_margin=0x7f060004;
        public static final int ccsuperplayer_media_controller_button_height=0x7f060006;
        public static final int ccsuperplayer_media_controller_button_width=0x7f060007;
        public static final int ccsuperplayer_media_controller_resolution_text_height=0x7f060008;
        public static final int ccsuperplayer_media_controller_resolution_text_width=0x7f060009;
        public static final int ccsuperplayer_media_controller_seekbar_height=0x7f060002;
        public static final int ccsuperplayer_media_controller_seekbar_width=0x7f060001;
        public static final int ccsuperplayer_media_controller_text_size=0x7f060000;
        public static final int ccsuperplayer_media_controller_top_margin=0x7f060003;
        public static final int ccsuperplayer_media_controller_view_height=0x7f060005;
        public static final int ccsuperplayer_media_panel_width=0x7f06000a;
    }
    public static final class drawable {
        public static final int btn_again=0x7f020000;
        public static final int btn_back_play=0x7f020001;
        public static final int btn_close=0x7f020002;
        public static final int ccsuperplayer_biz_video_progressbar=0x7f020003;
        public static final int ccsuperplayer_btn_again=0x7f020004;
        public static final int ccsuperplayer_btn_back_play=0x7f020005;
        public static final int ccsuperplayer_btn_close=0x7f020006;
        public static final int ccsuperplayer_gray_thumb=0x7f020007;
        public static final int ccsuperplayer_gray_track=0x7f020008;
        public static final int ccsuperplayer_green_thumb=0x7f020009;
        public static final int ccsuperplayer_green_track=0x7f02000a;
        public static final int ccsuperplayer_ic_danmuku_off=0x7f02000b;
        public static final int ccsuperplayer_ic_danmuku_on=0x7f02000c;
        public static final int ccsuperplayer_ic_float_close=0x7f02000d;
        public static final int ccsuperplayer_ic_light_max=0x7f02000e;
        public static final int ccsuperplayer_ic_light_min=0x7f02000f;
        public static final int ccsuperplayer_ic_play=0x7f020010;
        public static final int ccsuperplayer_ic_player_lock=0x7f020011;
        public static final int ccsuperplayer_ic_player_unlock=0x7f020012;
        public static final int ccsuperplayer_ic_replay=0x7f020013;
        public static final int ccsuperplayer_ic_vod_add=0x7f020014;
        public static final int ccsuperplayer_ic_vod_float=0x7f020015;
        public static final int ccsuperplayer_ic_vod_fullscreen=0x7f020016;
        public static final int ccsuperplayer_ic_vod_more_normal=0x7f020017;
        public static final int ccsuperplayer_ic_vod_pause_normal=0x7f020018;
        public static final int ccsuperplayer_ic_vod_play_normal=0x7f020019;
        public static final int ccsuperplayer_ic_vod_player_cover=0x7f02001a;
        public static final int ccsuperplayer_ic_vod_player_cover_top=0x7f02001b;
        public static final int ccsuperplayer_ic_vod_search=0x7f02001c;
        public static final int ccsuperplayer_ic_vod_snapshot_normal=0x7f02001d;
        public static final int ccsuperplayer_ic_vod_thumb=0x7f02001e;
        public static final int ccsuperplayer_ic_volume_max=0x7f02001f;
        public static final int ccsuperplayer_ic_volume_min=0x7f020020;
        public static final int ccsuperplayer_layer_list_progress_bar=0x7f020021;
        public static final int ccsuperplayer_laylist_super_vod_video_progress=0x7f020022;
        public static final int ccsuperplayer_main_bkg=0x7f020023;
        public static final int ccsuperplayer_player_bottom_shadow=0x7f020024;
        public static final int ccsuperplayer_player_top_shadow=0x7f020025;
        public static final int ccsuperplayer_progress_bg=0x7f020026;
        public static final int ccsuperplayer_progress_primary=0x7f020027;
        public static final int ccsuperplayer_question_link=0x7f020028;
        public static final int ccsuperplayer_shape_btn_vod_known=0x7f020029;
        public static final int ccsuperplayer_shape_rl_progress_mask=0x7f02002a;
        public static final int ccsuperplayer_shape_round_bg=0x7f02002b;
        public static final int ccsuperplayer_shape_vtt_text_bg=0x7f02002c;
        public static final int ccsuperplayer_start_record=0x7f02002d;
        public static final int ccsuperplayer_super_vod_left_guide=0x7f02002e;
        public static final int ccsuperplayer_super_vod_middle_guide=0x7f02002f;
        public static final int ccsuperplayer_super_vod_progress_pointer=0x7f020030;
        public static final int ccsuperplayer_super_vod_right_guide=0x7f020031;
        public static final int ccsuperplayer_super_vod_small_point=0x7f020032;
        public static final int ccsuperplayer_thumb=0x7f020033;
        public static final int ccsuperplayer_track=0x7f020034;
        public static final int ic_launcher=0x7f020035;
    }
    public static final class id {
        public static final int CCSuperPlayer_BottomLayout=0x7f070000;
        public static final int activity_idcard=0x7f070004;
        public static final int activity_main=0x7f07000c;
        public static final int album_button=0x7f070038;
        public static final int bankcard_button=0x7f070012;
        public static final int bottom_mask=0x7f070020;
        public static final int bottomlayout=0x7f070023;
        public static final int btnFlash=0x7f070028;
        public static final int btnPhoto=0x7f070025;
        public static final int button1=0x7f070002;
        public static final int button2=0x7f070003;
        public static final int camera_view=0x7f070037;
        public static final int cancel_button=0x7f070030;
        public static final int capture_containter=0x7f070016;
        public static final int capture_crop_layout=0x7f07001e;
        public static final int capture_preview=0x7f070017;
        public static final int capture_scan_line=0x7f07001f;
        public static final int ccsuperplayer_cloud_video_view=0x7f07004e;
        public static final int ccsuperplayer_controller_float=0x7f070052;
        public static final int ccsuperplayer_controller_large=0x7f070050;
        public static final int ccsuperplayer_controller_small=0x7f07004f;
        public static final int ccsuperplayer_danmaku_view=0x7f070051;
        public static final int ccsuperplayer_float_cloud_video_view=0x7f070053;
        public static final int ccsuperplayer_imageView=0x7f07003b;
        public static final int ccsuperplayer_iv_close=0x7f070054;
        public static final int ccsuperplayer_iv_snap=0x7f07003e;
        public static final int ccsuperplayer_layout_enable_accelerate=0x7f070049;
        public static final int ccsuperplayer_layout_mirror=0x7f070047;
        public static final int ccsuperplayer_layout_speed=0x7f070041;
        public static final int ccsuperplayer_lv_quality=0x7f07004d;
        public static final int ccsuperplayer_radioGroup=0x7f070042;
        public static final int ccsuperplayer_rb_speed1=0x7f070043;
        public static final int ccsuperplayer_rb_speed125=0x7f070044;
        public static final int ccsuperplayer_rb_speed15=0x7f070045;
        public static final int ccsuperplayer_rb_speed2=0x7f070046;
        public static final int ccsuperplayer_seekBar_audio=0x7f07003f;
        public static final int ccsuperplayer_seekBar_light=0x7f070040;
        public static final int ccsuperplayer_switch_accelerate=0x7f07004a;
        public static final int ccsuperplayer_switch_mirror=0x7f070048;
        public static final int ccsuperplayer_textview=0x7f07003d;
        public static final int ccsuperplayer_tv_duration=0x7f07003c;
        public static final int ccsuperplayer_tv_quality=0x7f07004b;
        public static final int ccsuperplayer_tv_title=0x7f07004c;
        public static final int confirm_button=0x7f070031;
        public static final int confirm_result_container=0x7f07002e;
        public static final int crop_container=0x7f07002d;
        public static final int crop_mask_view=0x7f070036;
        public static final int crop_view=0x7f070034;
        public static final int crop_view_container=0x7f070032;
        public static final int display_image_view=0x7f07002f;
        public static final int driving_license_button=0x7f070013;
        public static final int flashLayout=0x7f070027;
        public static final int gallery_button_back=0x7f070006;
        public static final int gallery_button_front=0x7f070005;
        public static final int general_basic_button=0x7f07000d;
        public static final int general_button=0x7f07000e;
        public static final int general_enhance_button=0x7f07000f;
        public static final int general_webimage_button=0x7f070010;
        public static final int id_card_back_button=0x7f070009;
        public static final int id_card_back_button_native=0x7f07000a;
        public static final int id_card_front_button=0x7f070007;
        public static final int id_card_front_button_native=0x7f070008;
        public static final int idcard_button=0x7f070011;
        public static final int imageView1=0x7f070001;
        public static final int info_text_view=0x7f07000b;
        public static final int iv_title_back=0x7f070019;
        public static final int layout_scan_tips=0x7f07001b;
        public static final int left_mask=0x7f070021;
        public static final int license_plate_button=0x7f070015;
        public static final int light_button=0x7f07003a;
        public static final int map=0x7f07002b;
        public static final int overlay_view=0x7f070035;
        public static final int photoLayout=0x7f070024;
        public static final int right_mask=0x7f070022;
        public static final int rl_title=0x7f070018;
        public static final int rotate_button=0x7f070033;
        public static final int scan_extratips=0x7f07002a;
        public static final int scan_tips=0x7f07001c;
        public static final int take_photo_button=0x7f070039;
        public static final int take_picture_container=0x7f07002c;
        public static final int top_mask=0x7f07001d;
        public static final int tvPhoto=0x7f070026;
        public static final int tv_title_text=0x7f07001a;
        public static final int txtFlash=0x7f070029;
        public static final int vehicle_license_button=0x7f070014;
    }
    public static final class layout {
        public static final int activity_ccmain=0x7f040000;
        public static final int activity_idcard=0x7f040001;
        public static final int activity_main=0x7f040002;
        public static final int activity_main_baiduocr=0x7f040003;
        public static final int activity_scanner_do=0x7f040004;
        public static final int amap_basicmap=0x7f040005;
        public static final int bd_ocr_activity_camera=0x7f040006;
        public static final int bd_ocr_confirm_result=0x7f040007;
        public static final int bd_ocr_crop=0x7f040008;
        public static final int bd_ocr_take_picture=0x7f040009;
        public static final int ccsuperplayer_item_new_vod=0x7f04000a;
        public static final int ccsuperplayer_layout_new_vod_snap=0x7f04000b;
        public static final int ccsuperplayer_player_more_popup_view=0x7f04000c;
        public static final int ccsuperplayer_player_quality_item_view=0x7f04000d;
        public static final int ccsuperplayer_player_quality_popup_view=0x7f04000e;
        public static final int ccsuperplayer_super_vod_player_view=0x7f04000f;
        public static final int ccsuperplayer_vod_controller_float=0x7f040010;
        public static final int main=0x7f040011;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class string {
        public static final int action_settings=0x7f080002;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        /** Attributes that can be used with a OCRCameraLayout.
         @see #OCRCameraLayout_centerView
         @see #OCRCameraLayout_contentView
         @see #OCRCameraLayout_leftDownView
         @see #OCRCameraLayout_rightUpView
         */
        public static final int[] OCRCameraLayout = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          Offset of {@link com.midevo.ccfmx.R.attr#contentView} in the {@link #OCRCameraLayout} array.
        */
        public static final int OCRCameraLayout_contentView = 0;
        /**
          Offset of {@link com.midevo.ccfmx.R.attr#centerView} in the {@link #OCRCameraLayout} array.
        */
        public static final int OCRCameraLayout_centerView = 1;
        /**
          Offset of {@link com.midevo.ccfmx.R.attr#leftDownView} in the {@link #OCRCameraLayout} array.
        */
        public static final int OCRCameraLayout_leftDownView = 2;
        /**
          Offset of {@link com.midevo.ccfmx.R.attr#rightUpView} in the {@link #OCRCameraLayout} array.
        */
        public static final int OCRCameraLayout_rightUpView = 3;
    };
}
