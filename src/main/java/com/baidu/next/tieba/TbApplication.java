/*
 * Application entry point that keeps BaseApplication's onCreate behavior unchanged.
 */
package com.baidu.next.tieba;

/**
 * @brief 应用入口
 */
public class TbApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
