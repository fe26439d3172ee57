/*
 * Shows the tenant section of the personal page: rental-search state, team size, next viewing time
 * and rent due, each with a red-dot marker and a row that opens the matching page. Like the
 * landlord section, one shared instance lives in a static field and its inflated view is cached
 * and reused. setData, reset and the marker methods need onCreateView to have injected the widgets
 * first. Every row click requires a logged-in user. The team row also needs setData to have
 * supplied a member count, and the same null count that reads "暂无团队" blocks that click.
 */
package com.garvodor.myhome.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.appoint.RenterAppointActivity;
import com.garvodor.myhome.activity.contract.RenterContractActivity;
import com.garvodor.myhome.activity.mine.hire.MineHireActivity;
import com.garvodor.myhome.activity.mine.team.MineTeamActivity;
import com.garvodor.myhome.model.usermodel.dto.UserMineDto;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.login.LoginUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_mine_renter)
public class RenterFragment extends Fragment {
    //租客个人页

    private static RenterFragment fragment;

    /**
     * Creates the instance lazily. It returns the same object until recycleInstance clears the
     * static field.
     */
    public static RenterFragment getInstance() {
        if (fragment == null) {
            fragment = new RenterFragment();
        }
        return fragment;
    }

    /**
     * Only forgets the reference, so the next getInstance creates a new fragment.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Cached layout reused across view recreation, which keeps the injected widget fields valid.
     */
    private View view;
    @ViewInject(R.id.tv_mine_renter_1)
    private TextView tv_mine_renter_1;
    @ViewInject(R.id.tv_mine_renter_2)
    private TextView tv_mine_renter_2;
    @ViewInject(R.id.tv_mine_renter_3)
    private TextView tv_mine_renter_3;
    @ViewInject(R.id.tv_mine_renter_4)
    private TextView tv_mine_renter_4;

    @ViewInject(R.id.iv_mine_renter_point_1)
    private ImageView iv_mine_renter_point_1;
    @ViewInject(R.id.iv_mine_renter_point_2)
    private ImageView iv_mine_renter_point_2;
    @ViewInject(R.id.iv_mine_renter_point_3)
    private ImageView iv_mine_renter_point_3;
    @ViewInject(R.id.iv_mine_renter_point_4)
    private ImageView iv_mine_renter_point_4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injecting once avoids inflating a fresh layout each time the fragment is shown again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
        }

        return view;
    }

    private UserMineDto mineDto;

    /**
     * Stores the dto so getEvent can check the team count later, then fills the four rows.
     */
    public void setData(UserMineDto mineDto) {
        this.mineDto = mineDto;


        /**
         0 无求租进行
         1 求租进行中（还没有合租成功）
         2 合租进行中（已经合租成功）
         */
        switch (mineDto.getHireState()) {
            // Hire states 0 to 2 map to the three labels. Any other value leaves tv_mine_renter_1
            // with whatever text it already had.
            case 0:
                tv_mine_renter_1.setText("无求租进行");
                break;
            case 1:
                tv_mine_renter_1.setText("求租进行中");
                break;
            case 2:
                tv_mine_renter_1.setText("合租进行中");
                break;
        }

        // A null member count means no team. The team click in getEvent relies on this same null
        // to refuse navigation.
        if (mineDto.getMemberNum() == null) {
            tv_mine_renter_2.setText("暂无团队");
        } else {
            String str2 = mineDto.getMemberNum() + "人";
            tv_mine_renter_2.setText(str2);
        }

        if (mineDto.getAppointTime() == null) {
            tv_mine_renter_3.setText("暂无看房约定");
        } else {
            // Formats the viewing time as month-day hour:minute, so a viewing on the 5th of March
            // at 14:30 reads "03-05 14:30看房".
            String str3 = DateUtils.dateToString(mineDto.getAppointTime(), "MM-dd HH:mm") + "看房";
            tv_mine_renter_3.setText(str3);
        }

        if (mineDto.getPaymentRequire() == null) {
            tv_mine_renter_4.setText("暂无签约");
        } else {
            // compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero and fall to "暂无租金待付",
            // whereas equals would treat 0.00 and 0 as different.
            if (mineDto.getPaymentRequire().compareTo(new BigDecimal(0.00)) != 0) {
                // The "0.00" pattern always prints two decimals, so 1500.5 becomes "待支付1500.50元".
                // Extra digits are rounded with the DecimalFormat default, HALF_EVEN.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
                String str4 = "待支付" + decimalFormat.format(mineDto.getPaymentRequire()) + "元";
                tv_mine_renter_4.setText(str4);
            } else {
                tv_mine_renter_4.setText("暂无租金待付");
            }
        }
    }

    /**
     * Blanks all four rows and hides every dot. mineDto is kept, so the team check in getEvent
     * still sees the last data.
     */
    public void reset() {
        tv_mine_renter_1.setText("");
        tv_mine_renter_2.setText("");
        tv_mine_renter_3.setText("");
        tv_mine_renter_4.setText("");

        iv_mine_renter_point_1.setVisibility(View.GONE);
        iv_mine_renter_point_2.setVisibility(View.GONE);
        iv_mine_renter_point_3.setVisibility(View.GONE);
        iv_mine_renter_point_4.setVisibility(View.GONE);
    }

    /**
     * Each row needs a logged-in user, or the quick-login popup is shown instead and nothing is
     * marked read.
     */
    @Event({R.id.ll_mine_renter_hire, R.id.ll_mine_renter_team, R.id.ll_mine_renter_appoint, R.id.ll_mine_renter_contract})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_mine_renter_hire: {
                //我的求租
                if (UserModel.getUser() != null) {
                    MineHireActivity.actionStart(getActivity());
                    setMineHireRead();
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
            }
            break;
            case R.id.ll_mine_renter_team: {
                //我的团队
                if (UserModel.getUser() != null) {
                    // Before any setData call mineDto is null, so the team page cannot open until
                    // data with a member count has arrived.
                    if (mineDto == null || mineDto.getMemberNum() == null) {
                        // Uses the application context, so the toast does not depend on this
                        // fragment being attached.
                        Toast.makeText(SampleApplicationLike.getContext(), "您还没有加入团队", Toast.LENGTH_SHORT).show();
                    } else {

                        MineTeamActivity.actionStart(getActivity());
                        setMineTeamRead();
                    }
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
            }
            break;
            case R.id.ll_mine_renter_appoint: {
                //预约管理
                if (UserModel.getUser() != null) {
                    RenterAppointActivity.actionStart(getActivity());
                    setRenterAppointRead();
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
            }
            break;
            case R.id.ll_mine_renter_contract: {
                //租客签约
                if (UserModel.getUser() != null) {
                    RenterContractActivity.actionStart(getActivity());
                    setRenterContractRead();
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
            }
            break;
        }
    }

    //==============================标记已读=============================================

    //我的求租
    public void setMineHireUnRead() {
        iv_mine_renter_point_1.setVisibility(View.VISIBLE);
        setRead("hire");
    }

    public void setMineHireRead() {
        iv_mine_renter_point_1.setVisibility(View.GONE);
    }

    //我的团队
    public void setMineTeamUnRead() {
        iv_mine_renter_point_2.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the team dot and then reports the "team" key to the server.
     */
    public void setMineTeamRead() {
        iv_mine_renter_point_2.setVisibility(View.GONE);

        setRead("team");
    }

    //预约管理
    public void setRenterAppointUnRead() {
        iv_mine_renter_point_3.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the appointment dot and reports "renter_appoint".
     */
    public void setRenterAppointRead() {
        iv_mine_renter_point_3.setVisibility(View.GONE);

        setRead("renter_appoint");
    }

    public void setRenterContractUnRead() {
        iv_mine_renter_point_4.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the contract dot and reports "renter_contract".
     */
    public void setRenterContractRead() {
        iv_mine_renter_point_4.setVisibility(View.GONE);

        setRead("renter_contract");
    }

    /**
     * Sends the key to "/read/set" as fire-and-forget. The null handler means the result is never
     * checked.
     */
    private void setRead(String read) {
        RequestParams params = new RequestParams();
        params.put("read", read);

        AsyncHttpClientUtils.getInstance().post("/read/set", params, null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its previous parent, so the next onCreateView can return
        // it without an IllegalStateException from adding a view that already has a parent.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
