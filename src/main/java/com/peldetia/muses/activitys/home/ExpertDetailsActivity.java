/*
 * Shows one teacher profile. onCreate binds the views, then fills image, name, degree with age,
 * and intro from a serialized TeachersView only when the intent's action equals TEACHERACTION and
 * an extra under that same key exists. Any other launch leaves the layout's own content in place.
 * The back image closes the screen.
 */
package com.peldetia.muses.activitys.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.TeachersView;

public class ExpertDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_expert_images;
    private ImageView iv_back;
    private TextView tv_expert_name;
    private TextView tv_expert_position;
    private TextView tv_expert_content;
    /**
     * Action value for the expert Q&A entry; onCreate fills views only for TEACHERACTION, so an
     * intent with this action shows no profile data.
     */
    public static final String EXPERTACTIOM = "expert";     //专家问答
    public static final String TEACHERACTION = "teacher";   //健康教师

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_expert_details);
        initView();
        // The action is checked for null before equals is called on it, and TEACHERACTION doubles
        // as both the action and the extra key.
        if (getIntent().getAction()!=null && getIntent().getAction().equals(TEACHERACTION) && getIntent().hasExtra(TEACHERACTION)){
            TeachersView teachersView = (TeachersView)getIntent().getExtras().getSerializable(TEACHERACTION);
            /*** 加载图片  */
            mImageLoader.displayImage(MusesApplication.getImghost()+teachersView.getHeadUrl(), iv_expert_images);
            tv_expert_name.setText(teachersView.getName());  //专家姓名
            // Degree and age are separated by five spaces and the age gets the unit suffix, e.g.
            // degree "D" and age 30 give "D     30岁".
            String position_str=teachersView.getDegree()+"     "+teachersView.getAge() +"岁";
            tv_expert_position.setText(position_str);  //专家职位
            tv_expert_content.setText(teachersView.getIntro());  //擅长领域
        }
    }

    private void initView() {
        iv_expert_images = (ImageView) findViewById(R.id.iv_expert_images);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_expert_name = (TextView) findViewById(R.id.tv_expert_name);
        tv_expert_position = (TextView) findViewById(R.id.tv_expert_position);
        tv_expert_content = (TextView) findViewById(R.id.tv_expert_content);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
