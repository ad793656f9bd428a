/*
 * Holds the server endpoint URLs the client fills in with String.format, mostly as static strings
 * with %s and %d placeholders, plus a few builder methods. Host fields are composed from MAIN_HOST
 * and later URLs from those hosts, all once during class initialization in declaration order, so
 * the non-final fields can be reassigned later but the derived strings keep the values read at
 * that time. The builder methods read API_HOST at call time and go through the private format
 * helper. A %d placeholder needs an integer argument; passing a String makes String.format throw
 * IllegalFormatConversionException.
 */
package com.elnoren.mobile;

import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ProductConfig;

/**
 * 此类是网络接口的URL地址
 *
 */
public class UrlConstants {

	/**
	 * unitid 学校id
	 * 用途 获取机构通知消息的栏目信息
	 */
	public static final String MENUS_URL_UNIT =
	"http://mc.m.portal.example/apis/message/menus.jspx?unitid=%s&clientType=android";

	/**
	 * cataid 栏目id
	 * clientid 客户端id
	 * areaid 地区id
	 * unitid 学校id
	 * cpage 页码
	 * uid 用户id
	 * 用途 获取机构消息列表
	 */
	public static final String MESSAGE_LIST_URL_FULL =
	"http://mc.m.portal.example/apis/message/messageList.jspx?cataid=%d&clientid=%s&areaid=%s&unitid=%s&uid=%s&time=%s&cpage=%d&pageSize=%d&clientType=android";
	/**
	 * id 消息id
	 * receiver 客户端ID
	 * 用途 获取机构通知消息内容
	 */
	public static final String MESSAGE_DETAIL_URL_FULL =
	"http://mc.m.portal.example/apis/message/messageDetail.jspx?id=%d&uid=%s&receiver=%s&clientType=android";


	/**
	 * 参数 dxid
	 * 用途 获取EPUB书信息
	 */
	public static final String EPUB_BOOK_DETAIL_URL =
	"http://mc.m.portal.example/apis/bookrack/epubBookDetail.jspx?dxid=%s";
	/**
	 * Read only once, when RSS_CHANNEL_URL is initialized; assigning it later does not change that
	 * URL. It must stay declared above RSS_CHANNEL_URL, since a forward reference in a static
	 * initializer does not compile.
	 */
	public static String descripLength = "100";
	/**
	 * 主站域名
	 */
	public static String MAIN_HOST = "m.portal.example";
	/**
	 * Computed once from MAIN_HOST at class initialization; this and the other *_HOST fields must
	 * stay below MAIN_HOST for the same forward-reference reason.
	 */
	public static String BOOK_HOST = "book."+MAIN_HOST;

	public static String ENG_HOST = "eng."+MAIN_HOST;

	/**
	 * 期刊
	 */
	public static String JOUR_HOST = "jour."+MAIN_HOST;

	/**
	 * 报纸
	 */
	public static String NEWSPAPER_HOST = "newspaper."+MAIN_HOST;

	/**
	 * 全文
	 */
	public static String QW_HOST = "qw."+MAIN_HOST;

	/**
	 * Only URLs built from API_HOST, MAIN_HOST or SITE_URL follow these fields; many URLs below
	 * write the same host out literally and do not change with them.
	 */
	public static String API_HOST = "mc."+MAIN_HOST;
	/**
	 * 获取登录key
	 */
	public static String GET_LOGIN_KEY_URL = "http://" + API_HOST + "/apis/user/getLoginKey.jspx";

	/**
	 * 登录
	 */
	public static String LOGIN_URL = "http://" + API_HOST
			+ "/apis/user/userLogin.jspx?areaid=%d&schoolid=%d&userType=0&username=%s&password=%s";

	/**
	 * 登录 URL PARM ENC
	 */
	public static String LOGIN_ENC_URL = "http://" + API_HOST
			+ "/apis/user/userLogin.jspx?areaid=%d&schoolid=%d&userType=0&username=%s&password=%s&encPwd=1";
	/**
	 * 修改个人信息
	 */
	public static String UPDATE_USER_URL = "http://learn.vendor.example/apis/user/updateUser?uid=%s&name=%s&nick=%s&phone=%s&email=%s&sex=%s";

	/**
	 * 上传头像
	 */
	public static String UPLOAD_HEAD_URL = "http://learn.vendor.example/apis/user/uploadhead";

	/**
	 * 完善信息
	 */
	public static String PERFECT_USER_URL = "http://" + API_HOST
			+ "/apis/user/userPerfect.jspx?userinfo.phone=%s&userinfo.email=%s&userinfo.displayname=%s&userinfo.department=%s&regtype=2";
	/**
	 * Same endpoint as PERFECT_USER_URL with a leading code parameter, so it takes five %s
	 * arguments in order: code, phone, email, display name, department.
	 */
	public static String PERFECT_USER_CODE_URL = "http://" + API_HOST
			+ "/apis/user/userPerfect.jspx?code=%s&userinfo.phone=%s&userinfo.email=%s&userinfo.displayname=%s&userinfo.department=%s&regtype=2";

	/**
	 * 完善邮箱
	 */
	public static String PERFECT_EMAIL_URL = "http://" + API_HOST
			+ "/apis/user/userPerfect.jspx?userinfo.email=%s&regtype=3";

	/**
	 * 完善图书馆信息
	 */
	public static String PERFECT_OPAC_URL = "http://" + API_HOST
			+ "/apis/user/userPerfect.jspx?code=%s&schoolid=%d&userinfo.opacCode=%s&userinfo.opacPin=%s&userinfo.phone=%s&userinfo.email=%s&regtype=1";

	/**
	 * 获取验证码
	 */
	public static String SEND_CHECK_CODE_URL = "http://" + API_HOST
			+ "/apis/user/sendCheckCode.jspx?userinfo.phone=%s";

	/**
	 * APK信息
	 */
	public static String APK_INFO_URL = "http://mc.m.portal.example/apis/other/apkInfo.jspx?apkid=%s";

	/**
	 * 海报接口
	 */
	public static String SUPER_POSTERS_URL = "http://" + API_HOST
			+ "/apis/activity/superPosters.jspx?page=%d&pageSize=%d";
	/**
	 * posterId is %d, so the id must be passed as an integer type.
	 */
	public static String ADD_GOOD_POSTER_URL = "http://" + API_HOST
			+ "/apis/activity/addGoodPoster.jspx?posterId=%d";
	public static String MY_POSTERS_URL = "http://" + API_HOST
			+ "/apis/activity/myPosters.jspx?page=%d&pageSize=%d";
	public static String NEW_POSTERS_URL = "http://" + API_HOST
			+ "/apis/activity/newPosters.jspx?page=%d&pageSize=%d";
	public static String SEARCH_POSTERS_URL = "http://" + API_HOST
			+ "/apis/activity/searchPosters.jspx?page=%d&pageSize=%d&sw=%s";
	/**
	 * Same endpoint as CAN_UPLOAD_LENGTH_URL, called with no file length.
	 */
	public static String CAN_UPLOAD_URL = "http://" + API_HOST
			+ "/apis/activity/canUpload.jspx";
	/**
	 * fileLength is %s, so the length may be passed as a string or a number.
	 */
	public static String CAN_UPLOAD_LENGTH_URL = "http://" + API_HOST
			+ "/apis/activity/canUpload.jspx?fileLength=%s";
	public static String UPLOAD_POSTER_URL = "http://" + API_HOST
			+ "/apis/activity/uploadPoster.jspx";
	public static String REWARDS_URL = "http://" + API_HOST
			+ "/apis/activity/rewards.jspx";
	/**
	 * The single id argument is %d.
	 */
	public static String DEL_MY_POSTER_URL = "http://" + API_HOST
			+ "/apis/activity/delMyPoster.jspx?&id=%d";
	public static String DESCRIBE_URL = "http://" + API_HOST
			+ "/apis/activity/describe.jspx";

	/**
	 * 自定义资源
	 */
	public static String CUSTOM_UPLOAD_URL = "http://" + API_HOST + "/apis/custom/upload.jspx";
	/**
	 * Both restype and cpage are %d.
	 */
	public static String UPLOAD_HISTORY_URL = "http://" + API_HOST
			+ "/apis/custom/uploadHistory.jspx?restype=%d&cpage=%d";

	/**
	 * 全文
	 */
	public static String SITE_URL = "http://" + MAIN_HOST;
	/**
	 * Built from SITE_URL, so it shares whatever MAIN_HOST held at class initialization.
	 */
	public static String RSS_CATA_LIST_URL = SITE_URL + "/api/rss/resourceCataList.jspx";
	/**
	 * Takes cataid as %s and the page as %d; the server's default page size applies.
	 */
	public static String RSS_CHANNEL_LIST_URL = SITE_URL + "/api/rss/rssCataChannelList.jspx?cataid=%s&cpage=%d";
	/**
	 * Same as RSS_CHANNEL_LIST_URL with a third %d argument for the page size.
	 */
	public static String RSS_CHANNEL_LIST_PAGED_URL = SITE_URL + "/api/rss/rssCataChannelList.jspx?cataid=%s&cpage=%d&pagesHelper.pageSize=%d";
	/**
	 * Page size is fixed at 20, and descripLen is filled from descripLength at initialization,
	 * which gives "descripLen=100".
	 */
	public static String RSS_CHANNEL_URL = "http://content."+MAIN_HOST+"/rss/channel.jspx?uuid=%s&cpage=%d&pageSize=20&descripLen=" + descripLength;
	/**
	 * Uses the content subdomain of MAIN_HOST rather than API_HOST.
	 */
	public static String RSS_ITEM_URL = "http://content." + MAIN_HOST + "/rss/item.jspx?id=%s";
	public static String SHUCANG_URL = "http://www.collection.example/s/index.php";
	/**
	 * Takes the channel uuid as its only %s argument.
	 */
	public static String CHANNEL_COVER_URL = "http://content."+MAIN_HOST+"/rss/channelNewCover.jspx?uuid=%s";

	/**
	 * 搜订
	 */
	public static String SHOW_USER_SCRIBES_URL = "http://" + API_HOST + "/api/ird/showUserScribes.jspx";
	/**
	 * Subscribe and cancel come in pairs: the catalogue forms take the type plus uuid (add also
	 * needs cataid), the dxid forms take the type plus dxid.
	 */
	public static String ADD_SCRIBE_CATA_URL = "http://" + API_HOST + "/api/ird/addScribe.jspx?type=%s&cataid=%s&uuid=%s";
	public static String CANCEL_SCRIBE_CATA_URL = "http://" + API_HOST + "/api/ird/cancelScribe.jspx?type=%s&uuid=%s";
	public static String ADD_SCRIBE_DXID_URL = "http://" + API_HOST + "/api/ird/addScribe.jspx?type=%s&dxid=%s";
	public static String CANCEL_SCRIBE_DXID_URL = "http://" + API_HOST + "/api/ird/cancelScribe.jspx?type=%s&dxid=%s";

	/**
	 * 报纸
	 */
	public static String EMPTY = "";
	/**
	 * One format string split over two literals; page size is fixed at 20, with arguments dxid %s,
	 * page %d and revision %s.
	 */
	public static String NP_DETAIL_LIST_URL = "http://mc.m.portal.example/apis/newspaper/getNpDetailList"
			+ ".jspx?dxid=%s&page=%d&pageSize=20&revision=%s&trimon=n";
	/**
	 * 上一个下一个版
	 */
	public static String NP_SEARCH_URL = "http://newspaper.m.portal.example/views/specific/mobilejson/searchlastnpdetail.jsp?newid=%s&id=%s&unitid=4518&enc=YOUR_ENC_KEY&json=mjson";
	/**
	 * The same fixed unitid, enc and json parameters that end NP_SEARCH_URL; it starts with "&",
	 * so it can only follow an existing query.
	 */
	public static String NP_SUFFIX = "&unitid=4518&enc=YOUR_ENC_KEY&json=mjson";
	public static String SHOW_ALL_NP_URL = "http://m.portal.example/api/ird/showAllNP.jspx";
	/**
	 * Adds the query to SHOW_ALL_NP_URL with a fixed page size of 24; only the page number is
	 * formatted.
	 */
	public static String SHOW_ALL_NP_PAGED_URL = SHOW_ALL_NP_URL + "?cpage=%d&pagesHelper.pageSize=24";
	/**
	 * Same list with hot=true added, same fixed page size of 24.
	 */
	public static String HOT_NP_URL = SHOW_ALL_NP_URL + "?hot=true&cpage=%d&pagesHelper.pageSize=24";
	public static String NP_AREAS_URL = "http://mc.m.portal.example/apis/newspaper/getAreas.jspx";
	/**
	 * areaid is %s and page is %d, with the page size fixed at 24.
	 */
	public static String NPS_BY_AREA_URL = "http://mc.m.portal.example/apis/newspaper/getNpsByAreaid.jspx?areaid=%s&page=%d&pageSize=24";
	/**
	 * The search word is %s and the page is %d.
	 */
	public static String MNP_SEARCH_URL = "http://mc.m.portal.example/apis/newspaper/mnpSearch.jspx?sw=%s&page=%d";
	public static String NPS_RECS_URL = "http://mc.m.portal.example/apis/newspaper/getNpsRecs.jspx";
	public static String NPS_SCS_URL = "http://mc.m.portal.example/apis/newspaper/getNpsScs.jspx?top=1";
	/**
	 * schoolid is %d.
	 */
	public static String DUXIU_EXTEND_URL = "http://m.portal.example/apis/duxiu/extendfield.jspx?schoolid=%d";

	/**
	 * 音频视频
	 */
	public static String VIDEO_CATA_URL = "http://m.portal.example/api/ird/showVideoCata.jspx";
	/**
	 * Page size is fixed at 20; only cataid and the page are formatted.
	 */
	public static String VIDEO_LIST_URL = "http://m.portal.example/api/ird/showVideoList.jspx?cataid=%s&cpage=%d&pagesHelper.pageSize=20&type=android";
	public static String VIDEO_URL = "http://m.portal.example/api/ird/showVideo.jspx?videoDxid=%s&type=android";
	public static String AUDIO_CATA_URL = "http://m.portal.example/api/ird/showAudioCata.jspx";
	public static String AUDIO_LIST_URL = "http://m.portal.example/api/ird/showAudioList.jspx?cataid=%s&cpage=%d&pagesHelper.pageSize=20";
	/**
	 * Paged form of AUDIO_URL, adding pageAble=true and a %d page with 20 items per page.
	 */
	public static String AUDIO_PAGED_URL = "http://m.portal.example/api/ird/showAudio.jspx?audioDxid=%s&pageAble=true&cpage=%d&pagesHelper.pageSize=20";
	public static String AUDIO_URL = "http://m.portal.example/api/ird/showAudio.jspx?audioDxid=%s";
	public static String AUDIO_PRESET_URL = "http://mc.m.portal.example/apis/audio/audioPresetList.jspx";
	/**
	 * The audio name is %s and cpage is %d.
	 */
	public static String SEARCH_AUDIOS_URL = "http://m.portal.example/api/ird/searchAudios.jspx?audioName=%s&cpage=%d";

	/**
	 * 图书搜索
	 */
	public static String SEARCH_URL = "http://" + BOOK_HOST + "/search?Field=4&channel=search&sw=%s&json=mjson&Sort=3&gcdomain=%s&terminal=ipad";
	public static String OPAC_LINK_URL = "http://" + API_HOST + "/api/opac/showOpacLink.jspx?newSign";
	public static String SUPERLIB_MOBILE_URL = "http://book1.m.catalog.example/views/specific/iphone/";
	public static String SUPERLIB_URL = "http://m.catalog.example/";
	/**
	 * Takes four %s arguments in order: dxNumber, d, unitid.
	 */
	public static String BOOK_SEARCH_URL = "http://" + BOOK_HOST + "/views/specific/mobilejson/searchbookforiphone.jsp?json=mjson&dxNumber=%s&d=%s&unitid=%s&showdown=1";

	/**
	 * 反馈中心
	 */
	public static String OTHER_PROCESS_URL = "http://"+API_HOST+ "/other/process?productId=%d";
	/**
	 * Takes four %s arguments in order: body, email, phone, name.
	 */
	public static String FEEDBACK_URL = "http://"+API_HOST+ "/api/feed/feedback.jspx?body=%s&email=%s&phone=%s&name=%s";
	/**
	 * uid, ssid and id are %s; productId is the final %d.
	 */
	public static String GET_FEEDS_URL = "http://feedback.vendor.example/apis/feedback/getFeeds?uid=%s&ssid=%s&id=%s&productId=%d";
	public static String UP_FEEDBACK_URL = "http://feedback.vendor.example/apis/feedback/upFeedback"; // 上传反馈到服务器
	/**
	 * Same endpoint as GET_FEEDS_URL with dataType and type both fixed at 2, and the same argument
	 * order.
	 */
	public static String GET_FEEDS_TYPE_URL = "http://feedback.vendor.example/apis/feedback/getFeeds?dataType=2&type=2&uid=%s&ssid=%s&id=%s&productId=%d"; // 得到反馈及回复信息等
	public static String MARK_FEED_URL = "http://feedback.vendor.example/apis/feedback/mark?id=%s&productId=%d"; // 对某反馈记录未读状态

	/**
	 * 上传头像
	 */
	public static String UPLOAD_HEAD_PIC_URL = "http://" + API_HOST + "/apis/user/uploadHeadPic.jspx";

	/**
	 * 资源视频
	 */
	public static String VIDEO_RECOMS_URL = "http://mc.m.portal.example/apis/video/videoRecoms.jspx?page=%d&pageSize=%d";
	/**
	 * page and pageSize are both %d.
	 */
	public static String VIDEO_CATAS_URL = "http://mc.m.portal.example/apis/video/videoCatas.jspx?page=%d&pageSize=%d";
	/**
	 * cataid is %s, followed by page and pageSize as %d.
	 */
	public static String VIDEOS_URL = "http://mc.m.portal.example/apis/video/videos.jspx?cataid=%s&page=%d&pageSize=%d";
	public static String VIDEO_VO_URL = "http://mc.m.portal.example/apis/video/videoVo.jspx?dxid=%s";
	/**
	 * The search word is %s, then page and pageSize as %d.
	 */
	public static String SEARCH_VIDEOS_URL = "http://mc.m.portal.example/apis/video/searchVideos.jspx?sw=%s&page=%d&pageSize=%d";

	/**
	 * 微视频
	 */
	public static String MICRO_DOWNLOAD_URL = "http://mc.m.portal.example/apis/microVideo/microVideosByDownload.jspx?page=%d&pageSize=%d";
	/**
	 * page and pageSize are %d.
	 */
	public static String MICRO_SCAN_URL = "http://mc.m.portal.example/apis/microVideo/microVideosByScan.jspx?page=%d&pageSize=%d";
	/**
	 * cataid is sent empty, so only page and pageSize are formatted.
	 */
	public static String MICRO_VIDEOS_URL = "http://mc.m.portal.example/apis/microVideo/microVideos.jspx?cataid=&page=%d&pageSize=%d";
	
	/**
	 * 定位周边图书馆
	 */
	public static String SCHOOLS_LOCATE_URL = "http://mc.m.portal.example/apis/unit/schools4Locate.jspx?location=%s,%s";
	
	/**
	 * 推送相关
	 */
	//获取栏目
	public static String MENUS_URL = " http://mc.m.portal.example/apis/message/menus.jspx";
	//获取栏目信息
	public static String MESSAGE_LIST_URL = "http://mc.m.portal.example/apis/message/messageList.jspx?cpage=%d&cataid=%d&clientid=%s&areaid=%d&unitid=%d&uid=%s&time=%d";
	//获取栏目详细信息
	public static String MESSAGE_DETAIL_URL = "http://mc.m.portal.example/apis/message/messageDetail.jspx?id=%d&clientid=%s&receiver=%s";
	//把信息设置为已读
	public static String READ_RECEIPTS_URL = "http://mc.m.portal.example/apis/message/readReceipts.jspx?clientid=%s&receiver=%s&msgids=%s";
	//获取未读的信息数量
	public static String UNREAD_COUNT_URL = "http://mc.m.portal.example/apis/message/unreadCount.jspx?clientid=%s&time=%d&cataid=%d&typeid=%d&areaid=%s&unitid=%s&uid=%s";

	/**
	 * uuid is %s and page is %d.
	 */
	public static String RSS_ITEM_LIST_URL = "http://mc.m.portal.example/apis/rss/rssChannelItemList.jspx?uuid=%s&page=%d";
	public static String RSS_ITEM_INFO_URL = "http://mc.m.portal.example/apis/rss/rssChannelItemInfo.jspx?id=%s";
	/**
	 * Same endpoint as RSS_ITEM_INFO_URL with siteID given before id.
	 */
	public static String RSS_ITEM_INFO_SITE_URL = "http://mc.m.portal.example/apis/rss/rssChannelItemInfo.jspx?siteID=%s&id=%s";
	/**
	 * 报纸
	 */
	public static String NP_CONTENT_URL = "http://mc.m.portal.example/apis/newspaper/getDetailContent.jspx?dxid=%s&id=%s&noContent=true";
	
	/**
	 * 报纸详细内容
	 */
	public static String NP_DETAIL_JSON_URL = "http://"+NEWSPAPER_HOST+"/views/specific/mobilejson/searchnpdetailjson.jsp?dxNumber=%s&d=%s&unitid=%s&uid=%s";

	//获取未读的信息数量
	public static final String UNREAD_COUNT_URL_FULL = "http://mc.m.portal.example/apis/message/unreadCount.jspx?clientid=%s&time=%s&areaid=%s&unitid=%s&uid=%s&clientType=android";
	/**
	 * Identical to READ_RECEIPTS_URL apart from the trailing clientType=android.
	 */
	public static final String READ_RECEIPTS_URL_FULL = "http://mc.m.portal.example/apis/message/readReceipts.jspx?clientid=%s&receiver=%s&msgids=%s&clientType=android";
	//公共接口
	public static final String COMMON_URL = "http://mc.m.portal.example/apis/common/common.jspx";


	/**
	 * Produces the same string as LOGIN_URL but reads API_HOST at call time; areaid 1, unitid 2,
	 * user "a", password "b" give
	 * ".../userLogin.jspx?areaid=1&schoolid=2&userType=0&username=a&password=b". String.format
	 * inserts the arguments unchanged, with no URL encoding.
	 */
	public static String buildLoginUrl(int areaid, int unitid, String userName,String pwd) {
		return format("http://%s/apis/user/userLogin.jspx?areaid=%d&schoolid=%d&userType=0&username=%s&password=%s", API_HOST, areaid, unitid, userName, pwd);
	}

	/**
	 * A null uid or "guest" is replaced by an empty string, so the request is sent with
	 * "opacCode=" and no value; the uid fills opacCode and clientId fills token.
	 */
	public static String buildPushAddUrl(String areaId, String unitId, String uid, String clientId) {
		if (uid == null || uid.equals("guest")) {
			uid = "";
		}
		// ProductConfig.PRODUCT_ID fills a %d, so it must be an integer type; the host is joined
		// when the method runs, not at class initialization.
		return format("http://"+API_HOST+"/apis/push/xinAddClient.jspx?productId=%d&areaId=%s&schoolId=%s&opacCode=%s&token=%s&clientType=3", ProductConfig.PRODUCT_ID, areaId, unitId, uid, clientId);
	}
	
	/**
	 * Same uid handling and argument order as buildPushAddUrl, aimed at the cancel endpoint.
	 */
	public static String buildPushCancelUrl(String areaId, String unitId, String uid, String clientId) {
		if (uid == null || uid.equals("guest")) {
			uid = "";
		}
		return format("http://"+API_HOST+"/apis/push/xinCancelClient.jspx?productId=%d&areaId=%s&schoolId=%s&opacCode=%s&token=%s&clientType=3", ProductConfig.PRODUCT_ID, areaId, unitId, uid, clientId);
	}


	/**
	 * Thin wrapper over String.format, which uses the default locale, so %d digits follow that
	 * locale's formatting.
	 */
	private static String format(String str, Object... objs) {
		return String.format(str, objs);
	}

	/**
	 * Builds the query from parallel key and value arrays through ImageDisplayUtil.buildQuery and
	 * sends only uid and name, unlike the six-parameter UPDATE_USER_URL.
	 */
	public static String buildUpdateUserUrl(String uid, String name) {
		return "http://learn.vendor.example/apis/user/updateUser?"
				+ ImageDisplayUtil.buildQuery(new String[]{"uid", "name"}, new String[]{uid, name});
	}

}
