package com.beltatra.floatingyoutubepopupplayer;

/**
 * Resource identifiers of the application.
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040001;
        public static final int ics_blue=0x7f040000;
    }
    public static final class drawable {
        public static final int appicon_header=0x7f020000;
        public static final int backbtn_icon=0x7f020001;
        public static final int background_glow=0x7f020002;
        public static final int black_background=0x7f020003;
        public static final int border=0x7f020004;
        public static final int border_focused=0x7f020005;
        public static final int bottom_fin=0x7f020006;
        public static final int close=0x7f020007;
        public static final int corner=0x7f020008;
        public static final int default_video_icon=0x7f020009;
        public static final int default_video_photo=0x7f02000a;
        public static final int default_window_background=0x7f02000b;
        public static final int fullscreen_icon=0x7f02000c;
        public static final int hide=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int ic_popup_sync_1=0x7f02000f;
        public static final int launch_popup_player_btn=0x7f020010;
        public static final int purchase_app_btn=0x7f020011;
        public static final int search_icon=0x7f020012;
        public static final int top_fin=0x7f020013;
        public static final int tutorial_background_highlight=0x7f020014;
        public static final int tutorial_step1_youtubeicon=0x7f020015;
        public static final int tutorial_step2_search=0x7f020016;
        public static final int tutorial_step3_share=0x7f020017;
        public static final int tutorial_step4_floating=0x7f020018;
        public static final int tutorial_step5_watch=0x7f020019;
        public static final int update_youtube_btn=0x7f02001a;
        public static final int youtube_icon=0x7f02001b;
        public static final int youtube_search_logo=0x7f02001c;
    }
    public static final class id {
        public static final int backBtn=0x7f080022;
        public static final int background=0x7f080001;
        public static final int background1=0x7f080008;
        public static final int body=0x7f080020;
        public static final int button=0x7f080030;
        public static final int close=0x7f08001f;
        public static final int content=0x7f08001a;
        public static final int corner=0x7f080021;
        public static final int cornerImage=0x7f080024;
        public static final int description=0x7f080016;
        public static final int displayContainer=0x7f08002a;
        public static final int edit=0x7f08002e;
        public static final int edit2=0x7f08002f;
        public static final int editText1=0x7f08000d;
        public static final int fin=0x7f08000e;
        public static final int fullVersionBtn=0x7f080003;
        public static final int hide=0x7f08001e;
        public static final int icon=0x7f080015;
        public static final int imageView1=0x7f08000c;
        public static final int imageView2=0x7f080012;
        public static final int imageView3=0x7f080014;
        public static final int label=0x7f080028;
        public static final int launchYoutubeBtn=0x7f080023;
        public static final int listView1=0x7f08000f;
        public static final int logo=0x7f080026;
        public static final int mainContainer=0x7f080000;
        public static final int menu_settings=0x7f080031;
        public static final int numberString=0x7f080027;
        public static final int playVideoBtn=0x7f08000b;
        public static final int purchaseBtn=0x7f080011;
        public static final int purchaseBtn2=0x7f080009;
        public static final int scrollView1=0x7f080025;
        public static final int searchIconBtn=0x7f08002c;
        public static final int searchInput=0x7f08002b;
        public static final int status=0x7f08002d;
        public static final int textDescription=0x7f080019;
        public static final int textTitle=0x7f080018;
        public static final int textView1=0x7f080002;
        public static final int textView2=0x7f080004;
        public static final int textView3=0x7f08000a;
        public static final int textView4=0x7f080005;
        public static final int textView5=0x7f080006;
        public static final int textView6=0x7f080007;
        public static final int thumbnailImage=0x7f080017;
        public static final int title=0x7f08001d;
        public static final int titlebar=0x7f08001b;
        public static final int updateYouTubeBtn=0x7f080013;
        public static final int videoContainer=0x7f080029;
        public static final int videoSelectionBtn=0x7f080010;
        public static final int window_icon=0x7f08001c;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_purchasing=0x7f030001;
        public static final int activity_trial_ended=0x7f030002;
        public static final int activity_tutorial=0x7f030003;
        public static final int activity_you_tube_not_up_to_date=0x7f030004;
        public static final int body=0x7f030005;
        public static final int drop_down_list_item=0x7f030006;
        public static final int list_row=0x7f030007;
        public static final int system_window_decorators=0x7f030008;
        public static final int trialended_window=0x7f030009;
        public static final int tutorial_row=0x7f03000a;
        public static final int videoselect_window=0x7f03000b;
        public static final int widgets=0x7f03000c;
        public static final int youtube_activity=0x7f03000d;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
        public static final int activity_purchasing=0x7f070001;
        public static final int activity_trial_ended=0x7f070002;
        public static final int activity_tutorial=0x7f070003;
        public static final int activity_you_tube_not_up_to_date=0x7f070004;
    }
    public static final class string {
        public static final int app_name=0x7f050004;
        public static final int close=0x7f050002;
        public static final int corner=0x7f050003;
        public static final int error_player=0x7f050007;
        public static final int fin_contentDescription=0x7f050008;
        public static final int hello_world=0x7f050005;
        public static final int hide=0x7f050001;
        public static final int menu_settings=0x7f050006;
        public static final int search_ghost_text=0x7f050009;
        public static final int title_activity_purchasing=0x7f05001b;
        public static final int title_activity_trial_ended=0x7f05001c;
        public static final int title_activity_tutorial=0x7f05000a;
        public static final int title_activity_you_tube_not_up_to_date=0x7f05001d;
        public static final int trialEnded_FullVersionIncludes=0x7f050017;
        public static final int trialEnded_PlayVideo=0x7f050016;
        public static final int trialEnded_Title=0x7f050015;
        public static final int trialEnded_includes1=0x7f050018;
        public static final int trialEnded_includes2=0x7f050019;
        public static final int trialEnded_includes3=0x7f05001a;
        public static final int tutorial_getFullVersionBtn=0x7f05000f;
        public static final int tutorial_launchsearchBtn=0x7f05000e;
        public static final int tutorial_option1=0x7f05000c;
        public static final int tutorial_option2=0x7f05000d;
        public static final int tutorial_step1=0x7f050010;
        public static final int tutorial_step2=0x7f050011;
        public static final int tutorial_step3=0x7f050012;
        public static final int tutorial_step4=0x7f050013;
        public static final int tutorial_step5=0x7f050014;
        public static final int tutorial_title=0x7f05000b;
        public static final int window_icon=0x7f050000;
        public static final int youtube_not_up_to_date=0x7f05001f;
        public static final int youtube_not_up_to_date_title=0x7f05001e;
        public static final int youtube_not_up_to_date_update_btn=0x7f050021;
        public static final int youtube_not_up_to_date_version=0x7f050020;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f060000;
        /** Application theme. */
        public static final int AppTheme=0x7f060001;
    }
}
