/*
 * Displays one rental contract from the owner's side and lets the owner act on it. The contract id
 * comes from the launching intent; getContract fetches the detail, keeps it in detailDto and hands
 * it to initData, which fills the views and picks the action buttons from the contract state.
 * Rejecting, confirming and lowering a renter's monthly rent each send their own request, and a
 * successful reject or rent change fetches the contract again so initData redraws the screen.
 * initView must run first, because it builds the adapter, the list it shares and the dialogs that
 * later steps reuse; the single loadingDialog is shown before a request and dismissed in both
 * callbacks.
 */
package com.garvodor.myhome.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.adapter.contract.OwnerContractDetailRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.contractmodel.dto.ContractDetailDto;
import com.garvodor.myhome.model.contractmodel.dto.ContractRenterDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.ConfirmContractDialog;
import com.garvodor.myhome.widget.dialog.InfoDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 业主合同详情
 */

@ContentView(R.layout.activity_owner_contract_detail)
public class OwnerContractDetailActivity extends BaseActivity {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.tv_contract_detail_community)
    private TextView tv_contract_detail_community;//小区
    @ViewInject(R.id.iv_contract_detail_expired)
    private ImageView iv_contract_detail_expired;//过期标签
    @ViewInject(R.id.tv_contract_detail_remain_day)
    private TextView tv_contract_detail_remain_day;

    @ViewInject(R.id.tv_contract_detail_address)
    private TextView tv_contract_detail_address;//地址
    @ViewInject(R.id.tv_contract_detail_room)
    private TextView tv_contract_detail_room;//房间
    @ViewInject(R.id.tv_contract_detail_area)
    private TextView tv_contract_detail_area;//面积
    @ViewInject(R.id.tv_contract_detail_start_date)
    private TextView tv_contract_detail_start_date;//起始日期
    @ViewInject(R.id.tv_contract_detail_duration)
    private TextView tv_contract_detail_duration;//租期
    @ViewInject(R.id.tv_contract_detail_end_date)
    private TextView tv_contract_detail_end_date;//结束日期
    @ViewInject(R.id.tv_contract_detail_pay_way)
    private TextView tv_contract_detail_pay_way;//付款方式
    @ViewInject(R.id.tv_contract_detail_brokerage)
    private TextView tv_contract_detail_brokerage;//中介费
    @ViewInject(R.id.tv_contract_detail_brokerage_paid)
    private TextView tv_contract_detail_brokerage_paid;

    @ViewInject(R.id.rv_owner_contract_detail)
    private RecyclerView rv_owner_contract_detail;
    @ViewInject(R.id.tv_contract_detail_owner_name)
    private TextView tv_contract_detail_owner_name;//房东信息
    @ViewInject(R.id.tv_contract_detail_owner_code)
    private TextView tv_contract_detail_owner_code;

    @ViewInject(R.id.rl_contract_detail_rent_material)
    private RelativeLayout rl_contract_detail_rent_material;//租房材料
    @ViewInject(R.id.tv_contract_detail_rent_status)
    private TextView tv_contract_detail_rent_status;
    @ViewInject(R.id.tv_contract_detail_material)
    private TextView tv_contract_detail_material;

    @ViewInject(R.id.bt_contract_detail_1)
    private Button bt_contract_detail_1;
    @ViewInject(R.id.bt_contract_detail_2)
    private Button bt_contract_detail_2;


    /**
     * Backing list handed to the adapter in initView; initData refills it rather than replacing
     * it, so the adapter keeps seeing the same list object.
     */
    private List<ContractRenterDto> contractRenterDtos;
    private OwnerContractDetailRVAdapter detailRVAdapter;
    /**
     * One loading dialog reused by every request; each request path shows it before sending and
     * dismisses it in both its success and failure callbacks.
     */
    private AVLoadingDialog loadingDialog;
    private InfoDialog infoDialog;
    /**
     * The confirm and reject dialogs are built once; their confirm listeners are attached only
     * when a button is pressed, because the listener needs the loaded contract.
     */
    private PromptDialog confirmDialog;
    private PromptDialog rejectDialog;
    /**
     * Last contract loaded by getContract; it is replaced on every reload, and the confirm-sign
     * button reads the contract id from it.
     */
    private ContractDetailDto detailDto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers; until this runs every view field is
        // null, so it must come before ImmersionBar and initView use them.
        x.view().inject(this);
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }
    /**
     * 初始化ui
     */
    private void initView() {
        tv_tb_title.setText("订单详情");
        contractRenterDtos = new ArrayList<>();
        // The adapter holds contractRenterDtos itself, so later changes to that list followed by
        // notifyDataSetChanged are what update the rows.
        detailRVAdapter   = new OwnerContractDetailRVAdapter(this,contractRenterDtos);
        // A tap on a renter row reaches UpdateListener, which opens the dialog for lowering that
        // renter's monthly rent.
        detailRVAdapter.setUpdateListener(new UpdateListener());
        rv_owner_contract_detail.setLayoutManager(new LinearLayoutManager(this));
        rv_owner_contract_detail.setAdapter(detailRVAdapter);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        infoDialog = new InfoDialog(this);
        // TYPE_CLASS_NUMBER without the decimal or signed flags limits the field to plain digits,
        // so rents are typed as whole non-negative amounts.
        infoDialog.getEt().setInputType(InputType.TYPE_CLASS_NUMBER);
        infoDialog.getEt().setHint("请输入修改后的月租金");
        infoDialog.getEt().setHintTextColor(ResourceManagerUtil.getColor(R.color.txt_hint));
        // Cancel only closes the dialog; the confirm listener is set for each renter in
        // UpdateListener.OnClick.
        infoDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        confirmDialog = new PromptDialog(this);
        confirmDialog.setMode(1);
        confirmDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_confirm_tip_title));
        confirmDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_confirm_tip));

        rejectDialog = new PromptDialog(this);
        rejectDialog.setMode(2);
        rejectDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_reject_title));
        rejectDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_reject));
        // Only the cancel action is fixed here; the confirm action is attached when the reject
        // button is tapped in initData.
        rejectDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectDialog.dismiss();
            }
        });


        // The contract id is read with a default of 0, so an intent without the extra still sends
        // a request, with contractId=0.
        loadingDialog.show();
        getContract(getIntent().getLongExtra("contractId", 0));

    }
    /**
     * 初始化数据
     */

    private void initData(final ContractDetailDto dto){

        // Two fixed decimals, for example a brokerage of 1500 shows as 1500.00 and 12.5 as 12.50.
        final DecimalFormat format = new DecimalFormat("0.00");

        tv_contract_detail_community.setText(dto.getContract().getCommunity());

        // Hidden first because initData also runs on a reload, and only state 6 makes the expired
        // tag visible again.
        iv_contract_detail_expired.setVisibility(View.GONE);
        // States that have no case here, such as 2 or 5, leave the status label with whatever text
        // it already had.
        switch (dto.getContract().getState()) {
            case 0:
                // State 0: the renter has started signing. State 1 below: the owner has confirmed
                // and the renter still has to pay.
                tv_contract_detail_remain_day.setText("租客发起签约");
                break;
            case 1:
                tv_contract_detail_remain_day.setText("已确认，等待租客支付");
                break;
            case 3:// 已签约
                // The day difference is counted from now to the end day and one is added, so the
                // end day itself counts; if timeBetween gives 9, the label reads 租期剩余：10天.
                String info = "租期剩余：" + String.valueOf(DateUtils.timeBetween(DateUtils.now(), dto.getContract().getEndDay(), TimeUnit.DAYS) + 1) + "天";
                tv_contract_detail_remain_day.setText(info);
                break;
            case 4://已拒绝
                tv_contract_detail_remain_day.setText("已拒绝签约");
                break;
            case 6://已到期
                tv_contract_detail_remain_day.setText("");
                iv_contract_detail_expired.setVisibility(View.VISIBLE);
                break;
            case 11:
                // State 11 marks a signing that was cancelled.
                tv_contract_detail_remain_day.setText("签约已取消");
                break;
        }

        tv_contract_detail_address.setText(dto.getContract().getAddressDetail());
        // The contract number is expected as building-unit-room joined by "-"; with fewer than
        // three parts it is shown as it is, and any parts past the third are ignored.
        // For example "3-2-501" shows as 3号楼2单元501.
        String[] ret = dto.getContract().getNumber().split("-");
        if (ret.length > 2) {
            String building = ret[0];
            String unit = ret[1];
            String room = ret[2];
            tv_contract_detail_room.setText(building+ "号楼" + unit +"单元" + room);
        } else {
            tv_contract_detail_room.setText(dto.getContract().getNumber());
        }
        // Area is shown as returned, followed by the square-metre unit.
        tv_contract_detail_area.setText(dto.getContract().getArea() + "M²");
        tv_contract_detail_start_date.setText(DateUtils.dateToString(dto.getContract().getStartDay(), "yyyy/MM/dd"));
        tv_contract_detail_duration.setText(dto.getContract().getDuration() + "个月");
        tv_contract_detail_end_date.setText(DateUtils.dateToString(dto.getContract().getEndDay(), "yyyy/MM/dd"));
        // The pay value is converted with StringUtils.toChinese and shown after the fixed 押一付
        // prefix.
        tv_contract_detail_pay_way.setText("押一付"+ StringUtils.toChinese(dto.getContract().getPay() + ""));
        // The paid marker shows only when the owner's paid brokerage is above zero; zero or a
        // negative amount hides it.
        if(dto.getContract().getOwnerBrokeragePaid().compareTo(new BigDecimal(0))>0){
            tv_contract_detail_brokerage_paid.setVisibility(View.VISIBLE);
        }else{
            tv_contract_detail_brokerage_paid.setVisibility(View.GONE);
        }
        tv_contract_detail_brokerage.setText(format.format(dto.getContract().getOwnerBrokerage()));

        tv_contract_detail_owner_name.setText(dto.getOwnerName());
        tv_contract_detail_owner_code.setText(dto.getOwnerCode());

        // The renters from the response go into the list the adapter was built on, so
        // notifyDataSetChanged is enough to show them.
        ListUtil.reconvertList(contractRenterDtos,dto.getContractRenterDtos());
        detailRVAdapter.notifyDataSetChanged();
        rv_owner_contract_detail.setVisibility(View.VISIBLE);

        // The rent-material row opens MaterialActivity only for signed (3) or expired (6)
        // contracts; in other states no click listener is set on it here.
        if(dto.getContract().getState() == 3 || dto.getContract().getState() == 6){
            rl_contract_detail_rent_material.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialActivity.actionStart(OwnerContractDetailActivity.this,dto.getContract().getId());
                }
            });
            // Rent status 0 to 3 moves from nothing submitted, to owner submitted, to renter
            // signed, to renter moved in; any other value leaves both labels unchanged.
            switch (dto.getContract().getRentStatus()) {
                case 0:
                    tv_contract_detail_rent_status.setText("租客暂未入住");
                    tv_contract_detail_material.setText("点击提交");
                    tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                    break;
                case 1:
                    tv_contract_detail_rent_status.setText("租客暂未入住");
                    tv_contract_detail_material.setText("房东已提交");
                    tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                    break;
                case 2:
                    tv_contract_detail_rent_status.setText("租客暂未入住");
                    tv_contract_detail_material.setText("租客已签收");
                    tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                    break;
                case 3:
                    tv_contract_detail_rent_status.setText("租客已入住");
                    tv_contract_detail_material.setText("租客已签收");
                    tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                    break;
            }
        }

        // Both buttons are hidden before the state switch because a reload after rejecting runs
        // initData again, and state 4 shows only the first button; without this the confirm button
        // from state 0 would stay visible.
        bt_contract_detail_1.setVisibility(View.GONE);
        bt_contract_detail_2.setVisibility(View.GONE);

        switch (dto.getContract().getState()) {
            case 0:
                bt_contract_detail_1.setVisibility(View.VISIBLE);
                bt_contract_detail_1.setText("拒绝签约");
                bt_contract_detail_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm listener is set at tap time so that it captures this dto;
                        // the dialog closes before the request so the loading dialog is not hidden
                        // behind it.
                        rejectDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rejectDialog.dismiss();
                                rejectContract(dto.getContract().getId());
                            }
                        });
                        rejectDialog.show();
                    }
                });

                bt_contract_detail_2.setVisibility(View.VISIBLE);
                bt_contract_detail_2.setText("确认签约");
                bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The contract id comes from detailDto and the brokerage from dto;
                                // both come from the same load, because getContract passes
                                // detailDto into initData.
                                confirmContract(detailDto.getContract().getId(),dto.getContract().getOwnerBrokerage());
                            }
                        });
                        confirmDialog.show();
                    }
                });
                break;
            // States 1 and 3 get the same pair of buttons: a chat with the contract's operator,
            // and rent management for this contract.
            case 1:
                bt_contract_detail_1.setVisibility(View.VISIBLE);
                bt_contract_detail_1.setText("联系客服");
                bt_contract_detail_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat target is the contract's operator id turned into a string.
                        ChatActivity.actionStart(OwnerContractDetailActivity.this,String.valueOf(dto.getContract().getOperatorId()));
                    }
                });
                bt_contract_detail_2.setVisibility(View.VISIBLE);
                bt_contract_detail_2.setText("租金管理");
                bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PaymentActivity.actionStart(OwnerContractDetailActivity.this,dto.getContract().getId());
                    }
                });
                break;
            case 3:
                bt_contract_detail_1.setVisibility(View.VISIBLE);
                bt_contract_detail_1.setText("联系客服");
                bt_contract_detail_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatActivity.actionStart(OwnerContractDetailActivity.this,String.valueOf(dto.getContract().getOperatorId()));
                    }
                });
                bt_contract_detail_2.setVisibility(View.VISIBLE);
                bt_contract_detail_2.setText("租金管理");
                bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PaymentActivity.actionStart(OwnerContractDetailActivity.this,dto.getContract().getId());
                    }
                });
                break;
            // Rejected (4), expired (6) and cancelled (11) contracts show only the contact button.
            case 4:
                bt_contract_detail_1.setVisibility(View.VISIBLE);
                bt_contract_detail_1.setText("联系客服");
                bt_contract_detail_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatActivity.actionStart(OwnerContractDetailActivity.this,String.valueOf(dto.getContract().getOperatorId()));
                    }
                });
                break;
            case 6:
                bt_contract_detail_1.setVisibility(View.VISIBLE);
                bt_contract_detail_1.setText("联系客服");
                bt_contract_detail_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatActivity.actionStart(OwnerContractDetailActivity.this,String.valueOf(dto.getContract().getOperatorId()));
                    }
                });
                break;
            case 11:
                bt_contract_detail_1.setVisibility(View.VISIBLE);
                bt_contract_detail_1.setText("联系客服");
                bt_contract_detail_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatActivity.actionStart(OwnerContractDetailActivity.this,String.valueOf(dto.getContract().getOperatorId()));
                    }
                });
                break;

        }
    }
    /**
     * 点击事件
     */
    @Event(R.id.rl_tb_back)
    private void getEvent(View v) {
        // The back area in the title bar is the only view bound to this handler, and it closes the
        // screen.
        switch (v.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }
    /**
     * 获取合同
     */

    public void getContract(long contractId) {
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);

        // Fetches the owner's view of the contract; the success callback checks only the status in
        // the JSON body, not the HTTP code.
        AsyncHttpClientUtils.getInstance().get("/contract/owner/detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // The dialog is dismissed before parsing, so it closes whether the body reports
                // success or an error.
                loadingDialog.dismiss();
                JsonResult  r = JsonResult.format(result);
                if (r.getStatus() == 200) {
                    // r.getData() is turned back into JSON and parsed as ContractDetailDto, which
                    // changes the untyped payload into the typed DTO that initData reads.
                    detailDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(r.getData()), ContractDetailDto.class);
                    initData(detailDto);
                } else {
                    // A non-200 body status shows the server's message, and the screen keeps its
                    // previous content.
                    Toast.makeText(getApplicationContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * 修改租客账单月租金
     */

    private void updateRentalMonth(Long contractId,Long renterId,BigDecimal rental){
        // Sends the new monthly rent for one renter of one contract; the rent is added to the
        // params as a BigDecimal.
        loadingDialog.show();
        RequestParams params=new RequestParams();
        params.put("contractId",contractId);
        params.put("renterId",renterId);
        params.put("rental",rental);

        AsyncHttpClientUtils.getInstance().post("/contract/owner/update", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result=new String(bytes);
                loadingDialog.dismiss();
                JsonResult r=JsonResult.format(result);
                if (r.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    // Reloads with the id from the launching intent, not the contractId argument,
                    // so the screen stays on the contract it was opened for.
                    getContract(getIntent().getLongExtra("contractId", 0));
                    // Tells any receiver registered for this action that the owner's contracts
                    // changed, so screens outside this one can refresh.
                    sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_OWNER_CONTRACT"));
                } else {
                    Toast.makeText(getApplicationContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * 确认签约
     */
    private void confirmContract(final Long id,final BigDecimal brokerage){
        loadingDialog.show();
        // Confirming starts by fetching the current user's info and caching it under the "user"
        // key; the signing itself continues in ConfirmContractDialog, which gets the contract id
        // and the brokerage.
        AsyncHttpClientUtils.getInstance().get("/user/info", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                JsonResult r = JsonResult.format(new String(bytes));
                // Both the HTTP code and the body status must be 200; if either differs, the
                // body's message is shown instead of the dialog.
                if (i == 200) {
                    if (r.getStatus() == 200) {
                        SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(r.getData()));
                        ConfirmContractDialog dialog = new ConfirmContractDialog(OwnerContractDetailActivity.this,id);
                        dialog.setTitleText("服务费");
                        dialog.setNoteText("房屋月租金*50%");
                        // The brokerage is passed as a double, so 1500.00 arrives as 1500.0.
                        dialog.setBrokerageNum(brokerage.doubleValue());
                        dialog.show();
                    } else
                        Toast.makeText(SampleApplicationLike.getContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(SampleApplicationLike.getContext(), r.getMsg(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                // Any transport failure of the user-info request ends the confirm flow with this
                // message.
                Toast.makeText(SampleApplicationLike.getContext(), "安全校验失败", Toast.LENGTH_LONG).show();
            }
        });


    }
    /**
     * 拒绝签约
     * @param contractId
     */

    private void rejectContract(final Long contractId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        // Posts the rejection; on success the same contract is loaded again, so initData redraws
        // it in its new state, which for a rejection is state 4 with only the contact button.
        AsyncHttpClientUtils.getInstance().post("/contract/owner/reject", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                JsonResult r = JsonResult.format(new String(bytes));
                // As in confirmContract, both the HTTP code and the body status must be 200 before
                // the rejection counts as done.
                if (i == 200) {
                    if (r.getStatus() == 200) {
                        Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_contract_reject_complete), Toast.LENGTH_SHORT).show();
                        getContract(contractId);
                        sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_OWNER_CONTRACT"));
                    } else
                        Toast.makeText(SampleApplicationLike.getContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(SampleApplicationLike.getContext(), r.getMsg(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "拒绝签约失败，请检查网络",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * action启动
     */
    public static void actionStart(Context context, Long id){
        // The id is stored under "contractId", the key that initView and updateRentalMonth read
        // back with getLongExtra.
        Intent intent = new Intent(context, OwnerContractDetailActivity.class);
        intent.putExtra("contractId",id);
        context.startActivity(intent);
    }
    /**
     *
     * 监听修改租客月租金
     */
    private class UpdateListener implements AdapterClickListener<ContractRenterDto> {

        @Override
        public void OnClick(final ContractRenterDto data) {
            // The confirm listener is replaced on every tap, so it always applies to the renter
            // tapped last.
            infoDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the checks, so a rejected value also closes it and
                    // the owner has to tap the row again.
                    infoDialog.dismiss();
                    if(StringUtils.isEmpty(infoDialog.getContentText())){
                        Toast.makeText(SampleApplicationLike.getContext(),"输入租金不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Because the field takes digits only, the text parses as a whole number, for
                    // example "2800" becomes 2800.
                    BigDecimal rental=new BigDecimal(infoDialog.getContentText());
                    // The new rent must be strictly lower than the original; with an original of
                    // 3000, an entry of 3000 or 3500 is refused and 2800 passes.
                    if(rental.compareTo(data.getContractRenter().getRentalOrigin())>=0){
                        Toast.makeText(SampleApplicationLike.getContext(),"修改后的租金只能低于原租金",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Entries such as "0" or "000" parse to zero and are refused here.
                    if(rental.compareTo(new BigDecimal(0))<=0){
                        Toast.makeText(SampleApplicationLike.getContext(),"请您设置合法的租金",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both ids come from the renter row, so the request names the contract that
                    // this renter's record points to.
                    updateRentalMonth(data.getContractRenter().getContractId(), data.getContractRenter().getRenterId(), rental);
                }
            });

            infoDialog.show();
        }
    }
    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
