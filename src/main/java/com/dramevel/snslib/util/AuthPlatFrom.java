package com.dramevel.snslib.util;

/**
 * The platforms a user can sign in with or share to.
 */
public enum AuthPlatFrom {
    QQ,
    SINA_WEIBO,
    BAIDU,
    WEIXIN
}
