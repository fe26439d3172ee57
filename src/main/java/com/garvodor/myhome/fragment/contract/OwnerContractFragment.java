/*
 * Shows the owner's contracts in a paged, pull-to-refresh RecyclerView and runs owner actions on a
 * contract: lowering the monthly rent, rejecting, picking a voucher, and confirming either by
 * account balance with a pay password or through Alipay. Each action posts to the server through
 * AsyncHttpClientUtils and is answered by its own inner response-handler class. A rent update,
 * confirm, reject or successful Alipay payment each resets page to 1 and reloads the list. The
 * fields contractId and voucherId carry the contract being confirmed from the row click, through
 * the password popup, to the confirm request. If the user has no pay password yet, that password
 * is set first and the same entry is then used to confirm.
 */
package com.garvodor.myhome.fragment.contract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.contract.VoucherPickActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.adapter.contract.OwnerContractRVAdapter;
import com.garvodor.myhome.constant.PayConst;
import com.garvodor.myhome.constant.VoucherConst;
import com.garvodor.myhome.model.contractmodel.ContractDto;
import com.garvodor.myhome.model.contractmodel.dto.ContractSmallDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.model.usermodel.Voucher;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.pay.PayResult;
import com.garvodor.myhome.utils.pay.PayUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.UpdateInfoDialog;
import com.garvodor.myhome.widget.popmenu.PayWayBottomPopMenu;
import com.garvodor.myhome.widget.popwindow.pay.SelectPopupWindow;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_owner_contract)
public class OwnerContractFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener,SelectPopupWindow.OnPopWindowClickListener {

    @ViewInject(R.id.rv_owner_contract)
    private RecyclerView rv_owner_contract;

    @ViewInject(R.id.sf_owner_contract)
    private SmartRefreshLayout sf_owner_contract;

    /**
     * Backing list handed to ownerRVAdapter in initView and changed only in place afterwards, so
     * the adapter keeps seeing this same instance; each change must be followed by
     * notifyDataSetChanged.
     */
    private List<ContractSmallDto> contractDtos;

    private OwnerContractRVAdapter ownerRVAdapter;

    /**
     * Page size sent as the rows parameter of every list request.
     */
    public static final int ROWS = 20;

    /**
     * Inflated once and reused, so initView and its first load run once per fragment instance even
     * when the view is recreated; onDestroy clears it.
     */
    private View view;

    /**
     * One-based page number: onRefresh sets it to 1, onLoadMore raises it before the request, and
     * a failed request lowers it again. OwnerContractCallBack reads it when the response arrives
     * to choose between replacing and appending rows.
     */
    private Integer page = 1;

    private static OwnerContractFragment fragment = null;

    private UpdateInfoDialog updateDialog;

    private NormalCrossDialog confirmDialog;

    private NormalCrossDialog rejectDialog;

    private AVLoadingDialog loadingDialog;

    private PayWayBottomPopMenu payWayBottomPopMenu;

    /**
     * Built anew by ConfirmListener just before showPsw, which needs it to be non-null.
     */
    private SelectPopupWindow menuWindow;

    /**
     * Contract being confirmed, stored by ConfirmListener and read later by
     * onPopWindowClickListener and SetPayWordCallBack, after the password has been typed.
     */
    private long contractId;

    /**
     * Voucher sent with a balance confirm; ConfirmListener sets it to 0 on both of its branches.
     */
    private long voucherId;

    /**
     * This is a single shared instance, created lazily and kept until recycleInstance or onDestroy
     * clears it. Callers therefore get the same fragment, and its cached view, while it lives.
     */
    public static OwnerContractFragment getInstance() {
        if (null == fragment) {
            fragment = new OwnerContractFragment();
        }
        return fragment;
    }

    /**
     * Drops only the shared reference, so the next getInstance builds a new fragment; the old
     * fragment and its cached view are not touched here.
     */
    public static void recycleInstance() {
        if (null != fragment) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls return the cached view, which
        // onDestroyView has already detached from its previous parent.
        if (null == view) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    /**
     * Wires the adapter before the first request, so the callback's notifyDataSetChanged reaches
     * an adapter that is already bound to the RecyclerView.
     */
    private void initView() {

        contractDtos = new ArrayList<>();

        ownerRVAdapter = new OwnerContractRVAdapter(getActivity(), contractDtos);

        // The current adapter takes no row listeners: its rows open the contract detail screen,
        // where the contract is updated, confirmed or rejected.

        rv_owner_contract.setLayoutManager(new LinearLayoutManager(getActivity()));

        rv_owner_contract.setAdapter(ownerRVAdapter);

        loadingDialog = new AVLoadingDialog(getActivity());

        payWayBottomPopMenu = new PayWayBottomPopMenu(getActivity(), 0);

        //提示框等初始化
        updateDialog = new UpdateInfoDialog(getActivity());
        updateDialog.setTitleText("修改月租金");

        // A plain number input type admits digits only, so the text is something Integer.valueOf
        // can read when UpdateListener parses it.
        updateDialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);

        // Cancel only closes the dialog. The confirm action is attached each time a row is
        // clicked, so it always acts on the most recently clicked contract.
        updateDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });

        confirmDialog = new NormalCrossDialog(getActivity());
        confirmDialog.setTitleText("确认订单");
        confirmDialog.setContentText("确认接受该订单吗？");
        confirmDialog.setConfirmText("确认");
        // Cancel only dismisses the dialog; no request is made.
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        rejectDialog = new NormalCrossDialog(getActivity());
        rejectDialog.setTitleText("拒绝订单");
        rejectDialog.setContentText("确认拒绝该订单吗？");
        rejectDialog.setConfirmText("确认");
        // Cancel only dismisses the dialog. RejectListener replaces the confirm listener on every
        // click, so the dialog rejects the latest contract.
        rejectDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectDialog.dismiss();
            }
        });

        sf_owner_contract.setRefreshFooter(new FalsifyFooter(getActivity()));
        // This fragment handles both gestures: a pull restarts at page 1, and load-more requests
        // the next page.
        sf_owner_contract.setOnRefreshListener(this);
        sf_owner_contract.setOnLoadMoreListener(this);
        //初始化数据
        getOwnerContract();
    }

    /**
     * The old password is sent along with the new one. For a first-time set,
     * onPopWindowClickListener passes an empty old password. The callback keeps newPayWord so the
     * confirm that follows can reuse it.
     */
    private void setPayWord(String oldPayWord, String newPayWord) {

        RequestParams params = new RequestParams();

        params.put("payWord", oldPayWord);
        params.put("payWordNew", newPayWord);

        AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new SetPayWordCallBack(newPayWord));
    }

    /**
     * Lifts the popup above whatever covers the bottom of the window by using the decor view
     * height minus the visible frame's bottom as the y offset. For example, a height of 1920 and a
     * visible bottom of 1800 give an offset of 120 px. MainActivity must be registered with
     * AppManager and menuWindow must already be set.
     */
    public void showPsw() {

        Activity activity = AppManager.getAppManager().getActivity(MainActivity.class);

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int WinHeight = activity.getWindow().getDecorView().getHeight();
        menuWindow.showAtLocation(sf_owner_contract, Gravity.BOTTOM, 0, WinHeight - rect.bottom);
    }

    /**
     * Sends the contract id and the new rent; RentalCallBack closes the loading dialog and reloads
     * the list on success.
     */
    private void updateRental(long contractId, BigDecimal rental) {

        RequestParams params = new RequestParams();

        params.put("contractId", contractId);
        params.put("rental", rental);

        AsyncHttpClientUtils.getInstance().post("/contract/owner/update", params, new RentalCallBack());
    }

    /**
     * Result is handled by RejectContractCallBack, which reloads from page 1 on success.
     */
    private void rejectContract(long contractId) {

        RequestParams params = new RequestParams();

        params.put("contractId", contractId);

        AsyncHttpClientUtils.getInstance().post("/contract/owner/reject", params, new RejectContractCallBack());
    }

    /**
     * Sends the typed password with the contract and voucher ids; ConfirmContractCallBack closes
     * the loading dialog that the caller opened.
     */
    private void confirmContractByBalance(long contractId, long voucherId, String payWord) {

        RequestParams params = new RequestParams();

        params.put("contractId", contractId);
        params.put("payWord", payWord);
        params.put("voucherId", voucherId);

        AsyncHttpClientUtils.getInstance().post("/contract/owner/confirm", params, new ConfirmContractCallBack());
    }

    /**
     * Builds the Alipay order fields, with a JsonResult holding PayConst.CONTRACT_CONFIRM and the
     * voucher id as the last argument, and asks the server to sign their check string with RSA2
     * over UTF-8. The unsigned order string is built here and kept by AliPayCallBack, which
     * appends the returned signature. The amount is turned into text by String.valueOf, so 1200.0
     * is sent as "1200.0".
     */
    private void confirmContractByAli(String out_trade_no, long voucherId, Double money, String subject, String body) {

        Map<String, String> params = PayUtils.getAliPayOrderParam(out_trade_no, String.valueOf(money), subject, body, JsonResult.build(PayConst.CONTRACT_CONFIRM, "", String.valueOf(voucherId)));

        RequestParams requestParams = new RequestParams();

        requestParams.put("content", PayUtils.getSignCheck(params));

        requestParams.put("charset", "utf-8");

        requestParams.put("signType", "RSA2");

        AsyncHttpClientUtils.getInstance().get("/alipay/sign", requestParams, new AliPayCallBack(PayUtils.buildOrderParam(params)));
    }

    /**
     * Page and rows are sent as strings. Whether the response replaces or extends the list is
     * decided later from the value page has when the response arrives.
     */
    private void getOwnerContract() {

        RequestParams params = new RequestParams();

        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(ROWS));

        AsyncHttpClientUtils.getInstance().get("/contract/owner", params, new OwnerContractCallBack());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The increment happens before the request, and OwnerContractCallBack.onFailure undoes it,
        // so a failed load-more asks for the same page next time.
        page++;
        getOwnerContract();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarting at page 1 makes the callback replace the whole list instead of appending to
        // it.
        page = 1;
        getOwnerContract();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result coming back for request 100 with result code 200 is handled. It carries
        // the picked voucher and the contract id as extras.
        switch (requestCode) {

            case 100:

                switch (resultCode) {

                    case 200:

                        Voucher voucher = (Voucher) data.getSerializableExtra("voucher");

                        // Defaults to 0 when the extra is missing, which then matches only a
                        // contract whose id equals 0.
                        long contractId = data.getLongExtra("contractId", 0);

                        // The voucher is attached to the first row whose contract id matches; the
                        // search stops at that row.
                        for (ContractSmallDto contractDto : contractDtos) {

                            if (contractDto.getContractId().equals(contractId)) {

                                contractDto.setVoucher(voucher);
                                break;
                            }
                        }
                        // Runs whether or not a row matched, so the list is redrawn in either
                        // case.
                        ownerRVAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }

    }

    @Override
    public void onPopWindowClickListener(String psw, boolean complete) {
        // Acts only once the whole password has been entered. With no pay password cached on the
        // user, it sets the typed one and SetPayWordCallBack then confirms with it; otherwise it
        // confirms by balance at once.
        if (complete) {//判断是否完成
            if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
                loadingDialog.setTipText("设置中");
                loadingDialog.show();
                setPayWord("", psw);
            } else {
                loadingDialog.setTipText("支付中");
                loadingDialog.show();
                confirmContractByBalance(contractId, voucherId, psw);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container so the next onCreateView can return it.
        // Android throws IllegalStateException when a view that still has a parent is added again.
        if (null != view && null != view.getParent()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points to this fragment, so a newer
        // instance built by getInstance is not dropped.
        view = null;
        if (fragment == this) {
            fragment = null;
        }
    }

    private class UpdateListener implements AdapterClickListener<ContractDto> {
        @Override
        public void OnClick(final ContractDto data) {
            // Blank input only shows a toast. Otherwise the new rent must be strictly below the
            // intValue of the original rent: if that value is 3000, an entry of 3000 is refused
            // and 2999 is sent as BigDecimal 2999.
            updateDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtils.isBlank(updateDialog.getText())) {
                        Toast.makeText(SampleApplicationLike.getContext(), "请输入要修改的金额", Toast.LENGTH_SHORT).show();
                    } else if (Integer.valueOf(updateDialog.getText()) < data.getContract().getRentalOrigin().intValue()) {
                        updateDialog.dismiss();
                        loadingDialog.setTipText("请稍候");
                        loadingDialog.show();
                        updateRental(data.getContract().getId(), BigDecimal.valueOf(Integer.valueOf(updateDialog.getText())));
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "修改月租金需要小于原本价格", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            updateDialog.show();
        }
    }

    private class ConfirmListener implements AdapterClickListener<ContractDto> {

        @Override
        public void OnClick(final ContractDto data) {

                    // Both branches store the contract, reset voucherId to 0 and open a fresh
                    // password popup that reports back to this fragment. They differ only in the
                    // title and in the first-time toast.
                    if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
                        contractId = data.getContract().getId();
                        voucherId = 0L;
                        menuWindow = new SelectPopupWindow(getActivity(), OwnerContractFragment.this);
                        menuWindow.setTitle("设置支付密码");
                        showPsw();
                        Toast.makeText(SampleApplicationLike.getContext(), "首次支付需要您设置支付密码", Toast.LENGTH_SHORT).show();
                    } else {
                        contractId = data.getContract().getId();
                        voucherId = 0L;
                        menuWindow = new SelectPopupWindow(getActivity(), OwnerContractFragment.this);
                        menuWindow.setTitle("请输入支付密码");
                        showPsw();
                    }

        }
    }

    private class RejectListener implements AdapterClickListener<ContractDto> {

        @Override
        public void OnClick(final ContractDto data) {
            // The confirm listener is replaced on each click, and the final lambda captures this
            // row's contract, so the request targets the contract last shown in the dialog.
            rejectDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rejectDialog.dismiss();
                    loadingDialog.setTipText("请稍候");
                    loadingDialog.show();
                    rejectContract(data.getContract().getId());
                }
            });
            rejectDialog.show();
        }
    }

    private class PickVoucherListener implements AdapterClickListener<ContractDto> {
        @Override
        public void OnClick(ContractDto data) {
            // Passes the contract id, the owner-confirm scene and this fragment. onActivityResult
            // is where a returned voucher is matched back to its contract.
            VoucherPickActivity.actionStart(getActivity(), data.getContract().getId(), VoucherConst.OWNER_CONFIRM_SCENE, OwnerContractFragment.this);
        }
    }

    /**
     * Handles list responses for both refresh and load-more.
     */
    private class OwnerContractCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // Both spinners are stopped before the body is checked, so neither keeps spinning
            // after any answer.
            sf_owner_contract.finishRefresh();
            sf_owner_contract.finishLoadMore();
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // The data object is written back to JSON and read again as a typed list of
                    // ContractSmallDto.
                    List<ContractSmallDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), ContractSmallDto.class);
                    // Page 1 replaces the rows. A later page appends only when it is non-empty;
                    // otherwise a toast says there is nothing more and the list is left as it is.
                    if (page == 1) {
                        ListUtil.reconvertList(contractDtos, info);
                        ownerRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(contractDtos, info);
                            ownerRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Undoes the load-more increment so the same page is requested again, but never goes
            // below 1.
            if (page > 1) {
                page--;
            }
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_owner_contract.finishRefresh();
            sf_owner_contract.finishLoadMore();
        }
    }

    private class RentalCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            String content = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    page = 1;
                    getOwnerContract();
                    Toast.makeText(SampleApplicationLike.getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step of a first-time confirm: once the server accepts the new password, the confirm
     * is sent with it.
     */
    private class SetPayWordCallBack extends AsyncHttpResponseHandler {

        private String payWord;

        public SetPayWordCallBack(String payWord) {
            this.payWord = payWord;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    User user = UserModel.getUser();
                    // Stores a non-empty marker instead of the real password, so later checks of
                    // getPayword see the password as set and skip the set-password branch.
                    user.setPayword("***");
                    UserModel.setUser(user);
                    // The loading dialog stays open with a new tip, because
                    // confirmContractByBalance follows at once and ConfirmContractCallBack is what
                    // dismisses it.
                    loadingDialog.setTipText("密码设置成功，正在支付");
                    confirmContractByBalance(contractId, voucherId, payWord);
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Errors at the HTTP level and at the JSON level both close the dialog, so no
                // confirm is sent.
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "支付密码设置失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "支付密码设置失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private class ConfirmContractCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // The loading dialog is closed before the body is read, so every branch below leaves
            // it dismissed.
            String content = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    page = 1;
                    getOwnerContract();
                    Toast.makeText(SampleApplicationLike.getContext(), "成功确认订单", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    private class AliPayCallBack extends AsyncHttpResponseHandler {

        /**
         * Unsigned order string from confirmContractByAli, waiting for the server's signature.
         */
        private String orderParams;

        public AliPayCallBack(String orderParams) {
            this.orderParams = orderParams;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    String encodedSign = "";
                    try {
                        // The data is read as a plain string signature and URL-encoded in UTF-8
                        // before being appended as the sign field.
                        encodedSign = URLEncoder.encode(JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String orderInfo = orderParams + "&sign=" + encodedSign;
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the Alipay flow ends, which is why it runs on the
                            // worker thread started below and not on the UI thread.
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            PayResult payResult = new PayResult(result);
                            // MainActivity is looked up after the payment returns, and its
                            // runOnUiThread carries the toast and the list reload back to the main
                            // thread.
                            final Activity activity = AppManager.getAppManager().getActivity(MainActivity.class);
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (resultStatus.equals("9000")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SampleApplicationLike.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                                        page = 1;
                                        getOwnerContract();
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SampleApplicationLike.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    };
                    // 在子线程中发起支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    private class RejectContractCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // The loading dialog is closed first, so it is dismissed on every branch; only JSON
            // status 200 reloads the list from page 1.
            String content = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    page = 1;
                    getOwnerContract();
                    Toast.makeText(SampleApplicationLike.getContext(), "已拒绝订单", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }
}
