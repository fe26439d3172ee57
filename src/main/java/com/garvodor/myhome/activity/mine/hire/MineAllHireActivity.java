/*
 * Shows the detail of one of the user's own wanted-to-rent requests, with its labels and a list of
 * recommended requests, and lets the user pin it to the top, cancel it or share it. onCreate
 * injects the views, then initView builds the adapters and dialogs and fires two independent GET
 * requests. The detail request fills hireDto, renders it through initData and creates the share
 * popup. The recommendation request refills dtos. Pinning and cancelling POST to the server,
 * broadcast an action and then call getHire again, so the screen re-renders from fresh server
 * data.
 */
package com.garvodor.myhome.activity.mine.hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.adapter.hire.detail.HireDetailLabelRVAdapter;
import com.garvodor.myhome.adapter.hire.detail.HireDetailRecomRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.impl.hire.ShareHireCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireCommonDto;
import com.garvodor.myhome.model.hiremodel.dto.HireDetailDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.popwindow.ShareMenuPopWindow;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_all_hire)
public class MineAllHireActivity extends BaseActivity {

    //顶部标题栏
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.iv_tb_option)
    private ImageView iv_tb_option;

    //详情
    @ViewInject(R.id.tv_hire_detail_state)
    private TextView tv_hire_detail_state;
    @ViewInject(R.id.tv_hire_detail_time)
    private TextView tv_hire_detail_time;
    @ViewInject(R.id.tv_hire_detail_rent_way)
    private TextView tv_hire_detail_rent_way;
    @ViewInject(R.id.tv_hire_detail_rental)
    private TextView tv_hire_detail_rental;
    @ViewInject(R.id.tv_hire_detail_target)
    private TextView tv_hire_detail_target;
    @ViewInject(R.id.tv_hire_detail_door_type)
    private TextView tv_hire_detail_door_type;
    @ViewInject(R.id.tv_hire_detail_floor)
    private TextView tv_hire_detail_floor;
    @ViewInject(R.id.tv_hire_detail_fixture)
    private TextView tv_hire_detail_fixture;
    @ViewInject(R.id.tv_hire_detail_area)
    private TextView tv_hire_detail_area;
    @ViewInject(R.id.tv_hire_detail_orientation)
    private TextView tv_hire_detail_orientation;
    @ViewInject(R.id.tv_hire_detail_address)
    private TextView tv_hire_detail_address;
    @ViewInject(R.id.tv_hire_detail_content)
    private TextView tv_hire_detail_content;

    @ViewInject(R.id.rv_hire_detail_label)
    private RecyclerView rv_hire_detail_label;
    /**
     * labelRVAdapter holds this same list instance, so initData refills it through
     * ListUtil.reconvertList instead of assigning a new list, then notifies the adapter.
     */
    private List<String> labels;
    private HireDetailLabelRVAdapter labelRVAdapter;

    //推荐
    @ViewInject(R.id.rv_hire_detail_recom)
    private RecyclerView rv_hire_detail_recom;
    /**
     * Shared with recomRVAdapter in the same way as labels; RecomClickListener also indexes into
     * it by the clicked position.
     */
    private List<HireCommonDto> dtos;
    private HireDetailRecomRVAdapter recomRVAdapter;

    //置顶取消
    @ViewInject(R.id.ll_hire_stick)
    private LinearLayout ll_hire_stick;
    @ViewInject(R.id.ll_hire_cancel)
    private LinearLayout ll_hire_cancel;
    /**
     * Confirm-before-cancel dialog; only its confirm button leads to cancelHire.
     */
    private PromptDialog cancelDialog;

    private AVLoadingDialog loadingDialog;    //加载对话框
    /**
     * Stays null until the first successful detail load, so tapping the share option before then
     * does nothing.
     */
    private ShareMenuPopWindow sharePop;

    /**
     * Set only by getHire on a status-200 response; initData and the share callback read it, so
     * neither may run before that response.
     */
    private HireDetailDto hireDto;
    /**
     * Read once from the launching intent; getHire nulls it after scheduling the popup, so later
     * reloads skip the automatic share.
     */
    private String showShare;
    private Handler handler;
    /**
     * Kept in a field so onDestroy can remove the delayed popup if the screen closes within the
     * 300 ms delay.
     */
    private Runnable showShareTask;
    /**
     * Set in onDestroy and checked before scheduling the popup, because the network callback can
     * still arrive after the activity is destroyed.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any field access: it sets the layout from @ContentView, fills every
        // @ViewInject field and binds the @Event method, so the views are null before this call.
        x.view().inject(this);
        // Pads the injected title bar so it sits below the status bar in immersive mode.
        ImmersionBar.with(this).titleBar(rl_tb_title).init();    //沉浸式标题栏
        initView();
    }

    //初始化 ui 逻辑
    private void initView() {
        tv_tb_title.setText("求租详情");
        iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_share_black));
        // The cast holds only while the icon's parent in the layout is a RelativeLayout; the icon
        // is resized to 20×20 dp.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_tb_option.getLayoutParams();
        lp.width = DisplayUtils.dpToPx(20);
        lp.height = DisplayUtils.dpToPx(20);
        iv_tb_option.setLayoutParams(lp);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        labels = new ArrayList<>();
        labelRVAdapter = new HireDetailLabelRVAdapter(MineAllHireActivity.this, labels);
        LinearLayoutManager labelManager = new LinearLayoutManager(MineAllHireActivity.this);
        labelManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hire_detail_label.setLayoutManager(labelManager);
        rv_hire_detail_label.setAdapter(labelRVAdapter);

        dtos = new ArrayList<>();
        recomRVAdapter = new HireDetailRecomRVAdapter(MineAllHireActivity.this, dtos);
        recomRVAdapter.setOnItemClickListener(new RecomClickListener());
        rv_hire_detail_recom.setLayoutManager(new LinearLayoutManager(MineAllHireActivity.this));
        rv_hire_detail_recom.setAdapter(recomRVAdapter);

        cancelDialog = new PromptDialog(this);
        cancelDialog.setMode(2);
        cancelDialog.setTitleText("");
        cancelDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_hire_cancel));
        cancelDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed first so that only the loading dialog shown by
                // cancelHire stays on screen.
                cancelDialog.dismiss();
                cancelHire();
            }
        });
        cancelDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        showShare = getIntent().getStringExtra("showShare");

        // Created on the main thread, so the delayed share task runs on the UI thread where the
        // popup can be shown.
        handler = new Handler();

        // The two requests run concurrently and may finish in either order; they touch separate
        // views and lists.
        getHire();    //获取求租详情
        getRecom();    //获取推荐条目
    }

    private void initData() {

        // State 0 reads as in progress; any other value reads as ended.
        if (hireDto.getHire().getState() == 0)
            tv_hire_detail_state.setText("求租进行中");
        else
            tv_hire_detail_state.setText("求租已结束");

        String stickTime = DateUtils.dateToString(hireDto.getHire().getStickTime(), "MM-dd HH:mm");
        tv_hire_detail_time.setText(stickTime);
        tv_hire_detail_rent_way.setText("整租");

        int rentalMax = hireDto.getHire().getRentalMax();
        // For example, rentalMax 3000 gives "3000元以下", and 0 means no limit.
        String rental = rentalMax == 0 ? "不限" : hireDto.getHire().getRentalMax() + "元以下";
        tv_hire_detail_rental.setText(rental);

        // The month and day are parsed back to integers to drop leading zeros: a target of "03-05"
        // becomes 3 and 5, giving "3月5日".
        String[] s = DateUtils.dateToString(hireDto.getHire().getTargetTime(), "MM-dd").split("-");
        Integer mon = Integer.valueOf(s[0]);
        Integer dom = Integer.valueOf(s[1]);
        String month = String.valueOf(mon);
        String date = String.valueOf(dom);
        tv_hire_detail_target.setText(month + "月" + date + "日");

        // If any of the three counts is non-zero, all three are shown, zeros included: counts 2,
        // 1, 0 give "2室1厅0卫". Only when all are zero is the unrestricted text shown.
        if (hireDto.getHire().getRoomCount() != 0 || hireDto.getHire().getHallCount() != 0 || hireDto.getHire().getToiletCount() != 0) {
            String room = String.valueOf(hireDto.getHire().getRoomCount());
            String hall = String.valueOf(hireDto.getHire().getHallCount());
            String toilet = String.valueOf(hireDto.getHire().getToiletCount());
            tv_hire_detail_door_type.setText(room + "室" + hall + "厅" + toilet + "卫");
        } else {
            tv_hire_detail_door_type.setText("不限户型");
        }

        // A floor maximum of 0 means no limit; 6 gives "6层以下".
        String floorMax = hireDto.getHire().getFloorMax() == 0 ? "不限楼层" : hireDto.getHire().getFloorMax() + "层以下";
        tv_hire_detail_floor.setText(floorMax);

        tv_hire_detail_fixture.setText(hireDto.getHire().getFixture());

        String area;
        // The sign of area carries the direction: 0 means no limit, -50 gives "50㎡以上", and 80
        // gives "80㎡以下".
        if (hireDto.getHire().getArea() == 0) {
            area = "不限";
        } else if (hireDto.getHire().getArea() < 0) {
            area = String.valueOf(-hireDto.getHire().getArea()) + "㎡以上";
        } else {
            area = hireDto.getHire().getArea() + "㎡以下";
        }
        tv_hire_detail_area.setText(area);

        if (StringUtils.isEmpty(hireDto.getHire().getOrientation()))
            tv_hire_detail_orientation.setText("无");
        else
            tv_hire_detail_orientation.setText(hireDto.getHire().getOrientation());

        tv_hire_detail_address.setText(hireDto.getHire().getAddressName());

        if (StringUtils.isEmpty(hireDto.getHire().getLabels())) {
            rv_hire_detail_label.setVisibility(View.GONE);
        } else {
            // A comma-separated string such as "a,b" becomes ["a","b"]. Arrays.asList returns a
            // fixed-size view, so its items are copied into labels rather than used as the adapter
            // list.
            String[] split = hireDto.getHire().getLabels().split(",");
            List<String> strings = Arrays.asList(split);
            ListUtil.reconvertList(labels, strings);
            labelRVAdapter.notifyDataSetChanged();
            rv_hire_detail_label.setVisibility(View.VISIBLE);
        }

        String content = hireDto.getHire().getContent();
        tv_hire_detail_content.setText(content);

        // Only state 1 hides the pin and cancel buttons. No branch makes them visible again, so
        // once hidden they stay hidden across later reloads.
        if (hireDto.getHire().getState() == 1) {
            ll_hire_stick.setVisibility(View.GONE);
            ll_hire_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * 事件监听.
     *
     * @param v 被点击的视图
     */
    @Event({R.id.rl_tb_back, R.id.rl_tb_option, R.id.ll_hire_stick, R.id.ll_hire_cancel})
    private void getEvent(View v) {
        // xUtils routes clicks on the four ids listed in @Event here.
        switch (v.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;

            case R.id.rl_tb_option:
                // The share menu needs both a loaded detail, because sharePop must exist, and a
                // logged-in user. Without a user, the fast-login popup opens instead.
                if (sharePop != null) {
                    if (UserModel.getUser() != null)
                        sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
                    else
                        LoginUtils.toFastLoginPop(MineAllHireActivity.this);
                }
                break;

            case R.id.ll_hire_stick:
                stickHire();
                break;

            case R.id.ll_hire_cancel:
                // Cancelling goes through the confirm dialog; its confirm listener calls
                // cancelHire.
                cancelDialog.show();
                break;

            default:
                break;
        }
    }

    //获取求租详情
    private void getHire() {
        RequestParams params = new RequestParams();
        // hireId comes from the launching intent and defaults to 0 when the extra is absent. All
        // four requests send the same value.
        params.put("hireId", getIntent().getLongExtra("hireId", 0L));
        AsyncHttpClientUtils.getInstance().get("/hire/renter/detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                // Only status 200 counts as success; any other status shows the server's message
                // and leaves the previous data on screen.
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200) {
                    // The data object is serialized back to JSON and parsed into HireDetailDto,
                    // which turns the generic parsed value into the typed DTO.
                    String jsonString = JsonUtils.objectToJson(result.getData());
                    hireDto = JsonUtils.jsonToPojo(jsonString, HireDetailDto.class);
                    initData();

                    // The popup is rebuilt on every successful load, so after a pin or cancel it
                    // carries the refreshed hire and renter fields.
                    sharePop = new ShareMenuPopWindow(MineAllHireActivity.this, new ShareHireCallBack(MineAllHireActivity.this, hireDto.getHire(),
                            hireDto.getRenterName(), hireDto.getRenterLogo(), hireDto.getSex()));
                    // showShare is only non-empty when the screen was started through
                    // actionStartWithShare, which sets it to "yes". It is cleared once the popup
                    // is scheduled, so the reloads after stick and cancel do not show it again.
                    if (!StringUtils.isEmpty(showShare) && !destroyed) {
                        // The popup is anchored to the title bar and slides in at the bottom, 300
                        // ms after the data is rendered.
                        showShareTask = new Runnable() {
                            @Override
                            public void run() {
                                sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
                            }
                        };
                        handler.postDelayed(showShareTask, 300);
                        showShare = null;
                    }
                } else {
                    // On a non-200 response the server's message is shown.
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                // The same generic network error message is used for any transport failure.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getRecom() {
        RequestParams params = new RequestParams();
        params.put("hireId", getIntent().getLongExtra("hireId", 0L));
        AsyncHttpClientUtils.getInstance().get("/hire/common/detail/recom", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200) {
                    String jsonString = JsonUtils.objectToJson(result.getData());
                    // The list is parsed into HireCommonDto items and copied into dtos. The
                    // adapter is notified in both branches; only the visibility differs, so an
                    // empty result hides the recommendation section.
                    List<HireCommonDto> hireDtos = JsonUtils.jsonToList(jsonString, HireCommonDto.class);
                    ListUtil.reconvertList(dtos, hireDtos);
                    if (hireDtos.isEmpty()) {
                        recomRVAdapter.notifyDataSetChanged();
                        rv_hire_detail_recom.setVisibility(View.GONE);
                    } else {
                        recomRVAdapter.notifyDataSetChanged();
                        rv_hire_detail_recom.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-200 response the server's message is shown and the current
                    // recommendations are left unchanged.
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the loading dialog, POSTs the pin request, and on status 200 announces the change with
     * ActionConst.STICK_HIRE and reloads the detail so the pin time shown is refreshed. On a
     * transport failure it only dismisses the dialog, without a message.
     */
    private void stickHire() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId", getIntent().getLongExtra("hireId", 0L));
        AsyncHttpClientUtils.getInstance().post("/hire/renter/stick", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200) {
                    // The application context is used for the toast rather than the activity.
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_hire_stick), Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.STICK_HIRE));
                    getHire();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Follows the same sequence as stickHire against the cancel endpoint and broadcasts
     * ActionConst.CANCEL_HIRE. The reload lets initData re-render the state and, when the state is
     * 1, hide the pin and cancel buttons.
     */
    private void cancelHire() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId", getIntent().getLongExtra("hireId", 0L));
        AsyncHttpClientUtils.getInstance().post("/hire/renter/cancel", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "已取消求租", Toast.LENGTH_SHORT).show();
                    // The broadcast is sent before the reload starts, so listeners learn of the
                    // cancellation without waiting for the new detail.
                    sendBroadcast(new Intent(ActionConst.CANCEL_HIRE));
                    getHire();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Opens the recommended request in AllRentHireActivity. The position indexes dtos, the same
     * list the adapter displays.
     */
    private class RecomClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Long hireId = dtos.get(position).getHireId();
            AllRentHireActivity.actionStart(MineAllHireActivity.this, hireId);
        }
    }

    /**
     * Starts this screen for the given hire id without the automatic share popup.
     */
    public static void actionStart(Context context, Long hireId) {
        Intent intent = new Intent(context, MineAllHireActivity.class);
        intent.putExtra("hireId", hireId);
        context.startActivity(intent);
    }

    /**
     * Adds the "showShare" extra, which makes getHire open the share popup once, after the first
     * successful load.
     */
    public static void actionStartWithShare(Context context, Long hireId) {
        Intent intent = new Intent(context, MineAllHireActivity.class);
        intent.putExtra("hireId", hireId);
        intent.putExtra("showShare", "yes");
        context.startActivity(intent);
    }

    /**
     * Setting destroyed stops a late detail response from scheduling the popup, and removing the
     * task cancels one that is already pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (showShareTask != null)
            handler.removeCallbacks(showShareTask);
    }
}
