// Stand-in for the account SDK's enum com.baidu.sapi2.utils.enums.LoginShareStrategy (how a sign-in is shared between apps).
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy {
    SILENT
}
