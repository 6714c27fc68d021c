/*
 * Shows one test category passed in the intent: its name as the title, its description, and its
 * child tests as a list. Tapping a child test opens TestDirectActivity for that test.
 */
package com.peldetia.muses.activitys.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.adapter.TestCategorizationAdapter;
import com.peldetia.muses.model.ChildTestView;

public class TestCategorizationActivity extends BaseActivity{

	private ListView listview;
	private TextView tv_content;
	private TestCategorizationAdapter testCategorizationAdapter;
	private ChildTestView childTestView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_categorization);

		listview=(ListView) findViewById(R.id.listview);
		tv_content=(TextView) findViewById(R.id.tv_content);
		testCategorizationAdapter=new TestCategorizationAdapter(this);
		listview.setAdapter(testCategorizationAdapter);
		
		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TestCategorizationActivity.this.finish();
			}
		});
		
		if(getIntent().hasExtra("childTestView")){
			// The extra is used only when present and non-null; without it, the title, text and
			// list are left unset.
			childTestView= (ChildTestView) getIntent().getExtras().getSerializable("childTestView");
			if(childTestView!=null){
				getTitleActionBar().setTitle(childTestView.getName()==null?"":childTestView.getName());
				tv_content.setText(childTestView.getDescribe()==null?"":childTestView.getDescribe());
				
				// The child tests are added once here and are not reloaded later.
				testCategorizationAdapter._listData.addAll(childTestView.getChildTest());
				testCategorizationAdapter.notifyDataSetChanged();
			}
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped row's position indexes the adapter list directly. The intent passes
				// that test's id plus its instruction and description, with null replaced by an
				// empty string so the next screen always receives a string.
				Intent intent = new Intent(TestCategorizationActivity.this, TestDirectActivity.class);
				intent.putExtra("childTestId", testCategorizationAdapter._listData.get(position).getId());
				intent.putExtra("instruction", testCategorizationAdapter._listData.get(position).getInstruction()==null?"":testCategorizationAdapter._listData.get(position).getInstruction());
				intent.putExtra("describe", testCategorizationAdapter._listData.get(position).getDescribe()==null?"":testCategorizationAdapter._listData.get(position).getDescribe());
				startActivity(intent);
			}
		});
	}
	
}
