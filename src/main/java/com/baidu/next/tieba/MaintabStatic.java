/*
 * Maps MaintabActivityConfig to MainActivity in a static initializer, which runs on class
 * initialization.
 */
package com.baidu.next.tieba;

import com.baidu.next.tieba.ActivityConfig.MaintabActivityConfig;

public class MaintabStatic {

    static {
        BaseApplication.getInst().RegisterIntent(MaintabActivityConfig.class, MainActivity.class);
    }
}
