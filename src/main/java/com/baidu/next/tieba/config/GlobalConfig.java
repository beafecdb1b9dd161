/*
 * Process-wide mutable state: the account domain, online by default, and the logged-in account,
 * starting as null.
 */
package com.baidu.next.tieba.config;

import com.baidu.next.tieba.account.AccountData;
import com.baidu.sapi2.utils.enums.Domain;

public class GlobalConfig {

    private static boolean enabled = true;

    public static Domain domain = Domain.DOMAIN_ONLINE;

    //登陆账户信息
    public static AccountData account = null;
}
