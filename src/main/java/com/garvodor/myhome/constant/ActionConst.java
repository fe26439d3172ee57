package com.garvodor.myhome.constant;

/**
 * Broadcast actions the screens send each other when data they show has changed.
 */
public class ActionConst {

    private static final String PREFIX = "com.garvodor.myhome.action.";

    //登录、退出登录
    public static final String USER_ACTION = PREFIX + "USER_ACTION";
    //用户信息更新
    public static final String UPDATE_USER = PREFIX + "UPDATE_USER";
    //实名认证完成
    public static final String COMPLETE_AUTH = PREFIX + "COMPLETE_AUTH";
    //分享完成
    public static final String COMPLETE_SHARE = PREFIX + "COMPLETE_SHARE";
    //会话列表刷新
    public static final String CHAT_REFRESH = PREFIX + "CHAT_REFRESH";
    //首页初始化
    public static final String INIT_HOME = PREFIX + "INIT_HOME";
    //重新定位
    public static final String RE_LOCAL = PREFIX + "RE_LOCAL";
    //搜索提示
    public static final String SEARCH_TIP = PREFIX + "SEARCH_TIP";
    //一键登录页关闭后不结束当前页
    public static final String NOT_FINISH_FAST_LOGIN = PREFIX + "NOT_FINISH_FAST_LOGIN";
    //发布房源
    public static final String PUBLISH_HOUSE = PREFIX + "PUBLISH_HOUSE";
    //编辑房源
    public static final String EDIT_HOUSE = PREFIX + "EDIT_HOUSE";
    //收藏房源
    public static final String COLLECT_HOUSE = PREFIX + "COLLECT_HOUSE";
    //发布求租
    public static final String PUBLISH_HIRE = PREFIX + "PUBLISH_HIRE";
    //收藏求租
    public static final String COLLECT_HIRE = PREFIX + "COLLECT_HIRE";
    //置顶求租
    public static final String STICK_HIRE = PREFIX + "STICK_HIRE";
    //取消求租
    public static final String CANCEL_HIRE = PREFIX + "CANCEL_HIRE";
}
