/*
 * Shows an answer detail screen. onCreate inflates the layout, binds the views through initView,
 * then fills the question, answer, expert name, expert position and praise count with fixed
 * strings, reading nothing from the launching intent. Only the back image reacts to clicks, and it
 * closes the screen.
 */
package com.peldetia.muses.activitys.home;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetia.androidlibary.widget.RoundImageView;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

public class AnswerDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RoundImageView iv_logo;

    private TextView tv_name;
    private TextView tv_content;

    private RoundImageView iv_experts;
    private TextView tv_experts_name;
    private TextView tv_experts_position;
    private CheckBox cb_praise;
    private TextView tv_answer_content;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_answer_details);
        // initView must run before the setText calls below, since every view field stays null
        // until it is looked up there.
        initView();
        tv_name.setText("等待");
        tv_content.setText("阿木尔父母收到再审决定痛哭：是不是太迟了");

        // The answer text is one literal joined from parts, with blank lines between paragraphs
        // made by the paired newlines.
        tv_answer_content.setText("今天上午8点30分，为儿子阿木尔奔走9年的赵德明、孙玉兰夫妇，终于迎来了盼望已久的内蒙古自治区高级人民法院的再审决定书。这份再审决定书，由内蒙古高级人民法院立案一厅厅长钱立新带领法院相关工作人员送达到他们的手中。\n" +
                "\n" +
                "在昨天获知了内蒙古高级人民法院将要到他家里送来再审判决书时，老两口激动的彻夜未眠。赵德明激动的总是在屋里走来走去。\n" +
                "\n" +
                "接到该再审决定书后，赵德明、孙玉兰夫妇，当场痛哭流涕，孙玉兰激动的说：“等来这份决定书太难了，是不是太迟了?”\n" +
                "\n" +
                "钱立新表示，内蒙古高级人民法院是在前期复查的基础上，作出的这份再审决定。请赵德明、孙玉兰夫夫妇相信，内蒙古高级人民法院一定会按国家法律办事，按国家法律程序走。\n" +
                "\n" +
                "当孙玉兰问起何时能够开庭时，钱立新表示，目前日期尚未确定，“只能说很快了”。\n" +
                "\n" +
                "对于再审该案，孙玉兰提出：第一，要求给自己一个公正的判决;第二，希望公开审判。钱立新回应称，会按照法律程序来办。");

        tv_experts_name.setText("张三");

        tv_experts_position.setText("健康专家");

        // The praise count is shown as the CheckBox's own label, so the number sits beside the
        // check mark.
        cb_praise.setText("123");

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_logo = (RoundImageView) findViewById(R.id.iv_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_experts = (RoundImageView) findViewById(R.id.iv_experts);
        tv_experts_name = (TextView) findViewById(R.id.tv_experts_name);
        tv_experts_position = (TextView) findViewById(R.id.tv_experts_position);
        cb_praise = (CheckBox) findViewById(R.id.cb_praise);
        tv_answer_content = (TextView) findViewById(R.id.tv_answer_content);
        // Only the back image gets this activity as listener; the logo, expert image and praise
        // box have no click handler here.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Finishing returns to whichever screen started this one.
                this.finish();
                break;
            default:
                break;
        }

    }
}
