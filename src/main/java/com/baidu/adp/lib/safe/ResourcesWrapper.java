package com.baidu.adp.lib.safe;

import android.content.res.Resources;

/**
 * The Resources of an activity, standing over the base Resources it is made from.
 */
public class ResourcesWrapper extends Resources {

    public ResourcesWrapper(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }
}
