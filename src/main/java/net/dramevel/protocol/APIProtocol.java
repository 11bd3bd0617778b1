/*
 * Holds each server address the app calls as a static string constant: page addresses under /page
 * and JSON endpoints under /api, grouped by area. Every value is built by concatenation while the
 * class is initialized, from the domain read by the singleton instance. The strings therefore stay
 * fixed for the life of the process.
 */
package net.dramevel.protocol;

/**
 * 接口地址。所有地址都由同一个域名拼成，域名默认指向本机的服务 (127.0.0.1:8800)，
 * 可用系统属性 api.domain 改写。
 */
public class APIProtocol {

    /**
     * Must stay above DOMAIN. Static fields initialize in textual order, and DOMAIN calls a method
     * on this instance, so moving DOMAIN above it would make INSTANCE still null and class loading
     * fail.
     */
    private static final APIProtocol INSTANCE = new APIProtocol();

    /**
     * Read once, when INSTANCE is constructed during class initialization. The api.domain property
     * therefore has to be set before anything touches APIProtocol; setting it later changes no
     * URL.
     */
    private final String API_DOMAIN = System.getProperty("api.domain", "http://127.0.0.1:8800");

    public static APIProtocol get() {
        return INSTANCE;
    }

    public String getAPI_DOMAIN() {
        return API_DOMAIN;
    }

    /**
     * Copied into a static field so the constants below can concatenate it; it is the same string
     * that getAPI_DOMAIN returns.
     */
    private static final String DOMAIN = INSTANCE.getAPI_DOMAIN();

    public static final String APP_ID = "aike_android";
    public static final String SECURITY_KEY = "aike_android_key";
    public static boolean isInnerTest = false;

    // 网页
    public static final String EVALUATE_URL_LIVING = DOMAIN + "/page/evaluate?";
    /**
     * Ends in "/", so callers append a further path segment to it.
     */
    public static final String WEBPAGEURL = DOMAIN + "/page/course/";
    public static final String HELP_CENTER = DOMAIN + "/page/help";

    // 用户
    public static final String URL_LOGIN = DOMAIN + "/api/user/login";
    public static final String URL_LOGIN_MOBILE = DOMAIN + "/api/user/loginMobile";
    public static final String URL_REGISTER_SAFE = DOMAIN + "/api/user/register";
    public static final String GET_SENG_VCODE = DOMAIN + "/api/user/sendVerifyCode";
    /**
     * Same string as GET_SENG_VCODE; both names reach one endpoint.
     */
    public static final String URL_SENG_VCODE = GET_SENG_VCODE;
    public static final String URL_VERIFY_CODE = DOMAIN + "/api/user/checkVerifyCode";
    public static final String URL_FINDPWD_MOBILE_SAFE = DOMAIN + "/api/user/findPassword";
    public static final String URL_MODIFY_PASSWORD_SAFE = DOMAIN + "/api/user/modifyPassword";
    public static final String URL_LOGOUT = DOMAIN + "/api/user/logout";
    public static final String URL_GET_USER_INFO = DOMAIN + "/api/user/info";
    public static final String KOO_THIRD_LOGIN = DOMAIN + "/api/user/thirdLogin";
    public static final String BIND_ACCOUNT_LIST = DOMAIN + "/api/user/bindList";
    public static final String UPDATE_PUSH_ID = DOMAIN + "/api/user/updatePushId";
    public static final String GET_USER_VIP_TYPE = DOMAIN + "/api/vip/userVipType";

    // 课程
    public static final String COURSE_DETAIL = DOMAIN + "/api/product/detail";
    public static final String COOL_PROMOTION = DOMAIN + "/api/product/promotion";
    public static final String PRODUCT_FREE = DOMAIN + "/api/product/free";
    public static final String PRODUCT_ADVANCE = DOMAIN + "/api/product/advance";
    public static final String SEARCH_PRODUCT = DOMAIN + "/api/product/search";
    public static final String COOL_CATEGORY = DOMAIN + "/api/product/category";
    public static final String MY_PRODUCT = DOMAIN + "/api/product/mine";
    /**
     * Unlike EVALUATE_URL_LIVING, which is a page address, this one lives under /api/product.
     */
    public static final String EVALUATE_URL = DOMAIN + "/api/product/evaluate";
    public static final String TEACHER_LIST = DOMAIN + "/api/product/teachers";
    public static final String GET_CALENDAR = DOMAIN + "/api/live/calendar";
    public static final String GET_CALENDAR_DETAIL = DOMAIN + "/api/live/calendarDetail";
    public static final String GET_PREVIEW = DOMAIN + "/api/product/preview";

    // 收藏 / 试听
    public static final String COLLECT_LIST = DOMAIN + "/api/collect/list";
    public static final String MY_PREVIEW_PRODUCTLIST = DOMAIN + "/api/product/previewList";
    public static final String COOL_COLLECT = DOMAIN + "/api/collect/add";
    public static final String COOL_COLLECT_CANCEL = DOMAIN + "/api/collect/cancel";
    public static final String COOL_COLLECT_CHECK = DOMAIN + "/api/collect/check";

    // 订单 / 支付 / 收货地址
    public static final String GET_COUPON_CARD_BY_CURRENT_COURSE = DOMAIN + "/api/coupon/forOrder";
    public static final String ORDER_AMOUNT = DOMAIN + "/api/order/amount";
    public static final String PROMOTION_AMOUNT = DOMAIN + "/api/order/promotionAmount";
    public static final String ORDERS_GENERATENEW = DOMAIN + "/api/order/generate";
    public static final String PROMOTION_GENERATENEW = DOMAIN + "/api/order/generatePromotion";
    public static final String PAY_INFORMATION = DOMAIN + "/api/order/payInfo";
    public static final String URL_QUERY_ORDER = DOMAIN + "/api/order/list";
    public static final String CANCEL_ORDER = DOMAIN + "/api/order/cancel";
    public static final String PRODUCT_PROFILE_LIST = DOMAIN + "/api/profile/products";
    public static final String PRODUCT_PROFILE_DETAIL = DOMAIN + "/api/profile/detail";
    /**
     * Despite its name, this points at /api/profile/saveAddress; the detail endpoint is
     * PRODUCT_PROFILE_DETAIL.
     */
    public static final String PROFILE_DETAIL = DOMAIN + "/api/profile/saveAddress";
    public static final String REVISE_PROFILE_ADDRESS = DOMAIN + "/api/profile/revise";

    // 优惠券
    public static final String USER_COUPONCARD = DOMAIN + "/api/coupon/list";

    // 会员
    public static final String VIP_CENTER = DOMAIN + "/api/vip/center";
    public static final String BUY_VIP_CARD_CONFIRM_INFO = DOMAIN + "/api/vip/confirmInfo";
    public static final String ORDERS_VIP_GENERATE = DOMAIN + "/api/vip/generate";
    public static final String CHECK_INVITE_CODE = DOMAIN + "/api/vip/checkInviteCode";
    public static final String VIP_COURSE_LIST = DOMAIN + "/api/vip/courses";
    public static final String QUERY_PRODUCT_KONWS = DOMAIN + "/api/vip/knowledges";
    public static final String FANCY_AREA_ISREPLAY = DOMAIN + "/api/vip/isReplay";

    // 积分 / 邀请
    public static final String USER_SIGN = DOMAIN + "/api/integral/sign";
    public static final String LIST_USER_INTEGRAL_DETAIL = DOMAIN + "/api/integral/list";
    public static final String INTEGRAL_EXPLAIN = DOMAIN + "/api/integral/explain";
    public static final String INVITE_FRIEND_UI = DOMAIN + "/api/integral/invite";
    public static final String INTEGRAL_EXCHANGE_OFFLINE = DOMAIN + "/api/integral/exchangeOffline";

    // 消息
    public static final String USER_MESSAGE = DOMAIN + "/api/message/list";
    public static final String DELETE_MESSAGE = DOMAIN + "/api/message/delete";

    // 播放 / 离线下载
    public static final String URL_QUERY_VIDEO_PLAY_PARAMS = DOMAIN + "/api/play/params";
    public static final String IF_CAN_LIVE_DOWNLOAD = DOMAIN + "/api/play/canDownload";
    public static final String MONITOR_DOWNLOAD_STATE = DOMAIN + "/api/play/downloadState";
    public static final String BACK_DOWNSCORE = DOMAIN + "/api/play/backScore";

    // 其他
    public static final String URL_UPDATE = DOMAIN + "/api/app/update";
}
