/*
 * Maps resource names to 32-bit integer ids, grouped into three nested holder classes: drawables,
 * colors, and styleable attribute arrays with their index constants. None of them has methods or
 * instance state. Each id follows Android's standard packing of a one-byte package number, a
 * one-byte type number and a 16-bit entry number, so 0x7f02001f reads as package 0x7f, type 0x02,
 * entry 0x001f. The scalar fields are compile-time constants that javac copies into every class
 * that reads them, so a changed value reaches a caller only after that caller is recompiled. The
 * int[] fields are not constant expressions; callers load them from here at run time and pair them
 * with the index constants declared beside them.
 */
package com.baidu.navi.resources;

/**
 * Resource ids for drawables, colors and styleable attributes.
 */
public final class AppResources {
    /**
     * Every id here shares the high half 0x7f02, and the entry numbers climb by one in declaration
     * order, from 0x0000 on the first field to 0x0375 on the last: 886 ids with no gaps.
     * Declaration order is plain ASCII order of the names, so a field's low 16 bits equal the
     * number of fields declared before it. For example, bg_broadcast is 0x7f020015 because 21
     * names sort ahead of it. Because the type byte is 0x02 here and 0x07 in Color2, a drawable id
     * can never equal a color id.
     */
    public static final class Drawable2 {
        /**
         * The nine recognizing frames hold consecutive ids, so frame n is 0x7f020000 + (n - 1),
         * and frame 9 gives 0x7f020008. Code that reaches a frame by adding an offset to the first
         * id depends on this run staying unbroken. Code that names each field does not.
         */
        public static final int anim_voice_recognizing_1=0x7f020000;
        public static final int anim_voice_recognizing_2=0x7f020001;
        public static final int anim_voice_recognizing_3=0x7f020002;
        public static final int anim_voice_recognizing_4=0x7f020003;
        public static final int anim_voice_recognizing_5=0x7f020004;
        public static final int anim_voice_recognizing_6=0x7f020005;
        public static final int anim_voice_recognizing_7=0x7f020006;
        public static final int anim_voice_recognizing_8=0x7f020007;
        public static final int anim_voice_recognizing_9=0x7f020008;
        /**
         * recording2recognizing sorts ahead of recording_ because '2' (0x32) is lower than '_'
         * (0x5F) in ASCII. That is why these four frames, 0x7f020009 to 0x7f02000c, sit between
         * the recognizing and recording runs instead of after both.
         */
        public static final int anim_voice_recording2recognizing_1=0x7f020009;
        public static final int anim_voice_recording2recognizing_2=0x7f02000a;
        public static final int anim_voice_recording2recognizing_3=0x7f02000b;
        public static final int anim_voice_recording2recognizing_4=0x7f02000c;
        /**
         * The eight recording frames run from 0x7f02000d to 0x7f020014, so frame n is 0x7f02000d +
         * (n - 1). Frame 8 is 0x7f02000d + 7 = 0x7f020014, the last id before the bg_ names start
         * at 0x7f020015.
         */
        public static final int anim_voice_recording_1=0x7f02000d;
        public static final int anim_voice_recording_2=0x7f02000e;
        public static final int anim_voice_recording_3=0x7f02000f;
        public static final int anim_voice_recording_4=0x7f020010;
        public static final int anim_voice_recording_5=0x7f020011;
        public static final int anim_voice_recording_6=0x7f020012;
        public static final int anim_voice_recording_7=0x7f020013;
        public static final int anim_voice_recording_8=0x7f020014;
        public static final int bg_broadcast=0x7f020015;
        /**
         * A name and its _night form are adjacent here (0x7f020016, 0x7f020017) only because
         * nothing else sorts between them. Elsewhere in the class the gap is wider;
         * bnav_car_drv_next and bnav_car_drv_next_night are three apart. So a night id cannot be
         * found by adding one to the day id.
         */
        public static final int bg_card_progress_background=0x7f020016;
        public static final int bg_card_progress_background_night=0x7f020017;
        public static final int bg_common_loading_box=0x7f020018;
        public static final int bg_dialog=0x7f020019;
        public static final int bg_gray_ellipse=0x7f02001a;
        public static final int bg_green_ellipse=0x7f02001b;
        public static final int bg_home_addr=0x7f02001c;
        /**
         * The two list-item selectors are 0x7f02001d and 0x7f02001e. The name ending in
         * _common_selector sorts first because 'c' comes before 's'.
         */
        public static final int bg_list_item_common_selector=0x7f02001d;
        public static final int bg_list_item_selector=0x7f02001e;
        public static final int bg_lunch=0x7f02001f;
        /**
         * In each menu position the bare name sorts before its _normal and _pressed forms, because
         * a name that is a prefix of another sorts first. Left takes 0x7f020020 to 0x7f020022, mid
         * 0x7f020023 to 0x7f020025 and right 0x7f020026 to 0x7f020028. Each block is three wide,
         * so mid_normal = 0x7f020021 + 3 = 0x7f020024.
         */
        public static final int bg_menu_left=0x7f020020;
        public static final int bg_menu_left_normal=0x7f020021;
        public static final int bg_menu_left_pressed=0x7f020022;
        public static final int bg_menu_mid=0x7f020023;
        public static final int bg_menu_mid_normal=0x7f020024;
        public static final int bg_menu_mid_pressed=0x7f020025;
        public static final int bg_menu_right=0x7f020026;
        public static final int bg_menu_right_normal=0x7f020027;
        public static final int bg_menu_right_pressed=0x7f020028;
        /**
         * The progress group spans twelve ids, 0x7f020029 to 0x7f020034. Each suspend entry sits 5
         * past its downloading counterpart, for example downloading_selector 0x7f02002e and
         * suspend_selector 0x7f020033. The same twelve-wide shape recurs under nsdk_drawable_od_
         * exactly 0x2aa entries later.
         */
        public static final int bg_progress_background=0x7f020029;
        public static final int bg_progress_background_night=0x7f02002a;
        public static final int bg_progress_downloading=0x7f02002b;
        public static final int bg_progress_downloading_card_selector=0x7f02002c;
        public static final int bg_progress_downloading_card_selector_night=0x7f02002d;
        public static final int bg_progress_downloading_selector=0x7f02002e;
        public static final int bg_progress_downloading_selector_night=0x7f02002f;
        public static final int bg_progress_suspend=0x7f020030;
        public static final int bg_progress_suspend_card_selector=0x7f020031;
        public static final int bg_progress_suspend_card_selector_night=0x7f020032;
        public static final int bg_progress_suspend_selector=0x7f020033;
        public static final int bg_progress_suspend_selector_night=0x7f020034;
        /**
         * Each projection piece is a normal/press pair with normal first, since 'n' sorts before
         * 'p'. card_middle is 0x35/0x36, footer 0x37/0x38, header 0x39/0x3a and list middle
         * 0x3b/0x3c, all with the 0x7f02 prefix. footer precedes header only because 'f' sorts
         * before 'h'.
         */
        public static final int bg_projection_card_middle_normal=0x7f020035;
        public static final int bg_projection_card_middle_press=0x7f020036;
        public static final int bg_projection_list_footer_normal=0x7f020037;
        public static final int bg_projection_list_footer_press=0x7f020038;
        public static final int bg_projection_list_header_normal=0x7f020039;
        public static final int bg_projection_list_header_press=0x7f02003a;
        public static final int bg_projection_list_middle_normal=0x7f02003b;
        public static final int bg_projection_list_middle_press=0x7f02003c;
        public static final int bg_red_ellipse=0x7f02003d;
        public static final int bg_rem_info=0x7f02003e;
        /**
         * bg_route_info at 0x7f02003f and its _land form at 0x7f020040 are separate ids. A caller
         * that wants one or the other has to pick between them itself; nothing here links them.
         */
        public static final int bg_route_info=0x7f02003f;
        public static final int bg_route_info_land=0x7f020040;
        public static final int bg_route_plan_search=0x7f020041;
        public static final int bg_search=0x7f020042;
        public static final int bg_select_city_hint=0x7f020043;
        public static final int bg_texture=0x7f020044;
        public static final int bg_texture_repeat=0x7f020045;
        public static final int bg_title_bar=0x7f020046;
        public static final int bg_turn_info=0x7f020047;
        /**
         * The two hint variants (0x48 and _land 0x49) and the two voice tips (0x4a and _2 0x4b)
         * come before bg_yellow_ellipse at 0x7f02004c, the last bg_ id.
         */
        public static final int bg_vc_hint=0x7f020048;
        public static final int bg_vc_hint_land=0x7f020049;
        public static final int bg_voice_tip=0x7f02004a;
        public static final int bg_voice_tip_2=0x7f02004b;
        public static final int bg_yellow_ellipse=0x7f02004c;
        /**
         * Under bnav_car_drv_ the ids run from 0x7f02004d to 0x7f020068. Most names are followed
         * directly by their _night form. next and prev differ: next is 0x53, next_disable 0x54,
         * next_disable_night 0x55 and next_night 0x56, so that night form lies three past its day
         * form because both disable names sort in between.
         */
        public static final int bnav_car_drv_back=0x7f02004d;
        public static final int bnav_car_drv_back_night=0x7f02004e;
        public static final int bnav_car_drv_menu=0x7f02004f;
        public static final int bnav_car_drv_menu_night=0x7f020050;
        public static final int bnav_car_drv_more=0x7f020051;
        public static final int bnav_car_drv_more_night=0x7f020052;
        public static final int bnav_car_drv_next=0x7f020053;
        public static final int bnav_car_drv_next_disable=0x7f020054;
        public static final int bnav_car_drv_next_disable_night=0x7f020055;
        public static final int bnav_car_drv_next_night=0x7f020056;
        public static final int bnav_car_drv_pause=0x7f020057;
        public static final int bnav_car_drv_pause_night=0x7f020058;
        /**
         * prev mirrors next with the same four-wide layout: prev 0x7f020059, prev_disable 0x5a,
         * prev_disable_night 0x5b, prev_night 0x5c. The next block starts at 0x53 and its mirror
         * entry sits six later.
         */
        public static final int bnav_car_drv_prev=0x7f020059;
        public static final int bnav_car_drv_prev_disable=0x7f02005a;
        public static final int bnav_car_drv_prev_disable_night=0x7f02005b;
        public static final int bnav_car_drv_prev_night=0x7f02005c;
        public static final int bnav_car_drv_record=0x7f02005d;
        public static final int bnav_car_drv_recycle=0x7f02005e;
        /**
         * The six seekbar names take 0x7f02005f to 0x7f020064 in name order. backgroud comes first
         * and selector last, with progress_selector at 0x63 just before it because "progress"
         * sorts ahead of "selector".
         */
        public static final int bnav_car_drv_seekbar_backgroud=0x7f02005f;
        public static final int bnav_car_drv_seekbar_normal=0x7f020060;
        public static final int bnav_car_drv_seekbar_pressed=0x7f020061;
        public static final int bnav_car_drv_seekbar_progress=0x7f020062;
        public static final int bnav_car_drv_seekbar_progress_selector=0x7f020063;
        public static final int bnav_car_drv_seekbar_selector=0x7f020064;
        public static final int bnav_car_drv_setting=0x7f020065;
        public static final int bnav_car_drv_start=0x7f020066;
        public static final int bnav_car_drv_start_night=0x7f020067;
        public static final int bnav_car_drv_suspend=0x7f020068;
        /**
         * In the card background group, normal is 0x69 with night at 0x6a, and pressed is 0x6b
         * with night at 0x6c. The day-to-night step is one and normal-to-pressed is two.
         * transparent_normal (0x6d) has no night form.
         */
        public static final int bnav_common_bg_card_normal=0x7f020069;
        public static final int bnav_common_bg_card_normal_night=0x7f02006a;
        public static final int bnav_common_bg_card_pressed=0x7f02006b;
        public static final int bnav_common_bg_card_pressed_night=0x7f02006c;
        public static final int bnav_common_bg_card_transparent_normal=0x7f02006d;
        /**
         * The edit-text group has no plain pressed entry, so pressed_night (0x70) directly follows
         * normal_night (0x6f). The selector lands at 0x71.
         */
        public static final int bnav_common_bg_edittext_normal=0x7f02006e;
        public static final int bnav_common_bg_edittext_normal_night=0x7f02006f;
        public static final int bnav_common_bg_edittext_pressed_night=0x7f020070;
        public static final int bnav_common_bg_edittext_selector=0x7f020071;
        /**
         * Each pressed-mask name is followed by its night form: the mask pair is 0x72/0x73 and the
         * selector pair 0x74/0x75. The blue projection trio that follows is normal 0x76, pressed
         * 0x77, selector 0x78.
         */
        public static final int bnav_common_bg_pressed_mask=0x7f020072;
        public static final int bnav_common_bg_pressed_mask_night=0x7f020073;
        public static final int bnav_common_bg_pressed_mask_selector=0x7f020074;
        public static final int bnav_common_bg_pressed_mask_selector_night=0x7f020075;
        public static final int bnav_common_bg_prj_blue_normal=0x7f020076;
        public static final int bnav_common_bg_prj_blue_pressed=0x7f020077;
        public static final int bnav_common_bg_prj_blue_selector=0x7f020078;
        /**
         * Each projection-card side holds six ids in the order normal, normal_night, pressed,
         * pressed_night, selector, selector_night. Left is 0x79 to 0x7e and middle 0x7f to 0x84.
         * Right starts at 0x89, not 0x85, because the four plain prj_card_ entries (0x85 to 0x88)
         * sort between "middle" and "right".
         */
        public static final int bnav_common_bg_prj_card_left_normal=0x7f020079;
        public static final int bnav_common_bg_prj_card_left_normal_night=0x7f02007a;
        public static final int bnav_common_bg_prj_card_left_pressed=0x7f02007b;
        public static final int bnav_common_bg_prj_card_left_pressed_night=0x7f02007c;
        public static final int bnav_common_bg_prj_card_left_selector=0x7f02007d;
        public static final int bnav_common_bg_prj_card_left_selector_night=0x7f02007e;
        public static final int bnav_common_bg_prj_card_middle_normal=0x7f02007f;
        public static final int bnav_common_bg_prj_card_middle_normal_night=0x7f020080;
        public static final int bnav_common_bg_prj_card_middle_pressed=0x7f020081;
        public static final int bnav_common_bg_prj_card_middle_pressed_night=0x7f020082;
        public static final int bnav_common_bg_prj_card_middle_selector=0x7f020083;
        public static final int bnav_common_bg_prj_card_middle_selector_night=0x7f020084;
        /**
         * These four undivided card ids, 0x7f020085 to 0x7f020088, come after the middle block
         * because "normal" and "pressed" sort between "middle_" and "right_".
         */
        public static final int bnav_common_bg_prj_card_normal=0x7f020085;
        public static final int bnav_common_bg_prj_card_normal_night=0x7f020086;
        public static final int bnav_common_bg_prj_card_pressed=0x7f020087;
        public static final int bnav_common_bg_prj_card_pressed_night=0x7f020088;
        public static final int bnav_common_bg_prj_card_right_normal=0x7f020089;
        public static final int bnav_common_bg_prj_card_right_normal_night=0x7f02008a;
        public static final int bnav_common_bg_prj_card_right_pressed=0x7f02008b;
        public static final int bnav_common_bg_prj_card_right_pressed_night=0x7f02008c;
        public static final int bnav_common_bg_prj_card_right_selector=0x7f02008d;
        public static final int bnav_common_bg_prj_card_right_selector_night=0x7f02008e;
        /**
         * The undivided card selector and its night form (0x8f, 0x90) follow the whole right block
         * because "selector" sorts after "right_".
         */
        public static final int bnav_common_bg_prj_card_selector=0x7f02008f;
        public static final int bnav_common_bg_prj_card_selector_night=0x7f020090;
        public static final int bnav_common_bg_prj_list_middle_presssed=0x7f020091;
        public static final int bnav_common_bottom_pressed_mask=0x7f020092;
        public static final int bnav_common_bottom_pressed_mask_selector=0x7f020093;
        /**
         * The black, blue and red buttons each take a normal/pressed/selector trio: 0x94 to 0x96,
         * 0x97 to 0x99 and 0x9a to 0x9c. The white trio is pushed to 0xad to 0xaf because the
         * sixteen section_ names sort between "red" and "white".
         */
        public static final int bnav_common_btn_black_normal=0x7f020094;
        public static final int bnav_common_btn_black_pressed=0x7f020095;
        public static final int bnav_common_btn_black_selector=0x7f020096;
        public static final int bnav_common_btn_blue_normal=0x7f020097;
        public static final int bnav_common_btn_blue_pressed=0x7f020098;
        public static final int bnav_common_btn_blue_selector=0x7f020099;
        public static final int bnav_common_btn_red_normal=0x7f02009a;
        public static final int bnav_common_btn_red_pressed=0x7f02009b;
        public static final int bnav_common_btn_red_selector=0x7f02009c;
        /**
         * Each section direction is a four-wide block: pressed, pressed_night, selector,
         * selector_night. Blocks start at 0x9d + 4k with k = 0 for down, 1 left, 2 right, 3 top.
         * Top therefore begins at 0x9d + 12 = 0x7f0200a9.
         */
        public static final int bnav_common_btn_section_down_pressed=0x7f02009d;
        public static final int bnav_common_btn_section_down_pressed_night=0x7f02009e;
        public static final int bnav_common_btn_section_down_selector=0x7f02009f;
        public static final int bnav_common_btn_section_down_selector_night=0x7f0200a0;
        public static final int bnav_common_btn_section_left_pressed=0x7f0200a1;
        public static final int bnav_common_btn_section_left_pressed_night=0x7f0200a2;
        public static final int bnav_common_btn_section_left_selector=0x7f0200a3;
        public static final int bnav_common_btn_section_left_selector_night=0x7f0200a4;
        public static final int bnav_common_btn_section_right_pressed=0x7f0200a5;
        public static final int bnav_common_btn_section_right_pressed_night=0x7f0200a6;
        public static final int bnav_common_btn_section_right_selector=0x7f0200a7;
        public static final int bnav_common_btn_section_right_selector_night=0x7f0200a8;
        public static final int bnav_common_btn_section_top_pressed=0x7f0200a9;
        public static final int bnav_common_btn_section_top_pressed_night=0x7f0200aa;
        public static final int bnav_common_btn_section_top_selector=0x7f0200ab;
        public static final int bnav_common_btn_section_top_selector_night=0x7f0200ac;
        public static final int bnav_common_btn_white_normal=0x7f0200ad;
        public static final int bnav_common_btn_white_pressed=0x7f0200ae;
        public static final int bnav_common_btn_white_selector=0x7f0200af;
        /**
         * card_new (0xb0) precedes the card selector pair (0xb1, 0xb2). In the check-box trio, the
         * selector (0xb4) sits between checked (0xb3) and unchecked (0xb5) because 's' falls
         * between 'c' and 'u'.
         */
        public static final int bnav_common_card_new=0x7f0200b0;
        public static final int bnav_common_card_selector=0x7f0200b1;
        public static final int bnav_common_card_selector_night=0x7f0200b2;
        public static final int bnav_common_check_box_checked=0x7f0200b3;
        public static final int bnav_common_check_box_selector=0x7f0200b4;
        public static final int bnav_common_check_box_unchecked=0x7f0200b5;
        public static final int bnav_common_edit_text_normal=0x7f0200b6;
        public static final int bnav_common_edit_text_pressed=0x7f0200b7;
        public static final int bnav_common_edit_text_selector=0x7f0200b8;
        public static final int bnav_common_home_divider=0x7f0200b9;
        /**
         * The add-shortcut icons are disable 0xba, disable_night 0xbb, done 0xbc and normal 0xbd.
         * Only disable has a night form.
         */
        public static final int bnav_common_ic_add_short_cut_disable=0x7f0200ba;
        public static final int bnav_common_ic_add_short_cut_disable_night=0x7f0200bb;
        public static final int bnav_common_ic_add_short_cut_done=0x7f0200bc;
        public static final int bnav_common_ic_add_short_cut_normal=0x7f0200bd;
        /**
         * For fullview, the plain icon is 0xbf with night 0xc0, and the off icon is 0xc1 with
         * night 0xc2. Each night form sits one past its own day form, and the off pair follows the
         * whole plain pair.
         */
        public static final int bnav_common_ic_back=0x7f0200be;
        public static final int bnav_common_ic_fullview=0x7f0200bf;
        public static final int bnav_common_ic_fullview_night=0x7f0200c0;
        public static final int bnav_common_ic_fullview_off=0x7f0200c1;
        public static final int bnav_common_ic_fullview_off_night=0x7f0200c2;
        public static final int bnav_common_ic_list_close=0x7f0200c3;
        /**
         * locate_car (0xc4/0xc5) and locate_car_point (0xc6/0xc7) are separate day/night pairs.
         * Each pair is kept together because "_night" sorts before "_point".
         */
        public static final int bnav_common_ic_locate_car=0x7f0200c4;
        public static final int bnav_common_ic_locate_car_night=0x7f0200c5;
        public static final int bnav_common_ic_locate_car_point=0x7f0200c6;
        public static final int bnav_common_ic_locate_car_point_night=0x7f0200c7;
        public static final int bnav_common_ic_map_back=0x7f0200c8;
        public static final int bnav_common_ic_map_back_night=0x7f0200c9;
        /**
         * In the traffic-layer toggle, off (0xca/0xcb) precedes on (0xcc/0xcd) since 'f' sorts
         * before 'n'. networking follows at 0xce/0xcf.
         */
        public static final int bnav_common_ic_map_its_off=0x7f0200ca;
        public static final int bnav_common_ic_map_its_off_night=0x7f0200cb;
        public static final int bnav_common_ic_map_its_on=0x7f0200cc;
        public static final int bnav_common_ic_map_its_on_night=0x7f0200cd;
        public static final int bnav_common_ic_map_networking=0x7f0200ce;
        public static final int bnav_common_ic_map_networking_night=0x7f0200cf;
        public static final int bnav_common_ic_mapview_car_3d=0x7f0200d0;
        public static final int bnav_common_ic_mapview_car_3d_night=0x7f0200d1;
        public static final int bnav_common_ic_navi_white=0x7f0200d2;
        public static final int bnav_common_ic_scale_indicator=0x7f0200d3;
        public static final int bnav_common_ic_scale_indicator_night=0x7f0200d4;
        public static final int bnav_common_ic_search=0x7f0200d5;
        public static final int bnav_common_ic_search_night=0x7f0200d6;
        public static final int bnav_common_ic_set_point_blue=0x7f0200d7;
        public static final int bnav_common_ic_set_point_white=0x7f0200d8;
        public static final int bnav_common_ic_track_share=0x7f0200d9;
        /**
         * The zoom icons form an eight-id grid over direction (in, out), state (disabled, normal)
         * and theme. Since "in" sorts before "out", out_disabled = 0xda + 4 = 0x7f0200de, and
         * out_normal_night closes the grid at 0xe1.
         */
        public static final int bnav_common_ic_zoom_in_disabled=0x7f0200da;
        public static final int bnav_common_ic_zoom_in_disabled_night=0x7f0200db;
        public static final int bnav_common_ic_zoom_in_normal=0x7f0200dc;
        public static final int bnav_common_ic_zoom_in_normal_night=0x7f0200dd;
        public static final int bnav_common_ic_zoom_out_disabled=0x7f0200de;
        public static final int bnav_common_ic_zoom_out_disabled_night=0x7f0200df;
        public static final int bnav_common_ic_zoom_out_normal=0x7f0200e0;
        public static final int bnav_common_ic_zoom_out_normal_night=0x7f0200e1;
        /**
         * The horizontal and vertical line pairs are 0xe2/0xe3 and 0xe4/0xe5. The five divider ids
         * that follow run from 0xe6 to 0xea; the with_border_point pair comes after with_border's
         * night form because 'n' sorts before 'p'.
         */
        public static final int bnav_common_line_horizontal=0x7f0200e2;
        public static final int bnav_common_line_horizontal_night=0x7f0200e3;
        public static final int bnav_common_line_vertical=0x7f0200e4;
        public static final int bnav_common_line_vertical_night=0x7f0200e5;
        public static final int bnav_common_list_divider_expandable=0x7f0200e6;
        public static final int bnav_common_list_divider_with_border=0x7f0200e7;
        public static final int bnav_common_list_divider_with_border_night=0x7f0200e8;
        public static final int bnav_common_list_divider_with_border_point=0x7f0200e9;
        public static final int bnav_common_list_divider_with_border_point_night=0x7f0200ea;
        /**
         * list_first covers three positions in ASCII order (bottom, middle, top). Each position is
         * six wide: normal, normal_night, pressed, pressed_night, selector, selector_night. Bottom
         * starts at 0xeb, middle at 0xeb + 6 = 0xf1 and top at 0xf7.
         */
        public static final int bnav_common_list_first_bottom_normal=0x7f0200eb;
        public static final int bnav_common_list_first_bottom_normal_night=0x7f0200ec;
        public static final int bnav_common_list_first_bottom_pressed=0x7f0200ed;
        public static final int bnav_common_list_first_bottom_pressed_night=0x7f0200ee;
        public static final int bnav_common_list_first_bottom_selector=0x7f0200ef;
        public static final int bnav_common_list_first_bottom_selector_night=0x7f0200f0;
        public static final int bnav_common_list_first_middle_normal=0x7f0200f1;
        public static final int bnav_common_list_first_middle_normal_night=0x7f0200f2;
        public static final int bnav_common_list_first_middle_pressed=0x7f0200f3;
        public static final int bnav_common_list_first_middle_pressed_night=0x7f0200f4;
        public static final int bnav_common_list_first_middle_selector=0x7f0200f5;
        public static final int bnav_common_list_first_middle_selector_night=0x7f0200f6;
        public static final int bnav_common_list_first_top_normal=0x7f0200f7;
        public static final int bnav_common_list_first_top_normal_night=0x7f0200f8;
        public static final int bnav_common_list_first_top_pressed=0x7f0200f9;
        public static final int bnav_common_list_first_top_pressed_night=0x7f0200fa;
        public static final int bnav_common_list_first_top_selector=0x7f0200fb;
        public static final int bnav_common_list_first_top_selector_night=0x7f0200fc;
        /**
         * The single item divider at 0x7f0200fd separates the list_first and list_second blocks
         * because "item" sorts between "first" and "second".
         */
        public static final int bnav_common_list_item_divider=0x7f0200fd;
        /**
         * list_second has four six-wide positions: bottom 0xfe, final 0x104, middle 0x10a and top
         * 0x110. top_selector_night is 0x110 + 5 = 0x7f020115. The entry number crosses 0xff
         * inside the bottom block; the 16-bit field carries it without touching the type byte.
         */
        public static final int bnav_common_list_second_bottom_normal=0x7f0200fe;
        public static final int bnav_common_list_second_bottom_normal_night=0x7f0200ff;
        public static final int bnav_common_list_second_bottom_pressed=0x7f020100;
        public static final int bnav_common_list_second_bottom_pressed_night=0x7f020101;
        public static final int bnav_common_list_second_bottom_selector=0x7f020102;
        public static final int bnav_common_list_second_bottom_selector_night=0x7f020103;
        public static final int bnav_common_list_second_final_normal=0x7f020104;
        public static final int bnav_common_list_second_final_normal_night=0x7f020105;
        public static final int bnav_common_list_second_final_pressed=0x7f020106;
        public static final int bnav_common_list_second_final_pressed_night=0x7f020107;
        public static final int bnav_common_list_second_final_selector=0x7f020108;
        public static final int bnav_common_list_second_final_selector_night=0x7f020109;
        public static final int bnav_common_list_second_middle_normal=0x7f02010a;
        public static final int bnav_common_list_second_middle_normal_night=0x7f02010b;
        public static final int bnav_common_list_second_middle_pressed=0x7f02010c;
        public static final int bnav_common_list_second_middle_pressed_night=0x7f02010d;
        public static final int bnav_common_list_second_middle_selector=0x7f02010e;
        public static final int bnav_common_list_second_middle_selector_night=0x7f02010f;
        public static final int bnav_common_list_second_top_normal=0x7f020110;
        public static final int bnav_common_list_second_top_normal_night=0x7f020111;
        public static final int bnav_common_list_second_top_pressed=0x7f020112;
        public static final int bnav_common_list_second_top_pressed_night=0x7f020113;
        public static final int bnav_common_list_second_top_selector=0x7f020114;
        public static final int bnav_common_list_second_top_selector_night=0x7f020115;
        /**
         * The single-selection group is off 0x116, off_night 0x117, on 0x118, on_night 0x119, then
         * one selector at 0x11a with no night form. The title-bar mask selector at 0x11b ends the
         * bnav_common_ range.
         */
        public static final int bnav_common_single_selection_off=0x7f020116;
        public static final int bnav_common_single_selection_off_night=0x7f020117;
        public static final int bnav_common_single_selection_on=0x7f020118;
        public static final int bnav_common_single_selection_on_night=0x7f020119;
        public static final int bnav_common_single_selection_selector=0x7f02011a;
        public static final int bnav_common_title_bar_btn_pressed_mask_selector=0x7f02011b;
        /**
         * The favorite icons run from 0x11c to 0x120. no_favorite and its night form come after
         * the three ic_ names because 'i' sorts before 'n'.
         */
        public static final int bnav_favorite_ic_has_sync_vertical=0x7f02011c;
        public static final int bnav_favorite_ic_not_sync_vertical=0x7f02011d;
        public static final int bnav_favorite_ic_userinfo=0x7f02011e;
        public static final int bnav_favorite_no_favorite=0x7f02011f;
        public static final int bnav_favorite_no_favorite_night=0x7f020120;
        /**
         * Each feedback tab is a day/night pair in left, middle, right order: 0x121/0x122,
         * 0x123/0x124, 0x125/0x126. The help close button follows as normal 0x127 and pressed
         * 0x128.
         */
        public static final int bnav_feedback_tab_left=0x7f020121;
        public static final int bnav_feedback_tab_left_night=0x7f020122;
        public static final int bnav_feedback_tab_middle=0x7f020123;
        public static final int bnav_feedback_tab_middle_night=0x7f020124;
        public static final int bnav_feedback_tab_right=0x7f020125;
        public static final int bnav_feedback_tab_right_night=0x7f020126;
        public static final int bnav_help_btn_close_normal=0x7f020127;
        public static final int bnav_help_btn_close_pressed=0x7f020128;
        /**
         * The home icons run from 0x129 to 0x14b, mostly as adjacent day/night pairs. addr, logo,
         * the new and updating names have no night form. more is the exception to adjacency: more
         * 0x135, more_news 0x136, more_night 0x137, because "_ne" sorts before "_ni".
         */
        public static final int bnav_home_ic_add=0x7f020129;
        public static final int bnav_home_ic_add_night=0x7f02012a;
        public static final int bnav_home_ic_addr=0x7f02012b;
        public static final int bnav_home_ic_around=0x7f02012c;
        public static final int bnav_home_ic_around_night=0x7f02012d;
        public static final int bnav_home_ic_ele_dog=0x7f02012e;
        public static final int bnav_home_ic_ele_dog_night=0x7f02012f;
        public static final int bnav_home_ic_favorite=0x7f020130;
        public static final int bnav_home_ic_favorite_night=0x7f020131;
        public static final int bnav_home_ic_logo=0x7f020132;
        public static final int bnav_home_ic_map=0x7f020133;
        public static final int bnav_home_ic_map_night=0x7f020134;
        public static final int bnav_home_ic_more=0x7f020135;
        public static final int bnav_home_ic_more_news=0x7f020136;
        public static final int bnav_home_ic_more_night=0x7f020137;
        public static final int bnav_home_ic_new=0x7f020138;
        public static final int bnav_home_ic_new_dialog_land=0x7f020139;
        public static final int bnav_home_ic_new_dialog_port=0x7f02013a;
        /**
         * The page-dot icons are selected 0x13b/0x13c and unselected 0x13d/0x13e. "selected" sorts
         * ahead of "unselected", so both states keep their night forms adjacent.
         */
        public static final int bnav_home_ic_page_selected=0x7f02013b;
        public static final int bnav_home_ic_page_selected_night=0x7f02013c;
        public static final int bnav_home_ic_page_unselected=0x7f02013d;
        public static final int bnav_home_ic_page_unselected_night=0x7f02013e;
        public static final int bnav_home_ic_refresh=0x7f02013f;
        public static final int bnav_home_ic_refresh_night=0x7f020140;
        public static final int bnav_home_ic_routeplan=0x7f020141;
        public static final int bnav_home_ic_routeplan_night=0x7f020142;
        public static final int bnav_home_ic_search=0x7f020143;
        public static final int bnav_home_ic_search_night=0x7f020144;
        public static final int bnav_home_ic_street=0x7f020145;
        public static final int bnav_home_ic_street_night=0x7f020146;
        public static final int bnav_home_ic_updating=0x7f020147;
        public static final int bnav_home_ic_user_center=0x7f020148;
        public static final int bnav_home_ic_user_center_night=0x7f020149;
        public static final int bnav_home_ic_voice=0x7f02014a;
        public static final int bnav_home_ic_voice_night=0x7f02014b;
        /**
         * Each home-manage icon is paired with a _horizontal form one id later: discovery
         * 0x14c/0x14d, ele_dog 0x14e/0x14f, street 0x150/0x151, voice 0x152/0x153.
         */
        public static final int bnav_home_manage_ic_discovery=0x7f02014c;
        public static final int bnav_home_manage_ic_discovery_horizontal=0x7f02014d;
        public static final int bnav_home_manage_ic_ele_dog=0x7f02014e;
        public static final int bnav_home_manage_ic_ele_dog_horizontal=0x7f02014f;
        public static final int bnav_home_manage_ic_street=0x7f020150;
        public static final int bnav_home_manage_ic_street_horizontal=0x7f020151;
        public static final int bnav_home_manage_ic_voice=0x7f020152;
        public static final int bnav_home_manage_ic_voice_horizontal=0x7f020153;
        /**
         * In the mileage group, more (0x154) precedes more_new (0x155). Each tab side lists
         * selected before unselected, giving 0x156/0x157 for left and 0x158/0x159 for right.
         */
        public static final int bnav_mileage_more=0x7f020154;
        public static final int bnav_mileage_more_new=0x7f020155;
        public static final int bnav_mileage_tab_left_selected=0x7f020156;
        public static final int bnav_mileage_tab_left_unselected=0x7f020157;
        public static final int bnav_mileage_tab_right_selected=0x7f020158;
        public static final int bnav_mileage_tab_right_unselected=0x7f020159;
        public static final int bnav_news_ic_gift=0x7f02015a;
        public static final int bnav_news_ic_rewards=0x7f02015b;
        /**
         * The nine bnav_rg_ ids, 0x15c to 0x164, all precede the bnav_rp_ names because 'g' sorts
         * before 'p'. The two single-selection entries here have night forms only.
         */
        public static final int bnav_rg_bg_fullview_prj_right_pressed=0x7f02015c;
        public static final int bnav_rg_bg_zoomin_prj_left_pressed=0x7f02015d;
        public static final int bnav_rg_bg_zoomin_prj_left_selector=0x7f02015e;
        public static final int bnav_rg_common_single_selection_off_night=0x7f02015f;
        public static final int bnav_rg_common_single_selection_on_night=0x7f020160;
        public static final int bnav_rg_enlargeroadmap_progressbar=0x7f020161;
        public static final int bnav_rg_fullview_prj_right_selector=0x7f020162;
        public static final int bnav_rg_next_road_progressbar=0x7f020163;
        public static final int bnav_rg_nwer_guide_ar=0x7f020164;
        /**
         * The bnav_rp_ range spans 0x165 to 0x19a. The projection list pieces pair normal and
         * pressed as header, footer, item: footer 0x168/0x169, header 0x16a/0x16b, item
         * 0x16c/0x16d.
         */
        public static final int bnav_rp_avoid_warning=0x7f020165;
        public static final int bnav_rp_bg_gray=0x7f020166;
        public static final int bnav_rp_bg_list_divider_prj_with_border=0x7f020167;
        public static final int bnav_rp_bg_list_footer_prj_normal=0x7f020168;
        public static final int bnav_rp_bg_list_footer_prj_pressed=0x7f020169;
        public static final int bnav_rp_bg_list_header_prj_normal=0x7f02016a;
        public static final int bnav_rp_bg_list_header_prj_pressed=0x7f02016b;
        public static final int bnav_rp_bg_list_item_prj_normal=0x7f02016c;
        public static final int bnav_rp_bg_list_item_prj_pressed=0x7f02016d;
        /**
         * After the pick-time pair (0x16e/0x16f), pj_ (0x170) sorts before prj_ (0x171 onward)
         * because 'j' is lower than 'r'. projection_list_item_press lands at 0x174 after all prj_
         * names.
         */
        public static final int bnav_rp_bg_pick_time_selector=0x7f02016e;
        public static final int bnav_rp_bg_pick_time_selector_night=0x7f02016f;
        public static final int bnav_rp_bg_pj_list_footer_selector=0x7f020170;
        public static final int bnav_rp_bg_prj_list_header_selector=0x7f020171;
        public static final int bnav_rp_bg_prj_list_item_selector=0x7f020172;
        public static final int bnav_rp_bg_prj_list_item_selector_night=0x7f020173;
        public static final int bnav_rp_bg_projection_list_item_press=0x7f020174;
        public static final int bnav_rp_bg_semi_transparent=0x7f020175;
        public static final int bnav_rp_bg_semi_transparent_normal=0x7f020176;
        public static final int bnav_rp_bg_transparent_card_selector=0x7f020177;
        public static final int bnav_rp_bg_transparent_card_selector_night=0x7f020178;
        /**
         * Most route-plan icons pair a day id with its night id one higher, from add_node
         * 0x179/0x17a to my_place 0x188/0x189. drag_sort_list_drag (0x17d) has no night form.
         * h_add_node (0x180) sits after favourite_place because 'f' sorts before 'h'.
         */
        public static final int bnav_rp_ic_add_node=0x7f020179;
        public static final int bnav_rp_ic_add_node_night=0x7f02017a;
        public static final int bnav_rp_ic_company_place=0x7f02017b;
        public static final int bnav_rp_ic_company_place_night=0x7f02017c;
        public static final int bnav_rp_ic_drag_sort_list_drag=0x7f02017d;
        public static final int bnav_rp_ic_favourite_place=0x7f02017e;
        public static final int bnav_rp_ic_favourite_place_night=0x7f02017f;
        public static final int bnav_rp_ic_h_add_node=0x7f020180;
        public static final int bnav_rp_ic_h_add_node_night=0x7f020181;
        public static final int bnav_rp_ic_home_place=0x7f020182;
        public static final int bnav_rp_ic_home_place_night=0x7f020183;
        public static final int bnav_rp_ic_list=0x7f020184;
        public static final int bnav_rp_ic_list_night=0x7f020185;
        public static final int bnav_rp_ic_map_place=0x7f020186;
        public static final int bnav_rp_ic_map_place_night=0x7f020187;
        public static final int bnav_rp_ic_my_place=0x7f020188;
        public static final int bnav_rp_ic_my_place_night=0x7f020189;
        public static final int bnav_rp_ic_right=0x7f02018a;
        public static final int bnav_rp_ic_route_plan_time=0x7f02018b;
        public static final int bnav_rp_ic_start_navi_white=0x7f02018c;
        public static final int bnav_rp_ic_start_node=0x7f02018d;
        /**
         * Each of company, home and sug_from_history pairs a plain id with a _horizontal id one
         * higher: 0x18e/0x18f, 0x192/0x193, 0x194/0x195. The go_comp and go_home ids (0x190,
         * 0x191) sit between them.
         */
        public static final int bnav_rp_icon_company=0x7f02018e;
        public static final int bnav_rp_icon_company_horizontal=0x7f02018f;
        public static final int bnav_rp_icon_go_comp=0x7f020190;
        public static final int bnav_rp_icon_go_home=0x7f020191;
        public static final int bnav_rp_icon_home=0x7f020192;
        public static final int bnav_rp_icon_home_horizontal=0x7f020193;
        public static final int bnav_rp_icon_sug_from_history=0x7f020194;
        public static final int bnav_rp_icon_sug_from_history_horizontal=0x7f020195;
        public static final int bnav_rp_list_divider_prj_border=0x7f020196;
        public static final int bnav_rp_list_divider_prj_border_night=0x7f020197;
        public static final int bnav_rp_newbie_guide_route_detail=0x7f020198;
        public static final int bnav_rp_rbtn_selector=0x7f020199;
        public static final int bnav_rp_rbtn_selector_night=0x7f02019a;
        /**
         * The bnav_search_ range spans 0x19b to 0x1c8. Most category icons are a full-size id
         * followed by its _small form, as with bank 0x19e/0x19f. end_node and history have no
         * small form, and start_node has only one.
         */
        public static final int bnav_search_delete_input=0x7f02019b;
        public static final int bnav_search_filter_bar_selector=0x7f02019c;
        public static final int bnav_search_ic_arrow_right=0x7f02019d;
        public static final int bnav_search_ic_bank=0x7f02019e;
        public static final int bnav_search_ic_bank_small=0x7f02019f;
        public static final int bnav_search_ic_car=0x7f0201a0;
        public static final int bnav_search_ic_car_small=0x7f0201a1;
        public static final int bnav_search_ic_cuisine=0x7f0201a2;
        public static final int bnav_search_ic_cuisine_small=0x7f0201a3;
        public static final int bnav_search_ic_end_node=0x7f0201a4;
        public static final int bnav_search_ic_entertament=0x7f0201a5;
        public static final int bnav_search_ic_entertament_small=0x7f0201a6;
        /**
         * The favorite trio is favorite 0x1a7, favorite_night 0x1a8 and favorite_unfav 0x1a9. The
         * phone trio later in this block is call 0x1b7, uncall 0x1b8 and uncall_night 0x1b9, so
         * only the second state of each has a night id.
         */
        public static final int bnav_search_ic_favorite=0x7f0201a7;
        public static final int bnav_search_ic_favorite_night=0x7f0201a8;
        public static final int bnav_search_ic_favorite_unfav=0x7f0201a9;
        public static final int bnav_search_ic_gastro=0x7f0201aa;
        public static final int bnav_search_ic_gastro_small=0x7f0201ab;
        public static final int bnav_search_ic_government=0x7f0201ac;
        public static final int bnav_search_ic_government_small=0x7f0201ad;
        public static final int bnav_search_ic_history=0x7f0201ae;
        public static final int bnav_search_ic_hostpital=0x7f0201af;
        public static final int bnav_search_ic_hostpital_small=0x7f0201b0;
        public static final int bnav_search_ic_hotels=0x7f0201b1;
        public static final int bnav_search_ic_hotels_small=0x7f0201b2;
        public static final int bnav_search_ic_life=0x7f0201b3;
        public static final int bnav_search_ic_life_small=0x7f0201b4;
        public static final int bnav_search_ic_park=0x7f0201b5;
        public static final int bnav_search_ic_park_small=0x7f0201b6;
        public static final int bnav_search_ic_phone_call=0x7f0201b7;
        public static final int bnav_search_ic_phone_uncall=0x7f0201b8;
        public static final int bnav_search_ic_phone_uncall_night=0x7f0201b9;
        public static final int bnav_search_ic_shopping=0x7f0201ba;
        public static final int bnav_search_ic_shopping_small=0x7f0201bb;
        /**
         * space (0x1bc) has a night form at 0x1bd. street appears only as street_small with its
         * night form (0x1bf/0x1c0).
         */
        public static final int bnav_search_ic_space=0x7f0201bc;
        public static final int bnav_search_ic_space_night=0x7f0201bd;
        public static final int bnav_search_ic_start_node_small=0x7f0201be;
        public static final int bnav_search_ic_street_small=0x7f0201bf;
        public static final int bnav_search_ic_street_small_night=0x7f0201c0;
        public static final int bnav_search_ic_toilet=0x7f0201c1;
        public static final int bnav_search_ic_toilet_small=0x7f0201c2;
        public static final int bnav_search_ic_traffic=0x7f0201c3;
        public static final int bnav_search_ic_traffic_small=0x7f0201c4;
        public static final int bnav_search_ic_view=0x7f0201c5;
        public static final int bnav_search_ic_view_small=0x7f0201c6;
        public static final int bnav_search_online_guide=0x7f0201c7;
        public static final int bnav_search_poi_detail_guide=0x7f0201c8;
        /**
         * This single seekbar selector id (0x1c9) follows every bnav_search_ name because "sea"
         * sorts before "see".
         */
        public static final int bnav_seekbar_progress_downloading_selector=0x7f0201c9;
        /**
         * The settings icons span 0x1ca to 0x1f3. about_app (0x1cb) falls between about (0x1ca)
         * and about_horizontal (0x1cc) because "_a" sorts before "_h". Elsewhere, plain and
         * _horizontal forms are adjacent.
         */
        public static final int bnav_setting_icon_about=0x7f0201ca;
        public static final int bnav_setting_icon_about_app=0x7f0201cb;
        public static final int bnav_setting_icon_about_horizontal=0x7f0201cc;
        public static final int bnav_setting_icon_agreement=0x7f0201cd;
        public static final int bnav_setting_icon_app_icon_code=0x7f0201ce;
        public static final int bnav_setting_icon_auto_data_update=0x7f0201cf;
        public static final int bnav_setting_icon_auto_mode=0x7f0201d0;
        /**
         * Three trios, 0x1d1 to 0x1d9, each list the plain id, then _click, then _selector, so a
         * trio's selector is always its first id plus two.
         */
        public static final int bnav_setting_icon_baidu_groupon=0x7f0201d1;
        public static final int bnav_setting_icon_baidu_groupon_click=0x7f0201d2;
        public static final int bnav_setting_icon_baidu_groupon_selector=0x7f0201d3;
        public static final int bnav_setting_icon_baidu_map=0x7f0201d4;
        public static final int bnav_setting_icon_baidu_map_click=0x7f0201d5;
        public static final int bnav_setting_icon_baidu_map_selector=0x7f0201d6;
        public static final int bnav_setting_icon_baidu_travel=0x7f0201d7;
        public static final int bnav_setting_icon_baidu_travel_click=0x7f0201d8;
        public static final int bnav_setting_icon_baidu_travel_selector=0x7f0201d9;
        public static final int bnav_setting_icon_check_data_update=0x7f0201da;
        public static final int bnav_setting_icon_data_manage=0x7f0201db;
        public static final int bnav_setting_icon_data_manage_horizontal=0x7f0201dc;
        public static final int bnav_setting_icon_day_mode=0x7f0201dd;
        public static final int bnav_setting_icon_feedback=0x7f0201de;
        public static final int bnav_setting_icon_feedback_horizontal=0x7f0201df;
        public static final int bnav_setting_icon_new=0x7f0201e0;
        public static final int bnav_setting_icon_new_horizontal=0x7f0201e1;
        public static final int bnav_setting_icon_night_mode=0x7f0201e2;
        public static final int bnav_setting_icon_plugin=0x7f0201e3;
        public static final int bnav_setting_icon_plugin_horizontal=0x7f0201e4;
        public static final int bnav_setting_icon_progress_downloading=0x7f0201e5;
        public static final int bnav_setting_icon_progress_normal=0x7f0201e6;
        public static final int bnav_setting_icon_real_history_mode=0x7f0201e7;
        public static final int bnav_setting_icon_recommendation=0x7f0201e8;
        public static final int bnav_setting_icon_recommendation_horizontal=0x7f0201e9;
        public static final int bnav_setting_icon_route_plan_mode=0x7f0201ea;
        public static final int bnav_setting_icon_screen_on=0x7f0201eb;
        /**
         * selected (0x1ec) and unselected (0x1f3) are seven ids apart because the setting and
         * street pairs and the testapp entries sort between them. Adjacency of a pair cannot be
         * assumed from the names.
         */
        public static final int bnav_setting_icon_selected=0x7f0201ec;
        public static final int bnav_setting_icon_setting=0x7f0201ed;
        public static final int bnav_setting_icon_setting_horizontal=0x7f0201ee;
        public static final int bnav_setting_icon_street=0x7f0201ef;
        public static final int bnav_setting_icon_street_horizontal=0x7f0201f0;
        public static final int bnav_setting_icon_testapp=0x7f0201f1;
        public static final int bnav_setting_icon_testapp_horizontal=0x7f0201f2;
        public static final int bnav_setting_icon_unselected=0x7f0201f3;
        /**
         * The track feedback group runs plain 0x1f4, horizontal 0x1f5, horizontal_night 0x1f6,
         * night 0x1f7. The plain icon's night form is three ids past it.
         */
        public static final int bnav_track_feedback=0x7f0201f4;
        public static final int bnav_track_feedback_horizontal=0x7f0201f5;
        public static final int bnav_track_feedback_horizontal_night=0x7f0201f6;
        public static final int bnav_track_feedback_night=0x7f0201f7;
        /**
         * The user-center check boxes follow checked, checked_night, unchecked, unchecked_night at
         * 0x1f8 to 0x1fb. The three delect_ entries follow at 0x1fc to 0x1fe.
         */
        public static final int bnav_user_center_check_box_checked=0x7f0201f8;
        public static final int bnav_user_center_check_box_checked_night=0x7f0201f9;
        public static final int bnav_user_center_check_box_unchecked=0x7f0201fa;
        public static final int bnav_user_center_check_box_unchecked_night=0x7f0201fb;
        public static final int bnav_user_center_delect_bg=0x7f0201fc;
        public static final int bnav_user_center_delect_icon=0x7f0201fd;
        public static final int bnav_user_center_delect_icon_unclick=0x7f0201fe;
        /**
         * Each user-center item pairs a plain id with a _horizontal id one higher: favourite
         * 0x1ff/0x200, mileage 0x203/0x204, news 0x205/0x206, record 0x207/0x208, track
         * 0x209/0x20a. head (0x201) and head_login (0x202) have no horizontal form.
         */
        public static final int bnav_user_center_user_favourite=0x7f0201ff;
        public static final int bnav_user_center_user_favourite_horizontal=0x7f020200;
        public static final int bnav_user_center_user_head=0x7f020201;
        public static final int bnav_user_center_user_head_login=0x7f020202;
        public static final int bnav_user_center_user_mileage=0x7f020203;
        public static final int bnav_user_center_user_mileage_horizontal=0x7f020204;
        public static final int bnav_user_center_user_news=0x7f020205;
        public static final int bnav_user_center_user_news_horizontal=0x7f020206;
        public static final int bnav_user_center_user_record=0x7f020207;
        public static final int bnav_user_center_user_record_horizontal=0x7f020208;
        public static final int bnav_user_center_user_track=0x7f020209;
        public static final int bnav_user_center_user_track_horizontal=0x7f02020a;
        /**
         * The two bnavi_ ids (0x20b, 0x20c) follow every bnav_ name because '_' (0x5F) is lower
         * than 'i' (0x69).
         */
        public static final int bnavi_rp_bg_semi_transparent_normal_night=0x7f02020b;
        public static final int bnavi_rp_bg_time_pressed_night=0x7f02020c;
        public static final int btn_back_pressed=0x7f02020d;
        public static final int btn_close_selector=0x7f02020e;
        public static final int btn_delete_selector=0x7f02020f;
        public static final int btn_input_delete_normal=0x7f020210;
        public static final int btn_input_delete_pressed=0x7f020211;
        /**
         * hud, acce and quit_navi are each a trio of bare, normal and pressed ids: 0x212 to 0x214,
         * 0x215 to 0x217, and 0x221 to 0x223. The four fullview ids between them (0x218 to 0x21b)
         * order off before on.
         */
        public static final int btn_nav_hud=0x7f020212;
        public static final int btn_nav_hud_normal=0x7f020213;
        public static final int btn_nav_hud_pressed=0x7f020214;
        public static final int btn_navi_acce=0x7f020215;
        public static final int btn_navi_acce_normal=0x7f020216;
        public static final int btn_navi_acce_pressed=0x7f020217;
        public static final int btn_navi_fullview_off_normal=0x7f020218;
        public static final int btn_navi_fullview_off_pressed=0x7f020219;
        public static final int btn_navi_fullview_on_normal=0x7f02021a;
        public static final int btn_navi_fullview_on_pressed=0x7f02021b;
        /**
         * The three streetscape ids are day 0x21c, daynight 0x21d and night 0x21e. daynight sorts
         * after day because it extends that name.
         */
        public static final int btn_navi_streetscape_day=0x7f02021c;
        public static final int btn_navi_streetscape_daynight=0x7f02021d;
        public static final int btn_navi_streetscape_night=0x7f02021e;
        public static final int btn_poi_street_pressed=0x7f02021f;
        public static final int btn_poi_street_selector=0x7f020220;
        public static final int btn_quit_navi=0x7f020221;
        public static final int btn_quit_navi_normal=0x7f020222;
        public static final int btn_quit_navi_pressed=0x7f020223;
        public static final int btn_search_selector=0x7f020224;
        /**
         * start_navi (0x225) precedes its streetscape variant (0x226). Each switch state then
         * pairs normal and pressed: off is 0x227/0x228 and on is 0x229/0x22a.
         */
        public static final int btn_start_navi=0x7f020225;
        public static final int btn_start_navi_streetscape=0x7f020226;
        public static final int btn_switch_off_normal=0x7f020227;
        public static final int btn_switch_off_pressed=0x7f020228;
        public static final int btn_switch_on_normal=0x7f020229;
        public static final int btn_switch_on_pressed=0x7f02022a;
        public static final int card_input_delete_selector=0x7f02022b;
        /**
         * The three loading ids, 0x22c to 0x22e, put the bare name before circle and drop.
         * data_downloading (0x22f) follows.
         */
        public static final int common_loading=0x7f02022c;
        public static final int common_loading_circle=0x7f02022d;
        public static final int common_loading_drop=0x7f02022e;
        public static final int data_downloading=0x7f02022f;
        /**
         * The four help pages are consecutive, so page n is 0x7f020230 + (n - 1); page 4 is
         * 0x7f020233.
         */
        public static final int help_1=0x7f020230;
        public static final int help_2=0x7f020231;
        public static final int help_3=0x7f020232;
        public static final int help_4=0x7f020233;
        /**
         * The fourteen ic_as_ ids run from 0x234 to 0x241 in name order. The ids carry no grouping
         * by kind: the three joint icons take 0x23b to 0x23d only because "joint" sorts between
         * "camera" and "railway".
         */
        public static final int ic_as_accident=0x7f020234;
        public static final int ic_as_blindbend_continuous=0x7f020235;
        public static final int ic_as_blindbend_left=0x7f020236;
        public static final int ic_as_blindbend_right=0x7f020237;
        public static final int ic_as_blindslope=0x7f020238;
        public static final int ic_as_bridge=0x7f020239;
        public static final int ic_as_camera=0x7f02023a;
        public static final int ic_as_joint_left=0x7f02023b;
        public static final int ic_as_joint_main=0x7f02023c;
        public static final int ic_as_joint_right=0x7f02023d;
        public static final int ic_as_railway=0x7f02023e;
        public static final int ic_as_rockfall=0x7f02023f;
        public static final int ic_as_speed_limit=0x7f020240;
        public static final int ic_as_tunnel=0x7f020241;
        /**
         * The bare ic_ names span 0x242 to 0x2a7. The delete-button trio is ordered disable,
         * normal, pressed (0x243 to 0x245) by name, not by any state order.
         */
        public static final int ic_bottom_bar_divider=0x7f020242;
        public static final int ic_btn_delete_disable=0x7f020243;
        public static final int ic_btn_delete_normal=0x7f020244;
        public static final int ic_btn_delete_pressed=0x7f020245;
        public static final int ic_calc_navi=0x7f020246;
        public static final int ic_city_selected=0x7f020247;
        public static final int ic_close=0x7f020248;
        public static final int ic_common_normal=0x7f020249;
        public static final int ic_common_pressed=0x7f02024a;
        public static final int ic_common_selector=0x7f02024b;
        public static final int ic_cuisine=0x7f02024c;
        public static final int ic_cuisine_small=0x7f02024d;
        /**
         * ic_down (0x24e), down_gray (0x24f) and download (0x250) are separate ids. download sorts
         * last because '_' is lower than 'l'.
         */
        public static final int ic_down=0x7f02024e;
        public static final int ic_down_gray=0x7f02024f;
        public static final int ic_download=0x7f020250;
        public static final int ic_end_big=0x7f020251;
        public static final int ic_fav_big=0x7f020252;
        public static final int ic_fav_big_night=0x7f020253;
        public static final int ic_fav_unfav_big=0x7f020254;
        public static final int ic_fullview=0x7f020255;
        public static final int ic_get_return=0x7f020256;
        public static final int ic_get_return_horizontal=0x7f020257;
        public static final int ic_has_sync=0x7f020258;
        public static final int ic_keyborad=0x7f020259;
        public static final int ic_launcher=0x7f02025a;
        public static final int ic_left=0x7f02025b;
        /**
         * The eclipse pair orders down (0x25c) before up (0x25d). The mic trio puts the bare name
         * first: mic 0x262, disable 0x263, normal 0x264.
         */
        public static final int ic_list_eclipse_down=0x7f02025c;
        public static final int ic_list_eclipse_up=0x7f02025d;
        public static final int ic_locate_loading=0x7f02025e;
        public static final int ic_map_title_right_normal=0x7f02025f;
        public static final int ic_map_title_right_pressed=0x7f020260;
        public static final int ic_menu_quit_land=0x7f020261;
        public static final int ic_mic=0x7f020262;
        public static final int ic_mic_disable=0x7f020263;
        public static final int ic_mic_normal=0x7f020264;
        public static final int ic_navi_bule=0x7f020265;
        public static final int ic_not_sync=0x7f020266;
        public static final int ic_offline_data_card_download=0x7f020267;
        public static final int ic_offline_data_download=0x7f020268;
        public static final int ic_people=0x7f020269;
        public static final int ic_phone_call_big=0x7f02026a;
        public static final int ic_phone_uncall_big=0x7f02026b;
        public static final int ic_phone_uncall_big_night=0x7f02026c;
        public static final int ic_plugin=0x7f02026d;
        public static final int ic_plugin_night=0x7f02026e;
        public static final int ic_quit_guidance=0x7f02026f;
        public static final int ic_quit_guidance_horizontal=0x7f020270;
        public static final int ic_route_end_node=0x7f020271;
        public static final int ic_route_start_node=0x7f020272;
        public static final int ic_routedetail_horizontal=0x7f020273;
        public static final int ic_routeplan_horizontal=0x7f020274;
        /**
         * The nine search icons run from 0x275 to 0x27d. space (0x27b) sorts before spce_big
         * (0x27c) because 'a' is lower than 'c', and only spce_big has a night form.
         */
        public static final int ic_search=0x7f020275;
        public static final int ic_search_disable=0x7f020276;
        public static final int ic_search_list=0x7f020277;
        public static final int ic_search_normal=0x7f020278;
        public static final int ic_search_pressed=0x7f020279;
        public static final int ic_search_small=0x7f02027a;
        public static final int ic_search_space=0x7f02027b;
        public static final int ic_search_spce_big=0x7f02027c;
        public static final int ic_search_spce_big_night=0x7f02027d;
        public static final int ic_single_selection_off=0x7f02027e;
        public static final int ic_single_selection_on=0x7f02027f;
        public static final int ic_start_big=0x7f020280;
        public static final int ic_street_scape_big=0x7f020281;
        public static final int ic_street_scape_big_night=0x7f020282;
        public static final int ic_surf_internet=0x7f020283;
        public static final int ic_surf_internet_right_btn=0x7f020284;
        public static final int ic_surf_internet_white=0x7f020285;
        public static final int ic_toilet=0x7f020286;
        public static final int ic_toilet_small=0x7f020287;
        public static final int ic_total_dist=0x7f020288;
        public static final int ic_total_time=0x7f020289;
        public static final int ic_trumpet=0x7f02028a;
        /**
         * The 26 turn icons hold consecutive ids from 0x28b (back) to 0x2a4 (via_1) in name order.
         * That order is unrelated to any maneuver numbering, so code choosing an icon by turn kind
         * has to name each field rather than add an offset.
         */
        public static final int ic_turn_back_s=0x7f02028b;
        public static final int ic_turn_branch_center_s=0x7f02028c;
        public static final int ic_turn_branch_left_s=0x7f02028d;
        public static final int ic_turn_branch_left_straight_s=0x7f02028e;
        public static final int ic_turn_branch_right_s=0x7f02028f;
        public static final int ic_turn_branch_right_straight_s=0x7f020290;
        public static final int ic_turn_dest_s=0x7f020291;
        public static final int ic_turn_front_s=0x7f020292;
        public static final int ic_turn_inferry_s=0x7f020293;
        public static final int ic_turn_left_back_s=0x7f020294;
        public static final int ic_turn_left_front_s=0x7f020295;
        public static final int ic_turn_left_s=0x7f020296;
        public static final int ic_turn_left_side_ic_s=0x7f020297;
        public static final int ic_turn_left_side_main_s=0x7f020298;
        public static final int ic_turn_left_side_s=0x7f020299;
        public static final int ic_turn_right_back_s=0x7f02029a;
        public static final int ic_turn_right_front_s=0x7f02029b;
        public static final int ic_turn_right_s=0x7f02029c;
        public static final int ic_turn_right_side_ic_s=0x7f02029d;
        public static final int ic_turn_right_side_main_s=0x7f02029e;
        public static final int ic_turn_right_side_s=0x7f02029f;
        public static final int ic_turn_ring_out_s=0x7f0202a0;
        public static final int ic_turn_ring_s=0x7f0202a1;
        public static final int ic_turn_start_s=0x7f0202a2;
        public static final int ic_turn_tollgate_s=0x7f0202a3;
        public static final int ic_turn_via_1_s=0x7f0202a4;
        /**
         * up, view and view_small (0x2a5 to 0x2a7) are the last bare ic_ names.
         * icon_search_space_horizontal (0x2a8) follows them because '_' (0x5F) sorts below 'o'
         * (0x6F).
         */
        public static final int ic_up=0x7f0202a5;
        public static final int ic_view=0x7f0202a6;
        public static final int ic_view_small=0x7f0202a7;
        public static final int icon_search_space_horizontal=0x7f0202a8;
        public static final int loc_progress_bar=0x7f0202a9;
        public static final int map_title_right_btn_selector=0x7f0202aa;
        /**
         * The five menu ids, 0x2ab to 0x2af, follow name order (addvia, fullglance, getreturn,
         * quit, space). Their values carry no ordering of menu items.
         */
        public static final int menu_addvia=0x7f0202ab;
        public static final int menu_fullglance=0x7f0202ac;
        public static final int menu_getreturn=0x7f0202ad;
        public static final int menu_quit=0x7f0202ae;
        public static final int menu_space=0x7f0202af;
        public static final int navi_dialog_text_color_selector=0x7f0202b0;
        /**
         * The nsdk_drawable_ range holds 68 ids, 0x2b1 to 0x2f4. Many names here repeat earlier
         * bnav_common_ names under a longer prefix, but every one has its own id, so the two sets
         * are separate entries.
         */
        public static final int nsdk_drawable_bg_card_projection_normal=0x7f0202b1;
        public static final int nsdk_drawable_bg_card_projection_press=0x7f0202b2;
        public static final int nsdk_drawable_common_bg_card_normal=0x7f0202b3;
        public static final int nsdk_drawable_common_bg_card_normal_night=0x7f0202b4;
        public static final int nsdk_drawable_common_bg_card_pressed=0x7f0202b5;
        public static final int nsdk_drawable_common_bg_card_pressed_night=0x7f0202b6;
        public static final int nsdk_drawable_common_card_selector=0x7f0202b7;
        public static final int nsdk_drawable_common_card_selector_night=0x7f0202b8;
        public static final int nsdk_drawable_common_line_horizontal=0x7f0202b9;
        public static final int nsdk_drawable_common_line_horizontal_night=0x7f0202ba;
        public static final int nsdk_drawable_common_list_divider_with_border=0x7f0202bb;
        public static final int nsdk_drawable_common_list_divider_with_border_night=0x7f0202bc;
        public static final int nsdk_drawable_common_list_divider_with_border_point=0x7f0202bd;
        public static final int nsdk_drawable_common_list_divider_with_border_point_night=0x7f0202be;
        /**
         * This list_first block uses the same three six-wide positions as the bnav_common_ one,
         * shifted by 0x1d4 entries. Bottom 0xeb becomes 0x2bf, middle 0xf1 becomes 0x2c5, and top
         * 0xf7 becomes 0x2cb.
         */
        public static final int nsdk_drawable_common_list_first_bottom_normal=0x7f0202bf;
        public static final int nsdk_drawable_common_list_first_bottom_normal_night=0x7f0202c0;
        public static final int nsdk_drawable_common_list_first_bottom_pressed=0x7f0202c1;
        public static final int nsdk_drawable_common_list_first_bottom_pressed_night=0x7f0202c2;
        public static final int nsdk_drawable_common_list_first_bottom_selector=0x7f0202c3;
        public static final int nsdk_drawable_common_list_first_bottom_selector_night=0x7f0202c4;
        public static final int nsdk_drawable_common_list_first_middle_normal=0x7f0202c5;
        public static final int nsdk_drawable_common_list_first_middle_normal_night=0x7f0202c6;
        public static final int nsdk_drawable_common_list_first_middle_pressed=0x7f0202c7;
        public static final int nsdk_drawable_common_list_first_middle_pressed_night=0x7f0202c8;
        public static final int nsdk_drawable_common_list_first_middle_selector=0x7f0202c9;
        public static final int nsdk_drawable_common_list_first_middle_selector_night=0x7f0202ca;
        public static final int nsdk_drawable_common_list_first_top_normal=0x7f0202cb;
        public static final int nsdk_drawable_common_list_first_top_normal_night=0x7f0202cc;
        public static final int nsdk_drawable_common_list_first_top_pressed=0x7f0202cd;
        public static final int nsdk_drawable_common_list_first_top_pressed_night=0x7f0202ce;
        public static final int nsdk_drawable_common_list_first_top_selector=0x7f0202cf;
        public static final int nsdk_drawable_common_list_first_top_selector_night=0x7f0202d0;
        public static final int nsdk_drawable_icon_search_space=0x7f0202d1;
        public static final int nsdk_drawable_loc_progress=0x7f0202d2;
        /**
         * This twelve-id progress block, 0x2d3 to 0x2de, matches the bg_progress_ block 0x29 to
         * 0x34 position for position, offset by 0x2aa. Its suspend entries likewise sit 5 past
         * their downloading counterparts.
         */
        public static final int nsdk_drawable_od_bg_progress_background=0x7f0202d3;
        public static final int nsdk_drawable_od_bg_progress_background_night=0x7f0202d4;
        public static final int nsdk_drawable_od_bg_progress_downloading=0x7f0202d5;
        public static final int nsdk_drawable_od_bg_progress_downloading_card_selector=0x7f0202d6;
        public static final int nsdk_drawable_od_bg_progress_downloading_card_selector_night=0x7f0202d7;
        public static final int nsdk_drawable_od_bg_progress_downloading_selector=0x7f0202d8;
        public static final int nsdk_drawable_od_bg_progress_downloading_selector_night=0x7f0202d9;
        public static final int nsdk_drawable_od_bg_progress_suspend=0x7f0202da;
        public static final int nsdk_drawable_od_bg_progress_suspend_card_selector=0x7f0202db;
        public static final int nsdk_drawable_od_bg_progress_suspend_card_selector_night=0x7f0202dc;
        public static final int nsdk_drawable_od_bg_progress_suspend_selector=0x7f0202dd;
        public static final int nsdk_drawable_od_bg_progress_suspend_selector_night=0x7f0202de;
        /**
         * The delete selector (0x2df) precedes the three delete icons (0x2e0 to 0x2e2) because
         * "btn" sorts before "ic". The card-download icon follows at 0x2e3.
         */
        public static final int nsdk_drawable_od_btn_delete_selector=0x7f0202df;
        public static final int nsdk_drawable_od_ic_btn_delete_disable=0x7f0202e0;
        public static final int nsdk_drawable_od_ic_btn_delete_normal=0x7f0202e1;
        public static final int nsdk_drawable_od_ic_btn_delete_pressed=0x7f0202e2;
        public static final int nsdk_drawable_od_ic_offline_data_card_download=0x7f0202e3;
        public static final int nsdk_drawable_progressbar_raster_first=0x7f0202e4;
        /**
         * The rg_ ids pair normal with pressed for fullview (0x2e5/0x2e6) and zoomin
         * (0x2e7/0x2e8), then off/on selection (0x2e9/0x2ea) and two loc_progress ids
         * (0x2eb/0x2ec).
         */
        public static final int nsdk_drawable_rg_bg_fullview_prj_right_normal=0x7f0202e5;
        public static final int nsdk_drawable_rg_bg_fullview_prj_right_pressed=0x7f0202e6;
        public static final int nsdk_drawable_rg_bg_zoomin_prj_left_normal=0x7f0202e7;
        public static final int nsdk_drawable_rg_bg_zoomin_prj_left_pressed=0x7f0202e8;
        public static final int nsdk_drawable_rg_common_single_selection_off=0x7f0202e9;
        public static final int nsdk_drawable_rg_common_single_selection_on=0x7f0202ea;
        public static final int nsdk_drawable_rg_loc_progress=0x7f0202eb;
        public static final int nsdk_drawable_rg_loc_progress_bar=0x7f0202ec;
        /**
         * The switch parts are bottom 0x2ed, frame 0x2ee and mask 0x2ef. The five ptr ids that
         * follow, 0x2f0 to 0x2f4, close the nsdk_drawable_ range.
         */
        public static final int nsdk_drawable_switch_bottom=0x7f0202ed;
        public static final int nsdk_drawable_switch_frame=0x7f0202ee;
        public static final int nsdk_drawable_switch_mask=0x7f0202ef;
        public static final int nsdk_drawable_widget_ptr_default_flip=0x7f0202f0;
        public static final int nsdk_drawable_widget_ptr_default_rotate=0x7f0202f1;
        public static final int nsdk_drawable_widget_ptr_indicator_arrow=0x7f0202f2;
        public static final int nsdk_drawable_widget_ptr_indicator_bg_bottom=0x7f0202f3;
        public static final int nsdk_drawable_widget_ptr_indicator_bg_top=0x7f0202f4;
        /**
         * The installing pair (0x2f5, 0x2f6) is followed by the popup_ run, 0x2f7 to 0x2fd.
         * popup_pointer_button sorts last because 'p' follows 'f'.
         */
        public static final int plugin_installing=0x7f0202f5;
        public static final int plugin_installing_circle=0x7f0202f6;
        public static final int popup_bg=0x7f0202f7;
        public static final int popup_btn_bg=0x7f0202f8;
        public static final int popup_divider=0x7f0202f9;
        public static final int popup_footerbar_bg=0x7f0202fa;
        public static final int popup_ft_nearby=0x7f0202fb;
        public static final int popup_ft_route=0x7f0202fc;
        public static final int popup_pointer_button=0x7f0202fd;
        /**
         * progress_bg_download_item (0x2fe) and the route-plan text selector (0x2ff) come right
         * before the sapi_ range, which starts exactly at 0x7f020300.
         */
        public static final int progress_bg_download_item=0x7f0202fe;
        public static final int route_plan_btn_text_color_selector=0x7f0202ff;
        /**
         * The sapi_ range holds 79 ids, 0x300 to 0x34e. The button group is disabled, normal,
         * pressed, selector (0x300 to 0x303), and the clear group is the bare name then three
         * clear_btn_ ids (0x304 to 0x307).
         */
        public static final int sapi_btn_disabled=0x7f020300;
        public static final int sapi_btn_normal=0x7f020301;
        public static final int sapi_btn_pressed=0x7f020302;
        public static final int sapi_btn_selector=0x7f020303;
        public static final int sapi_clear=0x7f020304;
        public static final int sapi_clear_btn_normal=0x7f020305;
        public static final int sapi_clear_btn_pressed=0x7f020306;
        public static final int sapi_clear_btn_selector=0x7f020307;
        public static final int sapi_demo_arrow=0x7f020308;
        public static final int sapi_error=0x7f020309;
        public static final int sapi_home_item_bg=0x7f02030a;
        public static final int sapi_home_item_bg_pressed=0x7f02030b;
        public static final int sapi_home_item_bg_selector=0x7f02030c;
        /**
         * The input ids, 0x30d to 0x316, interleave each position with its variants. middle has
         * dark, pressed and wrong forms (0x310 to 0x312), while top and under have only a _wrong
         * form.
         */
        public static final int sapi_info=0x7f02030d;
        public static final int sapi_input=0x7f02030e;
        public static final int sapi_input_middle=0x7f02030f;
        public static final int sapi_input_middle_dark=0x7f020310;
        public static final int sapi_input_middle_pressed=0x7f020311;
        public static final int sapi_input_middle_wrong=0x7f020312;
        public static final int sapi_input_top=0x7f020313;
        public static final int sapi_input_top_wrong=0x7f020314;
        public static final int sapi_input_under=0x7f020315;
        public static final int sapi_input_under_wrong=0x7f020316;
        /**
         * The bare loading id (0x317) is followed by twelve frame pairs. The plain frame k is
         * 0x318 + 2(k - 1) and its _b form is one higher, so frame 12 gives 0x32e and 0x32f.
         * loading_blue then takes 0x330.
         */
        public static final int sapi_loading=0x7f020317;
        public static final int sapi_loading_001=0x7f020318;
        public static final int sapi_loading_001_b=0x7f020319;
        public static final int sapi_loading_002=0x7f02031a;
        public static final int sapi_loading_002_b=0x7f02031b;
        public static final int sapi_loading_003=0x7f02031c;
        public static final int sapi_loading_003_b=0x7f02031d;
        public static final int sapi_loading_004=0x7f02031e;
        public static final int sapi_loading_004_b=0x7f02031f;
        public static final int sapi_loading_005=0x7f020320;
        public static final int sapi_loading_005_b=0x7f020321;
        public static final int sapi_loading_006=0x7f020322;
        public static final int sapi_loading_006_b=0x7f020323;
        public static final int sapi_loading_007=0x7f020324;
        public static final int sapi_loading_007_b=0x7f020325;
        public static final int sapi_loading_008=0x7f020326;
        public static final int sapi_loading_008_b=0x7f020327;
        public static final int sapi_loading_009=0x7f020328;
        public static final int sapi_loading_009_b=0x7f020329;
        public static final int sapi_loading_010=0x7f02032a;
        public static final int sapi_loading_010_b=0x7f02032b;
        public static final int sapi_loading_011=0x7f02032c;
        public static final int sapi_loading_011_b=0x7f02032d;
        public static final int sapi_loading_012=0x7f02032e;
        public static final int sapi_loading_012_b=0x7f02032f;
        public static final int sapi_loading_blue=0x7f020330;
        /**
         * The login ids run from 0x331 to 0x33b: the clear trio, two item selectors, the dialog
         * background with its button trio, then two arrows. down_arrow sorts before left_arrow.
         */
        public static final int sapi_login_account_clear_normal=0x7f020331;
        public static final int sapi_login_account_clear_pressed=0x7f020332;
        public static final int sapi_login_account_clear_selector=0x7f020333;
        public static final int sapi_login_account_item_dark_selector=0x7f020334;
        public static final int sapi_login_account_item_light_selector=0x7f020335;
        public static final int sapi_login_dialog_background=0x7f020336;
        public static final int sapi_login_dialog_btn_normal=0x7f020337;
        public static final int sapi_login_dialog_btn_pressed=0x7f020338;
        public static final int sapi_login_dialog_btn_selector=0x7f020339;
        public static final int sapi_login_down_arrow=0x7f02033a;
        public static final int sapi_login_left_arrow=0x7f02033b;
        /**
         * qr_mask (0x33c) precedes qrcode_scan_line (0x33d) because '_' is lower than 'c'. The
         * radio trio is checked, normal, selector (0x33e to 0x340), and show_btn is another
         * normal/pressed/selector trio (0x341 to 0x343).
         */
        public static final int sapi_qr_mask=0x7f02033c;
        public static final int sapi_qrcode_scan_line=0x7f02033d;
        public static final int sapi_radio_checked=0x7f02033e;
        public static final int sapi_radio_normal=0x7f02033f;
        public static final int sapi_radio_selector=0x7f020340;
        public static final int sapi_show_btn_normal=0x7f020341;
        public static final int sapi_show_btn_pressed=0x7f020342;
        public static final int sapi_show_btn_selector=0x7f020343;
        /**
         * The spinner pair, the tab_btn trio, tab_text_color, text_btn_bg, title_bg and the
         * title_btn trio take 0x344 to 0x34e. title_btn_selector at 0x7f02034e is the last sapi_
         * id.
         */
        public static final int sapi_spinner=0x7f020344;
        public static final int sapi_spinner_animate=0x7f020345;
        public static final int sapi_tab_btn_normal=0x7f020346;
        public static final int sapi_tab_btn_pressed=0x7f020347;
        public static final int sapi_tab_btn_selector=0x7f020348;
        public static final int sapi_tab_text_color=0x7f020349;
        public static final int sapi_text_btn_bg=0x7f02034a;
        public static final int sapi_title_bg=0x7f02034b;
        public static final int sapi_title_btn_normal=0x7f02034c;
        public static final int sapi_title_btn_pressed=0x7f02034d;
        public static final int sapi_title_btn_selector=0x7f02034e;
        public static final int title_top_progress=0x7f02034f;
        /**
         * The tools_ ids run from 0x350 to 0x371. Each of card, center, left and right is a
         * six-wide block: night_selector, normal, normal_night, pressed, pressed_night, selector.
         * night_selector comes first because "ni" sorts before "no". Here the night selector
         * carries "night" mid-name rather than as a suffix.
         */
        public static final int tools_capture=0x7f020350;
        public static final int tools_capture_night=0x7f020351;
        public static final int tools_card_night_selector=0x7f020352;
        public static final int tools_card_normal=0x7f020353;
        public static final int tools_card_normal_night=0x7f020354;
        public static final int tools_card_pressed=0x7f020355;
        public static final int tools_card_pressed_night=0x7f020356;
        public static final int tools_card_selector=0x7f020357;
        public static final int tools_center_night_selector=0x7f020358;
        public static final int tools_center_normal=0x7f020359;
        public static final int tools_center_normal_night=0x7f02035a;
        public static final int tools_center_pressed=0x7f02035b;
        public static final int tools_center_pressed_night=0x7f02035c;
        public static final int tools_center_selector=0x7f02035d;
        /**
         * Blocks start at card 0x352, center 0x358, left 0x360 and right 0x36c. center to left is
         * eight because the control pair sorts between them. left to right is twelve because the
         * line_vertical, picture and recordaudio pairs do.
         */
        public static final int tools_control=0x7f02035e;
        public static final int tools_control_night=0x7f02035f;
        public static final int tools_left_night_selector=0x7f020360;
        public static final int tools_left_normal=0x7f020361;
        public static final int tools_left_normal_night=0x7f020362;
        public static final int tools_left_pressed=0x7f020363;
        public static final int tools_left_pressed_night=0x7f020364;
        public static final int tools_left_selector=0x7f020365;
        public static final int tools_line_vertical=0x7f020366;
        public static final int tools_line_vertical_night=0x7f020367;
        public static final int tools_picture=0x7f020368;
        public static final int tools_picture_night=0x7f020369;
        public static final int tools_recordaudio=0x7f02036a;
        public static final int tools_recordaudio_night=0x7f02036b;
        public static final int tools_right_night_selector=0x7f02036c;
        public static final int tools_right_normal=0x7f02036d;
        public static final int tools_right_normal_night=0x7f02036e;
        public static final int tools_right_pressed=0x7f02036f;
        public static final int tools_right_pressed_night=0x7f020370;
        public static final int tools_right_selector=0x7f020371;
        /**
         * The four track_ ids end the class. track_speed_guide, at 0x7f020375, is the highest
         * drawable id declared.
         */
        public static final int track_distance=0x7f020372;
        public static final int track_duration=0x7f020373;
        public static final int track_speed=0x7f020374;
        public static final int track_speed_guide=0x7f020375;
    }
    /**
     * The 76 color ids cover 0x7f070000 to 0x7f07004b with each entry number used once. Fields are
     * declared in ASCII name order, but the ids do not follow it: app_background is declared first
     * yet holds 0x7f070006, while asr_tip_title holds 0x7f070000. A field's position here says
     * nothing about its id.
     */
    public static final class Color2 {
        public static final int app_background=0x7f070006;
        /**
         * In this group each night form sits two above its day form: title 0x00, txt 0x01,
         * title_night 0x02, txt_night 0x03.
         */
        public static final int asr_tip_title=0x7f070000;
        public static final int asr_tip_title_night=0x7f070002;
        public static final int asr_tip_txt=0x7f070001;
        public static final int asr_tip_txt_night=0x7f070003;
        /**
         * The favorite delete color (0x17) and the route-plan button pair (0x0f, 0x10) are
         * declared together by name but are far apart numerically.
         */
        public static final int bg_color_favorite_delete_btn=0x7f070017;
        public static final int bg_color_route_plan_result_btn_normal=0x7f07000f;
        public static final int bg_color_route_plan_result_btn_pressed=0x7f070010;
        /**
         * bg_list_item_normal/pressed (0x0d, 0x0e) and the list_item_normal/pressed colors
         * declared further down (0x0b, 0x0c) have distinct ids, so changing one pair leaves the
         * other untouched.
         */
        public static final int bg_list_item_normal=0x7f07000d;
        public static final int bg_list_item_pressed=0x7f07000e;
        public static final int bg_list_test=0x7f070027;
        public static final int bg_list_transparent=0x7f070026;
        public static final int bg_poi_detail=0x7f070021;
        public static final int bg_progress_dialog=0x7f070013;
        public static final int bg_progressbar_blue=0x7f070023;
        public static final int bg_route_plan_result=0x7f070011;
        public static final int bg_route_plan_result_detail=0x7f070012;
        /**
         * Each bnav_rp_ color sits one below its night form: list_item_pressed 0x2e/0x2f, tc_title
         * 0x30/0x31, tc_list 0x32/0x33, point 0x34/0x35, node_head 0x36/0x37. The newer-guide
         * color holds 0x38 and the two user-center colors 0x39 and 0x3a.
         */
        public static final int bnav_newer_guide_dialog=0x7f070038;
        public static final int bnav_rp_bg_list_item_pressed=0x7f07002e;
        public static final int bnav_rp_bg_list_item_pressed_night=0x7f07002f;
        public static final int bnav_rp_node_head_text_color=0x7f070036;
        public static final int bnav_rp_node_head_text_color_night=0x7f070037;
        public static final int bnav_rp_point_text_color=0x7f070034;
        public static final int bnav_rp_point_text_color_night=0x7f070035;
        public static final int bnav_rp_tc_list_scheme_name=0x7f070032;
        public static final int bnav_rp_tc_list_scheme_name_night=0x7f070033;
        public static final int bnav_rp_tc_title_scheme_name=0x7f070030;
        public static final int bnav_rp_tc_title_scheme_name_night=0x7f070031;
        public static final int bnav_user_center_syn_all=0x7f070039;
        public static final int bnav_user_center_syn_logout=0x7f07003a;
        public static final int common_black=0x7f070022;
        /**
         * The three circle-indicator colors take 0x14 to 0x16. They are resource ids in the 0x7f07
         * space, distinct from the CirclePageIndicator attribute ids in Styleable, which start at
         * 0x7f01.
         */
        public static final int default_circle_indicator_fill_color=0x7f070014;
        public static final int default_circle_indicator_page_color=0x7f070015;
        public static final int default_circle_indicator_stroke_color=0x7f070016;
        /**
         * Here each night form sits three above its day form: name 0x18 to 0x1b, addr 0x19 to
         * 0x1c, city 0x1a to 0x1d. The day forms take three consecutive ids before any night form.
         */
        public static final int fav_addr_color=0x7f070019;
        public static final int fav_addr_color_night=0x7f07001c;
        public static final int fav_city_color=0x7f07001a;
        public static final int fav_city_color_night=0x7f07001d;
        public static final int fav_name_color=0x7f070018;
        public static final int fav_name_color_night=0x7f07001b;
        /**
         * home_background holds 0x07, separated numerically from the home_card_text pair declared
         * right after it (0x24, 0x25), whose night form is one higher.
         */
        public static final int home_background=0x7f070007;
        public static final int home_card_text=0x7f070024;
        public static final int home_card_text_night=0x7f070025;
        public static final int list_item_divider=0x7f07000a;
        public static final int list_item_normal=0x7f07000b;
        public static final int list_item_pressed=0x7f07000c;
        public static final int menu_divider=0x7f070009;
        /**
         * Each nsdk_color_ entry holds exactly six more than its unprefixed counterpart:
         * common_black 0x22 to 0x28, bg_progressbar_blue 0x23 to 0x29, home_card_text 0x24 to 0x2a
         * and its night form 0x25 to 0x2b, bg_list_transparent 0x26 to 0x2c, and bg_list_test 0x27
         * to 0x2d.
         */
        public static final int nsdk_color_common_black=0x7f070028;
        public static final int nsdk_color_od_bg_list_test=0x7f07002d;
        public static final int nsdk_color_od_bg_list_transparent=0x7f07002c;
        public static final int nsdk_color_od_bg_progressbar_blue=0x7f070029;
        public static final int nsdk_color_od_home_card_text=0x7f07002a;
        public static final int nsdk_color_od_home_card_text_night=0x7f07002b;
        /**
         * The two off_notif colors hold the low ids 0x04 and 0x05, directly after the four asr_tip
         * ids, even though they are declared far down.
         */
        public static final int off_notif_loading=0x7f070004;
        public static final int off_notif_suspending=0x7f070005;
        /**
         * possible_result_points, result_points, result_view and the two viewfinder colors take
         * consecutive ids 0x46 to 0x4a despite being declared apart. sapi_qr_tips_background
         * closes the range at 0x4b.
         */
        public static final int possible_result_points=0x7f070046;
        public static final int result_points=0x7f070047;
        public static final int result_view=0x7f070048;
        /**
         * The sapi_ colors other than qr_tips hold 0x3b to 0x45 in a non-name order: background
         * 0x3b, title_text 0x3c, btn_text 0x3d, tab_pressed 0x3e, tab_normal 0x3f, error 0x40, tip
         * 0x41, edit_text 0x42, edit_hint 0x43, edit_neting 0x44, show_text 0x45.
         */
        public static final int sapi_background_color=0x7f07003b;
        public static final int sapi_btn_text_color=0x7f07003d;
        public static final int sapi_edit_hint_color=0x7f070043;
        public static final int sapi_edit_neting_color=0x7f070044;
        public static final int sapi_edit_text_color=0x7f070042;
        public static final int sapi_error_text_color=0x7f070040;
        public static final int sapi_qr_tips_background=0x7f07004b;
        public static final int sapi_show_text_color=0x7f070045;
        public static final int sapi_tab_normal_color=0x7f07003f;
        public static final int sapi_tab_pressed_color=0x7f07003e;
        public static final int sapi_tip_text_color=0x7f070041;
        public static final int sapi_title_text_color=0x7f07003c;
        /**
         * scroll_bar (0x08) and menu_divider (0x09) come right after home_background (0x07). The
         * three text_color_ entries declared next hold 0x1e to 0x20.
         */
        public static final int scroll_bar=0x7f070008;
        public static final int text_color_province_name=0x7f07001e;
        public static final int text_color_tab_normal=0x7f07001f;
        public static final int text_color_tab_pressed=0x7f070020;
        public static final int viewfinder_laser=0x7f070049;
        public static final int viewfinder_mask=0x7f07004a;
    }
    /**
     * Attribute arrays and the index of each attribute within its array.
     */
    public static final class Styleable {
        /**
         * Every array lists its ids in ascending numeric order, so any 0x0101 ids (Android's
         * framework package) come before the 0x7f01 ones. When an array is passed to
         * obtainStyledAttributes, the returned TypedArray is indexed by position in that array, so
         * index i reads the attribute at CardView[i]. Across all arrays, each app id from
         * 0x7f010000 to 0x7f010050 appears in exactly one array.
         */
        public static final int[] CardView={
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
         * The index constants are written in hex but are plain positions, and each must match its
         * array slot. CardView_content_background is 6, which reads 0x7f010007, the seventh and
         * last element. Reordering an array without renumbering its indices makes every later read
         * fetch a different attribute.
         */
        public static final int CardView_icon=0x00000000;
        public static final int CardView_icon_width=0x00000001;
        public static final int CardView_icon_height=0x00000002;
        public static final int CardView_content=0x00000003;
        public static final int CardView_content_width=0x00000004;
        public static final int CardView_content_height=0x00000005;
        public static final int CardView_content_background=0x00000006;
        /**
         * The six ids 0x7f01000f to 0x7f010014 map to indices 0 through 5 in the same order.
         * CatalogItem_height (5) reads 0x7f010014.
         */
        public static final int[] CatalogItem={
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014
        };
        public static final int CatalogItem_background=0x00000000;
        public static final int CatalogItem_image=0x00000001;
        public static final int CatalogItem_text=0x00000002;
        public static final int CatalogItem_textSize=0x00000003;
        public static final int CatalogItem_width=0x00000004;
        public static final int CatalogItem_height=0x00000005;
        /**
         * The framework id 0x010100c4 is first because it is numerically lowest, and
         * CirclePageIndicator_android_orientation points at it as position 0. The seven app ids
         * follow as 0x7f01001f to 0x7f010025, so strokeWidth (7) reads 0x7f010025.
         */
        public static final int[] CirclePageIndicator={
            0x010100c4, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025
        };
        public static final int CirclePageIndicator_android_orientation=0x00000000;
        public static final int CirclePageIndicator_centered=0x00000001;
        public static final int CirclePageIndicator_fillColor=0x00000002;
        public static final int CirclePageIndicator_pageColor=0x00000003;
        public static final int CirclePageIndicator_radius=0x00000004;
        public static final int CirclePageIndicator_snap=0x00000005;
        public static final int CirclePageIndicator_strokeColor=0x00000006;
        public static final int CirclePageIndicator_strokeWidth=0x00000007;
        /**
         * The seven ids are 0x7f01003d to 0x7f010043. Index i reads 0x7f01003d + i, so
         * middleContentText (6) reads 0x7f010043.
         */
        public static final int[] CommonTitleBar={
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
            0x7f010041, 0x7f010042, 0x7f010043
        };
        public static final int CommonTitleBar_backGroundImage=0x00000000;
        public static final int CommonTitleBar_rightContentImage=0x00000001;
        public static final int CommonTitleBar_rightContentBackground=0x00000002;
        public static final int CommonTitleBar_rightContentText=0x00000003;
        public static final int CommonTitleBar_rightContentTextSize=0x00000004;
        public static final int CommonTitleBar_rightContentVisible=0x00000005;
        public static final int CommonTitleBar_middleContentText=0x00000006;
        /**
         * This array matches HorizontalListView in its first three framework ids. Only the last
         * element differs: 0x7f010026 here and 0x7f010027 there. So index 3 reads a different
         * attribute in each, even though both index names end in divider width.
         */
        public static final int[] DragHorizontalListView={
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010026
        };
        public static final int DragHorizontalListView_android_fadingEdgeLength=0x00000000;
        public static final int DragHorizontalListView_android_divider=0x00000001;
        public static final int DragHorizontalListView_android_requiresFadingEdge=0x00000002;
        public static final int DragHorizontalListView_divider_width=0x00000003;
        /**
         * The seven ids run from 0x7f01004a to 0x7f010050. The index names are not alphabetical;
         * they follow array position, so float_alpha (6) reads 0x7f010050 and remove_mode (4)
         * reads 0x7f01004e.
         */
        public static final int[] DragSortListView={
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050
        };
        public static final int DragSortListView_collapsed_height=0x00000000;
        public static final int DragSortListView_drag_scroll_start=0x00000001;
        public static final int DragSortListView_max_drag_scroll_speed=0x00000002;
        public static final int DragSortListView_float_background_color=0x00000003;
        public static final int DragSortListView_remove_mode=0x00000004;
        public static final int DragSortListView_track_drag_scroll=0x00000005;
        public static final int DragSortListView_float_alpha=0x00000006;
        /**
         * The three ids run colums 0 to 0x7f010047, row 1 to 0x7f010048, and hasIndicator 2 to
         * 0x7f010049.
         */
        public static final int[] GridViewPager={
            0x7f010047, 0x7f010048, 0x7f010049
        };
        public static final int GridViewPager_colums=0x00000000;
        public static final int GridViewPager_row=0x00000001;
        public static final int GridViewPager_hasIndicator=0x00000002;
        /**
         * Five framework ids come first, so the app id 0x7f010000 sits at position 5 although it
         * is the lowest app attribute id of all. android_dividerHeight (4) reads 0x0101012a and
         * hdividerWidth (5) reads 0x7f010000.
         */
        public static final int[] HorizontalAndVerticalListView={
            0x010100e0, 0x010100fb, 0x01010101, 0x01010129,
            0x0101012a, 0x7f010000
        };
        public static final int HorizontalAndVerticalListView_android_fadingEdgeLength=0x00000000;
        public static final int HorizontalAndVerticalListView_android_listSelector=0x00000001;
        public static final int HorizontalAndVerticalListView_android_cacheColorHint=0x00000002;
        public static final int HorizontalAndVerticalListView_android_divider=0x00000003;
        public static final int HorizontalAndVerticalListView_android_dividerHeight=0x00000004;
        public static final int HorizontalAndVerticalListView_hdividerWidth=0x00000005;
        /**
         * Three framework ids here are shared with other arrays: 0x010100e0 and 0x01010129 also
         * appear in DragHorizontalListView and HorizontalAndVerticalListView, and 0x010103a5 also
         * appears in DragHorizontalListView. A shared id is the same attribute wherever it
         * appears, but its index can differ; 0x01010129 is position 1 here and position 3 in
         * HorizontalAndVerticalListView.
         */
        public static final int[] HorizontalListView={
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010027
        };
        public static final int HorizontalListView_android_fadingEdgeLength=0x00000000;
        public static final int HorizontalListView_android_divider=0x00000001;
        public static final int HorizontalListView_android_requiresFadingEdge=0x00000002;
        public static final int HorizontalListView_dividerWidth=0x00000003;
        /**
         * The 21 ids are consecutive, so index i reads 0x7f010028 + i.
         */
        public static final int[] PullToRefresh={
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
            0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
            0x7f01003c
        };
        /**
         * The index constants are listed in array order, not name order. ptrDrawableEnd is 0x0a
         * and reads 0x7f010028 + 10 = 0x7f010032. ptrDrawableBottom is 0x14 (20) and reads
         * 0x7f01003c, the last element.
         */
        public static final int PullToRefresh_ptrHeaderPadding=0x00000000;
        public static final int PullToRefresh_ptrFooterPadding=0x00000001;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0x00000002;
        public static final int PullToRefresh_ptrHeaderBackground=0x00000003;
        public static final int PullToRefresh_ptrHeaderTextColor=0x00000004;
        public static final int PullToRefresh_ptrHeaderSubTextColor=0x00000005;
        public static final int PullToRefresh_ptrMode=0x00000006;
        public static final int PullToRefresh_ptrShowIndicator=0x00000007;
        public static final int PullToRefresh_ptrDrawable=0x00000008;
        public static final int PullToRefresh_ptrDrawableStart=0x00000009;
        public static final int PullToRefresh_ptrDrawableEnd=0x0000000a;
        public static final int PullToRefresh_ptrOverScroll=0x0000000b;
        public static final int PullToRefresh_ptrHeaderTextAppearance=0x0000000c;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=0x0000000d;
        public static final int PullToRefresh_ptrAnimationStyle=0x0000000e;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=0x0000000f;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=0x00000010;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=0x00000011;
        public static final int PullToRefresh_ptrAdapterViewBackground=0x00000012;
        public static final int PullToRefresh_ptrDrawableTop=0x00000013;
        public static final int PullToRefresh_ptrDrawableBottom=0x00000014;
        /**
         * The two ids map checked (0) to 0x7f010015 and button (1) to 0x7f010016.
         */
        public static final int[] TabButton={
            0x7f010015, 0x7f010016
        };
        public static final int TabButton_checked=0x00000000;
        public static final int TabButton_button=0x00000001;
        /**
         * TabGroup's three ids, 0x7f010017 to 0x7f010019, continue directly after TabButton's two.
         * orientation (2) reads 0x7f010019.
         */
        public static final int[] TabGroup={
            0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int TabGroup_tabButtonStyle=0x00000000;
        public static final int TabGroup_checkedButton=0x00000001;
        public static final int TabGroup_orientation=0x00000002;
        /**
         * Positions 0 and 1 hold the framework ids 0x01010098 and 0x010100d4, named
         * android_textColor and android_background. The three app ids follow, so backgroundRid (4)
         * reads 0x7f010046.
         */
        public static final int[] TextViewWithStyle={
            0x01010098, 0x010100d4, 0x7f010044, 0x7f010045,
            0x7f010046
        };
        public static final int TextViewWithStyle_android_textColor=0x00000000;
        public static final int TextViewWithStyle_android_background=0x00000001;
        public static final int TextViewWithStyle_textColorNight=0x00000002;
        public static final int TextViewWithStyle_backgroundNight=0x00000003;
        public static final int TextViewWithStyle_backgroundRid=0x00000004;
        /**
         * The seven ids are 0x7f010008 to 0x7f01000e, so index i reads 0x7f010008 + i.
         * searchBarMode (6) reads 0x7f01000e.
         */
        public static final int[] TitleBar={
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int TitleBar_twoButtonMode=0x00000000;
        public static final int TitleBar_title=0x00000001;
        public static final int TitleBar_titleSize=0x00000002;
        public static final int TitleBar_titleColor=0x00000003;
        public static final int TitleBar_rightImage=0x00000004;
        public static final int TitleBar_fakeInput=0x00000005;
        public static final int TitleBar_searchBarMode=0x00000006;
        /**
         * The five ids are 0x7f01001a to 0x7f01001e, ending just before CirclePageIndicator's
         * first app id 0x7f01001f. vpiUnderlinePageIndicatorStyle (4) reads 0x7f01001e.
         */
        public static final int[] ViewPagerIndicator={
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0x00000000;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=0x00000001;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=0x00000002;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=0x00000003;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=0x00000004;
    };
}
