/*
 * Serves as the favorites hub. Its title bar up button closes it, and two rows open separate
 * lists: course favorites in MyCollectionActivity and post favorites in PostCollection.
 */
package com.peldetia.muses.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

/**
 * 收藏
 */
public class CollectionTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_type);
        getTitleActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleActionBar().setTitle("我的收藏");

        //课程收藏
        findViewById(R.id.course_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row starts its list with a plain startActivity, so no result comes back
                // here. MyCollectionActivity reloads on its own when a course detail returns
                // RESULT_OK.
                startActivity(new Intent(getApplicationContext(), MyCollectionActivity.class));
            }
        });
        //帖子收藏
        findViewById(R.id.post_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PostCollection.class));
            }
        });
    }
}
