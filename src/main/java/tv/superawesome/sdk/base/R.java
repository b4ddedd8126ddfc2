package tv.superawesome.sdk.base;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f06004b;
    public static final int superawesome__about_sa_ads = 0x7f060065;
    public static final int superawesome__about_sa_ads_content = 0x7f060066;
    public static final int superawesome__action_settings = 0x7f060067;
    public static final int superawesome__app_name = 0x7f060068;
    public static final int superawesome__hello_world = 0x7f060069;
    public static final int superawesome__rate_ad = 0x7f06006a;
    public static final int superawesome__rate_ad_content = 0x7f06006b;
    public static final int superawesome__title_activity_sagamewall = 0x7f06006c;
    public static final int superawesome__title_activity_savideo = 0x7f06006d;
    public static final int superawesome__titlevideo_click = 0x7f06006e;
    public static final int superawesome__video_duration0 = 0x7f06006f;
    public static final int superawesome__video_durationErr = 0x7f060070;
    public static final int superawesome__video_durationN = 0x7f060071;
  }
}
