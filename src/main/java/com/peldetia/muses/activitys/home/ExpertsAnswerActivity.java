/*
 * Runs the expert Q&A screen: two fragments declared in the layout are switched by two tab
 * buttons, and a list of expert rows is built by inflating items into linear_item. onCreate wires
 * the listeners, looks up both fragments, shows the first, sets the title and builds the rows.
 * Every click goes through onClick, which begins a transaction hiding both fragments before
 * showing the chosen one. Tapping a row opens ExpertDetailsActivity.
 */
package com.peldetia.muses.activitys.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.widget.RoundImageView;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

/**
 * Silences the lint warning for inflating row items with a null parent.
 */
@SuppressLint("InflateParams")
public class ExpertsAnswerActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_all_experts_answer;
    private Button btn_my_experts_answer;
    private TextView ed_messages;
    private ImageView iv_back;
    private TextView tv_title;
    private FragmentManager fragmentManager;
    /**
     * A committed transaction cannot be reused, so a fresh one is begun on each click.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Index 0 holds the all-answers fragment and index 1 the user's own; both are found by ID, so
     * the layout must declare both.
     */
    private Fragment[] fragmentArray;
    private LinearLayout linear_item;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_experts_answer);
        btn_all_experts_answer = (Button) findViewById(R.id.btn_all_experts_answer);
        btn_my_experts_answer = (Button) findViewById(R.id.btn_my_experts_answer);
        ed_messages = (TextView) findViewById(R.id.ed_messages);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        linear_item=(LinearLayout)findViewById(R.id.linear_item);

        btn_all_experts_answer.setOnClickListener(this);
        btn_my_experts_answer.setOnClickListener(this);
        // The messages view has no case in onClick, so its clicks fall to default, where the begun
        // transaction is never committed and visibility stays unchanged.
        ed_messages.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        //定义数组来存放Fragment界面
        fragmentArray = new Fragment[2];
        fragmentManager = getSupportFragmentManager();
        fragmentArray[0] = fragmentManager.findFragmentById(R.id.all_experts_answer);
        fragmentArray[1] = fragmentManager.findFragmentById(R.id.my_experts_answer);
        //设置默认要选择第一个按钮，首先隐藏掉所有的Fragment，以防止重叠
        fragmentTransaction = fragmentManager.beginTransaction().hide(fragmentArray[0]).hide(fragmentArray[1]);
        fragmentTransaction.show(fragmentArray[0]).commit();
        tv_title.setText("专家问答");
        initExpertsView();

    }
    /*** 加载专家列表*/
    private void initExpertsView() {
        // Builds exactly three rows, each with the same fixed name and label.
        for (int i=0;i<3;i++){
            // With a null parent the item root's layout attributes are dropped, and addView later
            // gives it the container's default params.
            final View view=getLayoutInflater().inflate(R.layout.common_experts_item,null);
            LinearLayout line_experts=(LinearLayout)view.findViewById(R.id.line_experts);

            TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
            TextView tv_contemt=(TextView)view.findViewById(R.id.tv_contemt);
            RoundImageView iv_logo=(RoundImageView)view.findViewById(R.id.iv_logo);

            tv_name.setText("等待");
            tv_contemt.setText("健康专家");
            // The listener sits on line_experts, not the whole row; the intent carries no action
            // or extra, so the details screen keeps its layout defaults.
            line_experts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ExpertsAnswerActivity.this,ExpertDetailsActivity.class);
                    ExpertsAnswerActivity.this.startActivity(intent);
                }
            });
            linear_item.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Both fragments are hidden before the switch, but only the two tab cases commit, so the
        // back tap finishes with the transaction left uncommitted.
        fragmentTransaction = fragmentManager.beginTransaction().hide(fragmentArray[0]).hide(fragmentArray[1]);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_all_experts_answer:
                fragmentTransaction.show(fragmentArray[0]).commit();
                break;
            case R.id.btn_my_experts_answer:
                fragmentTransaction.show(fragmentArray[1]).commit();
                break;
            default:
                break;
        }
    }
}
