package net.dramevel.protocol;

/**
 * 接口地址。所有地址都由同一个域名拼成，域名默认指向本机的服务 (127.0.0.1:8800)，
 * 可用系统属性 api.domain 改写。
 */
public class APIProtocol {

    private static final APIProtocol INSTANCE = new APIProtocol();

    private final String API_DOMAIN = System.getProperty("api.domain", "http://127.0.0.1:8800");

    public static APIProtocol get() {
        return INSTANCE;
    }

    public String getAPI_DOMAIN() {
        return API_DOMAIN;
    }

    private static final String D = INSTANCE.getAPI_DOMAIN();

    public static final String APP_ID = "aike_android";
    public static final String SECURITY_KEY = "aike_android_key";
    public static boolean isInnerTest = false;

    // 网页
    public static final String EVALUATE_URL_LIVING = D + "/page/evaluate?";
    public static final String WEBPAGEURL = D + "/page/course/";
    public static final String HELP_CENTER = D + "/page/help";

    // 用户
    public static final String URL_LOGIN = D + "/api/user/login";
    public static final String URL_LOGIN_MOBILE = D + "/api/user/loginMobile";
    public static final String URL_REGISTER_SAFE = D + "/api/user/register";
    public static final String GET_SENG_VCODE = D + "/api/user/sendVerifyCode";
    public static final String URL_SENG_VCODE = GET_SENG_VCODE;
    public static final String URL_VERIFY_CODE = D + "/api/user/checkVerifyCode";
    public static final String URL_FINDPWD_MOBILE_SAFE = D + "/api/user/findPassword";
    public static final String URL_MODIFY_PASSWORD_SAFE = D + "/api/user/modifyPassword";
    public static final String URL_LOGOUT = D + "/api/user/logout";
    public static final String URL_GET_USER_INFO = D + "/api/user/info";
    public static final String KOO_THIRD_LOGIN = D + "/api/user/thirdLogin";
    public static final String BIND_ACCOUNT_LIST = D + "/api/user/bindList";
    public static final String UPDATE_PUSH_ID = D + "/api/user/updatePushId";
    public static final String GET_USER_VIP_TYPE = D + "/api/vip/userVipType";

    // 课程
    public static final String COURSE_DETAIL = D + "/api/product/detail";
    public static final String COOL_PROMOTION = D + "/api/product/promotion";
    public static final String PRODUCT_FREE = D + "/api/product/free";
    public static final String PRODUCT_ADVANCE = D + "/api/product/advance";
    public static final String SEARCH_PRODUCT = D + "/api/product/search";
    public static final String COOL_CATEGORY = D + "/api/product/category";
    public static final String MY_PRODUCT = D + "/api/product/mine";
    public static final String EVALUATE_URL = D + "/api/product/evaluate";
    public static final String TEACHER_LIST = D + "/api/product/teachers";
    public static final String GET_CALENDAR = D + "/api/live/calendar";
    public static final String GET_CALENDAR_DETAIL = D + "/api/live/calendarDetail";
    public static final String GET_PREVIEW = D + "/api/product/preview";

    // 收藏 / 试听
    public static final String COLLECT_LIST = D + "/api/collect/list";
    public static final String MY_PREVIEW_PRODUCTLIST = D + "/api/product/previewList";
    public static final String COOL_COLLECT = D + "/api/collect/add";
    public static final String COOL_COLLECT_CANCEL = D + "/api/collect/cancel";
    public static final String COOL_COLLECT_CHECK = D + "/api/collect/check";

    // 订单 / 支付 / 收货地址
    public static final String GET_COUPON_CARD_BY_CURRENT_COURSE = D + "/api/coupon/forOrder";
    public static final String ORDER_AMOUNT = D + "/api/order/amount";
    public static final String PROMOTION_AMOUNT = D + "/api/order/promotionAmount";
    public static final String ORDERS_GENERATENEW = D + "/api/order/generate";
    public static final String PROMOTION_GENERATENEW = D + "/api/order/generatePromotion";
    public static final String PAY_INFORMATION = D + "/api/order/payInfo";
    public static final String URL_QUERY_ORDER = D + "/api/order/list";
    public static final String CANCEL_ORDER = D + "/api/order/cancel";
    public static final String PRODUCT_PROFILE_LIST = D + "/api/profile/products";
    public static final String PRODUCT_PROFILE_DETAIL = D + "/api/profile/detail";
    public static final String PROFILE_DETAIL = D + "/api/profile/saveAddress";
    public static final String REVISE_PROFILE_ADDRESS = D + "/api/profile/revise";

    // 优惠券
    public static final String USER_COUPONCARD = D + "/api/coupon/list";

    // 会员
    public static final String VIP_CENTER = D + "/api/vip/center";
    public static final String BUY_VIP_CARD_CONFIRM_INFO = D + "/api/vip/confirmInfo";
    public static final String ORDERS_VIP_GENERATE = D + "/api/vip/generate";
    public static final String CHECK_INVITE_CODE = D + "/api/vip/checkInviteCode";
    public static final String VIP_COURSE_LIST = D + "/api/vip/courses";
    public static final String QUERY_PRODUCT_KONWS = D + "/api/vip/knowledges";
    public static final String FANCY_AREA_ISREPLAY = D + "/api/vip/isReplay";

    // 积分 / 邀请
    public static final String USER_SIGN = D + "/api/integral/sign";
    public static final String LIST_USER_INTEGRAL_DETAIL = D + "/api/integral/list";
    public static final String INTEGRAL_EXPLAIN = D + "/api/integral/explain";
    public static final String INVITE_FRIEND_UI = D + "/api/integral/invite";
    public static final String INTEGRAL_EXCHANGE_OFFLINE = D + "/api/integral/exchangeOffline";

    // 消息
    public static final String USER_MESSAGE = D + "/api/message/list";
    public static final String DELETE_MESSAGE = D + "/api/message/delete";

    // 播放 / 离线下载
    public static final String URL_QUERY_VIDEO_PLAY_PARAMS = D + "/api/play/params";
    public static final String IF_CAN_LIVE_DOWNLOAD = D + "/api/play/canDownload";
    public static final String MONITOR_DOWNLOAD_STATE = D + "/api/play/downloadState";
    public static final String BACK_DOWNSCORE = D + "/api/play/backScore";

    // 其他
    public static final String URL_UPDATE = D + "/api/app/update";
}
