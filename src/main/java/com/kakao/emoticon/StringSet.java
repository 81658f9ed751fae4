/*
 * Gathers shared string constants in one place so other code can name fixed keys and file names by
 * field instead of repeating literals. The class has no state and no methods, and every field is a
 * public static final String.
 */
package com.kakao.emoticon;

public class StringSet
{
	public static final String id = "id";
	public static final String code = "code";
	public static final String v = "v";
	public static final String type = "type";
	public static final String aos = "aos";
	public static final String count = "count";
	public static final String editor_name = "editor_name";
	public static final String expired_at = "expired_at";
	public static final String item_sub_type = "item_sub_type";
	public static final String last_updated_at = "last_updated_at";
	public static final String msg = "msg";
	public static final String need_guide = "need_guide";
	public static final String order_index = "order_index";
	public static final String server_order_index = "server_order_index";
	public static final String off_image_url = "off_image_url";
	public static final String on_image_url = "on_image_url";
	public static final String title_image_url = "title_image_url";
	public static final String normal_cp_guide_displayed = "normal_cp_guide_displayed";
	public static final String resource_count = "resource_count";
	public static final String is_purchasable = "is_purchasable";
	public static final String is_show = "is_show";
	public static final String is_event_item = "is_event_item";
	public static final String log = "log";
	public static final String logs = "logs";
	public static final String uid = "uid";
	public static final String message = "message";
	/**
	 * The resource_ prefix exists only in these field names. The values themselves are the bare
	 * words base, host and auth, so any text matched against them uses those short forms.
	 */
	public static final String resource_base = "base";
	public static final String resource_host = "host";
	public static final String resource_auth = "auth";
	/**
	 * The auth sub-keys follow the same pattern: resource_auth_path holds just path, and likewise
	 * for expires, signature and credential.
	 */
	public static final String resource_auth_path = "path";
	public static final String resource_auth_expires = "expires";
	public static final String resource_auth_signature = "signature";
	public static final String resource_auth_credential = "credential";
	public static final String tab = "tab";
	public static final String tab_index = "tab_index";
	public static final String tab_page_index = "tab_page_index";
	public static final String pref_emoticon = "pref_emoticon";
	public static final String pref_emoticon_tab_index = "pref_emoticon_tab_index";
	public static final String store_guide_never_ask_again = "store_guide_never_ask_again";
	public static final String title = "title";
	public static final String version = "version";
	public static final String my = "my";
	public static final String storeItem = "storeItem";
	/**
	 * FeaturedItem is the one field here whose name starts upper-case, but its value is
	 * featuredItem with a lower-case f.
	 */
	public static final String FeaturedItem = "featuredItem";
	public static final String loginItem = "loginItem";
	public static final String settingItem = "settingItem";
	public static final String expiredItem = "expiredItem";
	public static final String showroomItem = "showroomItem";

	/**
	 * The three templates below embed this token, so changing it changes all of them at once.
	 */
	public static final String resource_format_pattern = "###";
	/**
	 * The icon and title names contain no placeholder, so they are fixed file names rather than
	 * templates.
	 */
	public static final String resource_format_off = "icon_off.png";
	public static final String resource_format_on = "icon_on.png";
	public static final String resource_format_title = "title.png";
	/**
	 * As a constant expression this holds emot_###, with no file extension, unlike the sound and
	 * thumbnail templates.
	 */
	public static final String resource_format_emot = "emot_" + resource_format_pattern;
	public static final String resource_format_sound = "sound_" + resource_format_pattern + ".mp3";
	/**
	 * Built the same way, this holds thum_###.png, just as the sound template holds sound_###.mp3.
	 */
	public static final String resource_format_thum = "thum_" + resource_format_pattern + ".png";
}
