/*
 * Lets the user record where a child takes classes, as pairs of an institution name and a course
 * category, and shows the saved address. onCreateView binds the views, and onActivityCreated then
 * wires the clicks, seeds the address, starts the server fetch and registers for the "circle" and
 * "logout" broadcasts. Server work runs as named tasks: one name string picks the matching branch
 * in onAsyncTaskStart, onAsyncTaskInBackground and onAsyncTaskEnd. Fields such as
 * courseCategoryId, lat, lng and circleId carry input from the UI into the background calls.
 * Results are mirrored into the local CompleteTableHelper table, and addCircleUserInfo rebuilds
 * the list from that table after each successful add, fetch or delete and on each broadcast.
 */
package com.peldetia.muses.fragment.circle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.CourseCategoryActivity;
import com.peldetia.muses.activitys.circle.UpdateAddressActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.db.CompleteTableHelper;
import com.peldetia.muses.fragment.BaseFragment;
import com.peldetia.muses.model.AddressView;
import com.peldetia.muses.model.CircleUserView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.widght.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 报班
 */
public class ApplyClessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Clicking it leaves this step only when at least one record is stored locally; see onClick.
     */
    private ImageView iv_search;

    /**
     * Shows the chosen course name. Its text becomes the category name saved with a newly added
     * record, and it is cleared after a successful add.
     */
    private TextView tv_select_course;
    /**
     * Tapping it validates the form with checkData and submits it as the completeAdd task.
     */
    private TextView line_complete_add;
    private EditText ed_institutions;
    /**
     * Entry form, shown when no records exist or while isDelete is true, and hidden otherwise.
     */
    private LinearLayout line_add_complete;
    private LinearLayout line_complete_info;
    private TextView tv_continue_add;
    /**
     * Container that addCircleUserInfo empties and refills with one inflated row per record.
     */
    private LinearLayout line_add_info;

    private TextView tv_update;
    private TextView tv_address;
    /**
     * Id of the course picked in CourseCategoryActivity. 0 means none was picked, which checkData
     * rejects.
     */
    private int courseCategoryId = 0;
    private CircleService circleService = new CircleServiceImpl();
    /**
     * Task names. Each string selects one branch in all three async callbacks below.
     */
    private static final String ADDCOMPLETE = "completeAdd";
    private static final String GETCIRCLEUSERINFO = "getCircleUserInfo";
    private static final String ADDUSERADDRESS = "addUserAddress";
    private static final String DELCIRCLEUSERINFO = "delcircleuserinfo";

    /**
     * Coordinates sent with addUserAddress. They are set either from MusesApplication on first run
     * or from the address picker result.
     */
    private String lat = "";
    private String lng = "";
    /**
     * True while the user is adding another record. Rows then show their delete button and the
     * form stays open.
     */
    private boolean isDelete = false;
    /**
     * Server id of the record being deleted. A row's delete click sets it, and both the background
     * call and the local delete on success read it.
     */
    private int circleId = 0;
    /**
     * Last picked course name, used as the category for fetched records that lack one; it is empty
     * until a course is picked.
     */
    private String categoryName = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views bound in onCreateView exist by now, so listeners can be attached here.
        iv_search.setOnClickListener(this);
        tv_select_course.setOnClickListener(this);
        line_complete_add.setOnClickListener(this);
        tv_continue_add.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        // Address setup runs before the fetch. On first run it also queues the addUserAddress
        // upload.
        showAddress();
        executeAsyncTask(GETCIRCLEUSERINFO);
        registerBroadcastReceiver();
    }

    // 注册广播
    public void registerBroadcastReceiver() {
        // One receiver is registered for both actions. Its onReceive tells them apart, and
        // onDestroy unregisters it.
        IntentFilter circleFilter = new IntentFilter();
        circleFilter.addAction("circle");
        getActivity().registerReceiver(broadcastReceiver, circleFilter);

        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("logout");
        getActivity().registerReceiver(broadcastReceiver, logoutFilter);
    }

    public void showAddress() {
        // An empty stored address means first run: the address and coordinates held by
        // MusesApplication are saved and uploaded. Otherwise lat and lng keep their current values
        // and no upload happens.
        if (PreferencesUtils.getStringValues(getActivity(), "address").toString().length() <= 0) {
            PreferencesUtils.saveString(getActivity(), "address", MusesApplication.getAddress());
            lat = String.valueOf(MusesApplication.getLat());
            lng = String.valueOf(MusesApplication.getLng());
            executeAsyncTask(ADDUSERADDRESS);
        }

        // Reads back from preferences, so the label shows the value just seeded, if any.
        tv_address.setText(PreferencesUtils.getStringValues(getActivity(), "address"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_apply_cless, container, false);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_select_course = (TextView) view.findViewById(R.id.tv_select_course);
        line_complete_add = (TextView) view.findViewById(R.id.line_complete_add);
        ed_institutions = (EditText) view.findViewById(R.id.ed_institutions);
        line_add_complete = (LinearLayout) view.findViewById(R.id.line_add_complete);
        line_complete_info = (LinearLayout) view.findViewById(R.id.line_complete_info);
        line_add_info = (LinearLayout) view.findViewById(R.id.line_add_info);
        tv_continue_add = (TextView) view.findViewById(R.id.tv_continue_add);
        tv_update = (TextView) view.findViewById(R.id.tv_update);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                // Request code 11 is matched in onActivityResult to store the picked address.
                Intent addressIntent = new Intent(getActivity(), UpdateAddressActivity.class);
                startActivityForResult(addressIntent, 11);
                break;
            case R.id.iv_search:
                // Proceeding needs at least one locally stored record for the userId kept in
                // preferences.
                if (CompleteTableHelper.finadComplete(getActivity(), PreferencesUtils.getIntValues(getActivity(), "userId")).size() > 0) {
                    // Every activity in the shared list other than MainActivity is finished,
                    // leaving the main screen.
                    for (int i = 0; i < MusesApplication.activityList.size(); i++) {
                        if (MusesApplication.activityList.get(i).getClass() != MainActivity.class) {
                            MusesApplication.activityList.get(i).finish();
                        }
                    }
                    // The maiden flag is saved either way, but the selectTab broadcast is sent
                    // only when this fragment sits in MainActivity.
                    PreferencesUtils.saveBooleanValues(getActivity(), "maiden", true);
                    if (getActivity().getClass() == MainActivity.class) {
                        Intent intent = new Intent("selectTab");
                        getActivity().sendBroadcast(intent);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "请至少添加一条孩子的报班记录！如未报班，可填写想学什么...");
                }
                break;
            case R.id.tv_continue_add:
                // Opens the form and sets isDelete, so the rebuilt rows show their delete buttons.
                line_add_complete.setVisibility(View.VISIBLE);
                tv_continue_add.setVisibility(View.GONE);
                isDelete = true;
                addCircleUserInfo();
                break;
            case R.id.tv_select_course:
                Intent intent = new Intent(getActivity(), CourseCategoryActivity.class);
                // Request code 1 is matched in onActivityResult to store the picked course.
                startActivityForResult(intent, 1);
                break;
            case R.id.line_complete_add:
                // The request is sent only when both the institution name and a course are
                // present.
                if (checkData()) {
                    executeAsyncTask(ADDCOMPLETE);
                }
                break;
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
        // Every task except getCircleUserInfo shows a loading dialog in progressDlg, and the
        // matching branch of onAsyncTaskEnd dismisses it.
        if (taskName.equals(ADDCOMPLETE)) {
            progressDlg = new ProgressDialog(getActivity(), R.string.loading);
            progressDlg.show();
        } else if (taskName.equals(GETCIRCLEUSERINFO)) {
            // loads silently, no progress dialog
        } else if (taskName.equals(ADDUSERADDRESS)) {
            progressDlg = new ProgressDialog(getActivity(), R.string.loading);
            progressDlg.show();
        }
        else if (taskName.equals(DELCIRCLEUSERINFO)) {
            progressDlg = new ProgressDialog(getActivity(), R.string.loading);
            progressDlg.show();
        }

    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {

        if (taskName.equals(ADDCOMPLETE)) {
            // Builds the request from the current form. orgName is sent untrimmed, and
            // courseCategoryId as a decimal string, e.g. 7 becomes "7".
            Map<String, String> _map = new HashMap<String, String>();
            _map.put("orgName", ed_institutions.getText().toString());
            _map.put("courseCategoryId", String.valueOf(courseCategoryId));
            return circleService.addCircleUserInfo(getActivity(), _map);
        } else if (taskName.equals(GETCIRCLEUSERINFO)) {
            return circleService.getCircleUserInfo(getActivity());
        } else if (taskName.equals(ADDUSERADDRESS)) {
            Map<String, String> _map = new HashMap<String, String>();
            // Sends the address saved in preferences before the task starts, along with the
            // lat/lng fields.
            _map.put("address", PreferencesUtils.getStringValues(getActivity(), "address"));
            _map.put("lat", lat);
            _map.put("lng", lng);
            return circleService.addUserAddress(getActivity(), _map);
        } else if (taskName.equals(DELCIRCLEUSERINFO)) {
            Map<String, String> _map = new HashMap<String, String>();
            // Sends the id captured when a row's delete button was clicked.
            _map.put("id", String.valueOf(circleId));
            return circleService.delCircleUserInfo(getActivity(), _map);
        } else {
            // Any other task name is handled by BaseFragment.
            return super.onAsyncTaskInBackground(taskName, params);
        }
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
        super.onAsyncTaskEnd(taskId, taskName, params, result);
        if (taskName.equals(ADDCOMPLETE)) {
            ExtJsonForm extJsonForm = (ExtJsonForm) result;
            if (extJsonForm.isSuccess()) {
                try {
                    CircleUserView circleUserView = (CircleUserView) ParseJson.parseClass(extJsonForm.getData(), CircleUserView.class);
                    // The category name is taken from the label rather than the response, before
                    // the label is cleared below.
                    circleUserView.setCategoryName(tv_select_course.getText().toString());
                    CompleteTableHelper.saveComplete(getActivity(), circleUserView);
                    ed_institutions.setText("");
                    tv_select_course.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing fails: the form closes, isDelete turns off, and the list
                // is rebuilt from the local table.
                line_add_complete.setVisibility(View.GONE);
                tv_continue_add.setVisibility(View.VISIBLE);
                isDelete = false;
                addCircleUserInfo();

            } else {
                ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
            }
            // The dialog is dismissed on success and on failure alike.
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        } else if (taskName.equals(GETCIRCLEUSERINFO)) {
            ExtJsonForm extJsonForm = (ExtJsonForm) result;
            if (extJsonForm.isSuccess()) {
                try {
                    // The data is a JSON array whose elements are parsed and saved locally one by
                    // one. An exception stops the loop at that element and keeps the records
                    // already saved.
                    JSONArray jsonArray = new JSONArray(extJsonForm.getData());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CircleUserView circleUserView = (CircleUserView) ParseJson.parseClass(jsonArray.getString(i), CircleUserView.class);
                        if(circleUserView.getCategoryName() == null){
                            circleUserView.setCategoryName(categoryName);
                        }
                        CompleteTableHelper.saveComplete(getActivity(), circleUserView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is rebuilt after a successful response even if parsing stopped partway.
                addCircleUserInfo();
            } else {
                ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
            }
        } else if (taskName.equals(ADDUSERADDRESS)) {
            ExtJsonForm extJsonForm = (ExtJsonForm) result;
            if (extJsonForm.isSuccess()) {
                try {
                    AddressView addressView = (AddressView) ParseJson.parseClass(extJsonForm.getData(), AddressView.class);
                    // The server-assigned address id is kept in preferences under addressId.
                    PreferencesUtils.saveIntValues(getActivity(), "addressId", addressView.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
            }
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        } else if (taskName.equals(DELCIRCLEUSERINFO)) {
            ExtJsonForm extJsonForm = (ExtJsonForm) result;
            if (extJsonForm.isSuccess()) {
                // The local copy is removed only after the server confirms the delete.
                CompleteTableHelper.deleteComplet(getActivity(),circleId);
                addCircleUserInfo();
            } else if(extJsonForm.getCode() == 410){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
            else{
                ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
            }
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        }
    }

    /**
     * Both actions re-read the local table, so the list reflects changes made to that table
     * outside this fragment.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("circle")) {
                addCircleUserInfo();
            }
            else if(action.equals("logout")){
                addCircleUserInfo();
            }
        }
    };

    private void addCircleUserInfo() {
        // Reads the records for the userId stored in preferences, then drops those whose org name
        // is blank but not null, e.g. "  " is removed.
        final List<CircleUserView> _listData = CompleteTableHelper.finadComplete(getActivity(), PreferencesUtils.getIntValues(getActivity(), "userId"));
        for (int i = 0; i < _listData.size(); i++) {
            // A null org name passes this filter. Such entries stay in the list and are skipped
            // again when rows are built, so a non-empty list can still render no rows. After a
            // removal the same index is checked again, as the next entry has moved into it.
            if (_listData.get(i).getOrgName() != null && _listData.get(i).getOrgName().trim().length() <= 0) {
                _listData.remove(i--);
            }
        }
        if (_listData.size() > 0) {
            line_add_complete.setVisibility(View.GONE);
            line_complete_info.setVisibility(View.VISIBLE);
            tv_continue_add.setVisibility(View.VISIBLE);
            if (line_add_info.getChildCount() > 0) {
                line_add_info.removeAllViews();
            }

            for (int i = 0; i < _listData.size(); i++) {
                if (_listData.get(i).getOrgName() != null && _listData.get(i).getOrgName().trim().length() > 0) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.commmon_complete_info_item, null);
                    ((TextView) view.findViewById(R.id.tv_org_name)).setText(_listData.get(i).getOrgName());
                    ((TextView) view.findViewById(R.id.tv_circle_name)).setText(_listData.get(i).getCategoryName());
                    final TextView tv_delete = ((TextView) view.findViewById(R.id.tv_delete));
                    // The tag holds the row's index in the filtered list, which the click handler
                    // maps back to a record id. For example, with filtered entries [A, B], B's
                    // button carries 1.
                    tv_delete.setTag(i);
                    // Each rendered row sets the form and continue button again from isDelete.
                    // With at least one row shown, their state follows isDelete rather than the
                    // settings made just above.
                    if (isDelete) {
                        tv_delete.setVisibility(View.VISIBLE);
                        line_add_complete.setVisibility(View.VISIBLE);
                        tv_continue_add.setVisibility(View.GONE);
                    } else {
                        tv_delete.setVisibility(View.GONE);
                        line_add_complete.setVisibility(View.GONE);
                        tv_continue_add.setVisibility(View.VISIBLE);
                    }
                    tv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            circleId = _listData.get(Integer.valueOf(String.valueOf(tv_delete.getTag()))).getId();
                            executeAsyncTask(DELCIRCLEUSERINFO);
                        }
                    });
                    line_add_info.addView(view);
                }
            }

        } else {
            // With no records left, only the entry form is shown.
            line_add_complete.setVisibility(View.VISIBLE);
            line_complete_info.setVisibility(View.GONE);
            tv_continue_add.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A course pick fills the label, categoryName and courseCategoryId, and
                    // persists typeId and typeName. A missing typeId extra yields 0, which
                    // checkData rejects.
                    tv_select_course.setText(data.getStringExtra("typeName"));
                    categoryName = data.getStringExtra("typeName");
                    courseCategoryId = data.getIntExtra("typeId", 0);
                    PreferencesUtils.saveIntValues(getActivity(),"typeId", data.getIntExtra("typeId", 0));
                    PreferencesUtils.saveString(getActivity(), "typeName", data.getStringExtra("typeName"));


                    break;
                case 11:
                    // The picked address and its lat and lng are saved to preferences and then
                    // uploaded. The upload reads the address back from preferences.
                    PreferencesUtils.saveString(getActivity(), "address", data.getStringExtra("address"));
                    tv_address.setText(data.getStringExtra("address"));
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    PreferencesUtils.saveString(getActivity(), "lat", lat);
                    PreferencesUtils.saveString(getActivity(), "lng", lng);
                    executeAsyncTask(ADDUSERADDRESS);
                    break;
            }
        }
    }

    private boolean checkData() {
        boolean state = false;
        // Checks run in order and only the first failure is shown: a blank institution name after
        // trimming is reported before a missing course.
        if (ed_institutions.getText().toString().trim().length() <= 0) {
            ToastUtil.showToast(getActivity(), "请输入孩子上学机构");
        } else if (courseCategoryId <= 0) {
            ToastUtil.showToast(getActivity(), "请选择课程");
        } else {
            state = true;
        }
        return state;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in registerBroadcastReceiver.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

}
