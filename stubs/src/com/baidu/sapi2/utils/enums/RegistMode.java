// Stand-in for the account SDK's enum com.baidu.sapi2.utils.enums.RegistMode (the registration mode).
package com.baidu.sapi2.utils.enums;

public enum RegistMode {
    FAST
}
