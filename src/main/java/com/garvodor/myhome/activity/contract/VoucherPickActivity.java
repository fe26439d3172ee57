/*
 * Lets the user pick a voucher for a contract and returns the choice to a fragment. actionStart
 * stores the contract id and a scene code, then launches this screen for a result with
 * PICK_VOUCHER_REQUEST. Only the scene code is sent to the pick endpoint, and VoucherPickCallBack
 * passes the returned vouchers and the shared list to reconvertList before notifying the adapter.
 * Tapping a row returns that voucher and the unchanged contract id under PICK_VOUCHER_OK and
 * closes the screen. A pull to refresh repeats the request without clearing the list first.
 */
package com.garvodor.myhome.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.contract.VoucherPickRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.Voucher;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is inflated and the annotated fields are filled only when x.view().inject runs in
 * onCreate.
 */
@ContentView(R.layout.activity_voucher_pick)
public class VoucherPickActivity extends BaseActivity implements OnRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.sf_voucher_pick)
    private SmartRefreshLayout sf_voucher_pick;
    @ViewInject(R.id.rv_voucher_pick)
    private RecyclerView rv_voucher_pick;

    /**
     * The adapter holds this same instance and onItemClick indexes it directly, so the adapter's
     * row positions must match this list's order.
     */
    private List<Voucher> vouchers;
    private VoucherPickRVAdapter voucherPickRVAdapter;

    /**
     * This request code is what the launching fragment receives in onActivityResult.
     */
    public static final int PICK_VOUCHER_REQUEST = 100;
    /**
     * The pick result code is 200, not Activity.RESULT_OK (-1), so the receiver must compare
     * against this constant. Leaving with the back button gives RESULT_CANCELED instead.
     */
    public static final int PICK_VOUCHER_OK=200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        UIUtils.fullScreen(this);

        initView();
    }

    private void initView(){
        // status bar
        LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        text_params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(text_params);

        tv_title.setText("选用代金券");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        sf_voucher_pick.setOnRefreshListener(this);

        vouchers = new ArrayList<>();
        voucherPickRVAdapter = new VoucherPickRVAdapter(this,vouchers);
        // Row taps arrive through the AdapterView listener interface that this activity
        // implements.
        voucherPickRVAdapter.setOnItemClickListener(this);
        rv_voucher_pick.setLayoutManager(new LinearLayoutManager(this));
        rv_voucher_pick.setAdapter(voucherPickRVAdapter);

        getVouchers();
    }

    private void getVouchers(){
        RequestParams requestParams = new RequestParams();
        // A missing scene becomes 0. The contract id is not sent with the request and is only
        // carried through to the result.
        int scene = getIntent().getIntExtra("scene",0);
        requestParams.put("scene",scene);

        AsyncHttpClientUtils.getInstance().get("/voucher/pick",requestParams, new VoucherPickCallBack());
    }

    @Event(value = {R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Unlike the payments screen, the list is not cleared before the fetch, and the callback
        // hands the whole reply to reconvertList.
        getVouchers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // This putExtra overload needs Voucher to be Serializable or Parcelable. The position
        // indexes vouchers directly, so it relies on the adapter showing that list unchanged.
        intent.putExtra("voucher",vouchers.get(position));
        // The contract id is echoed back so the receiving fragment knows which contract the
        // voucher was chosen for.
        intent.putExtra("contractId",getIntent().getLongExtra("contractId",0));
        setResult(PICK_VOUCHER_OK,intent);
        finish();
    }

    /**
     * context only builds the intent, and launching through the fragment routes the result to that
     * fragment's onActivityResult, not to the host activity's.
     */
    public static void actionStart(Context context, long contractId, int scene, Fragment fragment){
        Intent intent = new Intent(context,VoucherPickActivity.class);
        intent.putExtra("scene",scene);
        intent.putExtra("contractId",contractId);
        fragment.startActivityForResult(intent,PICK_VOUCHER_REQUEST);
    }

    private class VoucherPickCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String str = new String(responseBody);
            // The spinner stops first, so it ends on every branch below.
            sf_voucher_pick.finishRefresh();
            // Only 2xx replies reach onSuccess, so other 2xx codes such as 204 fall through to the
            // network error toast.
            if(statusCode==200){
                JsonResult jsonResult = JsonResult.format(str);
                switch (jsonResult.getStatus()){
                    case 200:
                        List<Voucher> list = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),Voucher.class);
                        // An empty result is not special-cased: whatever list arrives is passed
                        // on, and the adapter is notified either way.
                        ListUtil.reconvertList(vouchers,list);
                        voucherPickRVAdapter.notifyDataSetChanged();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request leaves the vouchers already shown on screen.
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_voucher_pick.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
