package com.baidu.next.tieba.framework;

/**
 * 界面跳转意图
 * 
 */
public enum IntentAction {
    /**
     * 启动/调用新的activity
     */
    Activity,

    /**
     * 启动/调用新的activity, 并等待执行结果
     */
    ActivityForResult,

    /**
     * 启动Service
     */
    StartService,
    
    /**
     * 停止Service
     */
    StopService;
};
