package io.github.sceneview;

public final class R {
  private R() {}

  public static final class anim {
    public static int fragment_fast_out_extra_slow_in = 2130771992;

    private anim() {}
  }

  public static final class animator {
    public static int fragment_close_enter = 2130837504;

    public static int fragment_close_exit = 2130837505;

    public static int fragment_fade_enter = 2130837506;

    public static int fragment_fade_exit = 2130837507;

    public static int fragment_open_enter = 2130837508;

    public static int fragment_open_exit = 2130837509;

    private animator() {}
  }

  public static final class attr {
    public static int alpha = 2130903082;

    public static int font = 2130903179;

    public static int fontProviderAuthority = 2130903181;

    public static int fontProviderCerts = 2130903182;

    public static int fontProviderFetchStrategy = 2130903183;

    public static int fontProviderFetchTimeout = 2130903184;

    public static int fontProviderPackage = 2130903185;

    public static int fontProviderQuery = 2130903186;

    public static int fontProviderSystemFontFamily = 2130903187;

    public static int fontStyle = 2130903188;

    public static int fontVariationSettings = 2130903189;

    public static int fontWeight = 2130903190;

    public static int lStar = 2130903209;

    public static int nestedScrollViewStyle = 2130903240;

    public static int queryPatterns = 2130903264;

    public static int shortcutMatchRequired = 2130903278;

    public static int ttcIndex = 2130903343;

    private attr() {}
  }

  public static final class color {
    public static int androidx_core_ripple_material_light = 2131034139;

    public static int androidx_core_secondary_text_default_material_light = 2131034140;

    public static int call_notification_answer_color = 2131034160;

    public static int call_notification_decline_color = 2131034161;

    public static int notification_action_color_filter = 2131034195;

    public static int notification_icon_bg_color = 2131034196;

    public static int ripple_material_light = 2131034208;

    public static int secondary_text_default_material_light = 2131034210;

    public static int vector_tint_color = 2131034223;

    public static int vector_tint_theme_color = 2131034224;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131099731;

    public static int compat_button_inset_vertical_material = 2131099732;

    public static int compat_button_padding_horizontal_material = 2131099733;

    public static int compat_button_padding_vertical_material = 2131099734;

    public static int compat_control_corner_material = 2131099735;

    public static int compat_notification_large_icon_max_height = 2131099736;

    public static int compat_notification_large_icon_max_width = 2131099737;

    public static int notification_action_icon_size = 2131099747;

    public static int notification_action_text_size = 2131099748;

    public static int notification_big_circle_margin = 2131099749;

    public static int notification_content_margin_start = 2131099750;

    public static int notification_large_icon_height = 2131099751;

    public static int notification_large_icon_width = 2131099752;

    public static int notification_main_column_padding_top = 2131099753;

    public static int notification_media_narrow_margin = 2131099754;

    public static int notification_right_icon_size = 2131099755;

    public static int notification_right_side_padding_top = 2131099756;

    public static int notification_small_icon_background_padding = 2131099757;

    public static int notification_small_icon_size_as_large = 2131099758;

    public static int notification_subtext_size = 2131099759;

    public static int notification_top_pad = 2131099760;

    public static int notification_top_pad_large_text = 2131099761;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_call_answer = 2131165293;

    public static int ic_call_answer_low = 2131165294;

    public static int ic_call_answer_video = 2131165295;

    public static int ic_call_answer_video_low = 2131165296;

    public static int ic_call_decline = 2131165297;

    public static int ic_call_decline_low = 2131165298;

    public static int notification_action_background = 2131165303;

    public static int notification_bg = 2131165304;

    public static int notification_bg_low = 2131165305;

    public static int notification_bg_low_normal = 2131165306;

    public static int notification_bg_low_pressed = 2131165307;

    public static int notification_bg_normal = 2131165308;

    public static int notification_bg_normal_pressed = 2131165309;

    public static int notification_icon_background = 2131165310;

    public static int notification_oversize_large_icon_bg = 2131165311;

    public static int notification_template_icon_bg = 2131165312;

    public static int notification_template_icon_low_bg = 2131165313;

    public static int notification_tile_bg = 2131165314;

    public static int notify_panel_notification_icon_bg = 2131165315;

    private drawable() {}
  }

  public static final class id {
    public static int accessibility_action_clickable_span = 2131230729;

    public static int accessibility_custom_action_0 = 2131230730;

    public static int accessibility_custom_action_1 = 2131230731;

    public static int accessibility_custom_action_10 = 2131230732;

    public static int accessibility_custom_action_11 = 2131230733;

    public static int accessibility_custom_action_12 = 2131230734;

    public static int accessibility_custom_action_13 = 2131230735;

    public static int accessibility_custom_action_14 = 2131230736;

    public static int accessibility_custom_action_15 = 2131230737;

    public static int accessibility_custom_action_16 = 2131230738;

    public static int accessibility_custom_action_17 = 2131230739;

    public static int accessibility_custom_action_18 = 2131230740;

    public static int accessibility_custom_action_19 = 2131230741;

    public static int accessibility_custom_action_2 = 2131230742;

    public static int accessibility_custom_action_20 = 2131230743;

    public static int accessibility_custom_action_21 = 2131230744;

    public static int accessibility_custom_action_22 = 2131230745;

    public static int accessibility_custom_action_23 = 2131230746;

    public static int accessibility_custom_action_24 = 2131230747;

    public static int accessibility_custom_action_25 = 2131230748;

    public static int accessibility_custom_action_26 = 2131230749;

    public static int accessibility_custom_action_27 = 2131230750;

    public static int accessibility_custom_action_28 = 2131230751;

    public static int accessibility_custom_action_29 = 2131230752;

    public static int accessibility_custom_action_3 = 2131230753;

    public static int accessibility_custom_action_30 = 2131230754;

    public static int accessibility_custom_action_31 = 2131230755;

    public static int accessibility_custom_action_4 = 2131230756;

    public static int accessibility_custom_action_5 = 2131230757;

    public static int accessibility_custom_action_6 = 2131230758;

    public static int accessibility_custom_action_7 = 2131230759;

    public static int accessibility_custom_action_8 = 2131230760;

    public static int accessibility_custom_action_9 = 2131230761;

    public static int action_container = 2131230769;

    public static int action_divider = 2131230771;

    public static int action_image = 2131230772;

    public static int action_text = 2131230778;

    public static int actions = 2131230779;

    public static int androidx_compose_ui_view_composition_context = 2131230786;

    public static int async = 2131230787;

    public static int blocking = 2131230790;

    public static int chronometer = 2131230801;

    public static int compose_view_saveable_id_tag = 2131230804;

    public static int consume_window_insets_tag = 2131230805;

    public static int dialog_button = 2131230813;

    public static int edit_text_id = 2131230816;

    public static int forever = 2131230820;

    public static int fragment_container_view_tag = 2131230821;

    public static int hide_ime_id = 2131230824;

    public static int hide_in_inspector_tag = 2131230825;

    public static int icon = 2131230828;

    public static int icon_group = 2131230829;

    public static int info = 2131230833;

    public static int inspection_slot_table_set = 2131230834;

    public static int italic = 2131230836;

    public static int line1 = 2131230838;

    public static int line3 = 2131230839;

    public static int normal = 2131230848;

    public static int notification_background = 2131230849;

    public static int notification_main_column = 2131230850;

    public static int notification_main_column_container = 2131230851;

    public static int report_drawn = 2131230859;

    public static int right_icon = 2131230860;

    public static int right_side = 2131230861;

    public static int special_effects_controller_view_tag = 2131230882;

    public static int tag_accessibility_actions = 2131230891;

    public static int tag_accessibility_clickable_spans = 2131230892;

    public static int tag_accessibility_heading = 2131230893;

    public static int tag_accessibility_pane_title = 2131230894;

    public static int tag_on_apply_window_listener = 2131230895;

    public static int tag_on_receive_content_listener = 2131230896;

    public static int tag_on_receive_content_mime_types = 2131230897;

    public static int tag_screen_reader_focusable = 2131230898;

    public static int tag_state_description = 2131230899;

    public static int tag_transition_group = 2131230900;

    public static int tag_unhandled_key_event_manager = 2131230901;

    public static int tag_unhandled_key_listeners = 2131230902;

    public static int tag_window_insets_animation_callback = 2131230903;

    public static int text = 2131230904;

    public static int text2 = 2131230905;

    public static int time = 2131230908;

    public static int title = 2131230909;

    public static int view_tree_lifecycle_owner = 2131230918;

    public static int view_tree_on_back_pressed_dispatcher_owner = 2131230919;

    public static int view_tree_saved_state_registry_owner = 2131230920;

    public static int view_tree_view_model_store_owner = 2131230921;

    public static int visible_removing_fragment_view_tag = 2131230922;

    public static int wrapped_composition_tag = 2131230926;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131296262;

    private integer() {}
  }

  public static final class layout {
    public static int custom_dialog = 2131427359;

    public static int ime_base_split_test_activity = 2131427360;

    public static int ime_secondary_split_test_activity = 2131427361;

    public static int notification_action = 2131427362;

    public static int notification_action_tombstone = 2131427363;

    public static int notification_template_custom_big = 2131427364;

    public static int notification_template_icon_group = 2131427365;

    public static int notification_template_part_chronometer = 2131427366;

    public static int notification_template_part_time = 2131427367;

    private layout() {}
  }

  public static final class string {
    public static int call_notification_answer_action = 2131623980;

    public static int call_notification_answer_video_action = 2131623981;

    public static int call_notification_decline_action = 2131623982;

    public static int call_notification_hang_up_action = 2131623983;

    public static int call_notification_incoming_text = 2131623984;

    public static int call_notification_ongoing_text = 2131623985;

    public static int call_notification_screening_text = 2131623986;

    public static int close_drawer = 2131623987;

    public static int close_sheet = 2131623988;

    public static int default_error_message = 2131624008;

    public static int default_popup_window_title = 2131624012;

    public static int dropdown_menu = 2131624014;

    public static int in_progress = 2131624028;

    public static int indeterminate = 2131624029;

    public static int lib_name = 2131624030;

    public static int navigation_menu = 2131624096;

    public static int not_selected = 2131624097;

    public static int range_end = 2131624101;

    public static int range_start = 2131624102;

    public static int selected = 2131624113;

    public static int status_bar_notification_info_overflow = 2131624117;

    public static int switch_role = 2131624118;

    public static int tab = 2131624119;

    public static int template_percent = 2131624120;

    public static int tooltip_description = 2131624121;

    public static int tooltip_label = 2131624122;

    private string() {}
  }

  public static final class style {
    public static int DialogWindowTheme = 2131689633;

    public static int FloatingDialogTheme = 2131689636;

    public static int FloatingDialogWindowTheme = 2131689637;

    public static int TextAppearance_Compat_Notification = 2131689713;

    public static int TextAppearance_Compat_Notification_Info = 2131689714;

    public static int TextAppearance_Compat_Notification_Line2 = 2131689715;

    public static int TextAppearance_Compat_Notification_Time = 2131689716;

    public static int TextAppearance_Compat_Notification_Title = 2131689717;

    public static int Widget_Compat_NotificationActionContainer = 2131689828;

    public static int Widget_Compat_NotificationActionText = 2131689829;

    private style() {}
  }

  public static final class styleable {
    public static int Capability_queryPatterns = 0;

    public static int Capability_shortcutMatchRequired = 1;

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int FontFamily_fontProviderSystemFontFamily = 6;

    public static int FragmentContainerView_android_name = 0;

    public static int FragmentContainerView_android_tag = 1;

    public static int Fragment_android_id = 1;

    public static int Fragment_android_name = 0;

    public static int Fragment_android_tag = 2;

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] Capability = new int[] {
      2130903264,
      2130903278
    };

    public static int[] ColorStateListItem = new int[] {
      16843173,
      16843551,
      16844359,
      2130903082,
      2130903209
    };

    public static int[] FontFamily = new int[] {
      2130903181,
      2130903182,
      2130903183,
      2130903184,
      2130903185,
      2130903186,
      2130903187
    };

    public static int[] FontFamilyFont = new int[] {
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130903179,
      2130903188,
      2130903189,
      2130903190,
      2130903343
    };

    public static int[] Fragment = new int[] {
      16842755,
      16842960,
      16842961
    };

    public static int[] FragmentContainerView = new int[] {
      16842755,
      16842961
    };

    public static int[] GradientColor = new int[] {
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051
    };

    public static int[] GradientColorItem = new int[] {
      16843173,
      16844052
    };

    private styleable() {}
  }
}
