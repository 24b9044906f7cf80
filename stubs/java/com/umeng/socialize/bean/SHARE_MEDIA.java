// Stand-in for the Umeng share SDK (com.umeng.socialize), which no Maven registry serves.
package com.umeng.socialize.bean;

/**
 * The share platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
