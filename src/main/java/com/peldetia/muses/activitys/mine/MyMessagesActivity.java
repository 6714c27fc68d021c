/*
 * Shows the user's messages by syncing new ones from the server into a local table, then listing
 * what the table holds. The GETUSERMESSAGES task sends the last seen time from preferences as
 * "lastTime", stores each returned message, and saves the first message's creation time as the
 * next lastTime. After the request, whether it succeeded or not, the adapter is filled from the
 * table for the stored userId.
 */
package com.peldetia.muses.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.adapter.MyMessagesAdapter;
import com.peldetia.muses.db.MessagesTableHelper;
import com.peldetia.muses.model.MessageView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的消息
 */
public class MyMessagesActivity extends BaseActivity {
    private static final String GETUSERMESSAGES = "getUserMessages";
    private ListView listview;
    private MyMessagesAdapter myMessagesAdapter;
    private UserService userService = new UserServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);
        // Set up front so the caller gets RESULT_OK whenever this screen is closed, without
        // waiting for the load.
        setResult(RESULT_OK);
        getTitleActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleActionBar().setTitle("我的消息");
        listview = (ListView) findViewById(R.id.listview);
        myMessagesAdapter = new MyMessagesAdapter(this);
        listview.setAdapter(myMessagesAdapter);
        executeAsyncTask(GETUSERMESSAGES);
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
        if (taskName.equals(GETUSERMESSAGES)) {
            progressDlg = new ProgressDialog(this, R.string.loading);
            progressDlg.show();
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
        Object response;
        if (taskName.equals(GETUSERMESSAGES)) {
            Map<String, String> _map = new HashMap<>();
            // Read from the same preference key that onAsyncTaskEnd writes, so each request
            // carries the time recorded by the previous load.
            _map.put("lastTime", PreferencesUtils.getStringValues(getApplicationContext(), "messages_latetime"));
            response = userService.getUserMessages(getApplicationContext(), _map);
        } else {
            response = super.onAsyncTaskInBackground(taskName, params);
        }
        return response;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
        super.onAsyncTaskEnd(taskId, taskName, params, result);
        if (taskName.equals(GETUSERMESSAGES)) {
            try {
                ExtJsonForm extJsonForm = ((ExtJsonForm) result);
                if (extJsonForm.isSuccess()) {
                    JSONArray jsonArray = new JSONArray(extJsonForm.getData());
                    // An empty array leaves the stored lastTime untouched, so the next request
                    // repeats the same value.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MessageView messageView = (MessageView) ParseJson.parseClass(jsonArray.getString(i), MessageView.class);
                        //保存第一条消息的时间，作为下次请求的lastTime
                        if (i == 0) {
                            PreferencesUtils.saveString(getApplicationContext(), "messages_latetime", messageView.getCreateTime());
                        }
                        // Every parsed message is written to the local table. If one element fails
                        // to parse, the catch stops the loop and only earlier messages are saved.
                        MessagesTableHelper.saveMessages(getApplicationContext(), messageView);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs outside the try, so cached messages from earlier syncs still appear when the
            // request fails or parsing throws. addAll appends rather than replaces, and the task
            // is started only from onCreate, so the list is filled once per screen.
            myMessagesAdapter._listData.addAll(MessagesTableHelper.findMessage(getApplicationContext(), PreferencesUtils.getIntValues(getApplicationContext(), "userId")));
            myMessagesAdapter.notifyDataSetChanged();
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        }
    }
}
