package com.huawei.hianalytics;

public final class R {
  public static final class color {
    public static final int emui_color_gray_1 = 0x7f0500fa;
    public static final int emui_color_gray_10 = 0x7f0500fb;
    public static final int emui_color_gray_7 = 0x7f050101;
    public static final int upsdk_color_gray_1 = 0x7f050335;
    public static final int upsdk_color_gray_10 = 0x7f050336;
    public static final int upsdk_color_gray_7 = 0x7f050337;
  }

  public static final class dimen {
    public static final int upsdk_margin_l = 0x7f0601f8;
    public static final int upsdk_margin_m = 0x7f0601f9;
    public static final int upsdk_margin_xs = 0x7f0601fa;
    public static final int upsdk_master_body_2 = 0x7f0601fb;
    public static final int upsdk_master_subtitle = 0x7f0601fc;
  }

  public static final class drawable {
    public static final int upsdk_cancel_bg = 0x7f070268;
    public static final int upsdk_cancel_normal = 0x7f070269;
    public static final int upsdk_cancel_pressed_bg = 0x7f07026a;
    public static final int upsdk_third_download_bg = 0x7f07026b;
  }

  public static final class id {
    public static final int action = 0x7f090027;
    public static final int allsize_textview = 0x7f09003e;
    public static final int appsize_textview = 0x7f090044;
    public static final int cancel_bg = 0x7f09004d;
    public static final int cancel_imageview = 0x7f09004e;
    public static final int content_layout = 0x7f090063;
    public static final int content_textview = 0x7f090064;
    public static final int divider = 0x7f090075;
    public static final int download_info_progress = 0x7f090078;
    public static final int enable_service_text = 0x7f09007c;
    public static final int hms_message_text = 0x7f090097;
    public static final int hms_progress_bar = 0x7f090098;
    public static final int hms_progress_text = 0x7f090099;
    public static final int name_layout = 0x7f0900e8;
    public static final int name_textview = 0x7f0900e9;
    public static final int scroll_layout = 0x7f090120;
    public static final int size_layout = 0x7f090131;
    public static final int third_app_dl_progress_text = 0x7f090152;
    public static final int third_app_dl_progressbar = 0x7f090153;
    public static final int third_app_warn_text = 0x7f090154;
    public static final int version_layout = 0x7f090179;
    public static final int version_textview = 0x7f09017a;
  }

  public static final class layout {
    public static final int activity_endisable_service = 0x7f0c001e;
    public static final int hms_download_progress = 0x7f0c002e;
    public static final int upsdk_app_dl_progress_dialog = 0x7f0c0066;
    public static final int upsdk_ota_update_view = 0x7f0c0067;
  }

  public static final class string {
    public static final int hms_abort = 0x7f0f0054;
    public static final int hms_abort_message = 0x7f0f0055;
    public static final int hms_bindfaildlg_message = 0x7f0f0056;
    public static final int hms_bindfaildlg_title = 0x7f0f0057;
    public static final int hms_cancel = 0x7f0f0058;
    public static final int hms_check_failure = 0x7f0f0059;
    public static final int hms_checking = 0x7f0f005a;
    public static final int hms_confirm = 0x7f0f005b;
    public static final int hms_download_failure = 0x7f0f005c;
    public static final int hms_download_no_space = 0x7f0f005d;
    public static final int hms_download_retry = 0x7f0f005e;
    public static final int hms_downloading_loading = 0x7f0f005f;
    public static final int hms_install = 0x7f0f0060;
    public static final int hms_install_message = 0x7f0f0061;
    public static final int hms_is_spoof = 0x7f0f0062;
    public static final int hms_retry = 0x7f0f0063;
    public static final int hms_spoof_hints = 0x7f0f0064;
    public static final int hms_update = 0x7f0f0065;
    public static final int hms_update_continue = 0x7f0f0066;
    public static final int hms_update_message = 0x7f0f0067;
    public static final int hms_update_message_new = 0x7f0f0068;
    public static final int hms_update_nettype = 0x7f0f0069;
    public static final int hms_update_title = 0x7f0f006a;
    public static final int networkkit_httpdns_domain = 0x7f0f0085;
    public static final int upsdk_app_download_info_new = 0x7f0f00c2;
    public static final int upsdk_app_download_installing = 0x7f0f00c3;
    public static final int upsdk_app_size = 0x7f0f00c4;
    public static final int upsdk_app_version = 0x7f0f00c5;
    public static final int upsdk_appstore_install = 0x7f0f00c6;
    public static final int upsdk_cancel = 0x7f0f00c7;
    public static final int upsdk_checking_update_prompt = 0x7f0f00c8;
    public static final int upsdk_choice_update = 0x7f0f00c9;
    public static final int upsdk_detail = 0x7f0f00ca;
    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0f00cb;
    public static final int upsdk_mobile_dld_warn = 0x7f0f00cc;
    public static final int upsdk_no_available_network_prompt_toast = 0x7f0f00cd;
    public static final int upsdk_ota_app_name = 0x7f0f00ce;
    public static final int upsdk_ota_cancel = 0x7f0f00cf;
    public static final int upsdk_ota_force_cancel_new = 0x7f0f00d0;
    public static final int upsdk_ota_notify_updatebtn = 0x7f0f00d1;
    public static final int upsdk_ota_title = 0x7f0f00d2;
    public static final int upsdk_storage_utils = 0x7f0f00d3;
    public static final int upsdk_store_url = 0x7f0f00d4;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0f00d5;
    public static final int upsdk_third_app_dl_install_failed = 0x7f0f00d6;
    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0f00d7;
    public static final int upsdk_update_check_no_new_version = 0x7f0f00d8;
  }

  public static final class style {
    public static final int Base_Translucent = 0x7f1000a3;
  }
}
