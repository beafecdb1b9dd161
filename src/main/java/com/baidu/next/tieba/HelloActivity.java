/*
 * Shows the string passed under the "name" extra, as put there by HelloActivityConfig, in the
 * tv_notice text view. When no such value is present, the view keeps its layout text.
 */
package com.baidu.next.tieba;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;


public class HelloActivity extends Activity {

    TextView noticeView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello);

        noticeView = (TextView) findViewById(R.id.tv_notice);

        String password = (String) getIntent().getExtras().get("name");
        if ( password != null ) {
            noticeView.setText(password);
        }
    }

}
