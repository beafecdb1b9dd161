/*
 * Turns a relative avatar path into a full address by prefixing TbConfig.IMAGE_SERVER; for
 * example, a portrait of abc.jpg becomes IMAGE_SERVER followed by abc.jpg, and the isBig flag does
 * not change the result.
 */
package com.baidu.next.tieba.account;

import android.text.TextUtils;

import com.baidu.next.tieba.config.TbConfig;

/**
 * 头像地址：服务端给的头像不是完整地址时，是图片服务器上的相对路径。
 */
public class AvatarUrlHelper {

    /**
     * @param portrait 头像的相对路径
     * @param isBig    大图或小图；图片服务器每个头像只存一种尺寸，两者地址相同
     * @return 头像的完整地址，头像为空时原样返回
     */
    public static String getAvatarUrl(String portrait, boolean isBig) {
        // A null or empty portrait is returned as is, so callers still have to handle it.
        if (TextUtils.isEmpty(portrait)) {
            return portrait;
        }
        return TbConfig.IMAGE_SERVER + portrait;
    }
}
