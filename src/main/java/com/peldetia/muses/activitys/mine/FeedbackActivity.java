/*
 * Collects a feedback message and submits it through UserService. The title bar's submit text
 * checks the trimmed length, then runs the FEEDBACK task. Its start step shows a progress dialog,
 * its background step sends the message as "comment", and its end step either shows a thank-you
 * dialog or toasts the server message. The thank-you dialog lets the user clear the field to send
 * more, or leave the screen.
 */
package com.peldetia.muses.activitys.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText ed_message;//消息内容
    /**
     * Thank-you dialog, built on the first success and reused afterwards.
     */
    private AlertDialog mDlgExit;
    private static final String FEEDBACK = "feedback";
    private UserService userService = new UserServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getTitleActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleActionBar().setTitle("意见反馈");
        getTitleActionBar().setTvRightNoBg("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts 1 to 255 characters after trimming, so three spaces fail as empty. The
                // check uses the trimmed text, but the untrimmed text is what gets sent.
                if (ed_message.getText().toString().trim().length() > 0 && ed_message.getText().toString().trim().length() <= 255) {
                    executeAsyncTask(FEEDBACK);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请输入255个字以内的内容");
                }
            }
        });
        // The submit listener reads this field only when clicked, which happens after onCreate
        // returns. Assigning it after registering the listener therefore still gives the listener
        // the view.
        ed_message = (EditText) findViewById(R.id.ed_message);
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
        if (taskName.equals(FEEDBACK)) {
            progressDlg = new ProgressDialog(this, R.string.loading);
            progressDlg.show();
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
        Object response;
        if (taskName.equals(FEEDBACK)) {
            Map<String, String> _map = new HashMap<>();
            _map.put("comment", ed_message.getText().toString());
            response = userService.feedback(getApplicationContext(), _map);
        } else {
            response = super.onAsyncTaskInBackground(taskName, params);
        }
        return response;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
        super.onAsyncTaskEnd(taskId, taskName, params, result);
        if (taskName.equals(FEEDBACK)) {
            ExtJsonForm extJsonForm = ((ExtJsonForm) result);
            // Success keeps the activity open and offers the dialog. Failure leaves the text in
            // place so it can be resubmitted.
            if (extJsonForm.isSuccess()) {
                showDialog();
            } else {
                ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
            }
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        }
    }

    private void showDialog() {
        // Built once and cached in mDlgExit, so later successes reuse the same buttons and
        // messages.
        if (mDlgExit == null) {
            AlertDialog.Builder _builder = new AlertDialog.Builder(this);
            _builder.setPositiveButton("继续反馈", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the field keeps the user on this screen for another submission. The
                    // dialog closes after either button.
                    ed_message.setText("");
                }
            });
            _builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            _builder.setTitle("感谢您提供的宝贵意见!");
            _builder.setMessage("我们稍后将会处理.您现在可以选择返回，或者继续反馈您的意见...");
            mDlgExit = _builder.create();
        }
        mDlgExit.show();
    }
}
