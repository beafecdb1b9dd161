/*
 * Base activity for the app's screens that keeps them in step with a shared close signal. On
 * creation it settles the immersive sticky flag and registers a receiver for the finish-all
 * broadcast, which closes the screen unless it is already finishing. onDestroy unregisters that
 * receiver and releases the keyboard helper, and each onPause sends the UmengCount report.
 */
package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import cn.garrilix.lib.UmengCount;

import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.util.KeyboardAdjust;

public class BaseWonderActivity extends Activity {
    /**
     * Starts as whether the device can use the immersive sticky style; when that is true, onCreate
     * replaces it with the result of UtilHelper.useNavigationBarStyleImmersiveSticky.
     */
    private boolean useImmersiveSticky = UtilHelper.canUseStyleImmersiveSticky();
    private KeyboardAdjust stickyHelper = null;
    protected String logTag = "BaseWonderActivity";
    private Context currentContext = null;
    // Finishes this screen when the app asks all screens to close.
    private BroadcastReceiver finishAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the finishing state are checked, so a repeated broadcast, or one
            // that arrives during teardown, does not call finish a second time.
            if ("cn.garrilix.motu.mv.finish_all".equals(intent.getAction()) && !BaseWonderActivity.this.isFinishing()) {
                BaseWonderActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("melon", getClass().getName());
        currentContext = this;
        if (useImmersiveSticky) {
            useImmersiveSticky = UtilHelper.useNavigationBarStyleImmersiveSticky(this);
        }
        IntentFilter intentFilter = new IntentFilter("cn.garrilix.motu.mv.finish_all");
        registerReceiver(finishAllReceiver, intentFilter);
    }

    public void setUseImmersiveSticky(boolean useImmersiveSticky) {
        this.useImmersiveSticky = useImmersiveSticky;
    }

    private void releaseStickyHelper(){
        if (stickyHelper != null) {
            stickyHelper.release();
            stickyHelper = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; Android throws IllegalArgumentException when
        // asked to unregister a receiver that is not registered.
        unregisterReceiver(finishAllReceiver);
        releaseStickyHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengCount.initReport(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
