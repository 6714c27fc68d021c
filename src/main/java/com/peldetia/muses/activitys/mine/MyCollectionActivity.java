/*
 * Lists the user's course favorites and opens a course's detail page on tap. onCreate wires the
 * list and starts the GETUSERCOLLECTION task. Its background step asks UserService for collections
 * with type "1", and its end step parses the returned JSON array into CollectionDataView items and
 * installs a fresh adapter. The detail page is started for a result, and a RESULT_OK on return
 * reruns the same task so the list reflects any change made there.
 */
package com.peldetia.muses.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.discover.CourseDetailsActivity;
import com.peldetia.muses.adapter.MyCollectionAdapter;
import com.peldetia.muses.model.CollectionDataView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyCollectionActivity extends BaseActivity {
    /**
     * Request code for the detail page, matched in onActivityResult to trigger a reload.
     */
    private static final int COLLECTREQUEST = 205;
    public static final String GETUSERCOLLECTION = "getUserCollection";
    private ListView listview;
    private MyCollectionAdapter myCollectionAdapter;
    /**
     * Items currently shown. Item clicks index into it by position, so it is replaced together
     * with the adapter.
     */
    private List<CollectionDataView> _listData;
    private UserService userService = new UserServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        getTitleActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleActionBar().setTitle("我收藏的课程");
        listview=(ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent _intent=new Intent(MyCollectionActivity.this,CourseDetailsActivity.class);
                // The detail screen receives the item's objectId as an Integer under "courseId".
                _intent.putExtra("courseId",Integer.valueOf(_listData.get(position).getObjectId()));
                startActivityForResult(_intent, COLLECTREQUEST);
            }
        });
        executeAsyncTask(GETUSERCOLLECTION);
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
        if (taskName.equals(GETUSERCOLLECTION)) {
            progressDlg = new ProgressDialog(this, R.string.loading);
            progressDlg.show();
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
        Object response;
        if (taskName.equals(GETUSERCOLLECTION)) {
            Map<String, String> _map = new HashMap<>();
            _map.put("type", "1");
            response = userService.getUserCollection(getApplicationContext(), _map);
        } else {
            response = super.onAsyncTaskInBackground(taskName, params);
        }
        return response;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
        super.onAsyncTaskEnd(taskId, taskName, params, result);
        if (taskName.equals(GETUSERCOLLECTION)) {
            ExtJsonForm extJsonForm = ((ExtJsonForm) result);
            if (extJsonForm.isSuccess()) {
                try {
                    // getData() is read as a JSON array string, and each element is parsed
                    // separately into a CollectionDataView.
                    JSONArray jsonArray = new JSONArray(extJsonForm.getData());
                    List<CollectionDataView> listData = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CollectionDataView collectionDataView = (CollectionDataView) ParseJson.parseClass(jsonArray.getString(i), CollectionDataView.class);
                        listData.add(collectionDataView);
                    }
                    // The list is built in a local first, so a parse error jumps to the catch
                    // before _listData or the adapter changes, and the previous contents stay on
                    // screen.
                    _listData = listData;
                    // A new adapter is created on each load rather than updating the old one.
                    // mImageLoader comes from the base activity.
                    myCollectionAdapter = new MyCollectionAdapter(this, mImageLoader, _listData);
                    listview.setAdapter(myCollectionAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
            }
            // Dismissal sits outside the success branch, so the dialog also closes on failure and
            // on a parse error.
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload, so cancelling out of the detail page leaves the list
        // unchanged.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case COLLECTREQUEST:
                    executeAsyncTask(GETUSERCOLLECTION);
                    break;
            }
        }
    }
}
