// Stand-in for the account SDK's enum com.baidu.sapi2.utils.enums.Domain (the account service environment).
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE
}
