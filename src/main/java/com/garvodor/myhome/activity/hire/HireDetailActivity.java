/*
 * Shows one rental request in detail: the screen starts from a request id passed as the "hireId"
 * extra, shows a loading dialog and fetches the record from "/hire/detail". HireDetailCallBack
 * receives the reply on success or failure and always dismisses that dialog. Only a reply with
 * HTTP status 200 and body status 200 is turned into a HireDto and handed to initData, which fills
 * every bound view. The match button reuses the same extra to open HouseMatchSelectActivity, or
 * the login screen when no user is signed in.
 */
package com.garvodor.myhome.activity.hire;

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
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.model.hiremodel.dto.HireDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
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

@ContentView(R.layout.activity_hire_detail)
public class HireDetailActivity extends BaseActivity {

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.civ_head)
    private CircleImageView civ_head;
    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;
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
    @ViewInject(R.id.tv_match_count)
    private TextView tv_match_count;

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
     * Created and shown by initView before the request starts; each branch of HireDetailCallBack
     * dismisses it, so it stays up only while a request is in flight.
     */
    private AVLoadingDialog loadingDialog;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; it must run before initView, which
        // reads v_status and the text views.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }


    /**
     * 初始化界面
     */
    private void initView() {
        // Sizes the spacer view to the status bar height; the cast assumes v_status sits directly
        // inside a LinearLayout and throws ClassCastException otherwise.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("加载中");
        loadingDialog.show();

        // A missing extra yields 0, which is still sent to the server unchanged.
        getHireInfo(getIntent().getLongExtra("hireId", 0));
    }


    /**
     * 数据初始化
     *
     * @param hireDto
     */
    private void initData(HireDto hireDto) {
        // Loads the renter's logo into the round avatar view.
        OSSImageUtil.getInstance().bindCacheImage(this, null, hireDto.getRenterLogo(), civ_head);

        tv_nick_name.setText(hireDto.getRenterName());
        // Sex code 0 gets the pink colour and the girl string; any other value, not only 1, gets
        // the blue colour and the boy string.
        if (hireDto.getHire().getSex() == 0) {
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pink));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.girl));
        } else {
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.blue));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.boy));
        }

        // A maximum of 0 means no rent limit, so the no-limit label is shown; otherwise, for
        // example, 3000 becomes "3000元以下".
        tv_rental_range.setText(hireDto.getHire().getRentalMax() == 0?"不限月租金":hireDto.getHire().getRentalMax()+"元以下");
        tv_hire_title.setText(hireDto.getHire().getTitle());
        // Two tab characters are put in front to indent the first line of the body text.
        tv_hire_content.setText("\t\t" + hireDto.getHire().getContent());
        tv_create_time.setText(DateUtils.dateToString(hireDto.getHire().getCreateTime(), "yyyy-MM-dd HH:mm"));

        tv_address_name.setText(hireDto.getHire().getAddressName());
        tv_address_detail.setText(hireDto.getHire().getAddressDetail());
        // Only codes 0 (any), 1 (whole flat) and 2 (shared) are mapped; any other code leaves the
        // text set by the layout.
        switch (hireDto.getHire().getRentWay()) {
            case 0:
                tv_rent_way.setText("不限");
                break;
            case 1:
                tv_rent_way.setText("整租");
                break;
            case 2:
                tv_rent_way.setText("合租");
                break;
        }
        // A room count of 0 means any layout; otherwise the three counts are joined, so rooms 2,
        // halls 1 and toilets 1 gives "2室1厅1卫".
        String houseType = hireDto.getHire().getRoomCount() == 0 ? "不限户型" : (hireDto.getHire().getRoomCount() + "室" + hireDto.getHire().getHallCount() + "厅" + hireDto.getHire().getToiletCount() + "卫");
        tv_house_type.setText(houseType);
        String area;
        // The sign of area encodes its direction: 0 means any size, -50 becomes "50㎡以上" (at least
        // 50), and 80 becomes "80㎡以下" (at most 80).
        if (hireDto.getHire().getArea() == 0) {
            area = "不限";
        } else if (hireDto.getHire().getArea() < 0) {
            area = String.valueOf(-hireDto.getHire().getArea()) + "㎡以上";
        } else {
            area = hireDto.getHire().getArea() + "㎡以下";
        }
        tv_area.setText(area);
        tv_orientation.setText(hireDto.getHire().getOrientation());
        // Only floorMin is checked for 0; otherwise both bounds are shown, so 3 and 10 become
        // "3-10层".
        String floor = hireDto.getHire().getFloorMin() == 0 ? "不限楼层" : (hireDto.getHire().getFloorMin() + "-" + hireDto.getHire().getFloorMax() + "层");
        tv_floor.setText(floor);
        tv_fixture.setText(hireDto.getHire().getFixture());

        // Shows how many landlords have already answered this request with a match.
        String matchCount = "已被" + hireDto.getHire().getMatchCount() + "名房东邀请";
        tv_match_count.setText(matchCount);
    }

    /**
     * 获取求租信息
     *
     * @param hireId
     */
    private void getHireInfo(long hireId) {
        RequestParams params = new RequestParams();
        // The id is the only parameter; the reply is handled asynchronously by HireDetailCallBack.
        params.put("hireId", hireId);
        AsyncHttpClientUtils.getInstance().get("/hire/detail", params, new HireDetailCallBack());
    }

    /**
     * 视图控件点击监听
     *
     * @param view
     */
    @Event(value = {R.id.rl_back, R.id.rl_match})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_match:
                // Matching needs a signed-in user; the same "hireId" extra is passed on so the
                // next screen posts its match against this request.
                if (UserModel.getUser() != null) {
                    HouseMatchSelectActivity.actionStart(this, getIntent().getLongExtra("hireId", 0));
                } else {
                    LoginActivity.actionStart(this);
                }
                break;
        }
    }

    /**
     * Entry point for other screens; it stores the id under the "hireId" key that getHireInfo and
     * getEvent read back.
     */
    public static void actionStart(Context context, long hireId) {
        Intent intent = new Intent(context, HireDetailActivity.class);
        intent.putExtra("hireId", hireId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    private class HireDetailCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (loadingDialog == null) {
                return;
            }
            // The dialog is dismissed first so it closes whatever the outcome.
            loadingDialog.dismiss();
            String result = new String(responseBody);
            // Both the HTTP status and the status field inside the JSON body must be 200 before
            // the data is trusted; a body error shows the server's message instead.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    // The generic data payload is serialised back to JSON and parsed again so it
                    // becomes a typed HireDto.
                    HireDto hireDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), HireDto.class);
                    initData(hireDto);
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Transport failures only show a short network-error toast, and the views keep their
            // layout defaults.
            if (loadingDialog == null) {
                return;
            }
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
}
