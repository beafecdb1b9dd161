/*
 * Abstract ListActivity base with only an empty constructor.
 */
package com.baidu.megapp.ma;

import android.app.ListActivity;

public abstract class MAListActivity extends ListActivity{
    public MAListActivity() {
    }
}
