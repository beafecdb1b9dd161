/*
 * Maps HelloActivityConfig to HelloActivity once, when this class is initialized.
 */
package com.baidu.next.tieba;

public class HelloActivityStatic {

    static {
        BaseApplication.getInst().RegisterIntent(HelloActivityConfig.class , HelloActivity.class);
    }
}
