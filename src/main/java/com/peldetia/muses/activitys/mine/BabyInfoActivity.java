/*
 * Lets the user add a child or edit an existing one. If the launching intent carries a serialized
 * ChildrenView under "children", the form is prefilled and saving sends an update with its id;
 * otherwise saving sends an add. Saving first validates the form and records the chosen gender,
 * then runs the BABYINFO task. Its background step builds the request map from the current field
 * values, and its end step finishes with RESULT_OK on success or toasts the server message. The
 * birthday field opens a date picker that writes its choice back into the same text view.
 */
package com.peldetia.muses.activitys.mine;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.ChildrenView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;
import com.peldetia.muses.widght.MyDatePickerDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加孩子
 */
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final int ADDBABYREQUESTCODE = 1;
    private static final String BABYINFO = "babyInfo";
    private EditText ed_babyName;//孩子姓名
    private RadioButton rb_boy;
    private RadioButton rb_girl;
    private TextView tv_birthday;//生日
    private LinearLayout line_babyinfo_bg;
    private TextView tv_save;
    /**
     * Gender code sent to the server: 1 for boy, 2 for girl. isCheckData sets it just before
     * saving, and it stays at 1 if neither radio button is checked.
     */
    private int sexType = 1;

    private UserService userService = new UserServiceImpl();
    /**
     * Non-null only in edit mode. It decides both the picker's starting date and whether saving
     * calls update or add.
     */
    private ChildrenView childrenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babyinfo);
        initView();
        if (getIntent().hasExtra("children")) {
            childrenView = (ChildrenView) getIntent().getExtras().getSerializable("children");
            if (childrenView.getGender() == 1) {
                rb_boy.setChecked(true);
            } else {
                rb_girl.setChecked(true);
            }
            ed_babyName.setText(childrenView.getName());
            // Stored birthdays carry a time part after a space, and only the date part before it
            // is shown, so "yyyy-MM-dd hh:mm:ss" becomes "yyyy-MM-dd".
            tv_birthday.setText(childrenView.getBirthday().split(" ")[0]);
        }
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        ed_babyName = (EditText) findViewById(R.id.ed_babyName);
        line_babyinfo_bg = (LinearLayout) findViewById(R.id.line_babyinfo);
        rb_boy = (RadioButton) findViewById(R.id.rb_boy);
        rb_girl = (RadioButton) findViewById(R.id.rb_girl);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_save.setOnClickListener(this);
        // Tapping the form's background layout closes the screen without saving.
        line_babyinfo_bg.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_babyinfo:
                finish();
                break;
            case R.id.tv_save:
                if (isCheckData()) {
                    executeAsyncTask(BABYINFO);
                }
                break;
            case R.id.tv_birthday:
                final Time time;
                //初始化日期选择器，默认显示当前日期
                if (childrenView != null) {
                    time = new Time();
                    // Drops the time part and the dashes so Time.parse gets a compact yyyyMMdd
                    // string, and the picker opens on the stored birthday.
                    time.parse(childrenView.getBirthday().split(" ")[0].replaceAll("-", ""));
                } else {
                    time = new Time();
                    time.setToNow();
                }
                MyDatePickerDialog tpd = new MyDatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so
                        // month index 2 and day 8 give "year-3-8".
                        tv_birthday.setText(new StringBuilder().append(year).append("-").
                                append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
                    }
                }, time.year, time.month, time.monthDay);
                tpd.show();
                break;
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
        if (taskName.equals(BABYINFO)) {
            progressDlg = new ProgressDialog(this, R.string.loading);
            progressDlg.show();
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
        Object response;
        if (taskName.equals(BABYINFO)) {
            Map<String, String> _map = new HashMap<>();
            _map.put("name", ed_babyName.getText().toString());
            _map.put("birthday", tv_birthday.getText().toString());
            _map.put("gender", String.valueOf(sexType));
            if (childrenView != null) {
                // Including the id makes this an update of that child instead of an add.
                _map.put("id", String.valueOf(childrenView.getId()));
                response = userService.updateChildInfo(getApplicationContext(), _map);
            } else {
                response = userService.addChildInfo(getApplicationContext(), _map);
            }

        } else {
            response = super.onAsyncTaskInBackground(taskName, params);
        }
        return response;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
        super.onAsyncTaskEnd(taskId, taskName, params, result);
        if (taskName.equals(BABYINFO)) {
            ExtJsonForm extJsonForm = ((ExtJsonForm) result);
            if (extJsonForm.isSuccess()) {
                // RESULT_OK is returned only on success, so a caller using startActivityForResult
                // can react to the change. On failure the form stays open for another try.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
            }
            // The dialog is dismissed and cleared in both outcomes, so the next save creates a
            // fresh one in onAsyncTaskStart.
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        }
    }

    private boolean isCheckData() {
        boolean flag = false;
        // Checks run in order and stop at the first failure: first a name that is empty after
        // trimming, then an empty birthday. sexType is updated and true returned only when both
        // pass.
        if (ed_babyName.getText().toString().trim().length() <= 0) {
            ToastUtil.showToast(getApplicationContext(), "请输入孩子姓名");
        } else if (tv_birthday.getText().toString().trim().length() <= 0) {
            ToastUtil.showToast(getApplicationContext(), "请输入孩子生日");
        } else {
            if (rb_boy.isChecked()) {
                sexType = 1;
            } else if (rb_girl.isChecked()) {
                sexType = 2;
            }
            flag = true;
        }
        return flag;
    }
}
