/*
 * Shows one hire request in detail. onCreate injects the views and sizes the status-bar spacer.
 * initView then shows a loading dialog and asks the server for the record whose id arrived in the
 * "hireId" extra. The asynchronous HireDetailCallBack closes that dialog on every outcome. Only
 * when both the HTTP status and the status inside the JSON body are 200 does it pass the parsed
 * HireDto to initData, which turns the numeric codes into display text. Other screens open this
 * one through actionStart.
 */
package com.garvodor.myhome.activity.mine.hire;

import android.content.Context;
import android.content.Intent;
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
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_match_detail)
public class MineMatchDetailActivity extends BaseActivity {

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.civ_head)
    private CircleImageView civ_head;

    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;

    @ViewInject(R.id.tv_match)
    private TextView tv_match;

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;

    @ViewInject(R.id.tv_rental_range)
    private TextView tv_rental_range;

    @ViewInject(R.id.tv_hire_title)
    private TextView tv_hire_title;

    @ViewInject(R.id.tv_hire_content)
    private TextView tv_hire_content;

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

    /**
     * Created and shown in initView, and closed only by HireDetailCallBack, in either onSuccess or
     * onFailure.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because initView reads the injected v_status, and
        // every annotated field is still null until this call.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        // The spacer gets exactly the status bar height, so that under the full-screen mode set
        // just before, content starts below the system bar. The cast assumes the spacer's parent
        // is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("加载中");
        loadingDialog.show();

        // If the extra is missing this yields 0, and the request is still sent with hireId 0.
        getHireInfo(getIntent().getLongExtra("hireId", 0));
    }

    private void initData(HireDto dto){
        OSSImageUtil.getInstance().bindCacheImage(this, null, dto.getRenterLogo(), civ_head);
        tv_nick_name.setText(dto.getRenterName());
        // Sex code 0 shows the girl label in pink. Any other value, not only 1, falls to the boy
        // label in blue.
        if (dto.getHire().getSex() == 0){
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pink));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.girl));
        } else {
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.blue));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.boy));
        }
        String str = "";
        // A maximum rent of 0 means no limit. Otherwise a value such as 3000 becomes "3000元以下",
        // that is 3000 yuan or less.
        if (dto.getHire().getRentalMax() == 0){
            str = "不限月租金";
        } else {
            str = dto.getHire().getRentalMax() + "元以下";
        }
        tv_rental_range.setText(str);
        tv_hire_title.setText(dto.getHire().getTitle());
        // Two leading tabs indent the first line of the description.
        str = "\t\t"  + dto.getHire().getContent();
        tv_hire_content.setText(str);
        tv_create_time.setText(DateUtils.dateToString(dto.getHire().getCreateTime(), "yyyy-MM-dd HH:mm"));
        tv_address_name.setText(dto.getHire().getAddressName());
        tv_address_detail.setText(dto.getHire().getAddressDetail());
        if (dto.getHire().getRentWay() == 1){
            tv_rent_way.setText("整租");
        } else{
            tv_rent_way.setText("合租");
        }
        // Only the room count decides whether the house type is unrestricted. With rooms 2, halls
        // 1 and toilets 1 the text is "2室1厅1卫", and hall or toilet counts of 0 are printed as 0.
        if (dto.getHire().getRoomCount() == 0){
            str = "不限户型";
        } else {
            str = dto.getHire().getRoomCount() + "室" +dto.getHire().getHallCount() + "厅" +dto.getHire().getToiletCount() + "卫";
        }
        tv_house_type.setText(str);
        // Area is signed. 0 means no limit, a positive value is an upper bound, and a negative
        // value is a lower bound stored negated. So -50 shows as "50㎡以上" and 50 shows as "50㎡以下".
        if (dto.getHire().getArea() == 0){
            str = "不限";
        } else if(dto.getHire().getArea() < 0){
            str = String.valueOf(-dto.getHire().getArea()) + "㎡以上";
        } else {
            str = dto.getHire().getArea() + "㎡以下";
        }
        tv_area.setText(str);
        tv_orientation.setText(dto.getHire().getOrientation());
        // Only floorMin is tested for no limit. With floorMin 3 and floorMax 8 the text is "3-8层".
        if (dto.getHire().getFloorMin() == 0){
            str = "不限楼层";
        } else {
            str = (dto.getHire().getFloorMin() + "-" + dto.getHire().getFloorMax() + "层");
        }
        tv_floor.setText(str);
        tv_fixture.setText(dto.getHire().getFixture());
        // The match line is the invite-to-view label followed by the DTO's room value exactly as
        // returned.
        str = "邀请看房：" + dto.getRoom();
        tv_match.setText(str);
    }

    @Event(R.id.rl_back)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * 请求求租信息
     * @param hireId 求租id
     */
    private void getHireInfo(long hireId){
        RequestParams params = new RequestParams();
        params.put("hireId", hireId);
        AsyncHttpClientUtils.getInstance().get("/hire/owner/detail", params, new HireDetailCallBack());
    }

    private class  HireDetailCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissing before any branching ensures the dialog closes whether the body is usable
            // or not.
            loadingDialog.dismiss();
            String responseStr = new String(responseBody);
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(responseStr);
                if (jsonResult.getStatus() == 200){
                    // The data payload is written back to JSON text and parsed as HireDto to get a
                    // typed object for initData.
                    HireDto dto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), HireDto.class);
                    initData(dto);
                } else {
                    // If the body reports a status other than 200, the server's own message is
                    // shown and the fields stay empty.
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts this screen with the id stored under the "hireId" key that initView reads back.
     */
    public static void actionStart(Context context, Long hireId){
        Intent intent = new Intent(context, MineMatchDetailActivity.class);
        intent.putExtra("hireId", hireId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
