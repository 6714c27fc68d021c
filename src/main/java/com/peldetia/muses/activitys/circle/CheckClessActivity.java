/*
 * Switches between two layout-declared fragments, one for entries already applied and one for
 * entries not yet applied, using two clickable rows. onCreate finds both fragments by id, hides
 * both and shows the first. onClick repeats the hide-both step, shows the fragment for the tapped
 * row and swaps the two icons so the selected row gets common_check_down. Index 0 always means
 * fragment_apply and index 1 means fragment_no_apply.
 */
package com.peldetia.muses.activitys.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

public class CheckClessActivity extends BaseActivity implements View.OnClickListener{

    // 已报名
    private LinearLayout line_apply;
    
    // 未报名
    private LinearLayout line_no_apply;
    
    // 已报名图标
    private ImageView iv_apply;
    
    // 未报名图标
    private ImageView iv_no_apply;
    
    //Fragment对象
    private Fragment[] fragmentArray;  
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every switch, so it only holds the most recent transaction.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_cless);
        line_apply = (LinearLayout)findViewById(R.id.line_apply);
        line_no_apply = (LinearLayout)findViewById(R.id.line_no_apply);
        iv_apply = (ImageView)findViewById(R.id.iv_apply);
        iv_no_apply = (ImageView)findViewById(R.id.iv_no_apply);
        line_apply.setOnClickListener(this);
        line_no_apply.setOnClickListener(this);
        
        fragmentArray = new Fragment[2];    
        fragmentManager = getSupportFragmentManager();    
        // 获取两个Fragment    
        fragmentArray[0] = fragmentManager.findFragmentById(R.id.fragment_apply);    
        fragmentArray[1] = fragmentManager.findFragmentById(R.id.fragment_no_apply);    
        // 开启事务，并隐藏两个Fragment    
        fragmentTransaction = fragmentManager.beginTransaction().hide(fragmentArray[0]).hide(fragmentArray[1]);    
        // 显示其中一个Fragment    
        fragmentTransaction.show(fragmentArray[0]).commit();  
    }
    
    
    public void onClick(View v) {
        // A fresh transaction is needed on each click because the earlier one was already
        // committed. Hiding both fragments first leaves exactly one visible after commit.
        fragmentTransaction = fragmentManager.beginTransaction().hide(fragmentArray[0]).hide(fragmentArray[1]);
        // An id matching neither row leaves this transaction uncommitted, so nothing changes on
        // screen.
        switch(v.getId()){
        case R.id.line_apply:
            fragmentTransaction.show(fragmentArray[0]).commit();
            iv_apply.setImageResource(R.drawable.common_check_down);
            iv_no_apply.setImageResource(R.drawable.common_check_down_nomal);
            break;
        case R.id.line_no_apply:
            fragmentTransaction.show(fragmentArray[1]).commit();
            iv_apply.setImageResource(R.drawable.common_check_down_nomal);
            iv_no_apply.setImageResource(R.drawable.common_check_down);
            break;
        }
        
    }
    
    

}
