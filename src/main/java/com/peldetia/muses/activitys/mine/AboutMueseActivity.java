/*
 * Shows the about screen. The title bar's up button closes it, and tapping the share row opens the
 * app's share popup with a fixed title, promotional text and link.
 */
package com.peldetia.muses.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.widght.SharePopView;

public class AboutMueseActivity extends BaseActivity {
    private RelativeLayout rl_share;//分享
    private RelativeLayout line_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_muese);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        line_share = (RelativeLayout) findViewById(R.id.line_share);
        getTitleActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title, body text and link are constants. The line_share layout looked up in
                // onCreate is handed to the popup along with this activity.
                SharePopView.showShareDialoge(AboutMueseActivity.this, "求学记",
                        "求学记\n打造一公里求学圈子\n社区里的孩子们课外都学啥？\n周边的兴趣班哪家强？\n来求学记，一公里内的家长帮您找兴趣班。",
                        "www.studyapp.example", line_share);
            }
        });

    }
}
