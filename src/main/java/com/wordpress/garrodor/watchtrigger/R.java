package com.wordpress.garrodor.watchtrigger;

public final class R {
    public static final class array {
        public static final int auto_start_modes=0x7f070001;
        public static final int facing_entries=0x7f070002;
        public static final int facing_values=0x7f070003;
        public static final int flash_modes=0x7f070000;
        public static final int timer_entries=0x7f070004;
        public static final int timer_values=0x7f070005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f080003;
        public static final int green=0x7f080009;
        public static final int holobluebright=0x7f080004;
        public static final int holobluedark=0x7f080005;
        public static final int hologrey=0x7f080000;
        public static final int lightgrey=0x7f080001;
        public static final int pebblered=0x7f080006;
        public static final int pebblereddark=0x7f080007;
        public static final int pebbleredtabunselected=0x7f080008;
        public static final int white=0x7f080002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int actiondownload=0x7f020000;
        public static final int actionhelp=0x7f020001;
        public static final int actionsettings=0x7f020002;
        public static final int actionsettngs=0x7f020003;
        public static final int blankchoice=0x7f020004;
        public static final int buttonback=0x7f020005;
        public static final int buttonbackpressed=0x7f020006;
        public static final int connected=0x7f020007;
        public static final int crosssrc=0x7f020008;
        public static final int gplay=0x7f020009;
        public static final int launcher=0x7f02000a;
        public static final int logoblank=0x7f02000b;
        public static final int mailsrc=0x7f02000c;
        public static final int notconnected=0x7f02000d;
        public static final int orientation=0x7f02000e;
        public static final int pebble=0x7f02000f;
        public static final int pebble128=0x7f020010;
        public static final int pebblegrey=0x7f020011;
        public static final int pebblewhite=0x7f020012;
        public static final int photochoicelogo=0x7f020013;
        public static final int photocoverlogo=0x7f020014;
        public static final int rate=0x7f020015;
        public static final int recindicator=0x7f020016;
        public static final int replay=0x7f020017;
        public static final int settingscoverlogo=0x7f020018;
        public static final int settingslogo=0x7f020019;
        public static final int ticksrc=0x7f02001a;
        public static final int timer=0x7f02001b;
        public static final int tweet=0x7f02001c;
        public static final int unknownchoice=0x7f02001d;
        public static final int videochoicelogo=0x7f02001e;
        public static final int videocoverlogo=0x7f02001f;
        public static final int viewfinderborder=0x7f020020;
        public static final int wordpress=0x7f020021;
        public static final int zoom=0x7f020022;
    }
    public static final class id {
        public static final int body=0x7f0c0003;
        public static final int cam_view=0x7f0c0023;
        public static final int camcorder_view=0x7f0c0031;
        public static final int captureProgress=0x7f0c002d;
        public static final int choice_view=0x7f0c000b;
        public static final int connection_background=0x7f0c002a;
        public static final int connection_icon=0x7f0c002c;
        public static final int connection_icon_land=0x7f0c001c;
        public static final int connection_icon_port=0x7f0c0014;
        public static final int connection_status=0x7f0c002b;
        public static final int connection_status_land=0x7f0c001b;
        public static final int connection_status_port=0x7f0c0013;
        public static final int countdown_value=0x7f0c0024;
        public static final int countdown_value_land=0x7f0c0020;
        public static final int countdown_value_port=0x7f0c0018;
        public static final int cover_layout=0x7f0c0005;
        public static final int cover_logo=0x7f0c0006;
        public static final int cover_overlay=0x7f0c000f;
        public static final int done=0x7f0c0002;
        public static final int first=0x7f0c0037;
        public static final int flash_view=0x7f0c0022;
        public static final int fragment_layout=0x7f0c0004;
        public static final int go=0x7f0c0038;
        public static final int item_settings=0x7f0c0039;
        public static final int item_watchapp=0x7f0c003a;
        public static final int landing_background=0x7f0c000a;
        public static final int landing_cover=0x7f0c000e;
        public static final int notify_overlay=0x7f0c002f;
        public static final int photo_choice=0x7f0c000c;
        public static final int preview_surface=0x7f0c0010;
        public static final int purchase_body=0x7f0c0008;
        public static final int purchase_button=0x7f0c0009;
        public static final int purchase_title=0x7f0c0007;
        public static final int rec_indicator=0x7f0c0033;
        public static final int rec_indicator_background=0x7f0c0032;
        public static final int rec_text=0x7f0c0034;
        public static final int rec_time=0x7f0c0036;
        public static final int rec_time_background=0x7f0c0035;
        public static final int reset_preview=0x7f0c0025;
        public static final int reset_preview_land=0x7f0c0021;
        public static final int reset_preview_port=0x7f0c0019;
        public static final int scroll_view=0x7f0c0001;
        public static final int summary=0x7f0c0030;
        public static final int test_button=0x7f0c0011;
        public static final int test_trigger=0x7f0c002e;
        public static final int timer_background=0x7f0c0026;
        public static final int timer_bar=0x7f0c0029;
        public static final int timer_bar_land=0x7f0c001f;
        public static final int timer_bar_port=0x7f0c0017;
        public static final int timer_icon=0x7f0c0027;
        public static final int timer_icon_land=0x7f0c001d;
        public static final int timer_icon_port=0x7f0c0015;
        public static final int timer_value=0x7f0c0028;
        public static final int timer_value_land=0x7f0c001e;
        public static final int timer_value_port=0x7f0c0016;
        public static final int title=0x7f0c0000;
        public static final int ui_bar_background_land=0x7f0c001a;
        public static final int ui_bar_background_port=0x7f0c0012;
        public static final int video_choice=0x7f0c000d;
    }
    public static final class layout {
        public static final int faq=0x7f030000;
        public static final int landing_fragment_photo=0x7f030001;
        public static final int landing_fragment_settings=0x7f030002;
        public static final int landing_fragment_video=0x7f030003;
        public static final int landing_hc=0x7f030004;
        public static final int main=0x7f030005;
        public static final int photo_vf_frag=0x7f030006;
        public static final int photo_vf_hc=0x7f030007;
        public static final int version_list_item=0x7f030008;
        public static final int video_vf_hc=0x7f030009;
        public static final int welcome=0x7f03000a;
    }
    public static final class menu {
        public static final int landing_ab_options=0x7f0b0000;
        public static final int photo_ab_options=0x7f0b0001;
        public static final int video_ab_options=0x7f0b0002;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int shutter=0x7f050001;
    }
    public static final class string {
        public static final int about_title=0x7f060012;
        public static final int action_settings=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int autostart_loading=0x7f060021;
        public static final int background=0x7f06001e;
        public static final int cancel=0x7f060019;
        public static final int compose=0x7f06001a;
        public static final int done=0x7f060013;
        public static final int frag_cam_title=0x7f060006;
        public static final int frag_unkown=0x7f060005;
        public static final int hello_world=0x7f060004;
        public static final int install=0x7f06001b;
        public static final int install_app=0x7f060009;
        public static final int later=0x7f060018;
        public static final int loading=0x7f060020;
        public static final int menu_about=0x7f060015;
        public static final int menu_install=0x7f060014;
        public static final int menu_settings=0x7f060016;
        public static final int menu_watchapp=0x7f060017;
        public static final int no_output=0x7f060008;
        public static final int photo_choice=0x7f060001;
        public static final int pref_about_summary=0x7f060029;
        public static final int pref_about_title=0x7f060028;
        public static final int pref_autostart_title=0x7f060027;
        public static final int pref_category_about=0x7f060042;
        public static final int pref_category_feedback=0x7f06003d;
        public static final int pref_category_image_files=0x7f060037;
        public static final int pref_category_shooting=0x7f06002b;
        public static final int pref_category_watchapp=0x7f06003a;
        public static final int pref_facing_title=0x7f06002c;
        public static final int pref_faq=0x7f060043;
        public static final int pref_feedback_blog=0x7f060041;
        public static final int pref_feedback_email=0x7f06003f;
        public static final int pref_feedback_rate=0x7f060040;
        public static final int pref_feedback_tweet=0x7f06003e;
        public static final int pref_flash_title=0x7f06002d;
        public static final int pref_general_summary=0x7f060024;
        public static final int pref_general_title=0x7f060023;
        public static final int pref_header_about=0x7f060048;
        public static final int pref_header_general=0x7f060049;
        public static final int pref_header_photos=0x7f06004a;
        public static final int pref_increment_title=0x7f06002e;
        public static final int pref_install=0x7f06003b;
        public static final int pref_install2=0x7f06003c;
        public static final int pref_log_body=0x7f060047;
        public static final int pref_log_title=0x7f060046;
        public static final int pref_none_title=0x7f06002a;
        public static final int pref_path_title=0x7f060039;
        public static final int pref_photo_summary=0x7f060026;
        public static final int pref_photo_title=0x7f060025;
        public static final int pref_res_title=0x7f060038;
        public static final int pref_review_body=0x7f060030;
        public static final int pref_review_title=0x7f06002f;
        public static final int pref_sound_body=0x7f060032;
        public static final int pref_sound_title=0x7f060031;
        public static final int pref_version=0x7f060044;
        public static final int pref_version_body=0x7f060045;
        public static final int pref_vibrate_body=0x7f060036;
        public static final int pref_vibrate_title=0x7f060035;
        public static final int pref_wakeup_body=0x7f060034;
        public static final int pref_wakeup_title=0x7f060033;
        public static final int preview_viewfinder=0x7f06001d;
        public static final int rec=0x7f06001f;
        public static final int reset_label=0x7f060010;
        public static final int review_label=0x7f060011;
        public static final int status_label=0x7f06000a;
        public static final int take_picture=0x7f060007;
        public static final int timer_icon_desc=0x7f06001c;
        public static final int timer_initial=0x7f06000f;
        public static final int timer_label=0x7f06000e;
        public static final int video_choice=0x7f060002;
        public static final int watch_status=0x7f06000b;
        public static final int watch_status_notok=0x7f06000d;
        public static final int watch_status_ok=0x7f06000c;
        public static final int zoom_initial=0x7f060022;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int MyActionBarTabs=0x7f0a0002;
    }
    public static final class xml {
        public static final int actionbar_tab_indicator=0x7f040000;
        public static final int allpreferences=0x7f040001;
        public static final int choice_button=0x7f040002;
        public static final int gradient_background=0x7f040003;
        public static final int preferences=0x7f040004;
        public static final int preferences_about=0x7f040005;
        public static final int preferences_general=0x7f040006;
        public static final int preferences_photo=0x7f040007;
        public static final int preferences_video=0x7f040008;
        public static final int tab_cover_gradient=0x7f040009;
    }
}
