/*
 * Shows a business-cooperation screen with a message field. Both the title bar's up button and its
 * right-hand submit text close the activity.
 */
package com.peldetia.muses.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

public class BusinessCooperationActivity extends BaseActivity {
    private EditText ed_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_cooperation);
        ed_message = (EditText) findViewById(R.id.ed_message);
        getTitleActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleActionBar().setTitle("商务合作");
        // setTvRightNoBg places a text button on the right of the title bar, and here its handler
        // calls finish().
        getTitleActionBar().setTvRightNoBg("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
