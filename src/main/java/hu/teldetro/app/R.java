package hu.teldetro.app;

public final class R {
  private R() {}

  public static final class color {
    public static int brand_accent = 2131034145;

    public static int brand_primary = 2131034146;

    public static int brand_primary_dark = 2131034147;

    public static int on_surface = 2131034197;

    public static int on_surface_muted = 2131034198;

    public static int surface = 2131034213;

    public static int surface_dim = 2131034214;

    private color() {}
  }

  public static final class drawable {
    public static int enablakom_logo = 2131165290;

    public static int ic_launcher_foreground = 2131165299;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_round = 2131492865;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131623971;

    public static int auth_continue_as_guest = 2131623972;

    public static int auth_continue_with_google = 2131623973;

    public static int auth_email = 2131623974;

    public static int auth_or = 2131623975;

    public static int auth_password = 2131623976;

    public static int auth_sign_in = 2131623977;

    public static int auth_sign_up = 2131623978;

    public static int auth_welcome = 2131623979;

    public static int default_notification_channel_desc = 2131624009;

    public static int default_notification_channel_id = 2131624010;

    public static int default_notification_channel_name = 2131624011;

    public static int default_web_client_id = 2131624013;

    public static int gcm_defaultSenderId = 2131624019;

    public static int google_api_key = 2131624020;

    public static int google_app_id = 2131624021;

    public static int google_crash_reporting_api_key = 2131624022;

    public static int google_storage_bucket = 2131624023;

    public static int home_cta_planner = 2131624024;

    public static int home_cta_quotes = 2131624025;

    public static int home_hero_sub = 2131624026;

    public static int home_hero_title = 2131624027;

    public static int measure_sheet_subtitle = 2131624088;

    public static int measure_sheet_title = 2131624089;

    public static int nav_home = 2131624090;

    public static int nav_messages = 2131624091;

    public static int nav_planner = 2131624092;

    public static int nav_profile = 2131624093;

    public static int nav_quotes = 2131624094;

    public static int nav_stock = 2131624095;

    public static int profile_go_to_login = 2131623980;

    public static int profile_sign_out = 2131624098;

    public static int profile_signed_in_as = 2131624099;

    public static int project_id = 2131624100;

    private string() {}
  }

  public static final class style {
    public static int Theme_AblakAjanlat = 2131689721;

    private style() {}
  }

  public static final class xml {
    public static int data_extraction_rules = 2131820544;

    private xml() {}
  }
}
