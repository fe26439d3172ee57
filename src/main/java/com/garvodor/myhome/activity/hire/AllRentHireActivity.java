/*
 * Shows one rental-request record, fetched by the id in the launching intent, and lets the user
 * share it, collect or uncollect it, invite its renter, or stick or cancel it. onCreate injects
 * the views, registers a refresh receiver and calls initView. initView binds two adapters over the
 * labels and dtos lists and starts two independent GET requests. getHire loads the record into
 * hireDto and initData copies it onto the views, while getRecom fills the recommendation list.
 * Each write action posts to the server and, on success, calls getHire again so the screen shows
 * the new state. hireDto and sharePop stay null until the first successful getHire, and several
 * click branches check for that.
 */
package com.garvodor.myhome.activity.hire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.garvodor.myhome.adapter.hire.detail.HireDetailLabelRVAdapter;
import com.garvodor.myhome.adapter.hire.detail.HireDetailRecomRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.impl.hire.ShareHireCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireCommonDto;
import com.garvodor.myhome.model.hiremodel.dto.HireDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.popwindow.ShareMenuPopWindow;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_all_rent_hire)
public class AllRentHireActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.iv_tb_option)
    private ImageView iv_tb_option;

    @ViewInject(R.id.civ_hire_detail_head)
    private CircleImageView civ_hire_detail_head;
    @ViewInject(R.id.tv_hire_detail_name)
    private TextView tv_hire_detail_name;
    @ViewInject(R.id.iv_hire_detail_sex)
    private ImageView iv_hire_detail_sex;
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
    @ViewInject(R.id.tv_hire_detail_area)
    private TextView tv_hire_detail_area;
    @ViewInject(R.id.tv_hire_detail_fixture)
    private TextView tv_hire_detail_fixture;
    @ViewInject(R.id.tv_hire_detail_orientation)
    private TextView tv_hire_detail_orientation;
    @ViewInject(R.id.tv_hire_detail_address)
    private TextView tv_hire_detail_address;
    @ViewInject(R.id.rv_hire_detail_label)
    private RecyclerView rv_hire_detail_label;
    @ViewInject(R.id.tv_hire_detail_content)
    private TextView tv_hire_detail_content;

    @ViewInject(R.id.iv_hire_detail_collect)
    private ImageView iv_hire_detail_collect;
    @ViewInject(R.id.tv_hire_detail_collect)
    private TextView tv_hire_detail_collect;
    @ViewInject(R.id.ll_hire_invite_house)
    private LinearLayout ll_hire_invite_house;
    @ViewInject(R.id.ll_hire_invite_join)
    private LinearLayout ll_hire_invite_join;

    @ViewInject(R.id.rv_hire_detail_recom)
    private RecyclerView rv_hire_detail_recom;

    @ViewInject(R.id.ll_hire_stick)
    private LinearLayout ll_hire_stick;
    @ViewInject(R.id.ll_hire_cancel)
    private LinearLayout ll_hire_cancel;


    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver stays registered past the activity or unregistering fails.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Shown by the write actions. getHire dismisses it on every response, so for collect and
     * uncollect it stays up until the refetch finishes.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Null until getHire succeeds. initData and the share callback read it, and each refetch
     * replaces it with a newly parsed object.
     */
    private HireDto hireDto;
    /**
     * Built only after a successful getHire, so tapping share before then does nothing.
     */
    private ShareMenuPopWindow sharePop;
    private HireDetailLabelRVAdapter labelRVAdapter;
    private HireDetailRecomRVAdapter recomRVAdapter;
    /**
     * The same list object is handed to labelRVAdapter, so its contents must be updated in place;
     * reassigning the field would leave the adapter showing the old list.
     */
    private List<String> labels;
    /**
     * Backing list of recomRVAdapter and the index source for RecomClickListener, so it too is
     * only updated in place.
     */
    private List<HireCommonDto> dtos;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches the injected view fields.
        x.view().inject(this);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.USER_ACTION);
        filter.addCategory(AppManager.getPackageName());
        refreshReceiver = new RefreshReceiver();
        // While this screen exists, any matching USER_ACTION broadcast makes RefreshReceiver
        // reload the record.
        registerReceiver(refreshReceiver,filter);
        
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        
        
        // initView also starts both network loads, so views and adapters are ready before any
        // response can arrive.
        initView();
    }
    
    private void initView(){
        tv_tb_title.setText("求租详情");
        iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_share_black));
        // The cast holds only because the option icon sits inside a RelativeLayout. The params are
        // set to 20dp square and reapplied so the share icon displays at that size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_tb_option.getLayoutParams();
        params.width = DisplayUtils.dpToPx(20);
        params.height = DisplayUtils.dpToPx(20);
        iv_tb_option.setLayoutParams(params);

        // Not shown for the initial loads, but getHire dismisses it on every response whether or
        // not it was showing.
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        
        //标签
        labels = new ArrayList<>();
        labelRVAdapter = new HireDetailLabelRVAdapter(this,labels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hire_detail_label.setLayoutManager(linearLayoutManager);
        rv_hire_detail_label.setAdapter(labelRVAdapter);

        dtos = new ArrayList<>();
        recomRVAdapter = new HireDetailRecomRVAdapter(this,dtos);
        // A click opens another detail screen for the tapped recommendation.
        recomRVAdapter.setOnItemClickListener(new RecomClickListener());
        rv_hire_detail_recom.setLayoutManager(new LinearLayoutManager(this));
        rv_hire_detail_recom.setAdapter(recomRVAdapter);

        // The two requests run independently and update separate views, so their responses may
        // arrive in either order.
        getHire();
        getRecom();
    }
    
    /**
     * Needs hireDto and hireDto.getHire() to be non-null; it is called only from getHire's success
     * path, right after hireDto is parsed. A value of 0 in the numeric fields below generally
     * means no limit.
     */
    private void initData(){
        //头像
        if (StringUtils.isEmpty(hireDto.getRenterLogo())){
            civ_hire_detail_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }else {
            OSSImageUtil.getInstance().bindCacheImage(this,null,hireDto.getRenterLogo(),civ_hire_detail_head);
        }
        //姓名
        tv_hire_detail_name.setText(hireDto.getRenterName());
        //性别
        switch (hireDto.getSex()){
            // Sex code 0 selects the girl icon and 1 the boy icon; any other value leaves the
            // image as it was.
            case 0:
                iv_hire_detail_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
                break;
            case 1:
                iv_hire_detail_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
                break;
        }

        //时间
        String timeStr = DateUtils.dateToString(hireDto.getHire().getStickTime(), "MM-dd HH:mm");
        // Shows the stick time as month-day hour:minute, e.g. 03-07 14:05.
        tv_hire_detail_time.setText(timeStr);

        //租赁方式
        tv_hire_detail_rent_way.setText("整租");
        
        //租金
        String rentMaxStr;
        int rentMax = hireDto.getHire().getRentalMax();
        // A maximum of 0 means no upper limit and shows 不限. Otherwise, 3000 becomes 3000元以下,
        // meaning 3000 yuan or less.
        if (rentMax == 0){
            rentMaxStr = "不限";
        }else {
            rentMaxStr = hireDto.getHire().getRentalMax() + "元以下";
        }
        tv_hire_detail_rental.setText(rentMaxStr);


        //入住时间
        String targetTimeStr = DateUtils.dateToString(hireDto.getHire().getTargetTime(), "MM-dd");
        // The MM-dd text is split and parsed to integers to drop leading zeros: 03-07 gives 3 and
        // 7 and shows as 3月7日. This relies on the text having exactly the MM-dd shape.
        String[] strs = targetTimeStr.split("-");
        Integer month = Integer.valueOf(strs[0]);
        Integer day = Integer.valueOf(strs[1]);
        tv_hire_detail_target.setText(String.valueOf(month) + "月" + String.valueOf(day) + "日");

        //户型
        if (hireDto.getHire().getRoomCount() == 0 && hireDto.getHire().getHallCount() == 0 && hireDto.getHire().getToiletCount() ==0){
            tv_hire_detail_door_type.setText("不限户型");
        }else {
            String roomCountStr = String.valueOf(hireDto.getHire().getRoomCount());
            String hallCountStr = String.valueOf(hireDto.getHire().getHallCount());
            String toiletCountStr = String.valueOf(hireDto.getHire().getToiletCount());
            tv_hire_detail_door_type.setText(roomCountStr + "室" + hallCountStr + "厅" + toiletCountStr + "卫");
        }
        
        //楼层
        String floorStr;
        int floor = hireDto.getHire().getFloorMax();
        // A floor maximum of 0 means no limit; 6 shows as 6层以下, floor 6 or lower.
        if (floor == 0){
            floorStr = "不限楼层";
        }else {
            floorStr = hireDto.getHire().getFloorMax() + "层以下";
        }
        tv_hire_detail_floor.setText(floorStr);

        //家具
        tv_hire_detail_fixture.setText(hireDto.getHire().getFixture());

        //面积
        String areaStr;
        int area = hireDto.getHire().getArea();
        // The sign of area carries the direction. 0 means no limit. A negative value is a lower
        // bound shown negated, so -80 gives 80㎡以上, at least 80. A positive value is an upper
        // bound, so 60 gives 60㎡以下.
        if (area == 0){
            areaStr = "不限";
        }else if (area<0){
            areaStr = String.valueOf(-hireDto.getHire().getArea()) + "㎡以上";
        }else {
            areaStr = hireDto.getHire().getArea() + "㎡以下";
        }
        tv_hire_detail_area.setText(areaStr);

        //朝向
        if (StringUtils.isEmpty(hireDto.getHire().getOrientation())){
            // An empty orientation shows 无 (none) instead of a blank field.
            tv_hire_detail_orientation.setText("无");
        }else {
            tv_hire_detail_orientation.setText(hireDto.getHire().getOrientation());
        }

        //期望地址
        tv_hire_detail_address.setText(hireDto.getHire().getAddressName());

        //标签
        if (StringUtils.isEmpty(hireDto.getHire().getLabels())){
            // With no labels the row is hidden, but the labels list keeps whatever an earlier load
            // put there.
            rv_hire_detail_label.setVisibility(View.GONE);
        }else {
            // Labels arrive as one comma-separated string, so a,b,c gives three entries. The split
            // values go to ListUtil.reconvertList along with the adapter's own labels list,
            // keeping that list object, and the adapter is then told to redraw.
            String[] labelStrs = hireDto.getHire().getLabels().split(",");
            List<String> allLabels = Arrays.asList(labelStrs);
            ListUtil.reconvertList(labels,allLabels);
            labelRVAdapter.notifyDataSetChanged();
            rv_hire_detail_label.setVisibility(View.VISIBLE);
        }

        //补充说明
        String content = hireDto.getHire().getContent();
        tv_hire_detail_content.setText(content);
        
        //收藏 未收藏，已收藏
        switch (hireDto.getCollected()){
            // Collected 0 shows the empty icon with 收藏 (collect), and 1 shows the filled icon with
            // 已收藏 (collected). The same code decides in getEvent whether a tap adds or removes.
            case 0:
                iv_hire_detail_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_uncollect));
                tv_hire_detail_collect.setText("收藏");
                break;
            case 1:
                iv_hire_detail_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_collected));
                tv_hire_detail_collect.setText("已收藏");
                break;
        }
        
        //邀请合租显示
        if (hireDto.getShowCodes()[1] == 1){
            // showCodes is read by position. Index 1 governs the invite-to-share row, index 2 the
            // invite-to-view row, and index 4 both stick and cancel. A value of 1 shows the row
            // and anything else hides it, so the array needs at least five entries.
            ll_hire_invite_join.setVisibility(View.VISIBLE);
        }else {
            ll_hire_invite_join.setVisibility(View.GONE);
        }
        
        //邀请看房显示
        if (hireDto.getShowCodes()[2] == 1){
            ll_hire_invite_house.setVisibility(View.VISIBLE);
        }else {
            ll_hire_invite_house.setVisibility(View.GONE);
        }
        
        //创建者的求租需要显示，取消求租
        if (hireDto.getShowCodes()[4] == 1){
            // Index 4 toggles stick and cancel together, so the two rows always appear or vanish
            // as a pair.
            ll_hire_stick.setVisibility(View.VISIBLE);
            ll_hire_cancel.setVisibility(View.VISIBLE);
        }else {
            ll_hire_stick.setVisibility(View.GONE);
            ll_hire_cancel.setVisibility(View.GONE);
        }
        
    }

    @Event(value = {R.id.rl_tb_back,R.id.rl_tb_option,R.id.ll_hire_invite_house,R.id.ll_hire_invite_join,R.id.ll_hire_detail_collect,R.id.ll_hire_cancel,R.id.ll_hire_stick})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_option:
                // sharePop exists only after a successful load, so the tap is ignored until then;
                // the login check comes second.
                if (sharePop != null){
                    if (UserModel.getUser() != null){
                        sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM,0,0);
                    }else {
                        LoginUtils.toFastLoginPop(this);
                    }
                }
                break;
            case R.id.ll_hire_invite_house://邀请看房
                if (UserModel.getUser() != null){
                    if (hireDto != null){
                        // Passes the record's own id taken from hireDto, not the intent extra.
                        InviteHouseActivity.actionStart(this,hireDto.getHire().getId());
                    }
                }else {
                    LoginUtils.toFastLoginPop(this);
                }
                break;
            case R.id.ll_hire_invite_join://邀请合租
                if (UserModel.getUser() != null){
                    if (hireDto != null){
                        // Invites the renter of this record, identified by renterId rather than by
                        // the record id.
                        inviteJoin(hireDto.getHire().getRenterId());
                    }
                }else {
                    LoginUtils.toFastLoginPop(this);
                }
                break;
            case R.id.ll_hire_detail_collect://收藏
                if (UserModel.getUser() != null){
                    if (hireDto != null){
                        // A collected value of 0 adds to the collection; any other value removes.
                        if (hireDto.getCollected() == 0 ){
                            addCollect();
                        }else {
                            removeCollect();
                        }
                    }
                }else {
                    LoginUtils.toFastLoginPop(this);
                }
                break;
            case R.id.ll_hire_stick://置顶求租
                // Stick and cancel skip the login and hireDto checks. Their rows are visible only
                // when initData has seen showCodes[4] equal to 1.
                stickHire();
                break;
            case R.id.ll_hire_cancel://取消求租
                cancelHire();
                break;
        }
    }

    /**
     * Called at start, from RefreshReceiver, and after successful writes. Each call replaces
     * hireDto, reruns initData and builds a new share popup from the fresh record.
     */
    private void getHire(){
        RequestParams params = new RequestParams();
        // getLongExtra falls back to 0 when the extra is absent, and the request then asks for id
        // 0.
        params.put("hireId",getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().get("/hire/common/more", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Dismissed on any response, which is what ends the spinner started by addCollect
                // or removeCollect.
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200){
                    // result.getData() is serialised back to JSON and parsed again as HireDto,
                    // turning the generic data into the typed object.
                    String json = JsonUtils.objectToJson(result.getData());
                    hireDto = JsonUtils.jsonToPojo(json,HireDto.class);
                    initData();
                    //分享
                    ShareHireCallBack callBack = new ShareHireCallBack(AllRentHireActivity.this,
                            hireDto.getHire(),
                            hireDto.getRenterName(),
                            hireDto.getRenterLogo(),
                            hireDto.getSex());
                    
                    // Replaces any earlier popup so that sharing uses the latest record.
                    sharePop = new ShareMenuPopWindow(AllRentHireActivity.this,callBack);
                }else {
                    // On a non-200 status the server's message is shown and the previous hireDto
                    // and views are kept.
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Loads the recommendation list once; the refresh paths call only getHire, so this list is not
     * reloaded by them.
     */
    private void getRecom(){
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().get("/hire/common/detail/recom", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200){
                    String json = JsonUtils.objectToJson(result.getData());
                    List<HireCommonDto> dtoList = JsonUtils.jsonToList(json, HireCommonDto.class);
                    // dtos is updated in place with the new items before the adapter is notified,
                    // keeping adapter and click listener on the same list.
                    ListUtil.reconvertList(dtos,dtoList);
                    
                    if (dtoList.isEmpty()){
                        recomRVAdapter.notifyDataSetChanged();
                    }else {
                        recomRVAdapter.notifyDataSetChanged();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
                
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Leaves the dialog up on success. The response to getHire dismisses it, so the spinner also
     * covers the refetch.
     */
    private void addCollect(){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().post("/hire/collect/add", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200){
                    getHire();
                    // Tells other listeners the collection state changed; the broadcast is sent
                    // after the refetch request is started, not after it completes.
                    sendBroadcast(new Intent(ActionConst.COLLECT_HIRE));
                }else {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors addCollect against the remove endpoint, with the same hand-off of the dialog to
     * getHire.
     */
    private void removeCollect(){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().post("/hire/collect/remove", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200){
                    getHire();
                    sendBroadcast(new Intent(ActionConst.COLLECT_HIRE));
                }else {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the renter id rather than the hire id. The dialog is dismissed before the result is
     * checked, and nothing is reloaded afterwards.
     */
    private void inviteJoin(Long targetId){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("targetId",targetId);
        AsyncHttpClientUtils.getInstance().post("/hire/renter/invite/join", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200){
                    Toast.makeText(SampleApplicationLike.getContext(),ResourceManagerUtil.getString(R.string.toast_hire_invite_join_complete),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Dismisses the dialog before refetching, so the reload after a stick runs without the
     * spinner. A network failure only closes the dialog and shows no message.
     */
    private void stickHire(){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().post("/hire/renter/stick", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200){
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_hire_stick),Toast.LENGTH_SHORT).show();
                    // Sent before getHire so other listeners hear of the stick even while this
                    // screen is still reloading.
                    sendBroadcast(new Intent(ActionConst.STICK_HIRE));
                    getHire();
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as stickHire. After success, getHire reloads the record, so the rows driven by
     * showCodes match the server's state after the cancel.
     */
    private void cancelHire(){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().post("/hire/renter/cancel", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(bytes));
                if (result.getStatus() == 200){
                    Toast.makeText(SampleApplicationLike.getContext(),"已取消求租",Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.CANCEL_HIRE));
                    getHire();
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }
    
    
    /**
     * An inner class, so it can call the activity's getHire. The intent contents are ignored, and
     * each delivery triggers a full reload of the record.
     */
    private class RefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            getHire();
        }
    }
    

    /**
     * Launch entry point. The id is stored under the hireId key, which every request in this
     * activity reads back with getLongExtra.
     */
    public static void actionStart(Context context, Long hireId){
        Intent intent = new Intent(context,AllRentHireActivity.class);
        intent.putExtra("hireId",hireId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Set on HireDetailRecomRVAdapter through setOnItemClickListener. position indexes dtos, so it
     * relies on dtos matching what the adapter is showing.
     */
    private class RecomClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Opens this same screen again for the recommended record, using its hireId as the new
            // intent extra.
            Long mId = dtos.get(position).getHireId();
            AllRentHireActivity.actionStart(AllRentHireActivity.this,mId);
        }
    }
}
