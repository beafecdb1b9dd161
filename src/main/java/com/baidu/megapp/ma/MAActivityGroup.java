/*
 * Abstract ActivityGroup base that adds no members of its own.
 */
package com.baidu.megapp.ma;

import android.app.ActivityGroup;

public abstract class MAActivityGroup extends ActivityGroup {
}
