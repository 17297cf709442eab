/*
 * Collects the fixed values the app's HTTP layer works with: a base server address, relative
 * endpoint paths under it, two absolute addresses on other hosts, request keys, connection and
 * read timeouts, text separators and external-storage cache folders. Every member is static, so
 * there is no instance state and nothing to set up before use. GetUrlByTag holds the only logic
 * here. It takes one of the relative path constants as a tag and returns it joined to STATIDOMAIN.
 * Callers can therefore keep the short path as an identifier and turn it into a full address only
 * when they build a request.
 */
package com.alsanix.chexinbang.helper.http;

import android.os.Environment;

/**
 * Holds no instance fields or instance methods; every member is reached through the class name,
 * e.g. HttpConst.GetUrlByTag(HttpConst.LOGIN).
 */
public class HttpConst {
    /**
     * Being a double, it forces floating-point division wherever an int or long is divided by it:
     * 150 / RATE gives 1.5, whereas 150 / 100 in int arithmetic gives 1.
     */
    public static final double RATE = 100;
    public static final int Source = 1;
    /**
     * Static final Strings and ints set from literals are compile-time constants, so javac copies
     * their values into every class that reads them. After changing one here, those classes must
     * be recompiled too, or they keep the old value. Reading such a constant also does not load or
     * initialise HttpConst.
     */
    public static final String KEY = "YOUR_SIGN_KEY";
    /**
     * Read directly rather than through GetUrlByTag; it is not a path, and the switch there has no
     * case for it.
     */
    public static final String APPKEY = "YOUR_APP_KEY";

    public static final String UPKEEP_ORDER = "api/UpKeep/SettleOrder/SettleOrder";
    //注册
    public static final String REGIST = "api/Member/LoginAndRegist/strRegist";
    //登陆
    public static final String LOGIN = "api/Member/LoginAndRegist/login";
    //接口根地址
    public static final String STATIDOMAIN = "http://api.service.example/";
    //客户端上传
    public static final String UPLOAD = "http://cloud.service.example/";
    /**
     * Like the other "api/" paths that GetUrlByTag lists, this value doubles as a case label in
     * its switch, so it must stay textually distinct from every other label there; two paths with
     * the same text would stop the switch from compiling.
     */
    public static final String FREE_ASK = "api/CallBack/CallBack/CallBack";
    //删除订单
    public static final String DEL_ORDER = "api/GetOrder/ManageOrder/DelOrder";
    //发送短信验证码
    public static final String SEND_MESSAGE = "api/Member/LoginAndRegist/SendMsg";
    //验证码登陆
    public static final String VALIDCODE_LOGIN = "api/Member/LoginAndRegist/ValidCodeLogin";
    //发送登陆短信验证码
    public static final String LOGIN_SEND_MSG = "api/Member/LoginAndRegist/LoginSendMsg";
    //修改密码
    public static final String UPDATE_PWD = "api/Member/LoginAndRegist/UpdatePwd";
    //修改密码发送短信验证码
    public static final String UPDATE_PWD_SEND_MSG = "api/Member/LoginAndRegist/UpdatePwdSendMsg";
    //修改资料
    public static final String MODIFY_USER_INFO = "api/Member/LoginAndRegist/editInfo";
    /**
     * Unlike the other relative paths it ends with "/", so an identifier can be appended directly
     * after it. It has no case in GetUrlByTag, so passing it there returns only STATIDOMAIN,
     * without this path.
     */
    public static final String UPLOAD_URL = "api/Doc/Upload/UserPost/";
    //紧急救援
    public static final String GET_RESCUE = "api/Company/Manage/getrescue";
    //检查上门取车与代验车
    public static final String VALID_MAKE = "api/Repair/RepairManage/ValidMake";
    //获取维保列表
    public static final String GET_PRESERVE = "api/UpKeep/Maintenance/QueryMaint";
    //获取维保项目列表
    public static final String GET_PRESERVE_PRODUCT = "api/UpKeep/Maintenance/QueryProduct";
    //获取相应区域的加盟店
    public static final String GET_COMPANY_LIST = "api/Company/Manage/getinfolist";
    //获取默认加盟店
    public static final String GET_FIRST_COMPANY_LIST = "api/Company/Manage/GetFirstCompanyInfo";
    //上门取车基地 代验车基地
    public static final String GET_MAKE_LIST = "api/Member/Address/GetMakeList";
    //获取banner
    public static final String GET_BANNER_LIST = "api/Base/SysBanner/GetBannerList";
    //添加车辆
    public static final String ADD_CAR_INFO = "api/Member/Address/AddCarInfo";
    //更新车辆
    public static final String UPDATE_CAR_INFO = "api/Member/Address/UpdateCarInfo";
    //删除车辆
    public static final String DEL_CAR_INFO = "api/Member/Address/DelCarInfo";
    //车辆列表
    public static final String GET_CAR_INFO_LIST = "api/Member/Address/GetCarInfoList";
    //设置默认
    public static final String SET_DEFAULT_CAR = "api/Member/Address/SetDefautCarInfo";
    //获取定位信息
    public static final String GET_LOCATION = "api/Feedback/MemberLocate/GetLocate";
    //添加定位信息
    public static final String ADD_LOCATION = "api/Feedback/MemberLocate/AddLocate";
    //获取活动
    public static final String GET_ACTIVITY = "api/Activity/Activity/GetActivity";
    //获取优惠券信息
    public static final String GET_COUPON_LIST = "api/Coupons/CouponsRecord/RecordCouponsList";
    //领取优惠券信息
    public static final String USER_GET_COUPON = "api/Coupons/CouponsRecord/GoAndGet";
    //优惠券适用的加盟店信息
    public static final String COUPON_SUIT_COMPANY = "api/Coupons/CouponsRecord/CouponsCompany";
    //赠送优惠券
    public static final String GIVE_COUPON = "api/Coupons/CouponsShareRecord/AddShareRecord";
    //获取优惠券数量（已经领取 已经使用 已过期）
    public static final String MY_COUPON_NUM = "api/Coupons/CouponsRecord/MyCouponsNum";
    //我的优惠券
    public static final String MY_COUPON = "api/Coupons/CouponsRecord/MyCoupons";
    //兑换优惠券
    public static final String DUIHUAN_COUPON = "api/Coupons/CouponsRecord/ExchangeCoupon";
    //可用优惠券
    public static final String USABLE_COUPON = "api/Coupons/CouponsRecord/UsableCoupons";
    //可用优惠券数量
    public static final String USABLE_COUPON_NUM = "api/Coupons/CouponsRecord/UsableCouponsNum";
    //预约维修
    public static final String POINT_REPAIR = "api/Repair/RepairManage/Subscribe";
    //获取各状态订单数量
    public static final String GET_ORDER_NUM = "api/GetOrder/ManageOrder/GetOrderNum";
    //根据类型获取订单列表
    public static final String GET_ORDER_LIST = "api/GetOrder/ManageOrder/GetOrderList";
    //根据订单ID获取订单信息
    public static final String GET_ORDER_INFO = "api/GetOrder/ManageOrder/GetOrderInfo";
    //再次支付
    public static final String PAY_AGAGIN = "api/GetOrder/ManageOrder/SubMitPay";
    //申请退款
    public static final String APPLY_FOUNDS = "api/GetOrder/ManageOrder/ApplyFunds";
    //获取维修进度列表
    public static final String GET_PROCESS_RATE = "api/Repair/RepairManage/GetProcessReate";
    //获取维修进度详情
    public static final String GET_REPAIR_INFO = "api/Repair/RepairManage/GetRepairInfo";
    //联盟店订单确认完成
    public static final String COMFIRE_REPAIR = "api/Repair/RepairManage/ComfirRepair";
    //获取充值金额列表
    public static final String QUERY_MONEY = "api/Capital/PwdManage/GetMoney";
    public static final String WALLET_MONEY_DIPOSIT = "api/Member/MemberCsdh/AddCsdh";
    //提交充值
    public static final String RECHARGE_MONEY = "api/Capital/PwdManage/SubmitRecharge";
    //是否存在支付密码
    public static final String QUERY_PAY_PWD = "api/Capital/PwdManage/GetPayPassword";
    //设置修改支付密码
    public static final String MODIFY_PAY_PWD = "api/Capital/PwdManage/PayPassword";
    //钱包消费明细
    public static final String WALLET_USE_DETAILS = "api/Capital/PwdManage/GetMoneyRecord";
    //积分消费明细
    public static final String WALLET_USE_DETAILS_JIFEN = "api/Member/LoginAndRegist/GetIntegralRecord";
    //添加银行卡
    public static final String ADD_BANK_CARD = "api/Member/MemberBankCard/AddFunds";
    //删除银行卡
    public static final String DEL_BANK_CARD = "api/Member/MemberBankCard/DelFunds";
    //查询银行卡
    public static final String QUERY_BANK_CARD = "api/Member/MemberBankCard/GetList";
    //获取签到活动
    public static final String GET_SIGN_IN_ACTIVITY = "api/Activity/Sign/GetSignActivity";
    //用户签到
    public static final String USER_SIGN_IN = "api/Activity/Sign/Sign";
    //获取用户签到记录
    public static final String GET_PRIZE_LIST = "api/Activity/Sign/GetPrizeList";
    //新增车档案
    public static final String UPLOAD_PRESERVE_CAR_RECORD = "api/Archives/ArchivesManage/UpArchives";
    //获取车档案
    public static final String GET_PRESERVE_CAR_RECORD = "api/Archives/ArchivesManage/GetArchivesList";
    //上传车档案记录
    public static final String DETAIL_UPLOAD_PRESERVE_CAR_RECORD = "api/Archives/ArchivesManage/UpArchivesRecord";
    //新增权益
    public static final String ADD_RIGHTS = "api/Rights/Rights/AddRights";
    //我的权益
    public static final String GET_RIGHTS = "api/Rights/Rights/GetRightsInfoList";
    //删除权益
    public static final String DEL_RIGHTS = "api/Rights/Rights/DelRightsInfo";
    //评价
    public static final String CREATE_EVALUATE = "api/Evaluate/EvaluateManage/CreateEvaluate";
    //追加评价
    public static final String APPEND_EVALUATE = "api/Evaluate/EvaluateManage/AdditionalContent";
    //获取订单评价
    public static final String GET_ORDER_EVALUATE = "api/Company/Manage/GetOrderEvaluate";
    //获取新闻列表
    public static final String GET_LIST_NEWS = "api/Feedback/NewsCentent/GetListNews";
    //添加阅读记录
    public static final String ADD_READ_RECORD = "api/Feedback/NewsReadRecord/AddReadRecord";
    //添加反馈
    public static final String ADD_SUGGEST = "api/Feedback/NewsFeedback/AddFeedback";
    //获取反馈
    public static final String GET_SUGGEST_ALL = "api/Feedback/Feedback/GetFeedbackAll";
    //汽车百科页面类型
    public static final String GET_CAR_ENCYCLOPEDIA = "api/Feedback/NewsCarEncyclopedia/GetListType";
    //获取积分兑换商品
    public static final String GET_GOODS_LIST = "api/IntegralGoods/IntegralGoods/GetGoodsList";
    //积分兑换商品下订单
    public static final String JIFEN_EXCHANGE_ORDER = "api/IntegralGoods/IntegralGoods/AddGoodsOrder";
    //获取推送列表
    public static final String TUISONG_LIST = "api/Member/MessageConter/GetListContent";
    //获取推送类别记录
    public static final String GET_PUSH = "api/MessagesCenter/MessagesCenter/GetListMain";
    //获取邀请活动
    public static final String SHARE_ACTIVITY = "api/Activity/Invite/GetInviteActivity";
    //获取未读提醒消息
    public static final String GET_MSG_NUM = "api/MessagesCenter/MessagesCenter/GetMsgNum";
    //清空未读消息
    public static final String CLEAR_MSG_NUM = "api/MessagesCenter/MessagesCenter/ClearMsgNum";
    //检查版本更新
    public static final String CHECK_APK_GRADE = "api/Base/AppUpgrade/ChkUpgrade";

    /**
     * Its case comes last in GetUrlByTag's switch, but position there has no effect on the result,
     * because a String switch jumps to the label equal to the tag rather than trying labels in
     * order.
     */
    public static final String GET_PARAM_COUNT = "api/Member/LoginAndRegist/GetMemberParamCount";
    //获取应用跳转地址
    public static final String APPLICATION_URL = "api/Member/LoginAndRegist/RedirectApplicationUrl";
    //开放码免登录获取用户信息
    public static final String OPENCODE_LOGIN = "api/Member/LoginAndRegist/OpenCodeLogin";
    //获取工种列表
    public static final String GET_TYPE_LIST = "api/SYRegistration/SYTypeWork/GetTypeList";
    //根据开放码获取学车考试成绩
    public static final String GET_SCORE_BY_OPENCODE = "api/SYRegistration/SYScore/GetOpen";
    //根据身份证获取考试成绩
    public static final String GET_SCORE_BY_ID_CARD = "api/SYRegistration/SYScore/GetIDCard";
    //学车提醒作息
    public static final String ADD_EDUCATION = "api/SYEducotion/SYEducotion/AddSYEducotion";
    //学车提醒作息支付
    public static final String ADD_EDUCATION_PAY = "api/SYEducotion/SYEducotionPay/AddEducotionPay";
    //获取当前教育作息信息
    public static final String GET_EDUCATION = "api/SYEducotion/SYEducotion/GetOpenCode";
    //报名
    public static final String ADD_SIGN_UP = "api/SYRegistration/SYSignUp/Add";
    //更新报名
    public static final String EDIT_SIGN_UP = "api/SYRegistration/SYSignUp/EditSign";
    //获取报名
    public static final String GET_SIGN_UP = "api/SYRegistration/SYSignUp/GetSigUp";
    //新增自传照片
    public static final String SIGN_UP_ADD_IMAGE = "api/SYRegistration/SYSignUpImg/AddImg";
    //编辑自传照片
    public static final String SIGN_UP_EDIT_IMAGE = "api/SYRegistration/SYSignUpImg/EditSigImg";
    //获取自传照片
    public static final String SIGN_UP_GET_IMAGE = "api/SYRegistration/SYSignUpImg/GetSigImg";
    //删除报名
    public static final String DELETE_SIGN_UP = "api/SYRegistration/SYSignUp/DelSigUp";
    //生成学车订单
    public static final String ADD_SY_ORDER = "api/SYRegistration/SYOrder/AddSyOrder";
    //根据ID获取生成的连接
    public static final String GET_ORDER_PAY_LINK = "api/SYRegistration/SYOrder/GetOrderPayLink";
    //车友圈 书写评论
    public static final String CAR_FRIEND_CREATE_COMMENT = "api/Circle/Diffusion/CareateComm";
    //车友圈 获取点赞列表
    public static final String CAR_FRIEND_GET_PRAISES = "api/Circle/Diffusion/GetPraisesList";
    //车友圈 获取评论列表
    public static final String CAR_FRIEND_GET_COMMENT = "api/Circle/Diffusion/GetCommentaryList";
    //车友圈 点赞操作
    public static final String CAR_FRIEND_CREATE_PRAISES = "api/Circle/Diffusion/Praises";
    //车友圈  删除动态
    public static final String CAR_FRIEND_DEL = "api/Circle/Diffusion/DelDiff";
    //获取动态列表
    public static final String GET_DIF_LIST = "api/Circle/Diffusion/GetDiffList";
    //发布动态
    public static final String CREATE_DIFF_INFO = "api/Circle/Diffusion/CreateDiffInfo";
    //实时刷新连接
    public static final String HUB_URL = "http://hub.service.example/signalr/hubs";
    //分隔符
    public static final String DEVIDE = "∮§";
    //图片地址用的逗号分割符号
    public static final String IMAGE_DEVIDE = ",";
    //请求超时
    public static final int ConnectTimeout = 6000;
    //读取超时
    public static final int ReadTimeout = 10000;
    //获取商铺详情
    public static final String GET_COMPANY_DETAILS = "api/Company/Manage/GetByOpenCode";
    //收藏商铺
    public static final String COLLECT_COMPANY = "api/Mall/Goods/EditMemberCollect";
    //获取收藏商铺
    public static final String GET_COLLECT_COMPANY = "api/Mall/Goods/GetCollectList";
    //微信APPID  cachepath 缓存路径
    public static final String appid = "YOUR_WECHAT_APP_ID";
    /**
     * Unlike the literal constants above, this path and the two cache paths below are computed at
     * run time, when HttpConst is first initialised. Calling GetUrlByTag or reading one of these
     * three fields triggers that step, so the storage directory is read once and kept for the life
     * of the process. The File from Environment.getExternalStorageDirectory() becomes its path
     * string through concatenation. The trailing "/" lets callers append a file name directly,
     * e.g. cachepath + "a.jpg".
     */
    public static final String cachepath = Environment.getExternalStorageDirectory() + "/chexinbang/";
    //学车报名缓存路径
    public static final String sy_cachepath = Environment.getExternalStorageDirectory() + "/sy/";
    //车友圈缓存路径
    public static final String cyq_cachepath = Environment.getExternalStorageDirectory() + "/cyq/";


    public static String GetUrlByTag(String tag) {
        // The base doubles as the fallback result: if no case matches, nothing is appended and
        // this value is returned unchanged.
        String strurl = STATIDOMAIN;
        // Javac compiles a String switch into a hashCode lookup followed by an equals check, so
        // two paths whose hashes happen to collide still cannot select each other's case.
        switch (tag) {
            // Each case appends exactly the constant it matches, so for every listed tag the
            // result equals STATIDOMAIN + tag. A new endpoint needs its own case here, or it
            // resolves to the bare base address.
            case CHECK_APK_GRADE:
                // strurl is a local String, so += builds a new string on each call, and nothing is
                // shared between calls or threads.
                strurl += CHECK_APK_GRADE;
                break;
            case APPLICATION_URL:
                strurl += APPLICATION_URL;
                break;
            case SEND_MESSAGE:
                strurl += SEND_MESSAGE;
                break;
            case REGIST:
                strurl += REGIST;
                break;
            case LOGIN:
                strurl += LOGIN;
                break;
            case OPENCODE_LOGIN:
                strurl += OPENCODE_LOGIN;
                break;
            case VALIDCODE_LOGIN:
                strurl += VALIDCODE_LOGIN;
                break;
            case LOGIN_SEND_MSG:
                strurl += LOGIN_SEND_MSG;
                break;
            case UPDATE_PWD:
                strurl += UPDATE_PWD;
                break;
            case UPDATE_PWD_SEND_MSG:
                strurl += UPDATE_PWD_SEND_MSG;
                break;
            case MODIFY_USER_INFO:
                strurl += MODIFY_USER_INFO;
                break;
            case GET_BANNER_LIST:
                strurl += GET_BANNER_LIST;
                break;
            case GET_TYPE_LIST:
                strurl += GET_TYPE_LIST;
                break;
            case GET_SCORE_BY_OPENCODE:
                strurl += GET_SCORE_BY_OPENCODE;
                break;
            case GET_SCORE_BY_ID_CARD:
                strurl += GET_SCORE_BY_ID_CARD;
                break;
            case ADD_EDUCATION:
                strurl += ADD_EDUCATION;
                break;
            case ADD_EDUCATION_PAY:
                strurl += ADD_EDUCATION_PAY;
                break;
            case GET_EDUCATION:
                strurl += GET_EDUCATION;
                break;
            case ADD_SIGN_UP:
                strurl += ADD_SIGN_UP;
                break;
            case EDIT_SIGN_UP:
                strurl += EDIT_SIGN_UP;
                break;
            case GET_SIGN_UP:
                strurl += GET_SIGN_UP;
                break;
            case DELETE_SIGN_UP:
                strurl += DELETE_SIGN_UP;
                break;
            case SIGN_UP_ADD_IMAGE:
                strurl += SIGN_UP_ADD_IMAGE;
                break;
            case SIGN_UP_EDIT_IMAGE:
                strurl += SIGN_UP_EDIT_IMAGE;
                break;
            case SIGN_UP_GET_IMAGE:
                strurl += SIGN_UP_GET_IMAGE;
                break;
            case ADD_SY_ORDER:
                strurl += ADD_SY_ORDER;
                break;
            case GET_ORDER_PAY_LINK:
                strurl += GET_ORDER_PAY_LINK;
                break;
            case CREATE_DIFF_INFO:
                strurl += CREATE_DIFF_INFO;
                break;
            // Comparison is case-sensitive: "api/circle/Diffusion/GetDiffList" would not match
            // GET_DIF_LIST and would come back as the bare base.
            case GET_DIF_LIST:
                strurl += GET_DIF_LIST;
                break;
            case CAR_FRIEND_CREATE_PRAISES:
                strurl += CAR_FRIEND_CREATE_PRAISES;
                break;
            case CAR_FRIEND_GET_PRAISES:
                strurl += CAR_FRIEND_GET_PRAISES;
                break;
            case CAR_FRIEND_CREATE_COMMENT:
                strurl += CAR_FRIEND_CREATE_COMMENT;
                break;
            case CAR_FRIEND_GET_COMMENT:
                strurl += CAR_FRIEND_GET_COMMENT;
                break;
            case CAR_FRIEND_DEL:
                strurl += CAR_FRIEND_DEL;
                break;
            case GET_FIRST_COMPANY_LIST:
                strurl += GET_FIRST_COMPANY_LIST;
                break;
            case GET_COMPANY_LIST:
                strurl += GET_COMPANY_LIST;
                break;
            case GET_COMPANY_DETAILS:
                strurl += GET_COMPANY_DETAILS;
                break;
            case COLLECT_COMPANY:
                strurl += COLLECT_COMPANY;
                break;
            case GET_COLLECT_COMPANY:
                strurl += GET_COLLECT_COMPANY;
                break;
            case GET_RESCUE:
                strurl += GET_RESCUE;
                break;
            case VALID_MAKE:
                strurl += VALID_MAKE;
                break;
            case GET_PRESERVE:
                strurl += GET_PRESERVE;
                break;
            case GET_PRESERVE_PRODUCT:
                strurl += GET_PRESERVE_PRODUCT;
                break;
            case GET_MAKE_LIST:
                strurl += GET_MAKE_LIST;
                break;
            case ADD_CAR_INFO:
                strurl += ADD_CAR_INFO;
                break;
            case UPDATE_CAR_INFO:
                strurl += UPDATE_CAR_INFO;
                break;
            case DEL_CAR_INFO:
                strurl += DEL_CAR_INFO;
                break;
            case GET_CAR_INFO_LIST:
                strurl += GET_CAR_INFO_LIST;
                break;
            case SET_DEFAULT_CAR:
                strurl += SET_DEFAULT_CAR;
                break;
            case GET_LOCATION:
                strurl += GET_LOCATION;
                break;
            case ADD_LOCATION:
                strurl += ADD_LOCATION;
                break;
            case GET_ACTIVITY:
                strurl += GET_ACTIVITY;
                break;
            case GET_COUPON_LIST:
                strurl += GET_COUPON_LIST;
                break;
            case USER_GET_COUPON:
                strurl += USER_GET_COUPON;
                break;
            case COUPON_SUIT_COMPANY:
                strurl += COUPON_SUIT_COMPANY;
                break;
            case GIVE_COUPON:
                strurl += GIVE_COUPON;
                break;
            case MY_COUPON_NUM:
                strurl += MY_COUPON_NUM;
                break;
            case MY_COUPON:
                strurl += MY_COUPON;
                break;
            case DUIHUAN_COUPON:
                strurl += DUIHUAN_COUPON;
                break;
            case USABLE_COUPON:
                strurl += USABLE_COUPON;
                break;
            case USABLE_COUPON_NUM:
                strurl += USABLE_COUPON_NUM;
                break;
            // The break after each append is required. Without it, control would fall through into
            // the next case and append that path as well, e.g. UPKEEP_ORDER followed by
            // POINT_REPAIR, producing a URL with both paths run together.
            case UPKEEP_ORDER:
                strurl += UPKEEP_ORDER;
                break;
            case POINT_REPAIR:
                strurl += POINT_REPAIR;
                break;
            case GET_ORDER_NUM:
                strurl += GET_ORDER_NUM;
                break;
            case GET_ORDER_LIST:
                strurl += GET_ORDER_LIST;
                break;
            case GET_ORDER_INFO:
                strurl += GET_ORDER_INFO;
                break;
            case DEL_ORDER:
                strurl += DEL_ORDER;
                break;
            // Only the constant's value takes part in the match, not its name. Renaming PAY_AGAGIN
            // changes nothing at run time, while editing its string changes both the URL produced
            // and the tag callers must pass.
            case PAY_AGAGIN:
                strurl += PAY_AGAGIN;
                break;
            case APPLY_FOUNDS:
                strurl += APPLY_FOUNDS;
                break;
            case GET_PROCESS_RATE:
                strurl += GET_PROCESS_RATE;
                break;
            case GET_REPAIR_INFO:
                strurl += GET_REPAIR_INFO;
                break;
            case COMFIRE_REPAIR:
                strurl += COMFIRE_REPAIR;
                break;
            case FREE_ASK:
                strurl += FREE_ASK;
                break;
            case QUERY_MONEY:
                strurl += QUERY_MONEY;
                break;
            // Case labels must be compile-time constants, so only the literal-initialised static
            // final Strings can appear here; cachepath and the other run-time computed paths could
            // not be used as labels.
            case WALLET_MONEY_DIPOSIT:
                strurl += WALLET_MONEY_DIPOSIT;
                break;
            case RECHARGE_MONEY:
                strurl += RECHARGE_MONEY;
                break;
            case QUERY_PAY_PWD:
                strurl += QUERY_PAY_PWD;
                break;
            case MODIFY_PAY_PWD:
                strurl += MODIFY_PAY_PWD;
                break;
            case WALLET_USE_DETAILS:
                strurl += WALLET_USE_DETAILS;
                break;
            case WALLET_USE_DETAILS_JIFEN:
                strurl += WALLET_USE_DETAILS_JIFEN;
                break;
            case ADD_BANK_CARD:
                strurl += ADD_BANK_CARD;
                break;
            case DEL_BANK_CARD:
                strurl += DEL_BANK_CARD;
                break;
            case QUERY_BANK_CARD:
                strurl += QUERY_BANK_CARD;
                break;
            case GET_SIGN_IN_ACTIVITY:
                strurl += GET_SIGN_IN_ACTIVITY;
                break;
            case USER_SIGN_IN:
                strurl += USER_SIGN_IN;
                break;
            case GET_PRIZE_LIST:
                strurl += GET_PRIZE_LIST;
                break;
            case UPLOAD_PRESERVE_CAR_RECORD:
                strurl += UPLOAD_PRESERVE_CAR_RECORD;
                break;
            case GET_PRESERVE_CAR_RECORD:
                strurl += GET_PRESERVE_CAR_RECORD;
                break;
            case DETAIL_UPLOAD_PRESERVE_CAR_RECORD:
                strurl += DETAIL_UPLOAD_PRESERVE_CAR_RECORD;
                break;
            case ADD_RIGHTS:
                strurl += ADD_RIGHTS;
                break;
            case GET_RIGHTS:
                strurl += GET_RIGHTS;
                break;
            case DEL_RIGHTS:
                strurl += DEL_RIGHTS;
                break;
            case CREATE_EVALUATE:
                strurl += CREATE_EVALUATE;
                break;
            case APPEND_EVALUATE:
                strurl += APPEND_EVALUATE;
                break;
            case GET_ORDER_EVALUATE:
                strurl += GET_ORDER_EVALUATE;
                break;
            case GET_LIST_NEWS:
                strurl += GET_LIST_NEWS;
                break;
            case ADD_READ_RECORD:
                strurl += ADD_READ_RECORD;
                break;
            case ADD_SUGGEST:
                strurl += ADD_SUGGEST;
                break;
            case GET_SUGGEST_ALL:
                strurl += GET_SUGGEST_ALL;
                break;
            case GET_CAR_ENCYCLOPEDIA:
                strurl += GET_CAR_ENCYCLOPEDIA;
                break;
            case GET_GOODS_LIST:
                strurl += GET_GOODS_LIST;
                break;
            case JIFEN_EXCHANGE_ORDER:
                strurl += JIFEN_EXCHANGE_ORDER;
                break;
            case TUISONG_LIST:
                strurl += TUISONG_LIST;
                break;
            case GET_PUSH:
                strurl += GET_PUSH;
                break;
            case SHARE_ACTIVITY:
                strurl += SHARE_ACTIVITY;
                break;
            case GET_MSG_NUM:
                strurl += GET_MSG_NUM;
                break;
            case CLEAR_MSG_NUM:
                strurl += CLEAR_MSG_NUM;
                break;
            // Last case; a tag that reaches the end of the switch without a match leaves strurl as
            // the bare base.
            case GET_PARAM_COUNT:
                strurl += GET_PARAM_COUNT;
                break;
        }
        // Never returns null, since strurl starts as STATIDOMAIN and is only ever extended.
        return strurl;
    }


}
