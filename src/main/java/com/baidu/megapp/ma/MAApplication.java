/*
 * Abstract Application base with only an empty public constructor.
 */
package com.baidu.megapp.ma;

import android.app.Application;

public abstract class MAApplication extends Application {

    public MAApplication() {
    }
}
