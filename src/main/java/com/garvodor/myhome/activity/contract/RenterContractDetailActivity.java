/*
 * Shows one rental contract from the renter's side and lets the renter act on it. onCreate injects
 * the views, and initView builds the list and dialogs and then calls getContract with the
 * "contractId" intent extra. A successful load goes to initData, which finds the current user's
 * renter entry and uses its state and rentStatus to fill the labels and decide what the second
 * button does. The pay and accept actions first reload the user's info from the server and then
 * open an amount dialog. The receive and move-in actions post to the server, and RentCallBack then
 * reloads the contract so the page is redrawn.
 */
package com.garvodor.myhome.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.garvodor.myhome.activity.mine.info.UpdateUrgentActivity;
import com.garvodor.myhome.adapter.contract.RenterContractDetailRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.contractmodel.ContractRenter;
import com.garvodor.myhome.model.contractmodel.dto.ContractDetailDto;
import com.garvodor.myhome.model.contractmodel.dto.ContractRenterDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.AcceptContractDialog;
import com.garvodor.myhome.widget.dialog.PayContractDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_renter_contract_detail)
public class RenterContractDetailActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title) private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title) private TextView tv_tb_title;
    @ViewInject(R.id.tv_contract_detail_community) private TextView tv_contract_detail_community;//小区
    @ViewInject(R.id.tv_contract_detail_address) private TextView tv_contract_detail_address;//地址
    @ViewInject(R.id.tv_contract_detail_remain_day) private TextView tv_contract_detail_remain_day;//剩余天数
    @ViewInject(R.id.iv_contract_detail_expired) private ImageView iv_contract_detail_expired;//过期
    @ViewInject(R.id.tv_contract_detail_room) private TextView tv_contract_detail_room;//房间号
    @ViewInject(R.id.tv_contract_detail_area) private TextView tv_contract_detail_area;//面积
    @ViewInject(R.id.tv_contract_detail_owner_name) private TextView tv_contract_detail_owner_name;//房东姓名
    @ViewInject(R.id.tv_contract_detail_owner_sex) private TextView tv_contract_detail_owner_sex;//房东性别
    /**
     * Filled from the detail's owner code, not from the contract object.
     */
    @ViewInject(R.id.tv_contract_detail_owner_code) private TextView tv_contract_detail_owner_code;
    @ViewInject(R.id.tv_contract_detail_start_date) private TextView tv_contract_detail_start_date;//开始日期
    @ViewInject(R.id.tv_contract_detail_duration) private TextView tv_contract_detail_duration;//租期长度
    @ViewInject(R.id.tv_contract_detail_end_date) private TextView tv_contract_detail_end_date;//结束日期
    @ViewInject(R.id.tv_contract_detail_pay_way) private TextView tv_contract_detail_pay_way;//付款方式
    @ViewInject(R.id.tv_contract_detail_rent_status) private TextView tv_contract_detail_rent_status;//入住情况
    /**
     * Text and colour follow the renter's rentStatus in initData.
     */
    @ViewInject(R.id.tv_contract_detail_material) private TextView tv_contract_detail_material;
    @ViewInject(R.id.rv_renter_contract_detail) private RecyclerView rv_renter_contract_detail;//列表
    @ViewInject(R.id.tv_contract_detail_urgent_name) private TextView tv_contract_detail_urgent_name;//紧急联系人
    @ViewInject(R.id.tv_contract_detail_urgent_phone) private TextView tv_contract_detail_urgent_phone;//紧急联系人电话
    @ViewInject(R.id.bt_contract_detail_1) private Button bt_contract_detail_1;//联系客服
    /**
     * Hidden by default on each fill; initData shows it and sets its text and action only for the
     * states it handles.
     */
    @ViewInject(R.id.bt_contract_detail_2) private Button bt_contract_detail_2;
    /**
     * Tapping this row opens MaterialActivity, but only once a rentStatus of 1 to 5 has attached a
     * listener.
     */
    @ViewInject(R.id.rl_contract_detail_rent_material) private RelativeLayout rl_contract_detail_rent_material;

    /**
     * One loading dialog is shared by all requests on this page, and every success and failure
     * handler below dismisses it.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Asks the user to fill in an emergency contact before agreeing to sign.
     */
    private PromptDialog urgentDialog;
    /**
     * Confirms agreeing to sign; its confirm action is set in initData, because it needs the
     * loaded contract.
     */
    private PromptDialog acceptDialog;

    /**
     * The list given to the adapter; it is refreshed in place when the detail loads, so the
     * adapter keeps working on the same list object.
     */
    private List<ContractRenterDto> contractRenterDtos;
    private RenterContractDetailRVAdapter detailRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lines below, because ImmersionBar and initView use the injected view
        // fields, which are null until then.
        x.view().inject(this);

        // ImmersionBar adjusts the title bar to sit under the immersive status bar.
        ImmersionBar.with(this).titleBar(rl_tb_title).init();

        initView();
    }

    private void initView() {
        tv_tb_title.setText("订单详情");
        contractRenterDtos = new ArrayList<>();
        detailRVAdapter = new RenterContractDetailRVAdapter(RenterContractDetailActivity.this, contractRenterDtos);
        // Turning off vertical scrolling stops the list from scrolling on its own, so every row is
        // laid out inside the page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RenterContractDetailActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_renter_contract_detail.setLayoutManager(linearLayoutManager);
        rv_renter_contract_detail.setAdapter(detailRVAdapter);

        loadingDialog = new AVLoadingDialog(RenterContractDetailActivity.this);
        loadingDialog.setTipText("请稍候");

        urgentDialog = new PromptDialog(RenterContractDetailActivity.this);
        urgentDialog.setMode(2);
        urgentDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_urgent_title));
        urgentDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_urgent));
        urgentDialog.setConfirmText("填写");
        urgentDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urgentDialog.dismiss();
                // The dialog is closed first, then the screen for editing the emergency contact
                // opens.
                UpdateUrgentActivity.actionStart(RenterContractDetailActivity.this);
            }
        });
        urgentDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urgentDialog.dismiss();
            }
        });

        acceptDialog = new PromptDialog(RenterContractDetailActivity.this);
        acceptDialog.setMode(2);
        acceptDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_accept_title));
        acceptDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_accept));
        // Only cancel is wired here; the confirm action is set each time "同意签约" is tapped, so it
        // can use that load's contract id and margin.
        acceptDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptDialog.dismiss();
            }
        });

        // Shown before the first load and dismissed in both getContract callbacks; getLongExtra
        // returns 0 when the extra is missing.
        loadingDialog.show();
        getContract(getIntent().getLongExtra("contractId", 0));
    }

    /**
     * Fills every label from one loaded detail and picks the buttons' actions. It can run more
     * than once, because RentCallBack reloads after an action, so each control whose state varies
     * is reset here before it is set.
     */
    private void initData(final ContractDetailDto dto) {
        // Every state-dependent display below reads the current user's own renter entry, not the
        // contract.
        ContractRenter contractRenter = getContractRenter(dto.getContractRenterDtos());
        tv_contract_detail_community.setText(dto.getContract().getCommunity());
        // Hidden first, so a reload after expiry handling starts clean; only state 6 shows the
        // image.
        iv_contract_detail_expired.setVisibility(View.GONE);
        // States that are not listed, such as 2 or 5, leave the text as it was.
        switch (contractRenter.getState()) {
            case 0:
                tv_contract_detail_remain_day.setText("等待房东确认");
                break;
            case 1:
                tv_contract_detail_remain_day.setText("房东已确认，等待支付");
                break;
            case 3:
                // The day count from DateUtils.timeBetween plus one, so a result of 0 shows
                // "租期剩余：1天" and a result of 29 shows 30 days.
                String remainDay = "租期剩余：" + String.valueOf(DateUtils.timeBetween(DateUtils.now(), dto.getContract().getEndDay(), TimeUnit.DAYS) + 1) + "天";
                tv_contract_detail_remain_day.setText(remainDay);
                break;
            case 4:
                tv_contract_detail_remain_day.setText("房东已拒绝");
                break;
            case 6:
                tv_contract_detail_remain_day.setText("");
                iv_contract_detail_expired.setVisibility(View.VISIBLE);
                break;
            case 7:
                tv_contract_detail_remain_day.setText("等待所有成员同意");
                break;
            case 8:
                tv_contract_detail_remain_day.setText("签约已取消");
                break;
            case 9:
                tv_contract_detail_remain_day.setText("等待其他成员同意");
                break;
            case 10:
                tv_contract_detail_remain_day.setText("等待其他成员支付");
                break;
            case 11:
                tv_contract_detail_remain_day.setText("签约已取消");
                break;
        }
        tv_contract_detail_address.setText(dto.getContract().getAddressDetail());

        // Room numbers with two dashes are shown as building, unit and room. For example, "3-2-501"
        // becomes "3号楼2单元501". Numbers with fewer dashes are shown as they are.
        String[] numbers = dto.getContract().getNumber().split("-");
        // Only the first three parts are used; "1-2-3-4" shows as building 1, unit 2, room 3.
        if(numbers.length > 2) {
            tv_contract_detail_room.setText(numbers[0] + "号楼" + numbers[1] + "单元" + numbers[2]);
        } else {
            tv_contract_detail_room.setText(dto.getContract().getNumber());
        }
        tv_contract_detail_area.setText(dto.getContract().getArea() + "M²");

        // The last two characters of the owner name go to the sex label and the rest to the name
        // label. For example, "张三先生" gives name "张三" and sex "先生". A name shorter than two
        // characters would give a negative index.
        int index = dto.getOwnerName().length() - 2;
        String name = dto.getOwnerName().substring(0, index);
        String sex = dto.getOwnerName().substring(index);
        tv_contract_detail_owner_name.setText(name);
        tv_contract_detail_owner_sex.setText(sex);
        tv_contract_detail_owner_code.setText(dto.getOwnerCode());

        tv_contract_detail_start_date.setText(DateUtils.dateToString(dto.getContract().getStartDay(), "yyyy/MM/dd"));
        tv_contract_detail_duration.setText(dto.getContract().getDuration() + "个月");
        tv_contract_detail_end_date.setText(DateUtils.dateToString(dto.getContract().getEndDay(), "yyyy/MM/dd"));
        // The pay count from the contract is converted by StringUtils.toChinese and appended to
        // the fixed "押一付" prefix.
        tv_contract_detail_pay_way.setText("押一付" + StringUtils.toChinese(String.valueOf(dto.getContract().getPay())));

        // The response's renter entries are passed with the adapter's own list to
        // ListUtil.reconvertList, and then the adapter is told to redraw.
        ListUtil.reconvertList(contractRenterDtos, dto.getContractRenterDtos());
        detailRVAdapter.notifyDataSetChanged();
        rv_renter_contract_detail.setVisibility(View.VISIBLE);

        // For rentStatus 1 to 5 the material text turns green and the material row opens
        // MaterialActivity for this contract. Status 0 attaches no listener, and values that are
        // not listed leave the labels unchanged.
        switch (contractRenter.getRentStatus()) {
            case 0:
                tv_contract_detail_rent_status.setText("租客暂未入住");
                tv_contract_detail_material.setText("等待房东交付");
                break;
            case 1:
                tv_contract_detail_rent_status.setText("暂未入住");
                tv_contract_detail_material.setText("房东已提交(点击查看)");
                tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                rl_contract_detail_rent_material.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialActivity.actionStart(RenterContractDetailActivity.this, dto.getContract().getId());
                    }
                });
                break;
            case 2:
                tv_contract_detail_rent_status.setText("暂未入住");
                tv_contract_detail_material.setText("已签收(点击查看)");
                tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                rl_contract_detail_rent_material.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialActivity.actionStart(RenterContractDetailActivity.this, dto.getContract().getId());
                    }
                });
                break;
            case 4:
                tv_contract_detail_rent_status.setText("暂未入住");
                tv_contract_detail_material.setText("等待其他成员签收(点击查看)");
                tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                rl_contract_detail_rent_material.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialActivity.actionStart(RenterContractDetailActivity.this, dto.getContract().getId());
                    }
                });
                break;
            case 3:
                tv_contract_detail_rent_status.setText("已入住");
                tv_contract_detail_material.setText("已签收(点击查看)");
                tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                rl_contract_detail_rent_material.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialActivity.actionStart(RenterContractDetailActivity.this, dto.getContract().getId());
                    }
                });
                break;
            case 5:
                tv_contract_detail_rent_status.setText("等待其他成员入住");
                tv_contract_detail_material.setText("已签收(点击查看)");
                tv_contract_detail_material.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                rl_contract_detail_rent_material.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialActivity.actionStart(RenterContractDetailActivity.this, dto.getContract().getId());
                    }
                });
                break;
        }

        // These come from the renter entry on the contract, while the check before signing reads
        // the logged-in user's spare name and phone.
        tv_contract_detail_urgent_name.setText(contractRenter.getUrgentName());
        tv_contract_detail_urgent_phone.setText(contractRenter.getUrgentPhone());

        // The first button is always the customer service chat, opened with the contract's
        // operatorId as a string.
        bt_contract_detail_1.setVisibility(View.VISIBLE);
        bt_contract_detail_1.setText("联系客服");
        bt_contract_detail_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.actionStart(RenterContractDetailActivity.this, String.valueOf(dto.getContract().getOperatorId()));
            }
        });
        // Reset to hidden so a reload does not keep an earlier state's button. States other than
        // 1, 7 and 3 leave it hidden.
        bt_contract_detail_2.setVisibility(View.GONE);
        switch (contractRenter.getState()) {
            case 1:
                bt_contract_detail_2.setVisibility(View.VISIBLE);
                bt_contract_detail_2.setText("确认支付");
                bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pays the renter's paymentRequire amount for this contract.
                        payContract(dto.getContract().getId(), contractRenter.getPaymentRequire());
                    }
                });
                break;
            case 7:
                bt_contract_detail_2.setVisibility(View.VISIBLE);
                bt_contract_detail_2.setText("同意签约");
                bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 是否填写紧急联系人号码
                        if (StringUtils.isEmpty(UserModel.getUser().getSpareName())
                                || StringUtils.isEmpty(UserModel.getUser().getSparePhone())) {
                            urgentDialog.show();
                        } else {
                            // The listener is replaced on each tap so it uses this load's dto and
                            // renter entry; accepting passes the renter's startMargin as the
                            // margin.
                            acceptDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    acceptDialog.dismiss();
                                    acceptContract(dto.getContract().getId(), contractRenter.getStartMargin());
                                }
                            });
                            acceptDialog.show();
                        }
                    }
                });
                break;
            case 3:
                // State 3 with an amount still owed (paymentRequire above zero) shows payment.
                // Otherwise rentStatus decides: 1 shows confirm receipt and 2 shows confirm
                // move-in. For example, paymentRequire 0 with rentStatus 2 gives "确认入住".
                if(contractRenter.getPaymentRequire().compareTo(new BigDecimal(0)) > 0) {
                    bt_contract_detail_2.setVisibility(View.VISIBLE);
                    bt_contract_detail_2.setText("确认支付");
                    bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payContract(dto.getContract().getId(), contractRenter.getPaymentRequire());
                        }
                    });
                } else {
                    switch (contractRenter.getRentStatus()) {
                        case 1:
                            bt_contract_detail_2.setVisibility(View.VISIBLE);
                            bt_contract_detail_2.setText("确认签收");
                            bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmReceive(dto.getContract().getId());
                                }
                            });
                            break;
                        case 2:
                            bt_contract_detail_2.setVisibility(View.VISIBLE);
                            bt_contract_detail_2.setText("确认入住");
                            bt_contract_detail_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmRent(dto.getContract().getId());
                                }
                            });
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Returns the entry whose renterId equals the logged-in user's id. The first match wins, and
     * an empty list or no match gives null.
     */
    private ContractRenter getContractRenter(List<ContractRenterDto> renterList) {
        for(ContractRenterDto renter : renterList) {
            if(renter.getContractRenter().getRenterId().equals(UserModel.getUser().getId())) {
                return renter.getContractRenter();
            }
        }
        return null;
    }

    /**
     * xUtils binds this method to clicks on the back area of the title bar.
     */
    @Event(value = R.id.rl_tb_back)
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    ////////////////////////////////////////////////////////////////

    public void getContract(long contractId) {
        // Loads the contract detail with a GET; both callbacks dismiss the loading dialog.
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        AsyncHttpClientUtils.getInstance().get("/contract/renter/detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes the body with the platform's default charset.
                String response = new String(bytes);
                loadingDialog.dismiss();

                JsonResult jsonResult = JsonResult.format(response);
                if(jsonResult.getStatus() == 200) {
                    // The data part is written back to JSON and parsed as ContractDetailDto, which
                    // turns the generic parsed data into the typed detail.
                    final ContractDetailDto dto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), ContractDetailDto.class);
                    initData(dto);
                } else {
                    // When the body status is not 200, only the server message is shown and the
                    // page stays unfilled.
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Before showing the margin dialog, reloads the user's info from "/user/info". Only when both
     * the HTTP status and the body status are 200 is the fresh user JSON saved under "user" and
     * the dialog opened with the contract id and margin.
     */
    private void acceptContract(final Long id, final BigDecimal marginNum) {
        /******** 安全校验 ********/
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().get("/user/info", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String response = new String(bytes);

                JsonResult jsonResult = JsonResult.format(response);
                // When the HTTP status is not 200, the message from the parsed body is still what
                // is shown.
                if(statusCode == 200) {
                    if(jsonResult.getStatus() == 200) {
                        // The fresh user JSON is saved under the "user" key before the dialog
                        // opens.
                        SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(jsonResult.getData()));
                        /****** 安全校验完成 ******/
                        final AcceptContractDialog dialog = new AcceptContractDialog(RenterContractDetailActivity.this, id);
                        dialog.setTitleText("签约保证金");
                        dialog.setNoteText("");
                        // The BigDecimal margin is passed to the dialog as a double.
                        dialog.setStartMarginNum(marginNum.doubleValue());
                        dialog.show();

                    } else {
                        Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "安全校验失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Follows the same steps as acceptContract, but opens PayContractDialog with the rent amount
     * instead of the margin dialog.
     */
    private void payContract(final Long id, final BigDecimal rentalNum) {
        /******** 安全校验 ********/
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().get("/user/info", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String response = new String(bytes);

                JsonResult jsonResult = JsonResult.format(response);
                if (statusCode == 200) {
                    if (jsonResult.getStatus() == 200) {
                        SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(jsonResult.getData()));
                        /****** 安全校验完成 ******/
                        final PayContractDialog dialog = new PayContractDialog(RenterContractDetailActivity.this, id);
                        dialog.setTitleText("租金");
                        dialog.setNoteText("");
                        // The amount is the renter's paymentRequire, passed as a double.
                        dialog.setRentalNum(rentalNum.doubleValue());
                        dialog.show();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "安全校验失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts that the renter has received the material; RentCallBack handles the reply and reloads
     * the page.
     */
    private void confirmReceive(long contractId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        AsyncHttpClientUtils.getInstance().post("/contract/renter/receive", params, new RentCallBack());
    }

    /**
     * Posts that the renter has moved in; the reply goes through the same RentCallBack as
     * confirmReceive.
     */
    private void confirmRent(long contractId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        AsyncHttpClientUtils.getInstance().post("/contract/renter/rent", params, new RentCallBack());
    }

    /////////////////////////////////////////////////////////////////

    private class RentCallBack extends AsyncHttpResponseHandler {
        /**
         * Shared handler for the receive and move-in posts. On body status 200 it reloads the
         * contract with the same intent extra, so initData runs again and the labels and buttons
         * follow the new state.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            String response = new String(bytes);
            loadingDialog.dismiss();
            final JsonResult jsonResult = JsonResult.format(response);
            if(jsonResult.getStatus() == 200) {
                // The loading dialog was dismissed above, so this second load runs without the
                // dialog on screen.
                getContract(getIntent().getLongExtra("contractId", 0));
            } else {
                Toast.makeText(RenterContractDetailActivity.this.getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(RenterContractDetailActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /////////////////////////////////////////////////////////////////

    public static void actionStart(Context context, Long contractId) {
        // The "contractId" key must match the one read with getLongExtra in initView and
        // RentCallBack.
        Intent intent = new Intent(context, RenterContractDetailActivity.class);
        intent.putExtra("contractId", contractId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
