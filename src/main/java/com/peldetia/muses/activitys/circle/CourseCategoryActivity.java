/*
 * Lets the user pick a course category and hands the choice back to the screen that opened this
 * one. A background task loads a flat category list. Entries with parent id 0 fill the left list,
 * and all other entries are kept in childCategories. Picking a left row rebuilds the right list:
 * first an "all" row keyed by the parent id, then that parent's children. Picking a right row
 * returns typeName and typeId through setResult and closes the screen. After loading, the right
 * list is also filled once for the first top-level entry.
 */
package com.peldetia.muses.activitys.circle;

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
import com.peldetia.muses.adapter.CourseCategoryTypeAdapter;
import com.peldetia.muses.adapter.CourseCategoryTypeDataAdapter;
import com.peldetia.muses.model.CategoryView;
import com.peldetia.muses.model.CodeItemView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CourseCategoryActivity extends BaseActivity {

	/**
	 * Task name passed to executeAsyncTask and checked in each async callback, so this load is
	 * told apart from any other task the base class runs.
	 */
	private static final String CATEGORYLIST = "categoryList";

	private ListView listType;// 左边选项
	private ListView listContent;// 右边选项

	// service服务
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();

	private CourseCategoryTypeAdapter categoryTypeAdapter;
	private CourseCategoryTypeDataAdapter categoryTypeDataAdapter;

	// 课程类别数据
	private List<CategoryView> childCategories = new ArrayList<CategoryView>();

	/**
	 * Name of the currently selected top-level category. It is returned when the "all" row is
	 * picked, because that row's own value is only the label. It stays empty until the load
	 * finishes or a left row is tapped.
	 */
	private String typeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_category);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("课程类别");

		listType = (ListView) findViewById(R.id.listType);
		listContent = (ListView) findViewById(R.id.listContent);

		// 左边类别
		categoryTypeAdapter = new CourseCategoryTypeAdapter(this);
		listType.setAdapter(categoryTypeAdapter);

		// 右边分类
		categoryTypeDataAdapter = new CourseCategoryTypeDataAdapter(this);
		listContent.setAdapter(categoryTypeDataAdapter);

		// 获取课程类别
		executeAsyncTask(CATEGORYLIST);

		listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cleared first so rows from the previously selected type do not stay in the right
				// list.
				categoryTypeDataAdapter._listData.clear();
				categoryTypeAdapter.selectItem(position);
				// Left rows store the category id as a string key, so it is parsed back to an int
				// to compare with each child's getParentId.
				int typeId = Integer
						.valueOf(categoryTypeAdapter._listData.get(position)
								.getKey());
				typeName = categoryTypeAdapter._listData.get(position)
						.getValue();

				// The "all" row reuses the parent's id, so picking it returns the whole top-level
				// category. For example, parent 5 with children 12 and 13 gives right-list keys 5,
				// 12 and 13.
				CodeItemView allItem = new CodeItemView();
				allItem.setKey(String.valueOf(typeId));
				allItem.setValue("全部");

				categoryTypeDataAdapter._listData.add(allItem);

				// Linear scan over every stored child, so the right list keeps the order the
				// server sent.
				for (int i = 0; i < childCategories.size(); i++) {
					if (typeId == childCategories.get(i).getParentId()) {
						CodeItemView codeItemView = new CodeItemView();
						codeItemView
								.setKey(String.valueOf(childCategories.get(i).getId()));
						codeItemView.setValue(childCategories.get(i).getName());
						categoryTypeDataAdapter._listData.add(codeItemView);
					}
				}
				categoryTypeDataAdapter.notifyDataSetChanged();
			}
		});

		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				categoryTypeDataAdapter.selectItem(position);
				// Extras are put on the launching intent itself, so anything it already carried
				// goes back to the caller along with them.
				Intent intent = getIntent();
				// Position 0 is always the "all" row, so its name comes from typeName. Other rows
				// return their own name. Both cases return the row key as an int.
				if (position == 0) {
					intent.putExtra("typeName", typeName);
					intent.putExtra("typeId",
							Integer.valueOf(categoryTypeDataAdapter._listData
									.get(position).getKey()));
				} else {
					intent.putExtra("typeName",
							categoryTypeDataAdapter._listData.get(position)
									.getValue());
					intent.putExtra("typeId",
							Integer.valueOf(categoryTypeDataAdapter._listData
									.get(position).getKey()));
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(CATEGORYLIST)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName.equals(CATEGORYLIST)) {
			// The value returned here is expected to arrive as the result in onAsyncTaskEnd, which
			// casts it to ExtJsonForm.
			return searchOrgService.categoryList(getApplicationContext());
		} else {
			return super.onAsyncTaskInBackground(taskName, params);
		}
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(CATEGORYLIST)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					// getData holds a JSON array string, and each element is parsed into a
					// CategoryView.
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						CategoryView categoryView = (CategoryView) ParseJson
								.parseClass(jsonArray.getString(i),
										CategoryView.class);
						// Parent id 0 marks a top-level entry. Children are only filtered after
						// the whole loop, so a child listed before its parent is still found.
						if (categoryView.getParentId() == 0) {
							CodeItemView codeItemView = new CodeItemView();
							codeItemView.setKey(String.valueOf(categoryView.getId()));
							codeItemView.setValue(categoryView.getName());
							categoryTypeAdapter._listData.add(codeItemView);
						} else {
							childCategories.add(categoryView);
						}
					}
					categoryTypeAdapter.notifyDataSetChanged();

					// Fills the right list for the first top-level entry in the same way as the
					// left-row tap handler, so the screen does not open with an empty right side.
					if (categoryTypeAdapter._listData.size() > 0) {
						typeName = categoryTypeAdapter._listData.get(0)
								.getValue();
						int id = Integer.valueOf(categoryTypeAdapter._listData
								.get(0).getKey());
						CodeItemView allItem = new CodeItemView();
						allItem.setKey(String.valueOf(id));
						allItem.setValue("全部");

						categoryTypeDataAdapter._listData.add(allItem);

						for (int i = 0; i < childCategories.size(); i++) {
							if (id == childCategories.get(i).getParentId()) {
								CodeItemView codeItemView = new CodeItemView();
								codeItemView.setKey(String.valueOf(childCategories.get(
										i).getId()));
								codeItemView.setValue(childCategories.get(i).getName());
								categoryTypeDataAdapter._listData.add(codeItemView);
							}
						}
						categoryTypeDataAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// When the request is not successful, the server's message is shown instead.
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			}
			// The dialog is dismissed on both branches and then nulled, so a later check sees that
			// none is open.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

}
