/*
 * Shows one rental request (hire) of the current user, fills its fields from the server, and lets
 * the user cancel it, pin it to the top, or open its matched houses. initView builds the dialogs,
 * hides the option bar and starts two GETs at once: the remaining pin count and the hire detail.
 * HireDetailCallBack passes the parsed HireDto to initData. Every request reads the "hireId" extra
 * that actionStart sets, and each callback accepts a reply only when both the HTTP status and the
 * JsonResult status are 200.
 */
package com.garvodor.myhome.activity.mine.hire;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.hiremodel.dto.HireDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.RenterStick;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_hire_detail)
public class MineHireDetailActivity extends BaseActivity{

    @ViewInject(R.id.civ_head)
    private CircleImageView civ_head;
    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_hire_title)
    private TextView tv_hire_title;
    @ViewInject(R.id.tv_hire_content)
    private TextView tv_hire_content;
    @ViewInject(R.id.tv_rental_range)
    private TextView tv_rental_range;
    @ViewInject(R.id.tv_create_time)
    private TextView tv_create_time;
    @ViewInject(R.id.tv_address_name)
    private TextView tv_address_name;
    @ViewInject(R.id.tv_address_detail)
    private TextView tv_address_detail;
    @ViewInject(R.id.tv_rent_way)
    private TextView tv_rent_way;
    @ViewInject(R.id.tv_house_type)
    private TextView tv_house_type;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    @ViewInject(R.id.tv_orientation)
    private TextView tv_orientation;
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor;
    @ViewInject(R.id.tv_fixture)
    private TextView tv_fixture;
    @ViewInject(R.id.tv_match_house)
    private TextView tv_match_house;
    @ViewInject(R.id.ll_hire_option)
    private LinearLayout ll_hire_option;
    @ViewInject(R.id.view_status)
    private View v_status;


    /**
     * Confirm dialog for pinning; its content text is set only when bt_stick is pressed, because
     * the text includes the pin count held in renterStick at that moment.
     */
    private NormalCrossDialog dialog;
    private NormalCrossDialog cancelDialog;
    /**
     * Shown while a request runs and dismissed by the detail, cancel and stick callbacks on both
     * success and failure; the pin-count request never touches it.
     */
    private AVLoadingDialog loadingDialog;


    /**
     * Filled by RenterStickCallBack and read only by the bt_stick branch of getEvent, to put the
     * remaining pin count into the confirm dialog text.
     */
    private RenterStick renterStick;


    /**
     * initView reads the injected views, so the injection has to come before it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        // The spacer view is resized to the status bar height so the content below it starts under
        // the bar; its parent must be a LinearLayout or this cast throws ClassCastException.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height=UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);


        dialog=new NormalCrossDialog(this);
        dialog.setTitleText("注意");
        dialog.setConfirmText("确定");
        // Confirming closes the dialog, shows the loading dialog and posts the pin request; a
        // missing extra sends hireId 0.
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                loadingDialog.show();
               stickHire(getIntent().getLongExtra("hireId",0));
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancelDialog=new NormalCrossDialog(this);
        cancelDialog.setTitleText("取消求租");
        cancelDialog.setContentText("确认要取消当前求租吗？");
        cancelDialog.setConfirmText("确认");
        // Same pattern for cancelling; CancelHireCallBack closes this screen once the server
        // accepts.
        cancelDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                loadingDialog.show();
                cancelHire(getIntent().getLongExtra("hireId",0));
            }
        });
        cancelDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });

        // The listeners above only read loadingDialog when clicked, which can only happen after
        // this assignment.
        loadingDialog=new AVLoadingDialog(this);
        loadingDialog.setTipText("加载中");

        // Stays hidden until initData sees a hire in state 0, so cancel and pin cannot be reached
        // before the detail arrives or for a hire in any other state.
        ll_hire_option.setVisibility(View.GONE);

        // Both requests run in parallel; only the detail reply dismisses the loading dialog.
        loadingDialog.show();
        getRenterStick();
        getHireInfo(getIntent().getLongExtra("hireId",0));
    }

    private void getRenterStick(){
        AsyncHttpClientUtils.getInstance().get("/user/stick/times",null,new RenterStickCallBack());
    }

    /**
     * Maps the hire fields to display text; several numbers use 0 to mean no limit and get a fixed
     * label instead of the number.
     */
    private void initData(HireDto hireDto){
        OSSImageUtil.getInstance().bindCacheImage(this,null,hireDto.getRenterLogo(),civ_head);
        tv_nick_name.setText(hireDto.getRenterName());
        // Sex 0 shows the girl string in pink; any other value, not just 1, shows the boy string
        // in blue.
        if(hireDto.getHire().getSex()==0) {
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pink));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.girl));
        }else{
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.blue));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.boy));
        }
        String rentalS;
        // A rentalMax of 0 means no rent limit; otherwise e.g. 3000 shows as "3000元以下".
        if(hireDto.getHire().getRentalMax()==0){
            rentalS="不限月租金";
        }else{
            rentalS=hireDto.getHire().getRentalMax()+"元以下";
        }
        tv_rental_range.setText(rentalS);
        tv_hire_title.setText(hireDto.getHire().getTitle());
        // Two leading tabs indent the first line of the description.
        String contentS="\t\t"+hireDto.getHire().getContent();
        tv_hire_content.setText(contentS);
        tv_create_time.setText(DateUtils.dateToString(hireDto.getHire().getCreateTime(),"yyyy-MM-dd HH:mm"));
        tv_address_name.setText(hireDto.getHire().getAddressName());
        tv_address_detail.setText(hireDto.getHire().getAddressDetail());
        // Only rentWay 1 gives the whole-rent label; every other value is shown as shared rent.
        if(hireDto.getHire().getRentWay()==1) {
            tv_rent_way.setText("整租");
        }else{
            tv_rent_way.setText("合租");
        }
        String houseTypeS;
        // The room count alone decides the case: 2 rooms, 1 hall and 1 toilet give "2室1厅1卫", while
        // 0 rooms give the any-layout label even if the hall or toilet counts are set.
        if(hireDto.getHire().getRoomCount()!=0){
            houseTypeS=hireDto.getHire().getRoomCount()+"室"+hireDto.getHire().getHallCount()+"厅"+hireDto.getHire().getToiletCount()+"卫";
        }else{
            houseTypeS="不限户型";
        }
        tv_house_type.setText(houseTypeS);
        String areaS;
        // Area carries both direction and size: 0 is unlimited, -50 is negated and shown as
        // "50㎡以上", and 80 is shown as "80㎡以下".
        if(hireDto.getHire().getArea()==0){
            areaS="不限";
        }else if(hireDto.getHire().getArea()<0){
            areaS=String.valueOf(-hireDto.getHire().getArea())+"㎡以上";
        }else{
            areaS=hireDto.getHire().getArea()+"㎡以下";
        }
        tv_area.setText(areaS);
        tv_orientation.setText(hireDto.getHire().getOrientation());
        String floorS;
        // Only floorMin is tested: floorMin 3 with floorMax 10 gives "3-10层", and floorMin 0 gives
        // the any-floor label whatever floorMax holds.
        if(hireDto.getHire().getFloorMin()==0){
            floorS="不限楼层";
        }else{
            floorS=hireDto.getHire().getFloorMin()+"-"+hireDto.getHire().getFloorMax()+"层";
        }
        tv_floor.setText(floorS);
        tv_fixture.setText(hireDto.getHire().getFixture());
        String matchS="查看邀请("+hireDto.getHire().getMatchCount()+")>>";
        tv_match_house.setText(matchS);
        // setFlags replaces all paint flags with the underline flag, which also clears
        // anti-aliasing, so the next line turns it back on.
        tv_match_house.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_match_house.getPaint().setAntiAlias(true);

        // Only a hire in state 0 offers the cancel and pin buttons.
        if(hireDto.getHire().getState()==0){
            ll_hire_option.setVisibility(View.VISIBLE);
        }else{
            ll_hire_option.setVisibility(View.GONE);
        }
    }

    /**
     * Bound by xUtils to the four ids. Cancel and pin only open their confirm dialogs; the request
     * itself is sent from the dialog's confirm button. The match link opens MineMatchHouseActivity
     * with the same hireId.
     */
    @Event({R.id.bt_cancel,R.id.bt_stick,R.id.rl_back,R.id.tv_match_house})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.bt_cancel:
                cancelDialog.show();
                break;
            case R.id.bt_stick:
                if(renterStick==null){
                    Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
                    getRenterStick();
                    break;
                }

                // The count comes from the last successful pin-count reply.
                dialog.setContentText("您当前还有"+renterStick.getStickNum()+"次置顶的机会（每周重置），请您谨慎使用");
                dialog.show();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_match_house:
                MineMatchHouseActivity.actionStart(this,getIntent().getLongExtra("hireId",0));
                break;
        }
    }

    /*
    求租相关
     */
    private void cancelHire(long hireId){
        // Posts the hireId to the cancel endpoint; the loading dialog was already shown by the
        // confirm listener and is dismissed in CancelHireCallBack.
        RequestParams requestParams=new RequestParams();
        requestParams.put("hireId",hireId);
        AsyncHttpClientUtils.getInstance().post("/hire/renter/cancel",requestParams,new CancelHireCallBack());
    }

    /**
     * Posts the hireId to the pin endpoint; the screen stays open afterwards.
     */
    private void stickHire(long hireId){
        RequestParams requestParams=new RequestParams();
        requestParams.put("hireId",hireId);
        AsyncHttpClientUtils.getInstance().post("/hire/renter/stick",requestParams,new StickHireCallBack());
    }

    private void getHireInfo(long hireId){
        RequestParams requestParams=new RequestParams();
        requestParams.put("hireId",hireId);
        AsyncHttpClientUtils.getInstance().get("/hire/detail",requestParams,new HireDetailCallBack());
    }

    /**
     * The hireId extra set here is the only source of the id used by every request and by the
     * match link in this activity.
     */
    public static void actionStart(Context context,long hireId){
        Intent intent=new Intent(context,MineHireDetailActivity.class);
        intent.putExtra("hireId",hireId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A non-200 HTTP code shows a network error and a 200 with a non-200 JsonResult status shows
     * the server message; on success the data object is converted to HireDto by a round trip
     * through JSON.
     */
    private class HireDetailCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content=new String(responseBody);
            if(statusCode== HttpURLConnection.HTTP_OK){
                JsonResult jsonResult=JsonResult.format(content);
                if(jsonResult.getStatus()==HttpURLConnection.HTTP_OK){
                    HireDto hireDto=JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()),HireDto.class);
                    initData(hireDto);
                }else{
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
           loadingDialog.dismiss();
           Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success shows a toast, broadcasts the com.garvodor.myhome.REFRESH_HIRE action for any
     * registered receiver, then closes this screen; every error path leaves the screen open.
     */
    private class CancelHireCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content=new String(responseBody);
            if(statusCode== HttpURLConnection.HTTP_OK){
                JsonResult jsonResult=JsonResult.format(content);
                if(jsonResult.getStatus()==HttpURLConnection.HTTP_OK){
                    Toast.makeText(SampleApplicationLike.getContext(),"求租已结束",Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_HIRE"));
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only reports the result; the option bar and renterStick are left as they are.
     */
    private class StickHireCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content=new String(responseBody);
            if(statusCode== HttpURLConnection.HTTP_OK){
                JsonResult jsonResult=JsonResult.format(content);
                if(jsonResult.getStatus()==HttpURLConnection.HTTP_OK){
                    Toast.makeText(SampleApplicationLike.getContext(),"置顶成功，请您到首页查看",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the pin count without touching any dialog; a failed or rejected reply is ignored and
     * renterStick keeps its previous value.
     */
    private class RenterStickCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content=new String(responseBody);
            if(statusCode== HttpURLConnection.HTTP_OK){
                JsonResult jsonResult=JsonResult.format(content);
                if(jsonResult.getStatus()==HttpURLConnection.HTTP_OK){
                    renterStick= JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()),RenterStick.class);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    }
}
