/*
 * Holds the event name strings passed to Analytics, which also uses the event name as the Firebase
 * bundle key, so each value serves as both. The values are lowercase words joined by underscores,
 * which fits Firebase's rule that event names use letters, digits and underscores and start with a
 * letter.
 */
package app.analytics;

public class AnalyticsEvents {

	//android_id
	public static final String eventAndroidId = "android_id";
	//notification
	public static final String eventNotification = "notification";
	//welfare_name
	public static final String eventWelfareName = "welfare_name";
	//set_calendar
	public static final String eventSetCalendar = "set_calendar";
	//welfare_page
	public static final String eventWelfarePage = "welfare_page";

	//error_from
	public static final String eventErrorFrom = "error_from";

	//dl_content
	public static final String eventDlContent = "dl_content";

	//ad
	//click_html5_ad_banner

	public static final String eventClickHtml5AdBanner = "click_html5_ad_banner";
	//show_html5_ad_banner
	public static final String eventShowHtml5AdBanner = "show_html5_ad_banner";
	//show_inter_reward_ad
	public static final String eventShowInterRewardAd = "show_inter_reward_ad";
	//show_ad_banner_type
	public static final String eventShowAdBannerType = "show_ad_banner_type";

	//no_sensor
	public static final String eventNoSensor = "no_sensor";
	//search
	public static final String eventSearch = "search";
	//search_not_found
	public static final String eventSearchNotFound = "search_not_found";
	//use_setting
	public static final String eventUseSetting = "use_setting";
	
	// Purchase 
	//click_vip
	public static final String eventClickVip = "click_vip";

	//hot_main
	public static final String eventHotMain = "hot_main";
	//click_rank
	public static final String eventClickRank = "click_rank";
	//switch_rank
	public static final String eventSwitchRank = "switch_rank";
	//click_sort
	public static final String eventClickSort = "click_sort";
	//switch_sort
	public static final String eventSwitchSort = "switch_sort";
	//check_book_shelf
	public static final String eventCheckBookShelf = "check_book_shelf";
	//check_history
	public static final String eventCheckHistory = "check_history";
	//delete_book
	public static final String eventDeleteBook = "delete_book";

	//read_b_name
	public static final String eventReadBookName = "read_b_name";

	//phqc_1
	public static final String eventPhqc1 = "phqc_1";
	
	// 查询商品
	public static final String eventGoodsQueryBegin = "goods_query_begin"; // 开始
	/**
	 * Unlike its begin and finish neighbours, this value carries a purchase_ prefix, so reports
	 * that group the goods query events by name must account for the different stem.
	 */
	public static final String eventGoodsQueryError = "purchase_goods_query_error"; // 失败
	public static final String eventGoodsQueryFinish = "goods_query_finish"; // 成功
	// 设置结果
	public static final String purchaseBillingSetupError = "purchase_billing_setup_error"; // 失败

	// 消耗
	public static final String eventConsumeBegin = "consume_begin";
	/**
	 * Pairs with consume_begin; the consumption failure name, purchase_consume_error, sits below
	 * under the purchase prefix.
	 */
	public static final String eventConsumeFinish = "consume_finish";

	/**
	 * As it stands, the value ends with an underscore, so it forms the first part of a name rather
	 * than a complete event.
	 */
	public static final String eventBalanceAddPrefix = "balance_add_";

	// 支付
	public static final String eventPurchaseCancel = "purchase_cancel";
	public static final String eventPurchaseError = "purchase_error";
	public static final String eventPurchasePay = "purchase_pay";
	public static final String eventPurchasePayFinish = "purchase_pay_finish";

	// 消耗
	public static final String eventPurchaseConsumeError = "purchase_consume_error";

	// 支付
	public static final String eventPurchasePayError = "purchase_pay_error";
	public static final String eventPurchasePayFinishError = "purchase_pay_finish_error";

	public static final String eventUnlockRewardShubi = "unlock_reward_shubi";
	public static final String eventNotifiRewardShubi = "notifi_reward_shubi";

	/**
	 * Chapter milestones run in steps of 20 from 20 to 100. A new milestone needs its own
	 * constant, since these names are fixed strings rather than built from a count.
	 */
	public static final String eventRead20Chapters = "read_20_chapters";
	public static final String eventRead40Chapters = "read_40_chapters";
	public static final String eventRead60Chapters = "read_60_chapters";
	public static final String eventRead80Chapters = "read_80_chapters";
	public static final String eventRead100Chapters = "read_100_chapters";

	/**
	 * Logged under its own name; as with every constant here, changing the value splits the
	 * event's history between the old and new names in reports.
	 */
	public static final String eventFirstRun = "first_run";
}
