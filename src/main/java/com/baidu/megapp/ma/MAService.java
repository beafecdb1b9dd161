/*
 * Abstract Service base with only an empty constructor, adding nothing.
 */
package com.baidu.megapp.ma;

import android.app.Service;

public abstract class MAService extends Service{
    public MAService()
    {
    }
}
