/*
 * Resource names kept as strings, with each field's value equal to its own name. They are used for
 * by-name resource lookups, such as the style and layout ids UiUtil resolves through
 * ResourceUtils.
 */
package com.seldalor.dlhm_base.constants;

public class ResConstants {

    /**
     * A lookup uses the string value, not the field name, so renaming a resource means changing
     * the string here as well.
     */
    public static String dlhm_tail_l = "dlhm_tail_l";
    public static String dlhm_tail_r = "dlhm_tail_r";
    public static String dlhm_tail_red_l = "dlhm_tail_red_l";
    public static String dlhm_tail_red_r = "dlhm_tail_red_r";
    public static String dlhm_uc_red_packet = "dlhm_uc_red_packet";
    public static String dlhm_cancel = "dlhm_cancel";
    public static String dlhm_take_photo = "dlhm_take_photo";
    public static String dlhm_choose_photo = "dlhm_choose_photo";
    public static String dlhm_dialog_user_center = "dlhm_dialog_user_center";
    public static String dlhm_change_icon = "dlhm_change_icon";
    public static String dlhm_vip_save_album = "dlhm_vip_save_album";
    public static String dlhm_uc_float_button_show_right = "dlhm_uc_float_button_show_right";
    public static String dlhm_uc_float_button_show_left_red = "dlhm_uc_float_button_show_left_red";
    public static String dlhm_uc_float_button_show_right_red = "dlhm_uc_float_button_show_right_red";


    public static String dlhm_device_no_relation_app = "dlhm_device_no_relation_app";
    public static String dlhm_no_call_app = "dlhm_no_call_app";

    /**
     * UiUtil passes this to ResourceUtils.getStyleId as the theme of its progress dialog.
     */
    public static String sdk_simple_dialog = "sdk_simple_dialog";
    /**
     * UiUtil passes this to ResourceUtils.getLayoutId as the progress dialog's content view.
     */
    public static String dlhm_progress_dialog = "dlhm_progress_dialog";
    public static String dlhm_float_open_hint_text = "dlhm_float_open_hint_text";
    public static String dlhm_float_close_hint_text = "dlhm_float_close_hint_text";

    public static String dlhm_dialog_common_webview = "dlhm_dialog_common_webview";
    public static String dlhm_no_apk_parser = "dlhm_no_apk_parser";
    /**
     * Unlike the other values, this one is not all lower-case, so a lookup must match it exactly
     * as written.
     */
    public static String RoundedWebView = "RoundedWebView";
    public static String dlhm_windows_trip = "dlhm_windows_trip";
    public static String dlhm_uc_default_packet = "dlhm_uc_default_packet";
    public static String dlhm_dialog_realname = "dlhm_dialog_realname";
    public static String dlhm_uc_float_button_show = "dlhm_uc_float_button_show";
    public static String dlhm_dialog_prevent_tips= "dlhm_dialog_prevent_tips";
}
