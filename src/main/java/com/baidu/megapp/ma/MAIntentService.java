/*
 * Abstract IntentService base that passes the worker thread name to the superclass.
 */
package com.baidu.megapp.ma;

import android.app.IntentService;

public abstract class MAIntentService extends IntentService{
    public MAIntentService(String name) {
        super(name);
    }
}
