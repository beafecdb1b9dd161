/*
 * Builds the launch request for HelloActivity: it puts the name under the "name" key that
 * HelloActivity reads, and marks the intent action as an Activity start.
 */
package com.baidu.next.tieba;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;
import com.baidu.next.tieba.framework.IntentAction;

public class HelloActivityConfig extends ActivitySwitch {
    final String NAME = "name";
    public HelloActivityConfig( Context context , String name ) {
        super(context);
        getIntent().putExtra(NAME, name);
        setIntentAction(IntentAction.Activity);
    }
}
