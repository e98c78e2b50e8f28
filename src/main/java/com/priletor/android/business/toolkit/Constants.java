/*
 * Every endpoint is BASE followed by a relative path with no leading slash, which relies on BASE
 * ending in a slash. BASE is read once when the class initialises, so setting the system property
 * later changes nothing.
 */
package com.priletor.android.business.toolkit;

/**
 * 接口地址。服务器地址取系统属性 priletor.server, 默认 http://127.0.0.1:8080/ (以 "/" 结尾)。
 */
public class Constants {

    /**
     * Must stay declared above the URL fields: Java initialises static fields in textual order,
     * and using BASE by simple name before its declaration does not compile.
     */
    private static final String BASE = System.getProperty("priletor.server", "http://127.0.0.1:8080/");

    /** 版本更新 */
    public static String BBGX = BASE + "app/version";
    /** 提现记录 */
    public static String CASH = BASE + "wallet/cash";
    /** 退出登录 */
    public static String DELETE = BASE + "user/logout";
    /** 订单列表 */
    public static String DINGDAN = BASE + "order/list";
    /** 商户收款二维码 */
    public static String ERWEIMA = BASE + "merchant/qrcode";
    /** 评价列表 */
    public static String LIST = BASE + "comment/list";
    /** 历史收益 */
    public static String LSSY = BASE + "merchant/history";
    /** 删除员工 */
    public static String MDELETE = BASE + "staff/delete";
    /** 我的门店 */
    public static String MYSTORE = BASE + "merchant/stores";
    /** 订单查询 */
    public static String QRCX = BASE + "order/query";
    /** 生成收款二维码 */
    public static String QRSC = BASE + "pay/qrcode";
    /** 是否签约 */
    public static String QYQD = BASE + "merchant/signed";
    /** 注册推送设备 */
    public static String SBH = BASE + "push/register";
    /** 商户列表 */
    public static String SHLB = BASE + "merchant/list";
    /** 钱包余额 */
    public static String SHYE = BASE + "wallet/balance";
    /** 登录 */
    public static String SIGN = BASE + "user/login";
    /** 每日营业额 */
    public static String SJRLS = BASE + "order/days";
    /** 申请提现 */
    public static String SQTX = BASE + "wallet/withdraw";
    /** 回复评价 */
    public static String TIANJIA = BASE + "comment/reply";
    /** 交易汇总 */
    public static String TRANSACTION = BASE + "order/total";
    /** 短信第一步 */
    public static String XYZM = BASE + "sms/challenge";
    /** 员工列表 */
    public static String YGLB = BASE + "staff/list";
    /** 添加员工 */
    public static String YUANGTJ = BASE + "staff/add";
    /** 发送验证码 */
    public static String YZM = BASE + "sms/send";
    /** 我扫用户: 扫付款码收款 */
    public static String SMZF = BASE + "pay/scan";
}
