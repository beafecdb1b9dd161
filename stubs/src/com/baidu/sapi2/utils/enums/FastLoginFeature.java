// Stand-in for the account SDK's enum com.baidu.sapi2.utils.enums.FastLoginFeature (the extra sign-in ways offered).
package com.baidu.sapi2.utils.enums;

public enum FastLoginFeature {
    TX_QQ_WEBVIEW, VOICE_LOGIN, SINA_WEIBO_WEBVIEW
}
