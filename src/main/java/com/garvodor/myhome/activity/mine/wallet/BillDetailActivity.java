/*
 * Shows one bill's detail screen. It reads the bill id from the launching intent and fetches the
 * detail while a loading dialog is up. It then fills the head image, name, signed amount, state,
 * item, payment way and creation time from the parsed BillDetailDto. The question row opens a chat
 * with the user's butler, and the back row closes the screen. Callers should open it through
 * actionStart, because that method sets the billId extra that onCreate reads.
 */
package com.garvodor.myhome.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.walletmodel.dto.BillDetailDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bill_detail)
public class BillDetailActivity extends BaseActivity {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.civ_bill_detail_head)
    private CircleImageView civ_bill_detail_head;
    @ViewInject(R.id.tv_bill_detail_nick_name)
    private TextView tv_bill_detail_nick_name;
    @ViewInject(R.id.tv_bill_detail_amount)
    private TextView tv_bill_detail_amount;
    @ViewInject(R.id.tv_bill_detail_state)
    private TextView tv_bill_detail_state;
    @ViewInject(R.id.tv_bill_detail_shape)
    private TextView tv_bill_detail_shape;
    @ViewInject(R.id.tv_bill_detail_way)
    private TextView tv_bill_detail_way;
    @ViewInject(R.id.tv_bill_detail_create_time)
    private TextView tv_bill_detail_create_time;
    /**
     * Shown only for the detail request and dismissed in both of its callbacks.
     */
    private AVLoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        tv_tb_title.setText("账单详情");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        Intent intent = getIntent();
        // A missing extra gives 0, and that value is still sent as the billId.
        Long billId = intent.getLongExtra("billId", 0L);
        getBillDetail(billId);
    }

    /**
     * 获取账单详情
     *
     * @param billId 账单id
     */
    private void getBillDetail(Long billId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("billId", billId);
        AsyncHttpClientUtils.getInstance().get("/bill/detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String body = new String(responseBody);
                JsonResult jsonResult = JsonResult.format(body);
                // Only a JsonResult status of 200 fills the views. Otherwise they keep what the
                // layout set, and the server message is shown.
                if (jsonResult.getStatus() == 200) {
                    // getData returns a plain Object, so it is written back to JSON and parsed
                    // again into a BillDetailDto.
                    String objectToJson = JsonUtils.objectToJson(jsonResult.getData());
                    BillDetailDto billDto = JsonUtils.jsonToPojo(objectToJson, BillDetailDto.class);
                    initData(billDto);
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param billDto 账单详情
     */
    private void initData(BillDetailDto billDto) {
        // 金额保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // 设置图像
        if (StringUtils.isEmpty(billDto.getLogo())) {
            // An empty logo falls back to the bundled default head drawable. Otherwise
            // OSSImageUtil loads the logo into the same view.
            Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.ic_common_head);
            civ_bill_detail_head.setImageDrawable(drawable);
        } else {
            OSSImageUtil.getInstance().bindCacheImage(this, null, billDto.getLogo(), civ_bill_detail_head);
        }
        // 设置昵称
        tv_bill_detail_nick_name.setText(billDto.getName());
        // 设置消费
        String amount = "";
        // Consume 0 adds a "-" prefix, 1 adds a "+" prefix, and any other value leaves no sign.
        // For example, consume 0 with money 12.5 gives "-12.50", and consume 1 with money 3 gives
        // "+3.00".
        switch (billDto.getBill().getConsume()) {
            case 0:
                amount = amount + "-";
                break;
            case 1:
                amount = amount + "+";
                break;
            default:
                break;
        }
        // The "0.00" pattern always prints two decimals. DecimalFormat rounds HALF_EVEN by
        // default, so 2.125 is shown as 2.12.
        String format = decimalFormat.format(billDto.getBill().getMoney());
        amount = amount + format;
        tv_bill_detail_amount.setText(amount);
        // 设置状态
        if (billDto.getBill().getState() == 1) {
            // Only state 1 counts as completed; every other value, including unexpected ones,
            // shows the not-completed text.
            tv_bill_detail_state.setText("交易完成");
        } else {
            tv_bill_detail_state.setText("交易未完成");
        }
        // 设置款项
        tv_bill_detail_shape.setText(billDto.getBill().getShape());
        // 设置支付方式
        tv_bill_detail_way.setText(billDto.getBill().getWay());
        // 设置创建时间
        String time = DateUtils.dateToString(billDto.getBill().getCreateTime(), "yyyy-MM-dd HH:mm");
        // The creation time is shown to the minute, with no seconds.
        tv_bill_detail_create_time.setText(time);
    }

    @Event({R.id.rl_tb_back, R.id.rl_bill_detail_ques})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_bill_detail_ques:
                // 联系管家
                ChatActivity.actionStart(this, String.valueOf(UserModel.getUser().getButlerId()));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the id under the same "billId" key that onCreate reads with getLongExtra.
     */
    public static void actionStart(Context context, Long billId) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("billId", billId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
