/*
 * Shows the user's vouchers in a pull-to-refresh list. initView sizes the status-bar spacer, sets
 * up the title bar, registers this activity as the refresh listener and binds the adapter to the
 * vouchers list before issuing the first GET to /voucher. VouchersCallBack turns the response into
 * Voucher objects, pushes them into that same list and notifies the adapter. The refresh spinner
 * is stopped on every response, and ReadController.current is set while the screen exists and
 * cleared in onDestroy.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.mine.MineVoucherRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.Voucher;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.ReadController;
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
 * 我的代金券
 */
@ContentView(R.layout.activity_mine_voucher)
public class MineVoucherActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Spacer whose height is set to the status bar height in initView; its layout params must be
     * LinearLayout params or the cast there throws.
     */
    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.sf_mine_voucher)
    private SmartRefreshLayout sf_mine_voucher;
    @ViewInject(R.id.rv_mine_voucher)
    private RecyclerView rv_mine_voucher;

    private MineVoucherRVAdapter mineVoucherRVAdapter;
    private List<Voucher> vouchers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils fills the @ViewInject fields and binds the @Event handler here, so this must run
        // before initView, which reads those fields.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        tv_title.setText("我的代金券");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        // Set for as long as this screen exists and cleared again in onDestroy.
        ReadController.current = "voucher";

        sf_mine_voucher.setOnRefreshListener(this);

        vouchers = new ArrayList<>();
        // The adapter holds this list object; the callback hands the field to
        // ListUtil.reconvertList instead of reassigning it, and notifyDataSetChanged then redraws.
        mineVoucherRVAdapter = new MineVoucherRVAdapter(this, vouchers);
        rv_mine_voucher.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_voucher.setAdapter(mineVoucherRVAdapter);

        // The first load happens without a pull gesture; onRefresh repeats the same request.
        getVouchers();
    }

    private void getVouchers(){

        // No query parameters and no paging, so every call fetches the whole voucher list.
        AsyncHttpClientUtils.getInstance().get("/voucher", null, new VouchersCallBack());
    }

    /**
     * Private method found by xUtils through the annotation; the back area only closes the screen.
     */
    @Event({R.id.rl_title_back})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        getVouchers();
    }



    /**
     * Created on the UI thread, so loopj delivers these callbacks there and they may touch views
     * directly.
     */
    private class VouchersCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String responseStr = new String(responseBody);
            // Stopped before any branching, so the spinner ends on every success path, including
            // the error toasts.
            sf_mine_voucher.finishRefresh();
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(responseStr);
                // Both levels must say 200: an HTTP 200 whose body carries another status shows
                // the server's message instead of updating the list.
                if (jsonResult.getStatus() == 200){
                    // getData() is a generic object, so it is serialized back to JSON and parsed
                    // again as a list of Voucher.
                    List<Voucher> vouchers = JsonUtils.jsonToList(
                            JsonUtils.objectToJson(jsonResult.getData()),
                            Voucher.class);
                    ListUtil.reconvertList(MineVoucherActivity.this.vouchers, vouchers);
                    mineVoucherRVAdapter.notifyDataSetChanged();

                }else {
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failure also ends the refresh so the spinner never stays open.
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();

            sf_mine_voucher.finishRefresh();
        }
    }

    /**
     * Plain startActivity; no result is expected back.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, MineVoucherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReadController.current = "";
    }
}
