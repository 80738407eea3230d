package io.elrazo;

/**
 * Holds the int IDs of the app's dimension resources, one public static final field per name.
 * These are compile-time constants, so Java copies their values into every class that reads them.
 * A changed value here has no effect on a class compiled against the old value until that class is
 * compiled again. The class has no instance members, so it only serves as a namespace for the
 * constants.
 */
public final class R$dimen {
    /**
     * Each ID follows the Android resource layout 0xPPTTEEEE. Here 0x7f is the package byte, 0x07
     * is the type byte shared by every entry in this class, and the low 16 bits are the entry
     * index. This first entry has index 0x0000. Every value must be unique within the class, and
     * all must keep the 0x7f07 prefix, or a lookup resolves to a different resource type or to
     * none.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070000;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070001;
    public static final int abc_action_bar_default_height_material = 0x7f070002;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070003;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070004;
    public static final int abc_action_bar_elevation_material = 0x7f070005;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070006;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070007;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070008;
    public static final int abc_action_bar_progress_bar_size = 0x7f070009;
    public static final int abc_action_bar_stacked_max_height = 0x7f07000a;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07000b;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000c;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07000d;
    public static final int abc_action_button_min_height_material = 0x7f07000e;
    public static final int abc_action_button_min_width_material = 0x7f07000f;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070010;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070011;
    public static final int abc_button_inset_horizontal_material = 0x7f070012;
    public static final int abc_button_inset_vertical_material = 0x7f070013;
    public static final int abc_button_padding_horizontal_material = 0x7f070014;
    public static final int abc_button_padding_vertical_material = 0x7f070015;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f070016;
    public static final int abc_config_prefDialogWidth = 0x7f070017;
    public static final int abc_control_corner_material = 0x7f070018;
    public static final int abc_control_inset_material = 0x7f070019;
    public static final int abc_control_padding_material = 0x7f07001a;
    public static final int abc_dialog_fixed_height_major = 0x7f07001b;
    public static final int abc_dialog_fixed_height_minor = 0x7f07001c;
    public static final int abc_dialog_fixed_width_major = 0x7f07001d;
    public static final int abc_dialog_fixed_width_minor = 0x7f07001e;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f07001f;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070020;
    public static final int abc_dialog_min_width_major = 0x7f070021;
    public static final int abc_dialog_min_width_minor = 0x7f070022;
    public static final int abc_dialog_padding_material = 0x7f070023;
    public static final int abc_dialog_padding_top_material = 0x7f070024;
    public static final int abc_dialog_title_divider_material = 0x7f070025;
    public static final int abc_disabled_alpha_material_dark = 0x7f070026;
    public static final int abc_disabled_alpha_material_light = 0x7f070027;
    public static final int abc_dropdownitem_icon_width = 0x7f070028;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070029;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07002a;
    public static final int abc_edit_text_inset_bottom_material = 0x7f07002b;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f07002c;
    public static final int abc_edit_text_inset_top_material = 0x7f07002d;
    public static final int abc_floating_window_z = 0x7f07002e;
    public static final int abc_list_item_padding_horizontal_material = 0x7f07002f;
    public static final int abc_panel_menu_list_width = 0x7f070030;
    public static final int abc_progress_bar_height_material = 0x7f070031;
    public static final int abc_search_view_preferred_height = 0x7f070032;
    public static final int abc_search_view_preferred_width = 0x7f070033;
    public static final int abc_seekbar_track_background_height_material = 0x7f070034;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070035;
    public static final int abc_select_dialog_padding_start_material = 0x7f070036;
    public static final int abc_switch_padding = 0x7f070037;
    public static final int abc_text_size_body_1_material = 0x7f070038;
    public static final int abc_text_size_body_2_material = 0x7f070039;
    public static final int abc_text_size_button_material = 0x7f07003a;
    public static final int abc_text_size_caption_material = 0x7f07003b;
    public static final int abc_text_size_display_1_material = 0x7f07003c;
    public static final int abc_text_size_display_2_material = 0x7f07003d;
    public static final int abc_text_size_display_3_material = 0x7f07003e;
    public static final int abc_text_size_display_4_material = 0x7f07003f;
    public static final int abc_text_size_headline_material = 0x7f070040;
    public static final int abc_text_size_large_material = 0x7f070041;
    public static final int abc_text_size_medium_material = 0x7f070042;
    public static final int abc_text_size_menu_header_material = 0x7f070043;
    public static final int abc_text_size_menu_material = 0x7f070044;
    public static final int abc_text_size_small_material = 0x7f070045;
    public static final int abc_text_size_subhead_material = 0x7f070046;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070047;
    public static final int abc_text_size_title_material = 0x7f070048;
    public static final int abc_text_size_title_material_toolbar = 0x7f070049;
    /**
     * Indices run densely in sorted order of the field names, with no gaps. This entry follows
     * abc_text_size_title_material_toolbar (0x49), so it takes 0x4a, which is 74. With this
     * numbering, adding a name earlier in the list moves the value of every entry after it.
     */
    public static final int about_dialog_message_extra_padding_bottom = 0x7f07004a;
    public static final int account_buttons_margin_top = 0x7f07004b;
    public static final int account_buttons_padding_bottom = 0x7f07004c;
    public static final int account_buttons_padding_left_right = 0x7f07004d;
    public static final int account_buttons_padding_top = 0x7f07004e;
    public static final int account_buttons_text = 0x7f07004f;
    public static final int account_text = 0x7f070050;
    public static final int account_text_margin_top = 0x7f070051;
    public static final int account_text_title = 0x7f070052;
    public static final int account_text_title_margin_top = 0x7f070053;
    public static final int arrow_back_padding = 0x7f070054;
    public static final int arrow_back_size = 0x7f070055;
    public static final int arrow_left_right_margin = 0x7f070056;
    public static final int arrow_size = 0x7f070057;
    public static final int arrow_up_down_margin = 0x7f070058;
    public static final int arrows_layout_height = 0x7f070059;
    public static final int arrows_layout_width = 0x7f07005a;
    /**
     * The list is one sorted sequence, not separate blocks. Prefixed names such as cardview_,
     * com_facebook_, compat_ and design_ take their index from their alphabetical place among the
     * app's own names.
     */
    public static final int cardview_compat_inset_shadow = 0x7f07005b;
    public static final int cardview_default_elevation = 0x7f07005c;
    public static final int cardview_default_radius = 0x7f07005d;
    public static final int coin_pack_chest_and_save_height = 0x7f07005e;
    public static final int coin_pack_chest_image_size = 0x7f07005f;
    public static final int coin_pack_coin_image_margin_left = 0x7f070060;
    public static final int coin_pack_coin_image_size = 0x7f070061;
    public static final int coin_pack_coins_text = 0x7f070062;
    public static final int coin_pack_height = 0x7f070063;
    public static final int coin_pack_margin_bottom = 0x7f070064;
    public static final int coin_pack_price_margin_bottom = 0x7f070065;
    public static final int coin_pack_price_text = 0x7f070066;
    public static final int coin_pack_price_width = 0x7f070067;
    public static final int coin_pack_save_bg_padding_bottom = 0x7f070068;
    public static final int coin_pack_save_bg_padding_left_right = 0x7f070069;
    public static final int coin_pack_save_bg_padding_top = 0x7f07006a;
    public static final int coin_pack_save_bg_radius = 0x7f07006b;
    public static final int coin_pack_save_text = 0x7f07006c;
    public static final int coin_pack_width = 0x7f07006d;
    /**
     * The entries from here to 0x7d share the com_facebook_ prefix. They take indices 0x6e to 0x7d
     * only because of where that prefix sorts.
     */
    public static final int com_facebook_auth_dialog_corner_radius = 0x7f07006e;
    public static final int com_facebook_auth_dialog_corner_radius_oversized = 0x7f07006f;
    public static final int com_facebook_button_corner_radius = 0x7f070070;
    public static final int com_facebook_button_login_corner_radius = 0x7f070071;
    public static final int com_facebook_likeboxcountview_border_radius = 0x7f070072;
    public static final int com_facebook_likeboxcountview_border_width = 0x7f070073;
    public static final int com_facebook_likeboxcountview_caret_height = 0x7f070074;
    public static final int com_facebook_likeboxcountview_caret_width = 0x7f070075;
    public static final int com_facebook_likeboxcountview_text_padding = 0x7f070076;
    public static final int com_facebook_likeboxcountview_text_size = 0x7f070077;
    public static final int com_facebook_likeview_edge_padding = 0x7f070078;
    public static final int com_facebook_likeview_internal_padding = 0x7f070079;
    public static final int com_facebook_likeview_text_size = 0x7f07007a;
    public static final int com_facebook_profilepictureview_preset_size_large = 0x7f07007b;
    public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f07007c;
    public static final int com_facebook_profilepictureview_preset_size_small = 0x7f07007d;
    public static final int compat_button_inset_horizontal_material = 0x7f07007e;
    public static final int compat_button_inset_vertical_material = 0x7f07007f;
    public static final int compat_button_padding_horizontal_material = 0x7f070080;
    public static final int compat_button_padding_vertical_material = 0x7f070081;
    public static final int compat_control_corner_material = 0x7f070082;
    public static final int current_character_image_size = 0x7f070083;
    public static final int current_character_margin_top = 0x7f070084;
    public static final int daily_challenge_timer_text = 0x7f070085;
    public static final int daily_challenge_timer_width = 0x7f070086;
    public static final int design_appbar_elevation = 0x7f070087;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f070088;
    public static final int design_bottom_navigation_active_text_size = 0x7f070089;
    public static final int design_bottom_navigation_elevation = 0x7f07008a;
    public static final int design_bottom_navigation_height = 0x7f07008b;
    public static final int design_bottom_navigation_item_max_width = 0x7f07008c;
    public static final int design_bottom_navigation_item_min_width = 0x7f07008d;
    public static final int design_bottom_navigation_margin = 0x7f07008e;
    public static final int design_bottom_navigation_shadow_height = 0x7f07008f;
    public static final int design_bottom_navigation_text_size = 0x7f070090;
    public static final int design_bottom_sheet_modal_elevation = 0x7f070091;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070092;
    public static final int design_fab_border_width = 0x7f070093;
    public static final int design_fab_elevation = 0x7f070094;
    public static final int design_fab_image_size = 0x7f070095;
    public static final int design_fab_size_mini = 0x7f070096;
    public static final int design_fab_size_normal = 0x7f070097;
    public static final int design_fab_translation_z_pressed = 0x7f070098;
    public static final int design_navigation_elevation = 0x7f070099;
    public static final int design_navigation_icon_padding = 0x7f07009a;
    public static final int design_navigation_icon_size = 0x7f07009b;
    public static final int design_navigation_max_width = 0x7f07009c;
    public static final int design_navigation_padding_bottom = 0x7f07009d;
    public static final int design_navigation_separator_vertical_padding = 0x7f07009e;
    public static final int design_snackbar_action_inline_max_width = 0x7f07009f;
    public static final int design_snackbar_background_corner_radius = 0x7f0700a0;
    public static final int design_snackbar_elevation = 0x7f0700a1;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0700a2;
    public static final int design_snackbar_max_width = 0x7f0700a3;
    public static final int design_snackbar_min_width = 0x7f0700a4;
    public static final int design_snackbar_padding_horizontal = 0x7f0700a5;
    public static final int design_snackbar_padding_vertical = 0x7f0700a6;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f0700a7;
    public static final int design_snackbar_text_size = 0x7f0700a8;
    public static final int design_tab_max_width = 0x7f0700a9;
    public static final int design_tab_scrollable_min_width = 0x7f0700aa;
    public static final int design_tab_text_size = 0x7f0700ab;
    public static final int design_tab_text_size_2line = 0x7f0700ac;
    public static final int dialog_3_buttons_text_size_multiplier_dailychallengeexitretry = 0x7f0700ad;
    public static final int dialog_3_buttons_text_size_multiplier_dailychallengenotsignedin = 0x7f0700ae;
    public static final int dialog_3_buttons_text_size_multiplier_dailychallengewinner = 0x7f0700af;
    public static final int dialog_button_padding = 0x7f0700b0;
    public static final int dialog_button_text = 0x7f0700b1;
    public static final int dialog_buttons_distance = 0x7f0700b2;
    public static final int dialog_error_code = 0x7f0700b3;
    public static final int dialog_error_code_margin_top = 0x7f0700b4;
    public static final int dialog_items_divider_height = 0x7f0700b5;
    public static final int dialog_items_margin_top_bottom = 0x7f0700b6;
    public static final int dialog_items_padding = 0x7f0700b7;
    public static final int dialog_items_text = 0x7f0700b8;
    public static final int dialog_licenses_message = 0x7f0700b9;
    public static final int dialog_message = 0x7f0700ba;
    public static final int dialog_message_margin_bottom = 0x7f0700bb;
    public static final int dialog_message_margin_top = 0x7f0700bc;
    public static final int dialog_padding = 0x7f0700bd;
    public static final int dialog_progress_bar_height = 0x7f0700be;
    public static final int dialog_progress_bar_padding_top_bottom = 0x7f0700bf;
    public static final int dialog_progress_no_buttons_message_extra_padding = 0x7f0700c0;
    public static final int dialog_radius = 0x7f0700c1;
    public static final int dialog_title = 0x7f0700c2;
    public static final int dialog_title_margin_bottom = 0x7f0700c3;
    public static final int dialog_width = 0x7f0700c4;
    public static final int dialog_winner_coins_margin_left = 0x7f0700c5;
    public static final int dialog_winner_coins_margin_right = 0x7f0700c6;
    public static final int dialog_winner_daily_challenge_message_anonymous_margin_bottom = 0x7f0700c7;
    public static final int dialog_winner_image_size = 0x7f0700c8;
    public static final int dialog_winner_line_margin_bottom = 0x7f0700c9;
    public static final int dialog_winner_loading_bar_height = 0x7f0700ca;
    public static final int dialog_winner_loading_bar_padding_top_bottom = 0x7f0700cb;
    public static final int dialog_winner_timer_size = 0x7f0700cc;
    public static final int dialog_winner_title_margin_bottom = 0x7f0700cd;
    public static final int disabled_alpha_material_dark = 0x7f0700ce;
    public static final int disabled_alpha_material_light = 0x7f0700cf;
    /**
     * Names are sorted by character code, not case-insensitively. This camelCase name sits between
     * disabled_ and facebook_ because 'e' falls between 'd' and 'f'.
     */
    public static final int endPointBitmapSizeMultiplier = 0x7f0700d0;
    public static final int facebook_login_margin_left_right = 0x7f0700d1;
    public static final int facebook_login_padding_top_bottom = 0x7f0700d2;
    public static final int fastscroll_default_thickness = 0x7f0700d3;
    public static final int fastscroll_margin = 0x7f0700d4;
    public static final int fastscroll_minimum_range = 0x7f0700d5;
    public static final int highlight_alpha_material_colored = 0x7f0700d6;
    public static final int highlight_alpha_material_dark = 0x7f0700d7;
    public static final int highlight_alpha_material_light = 0x7f0700d8;
    public static final int hint_alpha_material_dark = 0x7f0700d9;
    public static final int hint_alpha_material_light = 0x7f0700da;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700db;
    public static final int hint_pressed_alpha_material_light = 0x7f0700dc;
    public static final int image_view_photo_size = 0x7f0700dd;
    public static final int in_game_name_text_anonymous_padding_top = 0x7f0700de;
    public static final int info_rating_image_size = 0x7f0700df;
    public static final int info_rating_padding = 0x7f0700e0;
    public static final int invitations_adapter_layout_margin_top_bottom = 0x7f0700e1;
    public static final int invitations_date_margin_top = 0x7f0700e2;
    public static final int invitations_date_text = 0x7f0700e3;
    public static final int invitations_divider_height = 0x7f0700e4;
    public static final int invitations_divider_margin_top = 0x7f0700e5;
    public static final int invitations_divider_width = 0x7f0700e6;
    public static final int invitations_empty_text = 0x7f0700e7;
    public static final int invitations_player_name_text = 0x7f0700e8;
    public static final int invitations_progress_bar_height = 0x7f0700e9;
    public static final int invitations_progress_bar_padding_top_bottom = 0x7f0700ea;
    public static final int invitations_recycler_view_margin_left_right = 0x7f0700eb;
    public static final int invitations_recycler_view_margin_top = 0x7f0700ec;
    public static final int invitations_recycler_view_padding_bottom = 0x7f0700ed;
    public static final int invitations_select_a_player_margin_bottom = 0x7f0700ee;
    public static final int invitations_select_a_player_text = 0x7f0700ef;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700f0;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700f1;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700f2;
    public static final int leaderboards_arrow_padding = 0x7f0700f3;
    public static final int leaderboards_arrow_size = 0x7f0700f4;
    public static final int leaderboards_category_layout_margin_top = 0x7f0700f5;
    public static final int leaderboards_category_layout_padding_left_or_right = 0x7f0700f6;
    public static final int leaderboards_category_title_text = 0x7f0700f7;
    public static final int leaderboards_daily_challenge_adapter_date_margin_bottom = 0x7f0700f8;
    public static final int leaderboards_daily_challenge_adapter_layout_bg_padding_left_right = 0x7f0700f9;
    public static final int leaderboards_daily_challenge_adapter_layout_bg_padding_top_bottom = 0x7f0700fa;
    public static final int leaderboards_daily_challenge_adapter_layout_margin_bottom = 0x7f0700fb;
    public static final int leaderboards_daily_challenge_adapter_layout_margin_top = 0x7f0700fc;
    public static final int leaderboards_daily_challenge_adapter_name_margin_left = 0x7f0700fd;
    public static final int leaderboards_daily_challenge_adapter_name_width = 0x7f0700fe;
    public static final int leaderboards_daily_challenge_adapter_number_width = 0x7f0700ff;
    public static final int leaderboards_daily_challenge_adapter_player_margin_bottom = 0x7f070100;
    public static final int leaderboards_daily_challenge_adapter_time_margin_left = 0x7f070101;
    public static final int leaderboards_month_textview_margin_left_right = 0x7f070102;
    public static final int leaderboards_month_textview_margin_top = 0x7f070103;
    public static final int leaderboards_month_textview_width = 0x7f070104;
    public static final int leaderboards_recycler_view_margin_top = 0x7f070105;
    public static final int leaderboards_recycler_view_padding_bottom_category_1 = 0x7f070106;
    public static final int leaderboards_recycler_view_padding_bottom_category_2 = 0x7f070107;
    public static final int leaderboards_recycler_view_width = 0x7f070108;
    public static final int leaderboards_top_100_adapter_layout_margin_top_bottom = 0x7f070109;
    public static final int leaderboards_top_100_adapter_medal_size = 0x7f07010a;
    public static final int leaderboards_top_100_adapter_name_margin_left = 0x7f07010b;
    public static final int leaderboards_top_100_adapter_name_width = 0x7f07010c;
    public static final int leaderboards_top_100_adapter_number_margin_left = 0x7f07010d;
    public static final int leaderboards_top_100_adapter_number_text = 0x7f07010e;
    public static final int leaderboards_top_100_adapter_number_width = 0x7f07010f;
    public static final int leaderboards_top_100_adapter_rating_margin_left = 0x7f070110;
    public static final int leaderboards_top_100_adapter_rating_text = 0x7f070111;
    public static final int main_screen_bottom_buttons_distance = 0x7f070112;
    public static final int main_screen_bottom_buttons_margin_bottom = 0x7f070113;
    public static final int main_screen_bottom_buttons_margin_edge = 0x7f070114;
    public static final int main_screen_bottom_buttons_padding = 0x7f070115;
    public static final int main_screen_bottom_buttons_size = 0x7f070116;
    public static final int main_screen_button_layout_distance = 0x7f070117;
    public static final int main_screen_button_layout_height = 0x7f070118;
    public static final int main_screen_button_layout_radius = 0x7f070119;
    public static final int main_screen_button_layout_width = 0x7f07011a;
    public static final int main_screen_coin_image_size = 0x7f07011b;
    public static final int main_screen_coins_margin_bottom = 0x7f07011c;
    public static final int main_screen_coins_margin_edge = 0x7f07011d;
    public static final int main_screen_coins_text = 0x7f07011e;
    public static final int main_screen_coins_text_margin_bottom = 0x7f07011f;
    public static final int main_screen_coins_text_with_coin_image_distance = 0x7f070120;
    public static final int main_screen_daily_challenge_text = 0x7f070121;
    public static final int main_screen_daily_challenge_text_padding_bottom = 0x7f070122;
    public static final int main_screen_leaderboards_text = 0x7f070123;
    public static final int main_screen_leaderboards_text_padding_bottom = 0x7f070124;
    public static final int main_screen_play_text = 0x7f070125;
    public static final int main_screen_play_text_padding_bottom = 0x7f070126;
    public static final int main_screen_rating_boost_image_margin_left = 0x7f070127;
    public static final int main_screen_rating_boost_image_size = 0x7f070128;
    public static final int main_screen_rating_boost_layout_margin_bottom = 0x7f070129;
    public static final int main_screen_rating_boost_text = 0x7f07012a;
    public static final int main_screen_rating_boost_text_margin_bottom = 0x7f07012b;
    public static final int main_screen_rating_boost_text_margin_left = 0x7f07012c;
    public static final int main_screen_title_height = 0x7f07012d;
    public static final int main_screen_title_text = 0x7f07012e;
    public static final int main_screen_title_width = 0x7f07012f;
    public static final int main_screen_users_online_margin_bottom = 0x7f070130;
    public static final int main_screen_users_online_text = 0x7f070131;
    public static final int main_screen_versus_text = 0x7f070132;
    public static final int main_screen_versus_text_padding_bottom = 0x7f070133;
    public static final int maze_layout_margin_top = 0x7f070134;
    public static final int mode_layout_height = 0x7f070135;
    public static final int mode_title_text = 0x7f070136;
    public static final int mode_title_text_daily_challenge = 0x7f070137;
    public static final int notification_action_icon_size = 0x7f070138;
    public static final int notification_action_text_size = 0x7f070139;
    public static final int notification_big_circle_margin = 0x7f07013a;
    public static final int notification_content_margin_start = 0x7f07013b;
    public static final int notification_large_icon_height = 0x7f07013c;
    public static final int notification_large_icon_width = 0x7f07013d;
    public static final int notification_main_column_padding_top = 0x7f07013e;
    public static final int notification_media_narrow_margin = 0x7f07013f;
    public static final int notification_right_icon_size = 0x7f070140;
    public static final int notification_right_side_padding_top = 0x7f070141;
    public static final int notification_small_icon_background_padding = 0x7f070142;
    public static final int notification_small_icon_size_as_large = 0x7f070143;
    public static final int notification_subtext_size = 0x7f070144;
    public static final int notification_top_pad = 0x7f070145;
    public static final int notification_top_pad_large_text = 0x7f070146;
    public static final int play_screen_bottom_buttons_padding = 0x7f070147;
    public static final int play_screen_bottom_buttons_size = 0x7f070148;
    /**
     * Character-code order explains this position. "play_screen" sorts before "playerBitmap"
     * because '_' (0x5f) is lower than 'e' (0x65). "playerBitmap" then sorts before
     * "player_moving" because 'B' (0x42) is lower than '_' (0x5f). This gives 0x148 for the entry
     * above, 0x149 here and 0x14a for the entry below.
     */
    public static final int playerBitmapSizeMultiplier = 0x7f070149;
    public static final int player_moving_text = 0x7f07014a;
    public static final int player_moving_width = 0x7f07014b;
    public static final int players_in_game_arrow_padding = 0x7f07014c;
    public static final int players_in_game_arrow_size = 0x7f07014d;
    public static final int players_in_game_distance = 0x7f07014e;
    public static final int players_in_game_image_height = 0x7f07014f;
    public static final int players_in_game_layout_bottom_radius = 0x7f070150;
    public static final int players_in_game_layout_padding_left = 0x7f070151;
    public static final int players_in_game_layout_padding_left_right = 0x7f070152;
    public static final int players_in_game_layout_size = 0x7f070153;
    public static final int players_in_game_layout_stroke_width = 0x7f070154;
    public static final int players_in_game_layout_top_radius = 0x7f070155;
    public static final int players_in_game_margin_bottom = 0x7f070156;
    public static final int players_in_game_name_margin_left_right = 0x7f070157;
    public static final int players_in_game_name_text_size = 0x7f070158;
    public static final int players_in_game_rating_text_size = 0x7f070159;
    public static final int players_in_game_text = 0x7f07015a;
    public static final int rating_boost_height = 0x7f07015b;
    public static final int rating_boost_hour_text = 0x7f07015c;
    public static final int rating_boost_image_margin_right = 0x7f07015d;
    public static final int rating_boost_image_size = 0x7f07015e;
    public static final int rating_boost_rating_text = 0x7f07015f;
    public static final int rating_boost_width = 0x7f070160;
    public static final int shop_buy_character_button_margin_top = 0x7f070161;
    public static final int shop_buy_character_layout_padding_bottom = 0x7f070162;
    public static final int shop_buy_character_layout_padding_left = 0x7f070163;
    public static final int shop_buy_character_layout_padding_right = 0x7f070164;
    public static final int shop_buy_character_layout_padding_top = 0x7f070165;
    public static final int shop_buy_character_layout_radius = 0x7f070166;
    public static final int shop_characters_unlocked_margin_top = 0x7f070167;
    public static final int shop_characters_unlocked_text_margin_top = 0x7f070168;
    public static final int shop_current_character_get_new_character_distance = 0x7f070169;
    public static final int shop_current_character_shop_margin_top = 0x7f07016a;
    public static final int shop_line_height = 0x7f07016b;
    public static final int shop_line_text_margin_bottom = 0x7f07016c;
    public static final int shop_line_text_padding_left_right = 0x7f07016d;
    public static final int shop_player_bg_radius = 0x7f07016e;
    public static final int shop_player_image_size = 0x7f07016f;
    public static final int shop_player_layout_height = 0x7f070170;
    public static final int shop_player_layout_width = 0x7f070171;
    public static final int shop_player_recycler_view_height = 0x7f070172;
    public static final int shop_player_recycler_view_scrollbar_size = 0x7f070173;
    public static final int shop_price_coin_image_margin_left = 0x7f070174;
    public static final int shop_price_text = 0x7f070175;
    public static final int shop_price_text_padding_bottom = 0x7f070176;
    public static final int shop_recycler_views_margin_left_right = 0x7f070177;
    public static final int shop_text = 0x7f070178;
    public static final int shop_text_margin_top = 0x7f070179;
    public static final int shop_text_title = 0x7f07017a;
    public static final int shop_text_title_margin_top = 0x7f07017b;
    public static final int shop_whole_layout_margin_bottom = 0x7f07017c;
    public static final int sign_in_buttons_distance = 0x7f07017d;
    public static final int sign_in_buttons_margin_top = 0x7f07017e;
    public static final int snackbar_button = 0x7f07017f;
    public static final int snackbar_margin = 0x7f070180;
    public static final int snackbar_text = 0x7f070181;
    public static final int social_buttons_distance = 0x7f070182;
    public static final int social_buttons_margin_bottom = 0x7f070183;
    public static final int social_buttons_margin_top = 0x7f070184;
    public static final int social_buttons_padding = 0x7f070185;
    public static final int social_buttons_size = 0x7f070186;
    public static final int toast_padding_bottom = 0x7f070187;
    public static final int toast_padding_left_right = 0x7f070188;
    public static final int toast_padding_top = 0x7f070189;
    public static final int toast_radius = 0x7f07018a;
    public static final int toast_text = 0x7f07018b;
    public static final int tooltip_corner_radius = 0x7f07018c;
    public static final int tooltip_horizontal_padding = 0x7f07018d;
    public static final int tooltip_margin = 0x7f07018e;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f07018f;
    public static final int tooltip_precise_anchor_threshold = 0x7f070190;
    public static final int tooltip_vertical_padding = 0x7f070191;
    public static final int tooltip_y_offset_non_touch = 0x7f070192;
    public static final int tooltip_y_offset_touch = 0x7f070193;
    public static final int trying_to_end_level_loading_bar_height = 0x7f070194;
    public static final int trying_to_end_level_loading_bar_padding_top_bottom = 0x7f070195;
    public static final int user_name_margin_top = 0x7f070196;
    public static final int user_name_padding_left_right = 0x7f070197;
    /**
     * This last entry has index 0x198, which is 408, so the class holds 409 IDs numbered 0 to 408.
     * The 16-bit entry field allows up to 65536 entries for this type before the index would run
     * into the type byte.
     */
    public static final int user_name_text = 0x7f070198;
}
