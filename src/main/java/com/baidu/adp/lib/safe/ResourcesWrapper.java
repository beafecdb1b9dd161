package com.baidu.adp.lib.safe;

import android.content.res.Resources;

/**
 * The Resources of an activity, standing over the base Resources it is made from.
 */
public class ResourcesWrapper extends Resources {

    /**
     * Shares the base's implementation and class loader: drawables named by class (such as the
     * small progress bar's) are loaded with the app's class loader, not the system one.
     */
    public ResourcesWrapper(Resources base) {
        super(base.getClassLoader());
        setImpl(base.getImpl());
    }
}
