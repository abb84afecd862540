/*
 * Holds the service base addresses: private constants for the default, test and alternate hosts,
 * plus public mutable url and url_h5 that start at the default values. The page addresses below
 * are joined once at class load, so url_member_yiwu, url_member_fuli and url_task keep the
 * original url_h5 prefix even if url_h5 is reassigned later.
 */
package com.velnolia.http;

public class HttpConstants {

    private static final String base_url = "https://api.service.example/api/";
    private static final String base_test_url = "http://203.0.113.10:8001/api/";//测试地址
    private static final String base_url_h5 = "https://h5.service.example/";
    private static final String s_base_url = "https://sapi.service.example/api/";
    private static final String s_base_url_h5 = "https://sh5.service.example/";

    public static String url = base_url;
    public static String url_h5 = base_url_h5;

    public static final String url_protol = "https://www.service.example/agreement/";
    public static String url_member_yiwu = url_h5 + "member/obligation";//会员义务
    public static String url_member_fuli = url_h5 + "member/welfare";//会员福利
    public static String url_tieba = "https://tieba.baidu.com/f?kw=%E5%92%8C%E9%BB%8E%E5%8C%BB%E7%94%9F%E4%B8%80%E8%B5%B7%E8%AE%A4%E8%AF%86%E6%85%A2%E7%B2%92&ie=utf-8&pn=0&";
    public static final String url_task = url_h5 + "task";//我的任务
    private boolean isSandBox = false;
}
