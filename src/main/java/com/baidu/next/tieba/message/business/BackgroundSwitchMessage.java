/*
 * Puts the background flag, boxed as a Boolean, into a custom message whose cmd is always
 * CMD_BACKGROUND_SWITCH.
 */
package com.baidu.next.tieba.message.business;

import com.baidu.adp.framework.message.CustomResponsedMessage;

/**
 * 应用切到后台（true）或回到前台（false）时在消息总线上发出
 */
public class BackgroundSwitchMessage extends CustomResponsedMessage<Boolean> {
    public static final int CMD_BACKGROUND_SWITCH = 2001011;

    public BackgroundSwitchMessage(boolean isBackground) {
        super(CMD_BACKGROUND_SWITCH, isBackground);
    }
}
