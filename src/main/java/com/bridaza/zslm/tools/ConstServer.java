/*
 * Holds compile-time constants shared across the app: app identity values, request path fragments,
 * full web page addresses, payment and donation type codes, paging and refresh markers, and the
 * errcode, errmsg and data key strings. PreferenceUitl uses COMPANY_NAME as its default
 * preferences file name, so changing that value points every default read and write at a new,
 * empty file and leaves previously saved values unreachable.
 */
package com.bridaza.zslm.tools;

/**
 * Every field is a static final primitive or String literal, which javac inlines into the classes
 * that read it. Code in those classes only sees a change after it is recompiled too.
 */
public class ConstServer {
    public static final String APPNAME = "ZSLM";
    /**
     * Because this is a constant false, a block guarded by if (ISDEBUG) is dropped at compile time
     * wherever it appears.
     */
    public static final boolean ISDEBUG = false;
    public static final String APPVERSION = "1.0.0";
    public static final String COMPANY_NAME = "smartot";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String SYSTEM = "ANDROID";
    public static final int FIRSTUPDATE = 0;

    /**
     * 服务器地址
     */

    public static final String BASEURL = System.getProperty("zslm.baseurl", "https://api.app-server.example/");// API根地址
    /**
     * These paths have no scheme or host, unlike CALENDAR, VERSION and AGREEMENT below, which are
     * full addresses and must be kept that way.
     */
    public static final String LOGIN = "user/login";//登录
    public static final String CHANGE_PROFILE = "user/complete";//完善信息
    public static final String GETVCODE = "system/captcha";//获取验证码接口
    public static final String AVATAR = "user/avatar";//上传头像
    public static final String USERINFO = "user/info";//获取用户资料接口
    public static final String PUSH = "user/setpushtoken";//设置推送Token接口
    public static final String PASSRESET = "user/reset";//重置密码
    public static final String USERREGISTER = "user/regist";//注册
    public static final String MOBILE = "phone";
    public static final String APP_UPDATE = "system/version";//更新版本

    public static final String TEMPLE = "temple";//寺院
    public static final String CULTURE = "culture";//佛教文化
    public static final String CLASSIC_BOOK = "classics";//经典百科
    public static final String ORDER = "order";
    public static final String NEWS = "news";//禅意资讯
    public static final String MALL_PRODUCT = "mall";
    public static final String MALL_EXCHAGE = "mall/order";
    public static final String HOTARTICLE = "news/hot";//热门资讯
    public static final String WALLPAPER = "wallpaper";
    public static final String WALLPAPERDETAIL = "wallpaper/detail";
    public static final String MUSIC = "music";
    public static final String CALENDAR = "http://m.app-server.example/Calendar";
    public static final String VERSION = "http://m.app-server.example/app/version";
    public static final String AGREEMENT = "http://m.app-server.example/app/agreement";

    public static final String DETAILZONG = "culture/cate";//宗派详情
    public static final String CULTUREZONG = "culture/zong";
    public static final String CULTRUEARTICLE = "culture/article";

    public static final String ACTIVITY = "activity";//祈福活动
    public static final String USERACTIVITY = "ucenter/activity";//我参与的活动

    public static final String USERDONATE = "ucenter/donate";//禅缘捐赠
    public static final String USERSCORE = "ucenter/exchange";//我的积分
    public static final String TEMPLEDONATE = "ucenter/crowdfunding";//我的寺院众筹


    public static final String NEWSTDENATE = "giving";
    public static final String MERITDENATE = "donate";//我要捐赠
    public static final String MERITCONFIG = "merits";

    public static final String SIGN = "user/sign";

    public static final String TEMPLEDENATE = "crowdfunding";//寺院众筹

    public static final String MAIN = "index/main";

    /**
     * Payment method codes are ints, so they compare with == and suit a switch.
     */
    public static final int WXPAY = 1;
    public static final int ALIPAY = 2;

    /**
     * Donation type codes are Strings holding digits rather than ints, so they must be compared
     * with equals. For example, "1" == TEMPLE_FUNDING can be false for a string built at run time.
     */
    public static final String TEMPLE_FUNDING = "1";//寺院众筹
    public static final String TEMPLE_MERTI = "2";
    public static final String OTHER_DONATE = "3";

    public static final String ACTIVITY_ACTION = "activity/attend";//参与


    public static final int PAGE_LIST = 10;
    /** 加载页面的控件的位置（从顶部第一个开始，从底部第一个开始） */
    public static final int REFRESH_FROM_START = 1;
    /**
     * The two refresh markers must keep different values, or callers comparing against them cannot
     * tell a refresh from the top apart from one from the bottom.
     */
    public static final int REFRESH_FROM_END = 2;
    /**
     * 错误
     */
    public static final String ERRCODE = "errcode";
    public static final String ERRMSG = "errmsg";
    public static final String DATA = "data";


}
