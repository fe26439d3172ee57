/*
 * Shows one wallet bill. onCreate reads the bill id from the launching intent, and getBillDetail
 * fetches "/bill/wallet/detail" while the loading dialog is up. initData then fills the avatar,
 * name, signed amount, state, shape, way and creation time from the BillDetailDto in the reply.
 * actionStart writes the id under the same "billId" key that onCreate reads. The question row
 * opens ChatActivity with the getButlerId value of the user from UserModel.
 */
package com.garvodor.myhome.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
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

@ContentView(R.layout.activity_wallet_bill_detail)
public class WalletBillDetailActivity extends BaseActivity {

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
    @ViewInject(R.id.tv_bill_detail_create_time)
    private TextView tv_bill_detail_create_time;
    @ViewInject(R.id.tv_bill_detail_state)
    private TextView tv_bill_detail_state;
    @ViewInject(R.id.tv_bill_detail_shape)
    private TextView tv_bill_detail_shape;
    @ViewInject(R.id.tv_bill_detail_way)
    private TextView tv_bill_detail_way;

    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The injected views are needed here, so this comes after x.view().inject.
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        tv_tb_title.setText("账单详情");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        Intent intent = getIntent();
        // getLongExtra returns the default 0 when the extra is absent, so a launch without
        // actionStart requests bill 0.
        Long billId = intent.getLongExtra("billId", 0);
        getBillDetail(billId);
    }

    private void getBillDetail(Long billId) {
        // Shown before sending and dismissed as the first step of both callbacks.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("billId", billId);
        AsyncHttpClientUtils.getInstance().get("/bill/wallet/detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                // A JSON status of 200 leads to initData; any other status toasts the server
                // message and leaves the views unfilled.
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200) {
                    // Serialises data back to JSON and parses it as BillDetailDto to get a typed
                    // object.
                    BillDetailDto billDetailDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()),
                            BillDetailDto.class);
                    initData(billDetailDto);
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData(BillDetailDto billDetailDto) {
        // A local format with two fixed decimals, built on each call; 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        // An empty logo falls back to the bundled default head image; otherwise OSSImageUtil loads
        // the logo into the circle view.
        if (StringUtils.isEmpty(billDetailDto.getLogo())) {
            civ_bill_detail_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            OSSImageUtil.getInstance().bindCacheImage(this, null, billDetailDto.getLogo(), civ_bill_detail_head);
        }
        tv_bill_detail_nick_name.setText(billDetailDto.getName());
        String amount = "";
        // The sign comes from getConsume: 0 gives "-", 1 gives "+", and any other value leaves no
        // sign. For example, consume 0 with money 12.5 shows "-12.50".
        switch (billDetailDto.getBill().getConsume()) {
            case 0:
                amount = "-";
                break;
            case 1:
                amount = "+";
                break;
        }
        amount += df.format(billDetailDto.getBill().getMoney());
        tv_bill_detail_amount.setText(amount);
        // Only state 1 counts as complete; every other value, including 0, shows the not-complete
        // text.
        if (billDetailDto.getBill().getState() == 1) {
            tv_bill_detail_state.setText("交易完成");
        } else {
            tv_bill_detail_state.setText("交易未完成");
        }
        tv_bill_detail_shape.setText(billDetailDto.getBill().getShape());
        tv_bill_detail_way.setText(billDetailDto.getBill().getWay());
        // Shows year, month, day, hours and minutes, with no seconds.
        String time = DateUtils.dateToString(billDetailDto.getBill().getCreateTime(), "yyyy-MM-dd HH:mm");
        tv_bill_detail_create_time.setText(time);
    }

    @Event(value = {R.id.rl_tb_back, R.id.rl_bill_detail_ques})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_bill_detail_ques:
                // The chat target is the getButlerId value of the user from UserModel, passed as a
                // string.
                ChatActivity.actionStart(this, String.valueOf(UserModel.getUser().getButlerId()));
                break;
        }
    }

    /**
     * Writes the id under "billId", the key onCreate reads back with getLongExtra.
     */
    public static void actionStart(Context context, Long id) {
        Intent intent = new Intent(context, WalletBillDetailActivity.class);
        intent.putExtra("billId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
