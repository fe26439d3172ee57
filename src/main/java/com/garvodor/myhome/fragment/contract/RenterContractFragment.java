/*
 * Shows the signed-in renter's contracts in a pull-to-refresh list and handles rent payment. The
 * list is fetched from /contract/renter in pages of ROWS, and the page field decides whether an
 * answer replaces or extends the rows. Wallet payment runs through a password popup: when the user
 * has no payment password yet, the entry is first saved as the new one and then used to pay.
 * Alipay payment gets the order signed by the server, then runs the Alipay SDK on a background
 * thread. The contractId and voucherId fields carry the payment in progress into the password
 * callback, and every successful payment reloads from page 1. The fragment is kept as one shared
 * instance, and its inflated view is cached across view recreation.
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
import com.garvodor.myhome.activity.mine.wallet.WalletActivity;
import com.garvodor.myhome.adapter.contract.RenterContractRVAdapter;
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
import com.garvodor.myhome.widget.dialog.NormalDialog;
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

@ContentView(R.layout.fg_renter_contract)
public class RenterContractFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, SelectPopupWindow.OnPopWindowClickListener {

    /**
     * Shared instance handed out by getInstance. It lives until recycleInstance clears it, so its
     * fields, including the cached view and page, survive between uses.
     */
    private static RenterContractFragment fragment;
    @ViewInject(R.id.sf_renter_contract)
    private SmartRefreshLayout sf_renter_contract;
    @ViewInject(R.id.rv_renter_contract)
    private RecyclerView rv_renter_contract;

    /**
     * Page size sent as rows with every list request; pages count from 1.
     */
    public static final int ROWS = 20;
    /**
     * Current page. onRefresh and successful payments reset it to 1 and onLoadMore advances it.
     * The callbacks step it back when a later page is empty or fails, so it ends up at the last
     * page actually loaded.
     */
    private Integer page = 1;
    private RenterContractRVAdapter renterRVAdapter;
    /**
     * The adapter holds this same list. It is refilled in place rather than reassigned, because
     * the adapter keeps the reference passed in initView.
     */
    private List<ContractSmallDto> contractDtos;
    private PayWayBottomPopMenu payWayBottomPopMenu;
    private AVLoadingDialog loadingDialog;
    /**
     * Shown when the pay endpoint answers with body status 402; its confirm button opens the
     * wallet.
     */
    private NormalDialog noEnoughDialog;
    private SelectPopupWindow menuWindow;
    /**
     * contractId and voucherId carry the payment in progress up to the password popup callback.
     * pay and SetPayWordCallBack read them, so they must be set before the popup is shown.
     */
    private long contractId;
    private long voucherId;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static RenterContractFragment getInstance() {
        if (fragment == null) {
            fragment = new RenterContractFragment();
        }
        return fragment;
    }

    /**
     * Drops the shared reference, so the next getInstance builds a fresh fragment with an empty
     * list and page 1.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field and reused when the fragment's view is
        // recreated. So initView, and with it the first load, runs once per instance.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        // The list must exist before the adapter is built. The adapter gets this exact list and
        // shows later in-place changes after notifyDataSetChanged.
        contractDtos = new ArrayList<>();
        renterRVAdapter = new RenterContractRVAdapter(getActivity(), contractDtos);
        // The current adapter takes no row listeners: its rows open the contract detail screen,
        // where the contract is paid.
        rv_renter_contract.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_renter_contract.setAdapter(renterRVAdapter);
        payWayBottomPopMenu = new PayWayBottomPopMenu(getActivity(), 0);
        loadingDialog = new AVLoadingDialog(getActivity());
        noEnoughDialog = new NormalDialog(getActivity());
        // Dialog texts say the balance is insufficient and ask the user to recharge and come back
        // to continue; the button reads recharge.
        noEnoughDialog.setTitleText("余额不足");
        noEnoughDialog.setContentText("请充值后返回页面继续操作");
        noEnoughDialog.setConfirmText("充值");
        // Confirm closes the dialog and opens the wallet screen; the payment that failed is not
        // sent again from here.
        noEnoughDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noEnoughDialog.dismiss();
                WalletActivity.actionStart(getActivity());
            }
        });

        sf_renter_contract.setRefreshFooter(new FalsifyFooter(getActivity()));
        // This fragment answers both gestures: refresh resets to page 1, and load-more advances
        // the page.
        sf_renter_contract.setOnRefreshListener(this);
        sf_renter_contract.setOnLoadMoreListener(this);

        // The first fetch uses page 1 from the field initializer.
        getRenterContract();
    }

    private class PayListener implements AdapterClickListener<ContractDto> {

        @Override
        public void OnClick(final ContractDto data) {
            if (data.getVoucher() == null) {
                payWayBottomPopMenu.setBalanceListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payWayBottomPopMenu.dismiss();
                        contractId = data.getContract().getId();
                        voucherId = 0;
                        if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {    //支付密码为空时先设置密码
                            menuWindow = new SelectPopupWindow(getActivity(), RenterContractFragment.this);
                            menuWindow.setTitle("设置支付密码");
                            showPsw();

                            Toast.makeText(SampleApplicationLike.getContext(), "首次支付需要您设置支付密码", Toast.LENGTH_SHORT).show();
                        } else {
                            menuWindow = new SelectPopupWindow(getActivity(), RenterContractFragment.this);
                            menuWindow.setTitle("请输入支付密码");
                            showPsw();
                        }
                    }
                });
                payWayBottomPopMenu.setAliPayListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payWayBottomPopMenu.dismiss();
                        loadingDialog.show();
                        payByAli(String.valueOf(data.getContract().getId()), 0, data.getContract().getPaymentRequire().doubleValue(), "房租", "租户支付房租");
                    }
                });
                payWayBottomPopMenu.show(getActivity());
            } else {
                final Voucher voucher = data.getVoucher();
                final BigDecimal benefit = BigDecimal.valueOf(Double.valueOf(String.valueOf(voucher.getBalance())));
                if (data.getContract().getPaymentRequire().compareTo(benefit) > 0) {  //房租大于代金券余额
                    payWayBottomPopMenu.setBalanceListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payWayBottomPopMenu.dismiss();
                            contractId = data.getContract().getId();
                            voucherId = voucher.getId();
                            if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {    //支付密码为空时先设置密码
                                menuWindow = new SelectPopupWindow(getActivity(), RenterContractFragment.this);
                                menuWindow.setTitle("设置支付密码");
                                showPsw();

                                Toast.makeText(SampleApplicationLike.getContext(), "首次支付需要您设置支付密码", Toast.LENGTH_SHORT).show();
                            } else {
                                menuWindow = new SelectPopupWindow(getActivity(), RenterContractFragment.this);
                                menuWindow.setTitle("请输入支付密码");
                                showPsw();
                            }
                        }
                    });
                    payWayBottomPopMenu.setAliPayListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payWayBottomPopMenu.dismiss();
                            loadingDialog.show();
                            payByAli(String.valueOf(data.getContract().getId()), voucher.getId(), data.getContract().getPaymentRequire().subtract(benefit).doubleValue(), "房租", "租客支付房租");
                        }
                    });
                    payWayBottomPopMenu.show(getActivity());
                } else {   //房租不大于代金券余额
                    contractId = data.getContract().getId();
                    voucherId = voucher.getId();
                    if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {    //支付密码为空时先设置密码
                        menuWindow = new SelectPopupWindow(getActivity(), RenterContractFragment.this);
                        menuWindow.setTitle("设置支付密码");
                        showPsw();

                        Toast.makeText(SampleApplicationLike.getContext(), "首次支付需要您设置支付密码", Toast.LENGTH_SHORT).show();
                    } else {
                        menuWindow = new SelectPopupWindow(getActivity(), RenterContractFragment.this);
                        menuWindow.setTitle("请输入支付密码");
                        showPsw();
                    }
                }
            }
        }
    }

    private class PickVoucherListener implements AdapterClickListener<ContractDto> {

        @Override
        public void OnClick(ContractDto data) {
            VoucherPickActivity.actionStart(getActivity(), data.getContract().getId(), VoucherConst.USER_PAY_RENTAL_SCENE, RenterContractFragment.this);
        }
    }

    /**
     * Requests the page currently in the page field from /contract/renter. RenterContractCallBack
     * reads page again to choose between replacing and appending, so page should not change while
     * a request is pending.
     */
    private void getRenterContract() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(ROWS));

        AsyncHttpClientUtils.getInstance().get("/contract/renter", params, new RenterContractCallBack());
    }

    private class RenterContractCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // The refresh spinner is stopped before any status check, so it ends whatever the
            // response holds.
            sf_renter_contract.finishRefresh();
            if (statusCode == 200) {
                // There are two status levels: HTTP 200 here, then the status field inside the
                // JSON body.
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // getData returns an untyped object. Serializing it back to JSON and parsing
                    // it again yields typed ContractSmallDto rows.
                    List<ContractSmallDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), ContractSmallDto.class);
                    // Page 1 replaces the whole list, so a refresh drops rows the server no longer
                    // returns; later pages are appended.
                    if (page == 1) {
                        ListUtil.reconvertList(contractDtos, info);
                        renterRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(contractDtos, info);
                            renterRVAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page means there are no more rows, and page is
                            // stepped back. Example: with pages 1 and 2 loaded, a pull asks for
                            // page 3, gets nothing, and page returns to 2, so the next pull asks
                            // for 3 again.
                            page--;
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
            // Undoes the advance made by onLoadMore so the next pull retries the same page; a
            // failed page 1 stays at 1.
            if (page > 1) {
                page--;
            }
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_renter_contract.finishRefresh();
        }
    }

    /**
     * Posts the contract id, the entered payment password and the voucher id to the pay endpoint;
     * PayCallBack handles the answer.
     */
    private void pay(long contractId, String payWord, long voucherId) {
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        params.put("payWord", payWord);
        params.put("voucherId", voucherId);
        AsyncHttpClientUtils.getInstance().post("/contract/renter/pay", params, new PayCallBack());
    }

    private class PayCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // Closes the loading dialog opened by onPopWindowClickListener, or kept open by
            // SetPayWordCallBack, before looking at the result.
            loadingDialog.dismiss();
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // After a successful payment the list reloads from page 1, so the paid
                    // contract shows its new state.
                    page = 1;
                    getRenterContract();
                    Toast.makeText(SampleApplicationLike.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                } else if (jsonResult.getStatus() == 402) {
                    noEnoughDialog.show();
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

    private void payByAli(String out_trade_no, long voucherId, Double money, String subject, String body) {
        // Builds the order parameter map once. The signable string from the map goes to
        // /alipay/sign, and the order string built from the same map travels with AliPayCallBack,
        // so the returned signature matches the order given to the SDK. The amount is sent as
        // text, e.g. 1500.0 becomes "1500.0". The voucher id rides along in a JsonResult tagged
        // with PayConst.CONTRACT_PAY.
        Map<String, String> params = PayUtils.getAliPayOrderParam(out_trade_no, String.valueOf(money), subject, body, JsonResult.build(PayConst.CONTRACT_PAY, "", String.valueOf(voucherId)));
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", PayUtils.getSignCheck(params));
        // utf-8 and RSA2 are the charset and signature type this signing request asks for.
        requestParams.put("charset", "utf-8");
        requestParams.put("signType", "RSA2");
        AsyncHttpClientUtils.getInstance().get("/alipay/sign", requestParams, new AliPayCallBack(PayUtils.buildOrderParam(params)));
    }

    private class AliPayCallBack extends AsyncHttpResponseHandler {

        /**
         * Unsigned order string, built from the same parameters as the sign request.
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
                        // The signature from the body is URL-encoded before it is appended,
                        // because raw characters such as +, / or = would change the query-style
                        // order string. The catch cannot trigger for UTF-8, which every Java
                        // platform supports.
                        encodedSign = URLEncoder.encode(JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The order info is the unsigned parameters, then &sign= and the encoded
                    // signature.
                    final String orderInfo = orderParams + "&sign=" + encodedSign;      // 完整的符合支付宝参数规范的订单信息
                    // PayTask.payV2 blocks until the Alipay screen returns, so it runs on a new
                    // thread rather than the UI thread. Its true argument asks the SDK to show its
                    // own loading indicator.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(getActivity());
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            PayResult payResult = new PayResult(result);
                            String resultStatus = payResult.getResultStatus();
                            // The toasts and the reload must run on the UI thread, so they are
                            // posted through the MainActivity registered with AppManager. That
                            // activity must still be registered when the payment returns.
                            Activity activity = AppManager.getAppManager().getActivity(MainActivity.class);
                            // Only result status 9000 is treated as success here. Every other
                            // status, cancellation included, shows the failure toast.
                            if (resultStatus.equals("9000")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SampleApplicationLike.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                                        page = 1;
                                        getRenterContract();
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

    /**
     * Shows menuWindow, which must already exist, at the bottom of the screen. It is lifted by the
     * part of the window hidden below the visible frame, such as the soft keyboard. Example: a
     * 1920 px decor view with a visible frame ending at 1200 raises the popup by 720.
     */
    public void showPsw() {
        Activity activity = AppManager.getAppManager().getActivity(MainActivity.class);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int winHeight = activity.getWindow().getDecorView().getHeight();
        menuWindow.showAtLocation(sf_renter_contract, Gravity.BOTTOM, 0, winHeight - rect.bottom);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page first; the callbacks step it back if the page comes back empty or the
        // request fails.
        page++;
        getRenterContract();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        getRenterContract();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 200 is handled. The picked voucher is attached to
        // the row whose contract id matches the contractId extra, and the list is redrawn. The 0
        // default for contractId matches no row unless some contract really has id 0.
        switch (requestCode) {
            case (100):
                switch (resultCode) {
                    case 200:
                        Voucher voucher = (Voucher) data.getSerializableExtra("voucher");
                        long contractId = data.getLongExtra("contractId", 0);
                        for (ContractSmallDto contractDto : contractDtos) {
                            if (contractDto.getContractId().equals(contractId)) {
                                contractDto.setVoucher(voucher);
                                break;
                            }
                        }
                        renterRVAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    @Override
    public void onPopWindowClickListener(String psw, boolean complete) {   //密码填写完成后
        if (complete) {
            if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
                loadingDialog.setTipText("设置中");
                loadingDialog.show();
                setPayWord("", psw);
            } else {
                loadingDialog.setTipText("支付中");
                loadingDialog.show();
                pay(contractId, psw, voucherId);
            }
        }
    }

    /**
     * Sends the old and new payment passwords; the first-time path in onPopWindowClickListener
     * passes an empty old password.
     */
    private void setPayWord(String oldPayWord, String newPayWord) {
        RequestParams params = new RequestParams();
        params.put("payWord", oldPayWord);
        params.put("payWordNew", newPayWord);
        AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new SetPayWordCallBack(newPayWord));
    }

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
                    // On success the local user gets a non-empty masked payword, so later entries
                    // take the pay branch of onPopWindowClickListener. The real password is kept
                    // only in this callback, for the payment that follows.
                    user.setPayword("***");
                    UserModel.setUser(user);
                    loadingDialog.setTipText("密码设置成功，正在支付");
                    // Goes straight on to the payment: the loading dialog stays open with its new
                    // text, and PayCallBack closes it.
                    pay(contractId, payWord, voucherId);
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container, so the next onCreateView can hand it to
        // a new parent. An Android View that still has a parent cannot be added to another one.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
