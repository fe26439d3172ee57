/*
 * Shows a full-screen, non-cancelable list of team applications that the current user can open or
 * accept. `show()` and `showByNewApply()` load the list from `/team/applies` into `applyDtos`, the
 * list the `TeamApplyRVAdapter` holds. Row clicks come back through `DetailListener`, which opens
 * the applicant's latest hire, and `AcceptListener`, which posts an accept and then reloads the
 * list. When the dialog is opened for a new application, each successful load also asks the server
 * to reset the personal apply marker and refreshes `PersonalFragment`. A one-time bottom popup is
 * shown per user the first time a loaded list contains an application in state 1.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.adapter.personal.TeamApplyRVAdapter;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.teammodel.dto.ApplyDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.popwindow.ApplyExpirePopWindow;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TeamApplyDialog extends Dialog {

    private ImageView iv_close;
    private RecyclerView rv_content;

    private Context context;

    private List<ApplyDto> applyDtos;
    private TeamApplyRVAdapter applyRVAdapter;

    /**
     * Used only by `getLatestHire`; each of its two callbacks dismisses it, so the spinner closes
     * whether the request succeeds or fails.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Shared popup for multi-line accept errors, set up once here without mask or cancel;
     * `showTip` builds its own separate instance.
     */
    private ApplyExpirePopWindow pop;

    // 是否新申请
    private boolean isNewApply;

    public TeamApplyDialog(Context context) {
        super(context, R.style.my_dialog);
        // This must come before `setContentView` below, because Android rejects window feature
        // requests after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches do not close the dialog, so the close icon listener is
        // the only path to `dismiss()` here.
        this.setCancelable(false);
        Window dialogWindow = this.getWindow();
        // Zero decor padding plus `MATCH_PARENT` width and height makes the dialog cover the whole
        // screen instead of the style's default inset size.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 获取窗口属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为充满父容器
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为充满父容器
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
        this.context=context;
        View view= View.inflate(context,R.layout.dialog_team_apply,null);

        iv_close=view.findViewById(R.id.iv_team_apply_close);
        rv_content=view.findViewById(R.id.rv_team_apply);

        setContentView(view);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter keeps this exact list reference, so later loads must change this object's
        // contents; assigning a new list to the field would leave the adapter showing stale rows.
        applyDtos=new ArrayList<>();
        applyRVAdapter=new TeamApplyRVAdapter(context,applyDtos, R.layout.rv_empty,"暂无申请","不如去首页逛逛，只要你主动，你们就会有故事");
        applyRVAdapter.setDetailListener(new DetailListener());
        applyRVAdapter.setAcceptListener(new AcceptListener());
        rv_content.setLayoutManager(new LinearLayoutManager(context));
        rv_content.setAdapter(applyRVAdapter);

        loadingDialog=new AVLoadingDialog(context);
        pop=new ApplyExpirePopWindow(context);
        pop.disableMask();
        pop.disableCancel();
    }

    @Override
    public void show() {
        super.show();
        // A plain `show()` clears the flag, so a load started from here does not trigger
        // `resetTeamApply`.
        isNewApply=false;
        getApplies();
    }

    /**
     * `show()` first starts a load with the flag false, then the flag is set and a second load is
     * started. Each response reads `isNewApply` when it arrives, not when its request was sent.
     */
    public void showByNewApply(){
        show();
        isNewApply=true;
        getApplies();
    }

    /**
     * Scans for the first application whose state is 1 and stops there, whether or not a popup is
     * shown. The popup appears only while the per-user preference key is still empty, and writing
     * "yes" right after showing it keeps it from appearing again for that user.
     */
    private void showTip(List<ApplyDto> list){
        for(ApplyDto dto:list){
            if(dto.getState()==1){
                // Prefixing the user id gives each account its own flag, so user 7 and user 8 use
                // the separate keys "7_apply_expire" and "8_apply_expire".
                String key = UserModel.getUser().getId() + "_apply_expire";
                if(StringUtils.isEmpty(SharedPreferencesUtil.getData(key,""))){
                    ApplyExpirePopWindow pop = new ApplyExpirePopWindow(context);
                    pop.disableMask();
                    pop.disableCancel();
                    pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    SharedPreferencesUtil.putData(key, "yes");
                }
                break;
            }
        }
    }

    private void getApplies(){
        AsyncHttpClientUtils.getInstance().get("/team/applies", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                JsonResult jsonResult=JsonResult.format(result);
                if (jsonResult.getStatus()==200){
                    String dtosStr=JsonUtils.objectToJson(jsonResult.getData());
                    List<ApplyDto> dtos=JsonUtils.jsonToList(dtosStr,ApplyDto.class);
                    // Hands the adapter's list and the freshly parsed list to
                    // `ListUtil.reconvertList`, and then `notifyDataSetChanged` redraws all rows.
                    ListUtil.reconvertList(applyDtos,dtos);
                    applyRVAdapter.notifyDataSetChanged();

                    // Only a dialog opened through `showByNewApply` calls the reset endpoint, so a
                    // plain `show()` leaves the server-side marker alone.
                    if(isNewApply){
                        resetTeamApply();
                    }
                    showTip(dtos);
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the most recent hire of the applicant whose row was tapped and opens the matching
     * hire screen.
     */
    private void getLatestHire(Long leaderId){

        loadingDialog.show();

        RequestParams params=new RequestParams();
        params.put("targetId",leaderId);
        AsyncHttpClientUtils.getInstance().get("/hire/latest", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();

                String result=new String(responseBody);
                JsonResult jsonResult=JsonResult.format(result);
                if (jsonResult.getStatus()==200){
                    // The data is a comma-separated pair "hireId,rentMode"; for "42,1" the split
                    // gives hireId 42 and rentMode 1.
                    String resStr=(String) jsonResult.getData();
                    String[] resArray=resStr.split(",");
                    Long hireId=Long.valueOf(resArray[0]);
                    int rentMode=Integer.valueOf(resArray[1]);

                    // Mode 1 opens the full-rent screen; any other mode value, such as 2, opens
                    // the part-rent screen.
                    if(rentMode==1){
                        AllRentHireActivity.actionStart(context, hireId);
                    }else{
                        PartRentHireActivity.actionStart(context, hireId);
                    }
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class DetailListener implements AdapterClickListener<ApplyDto>{
        @Override
        public void OnClick(ApplyDto obj) {
            getLatestHire(obj.getUserId());
        }
    }

    private class AcceptListener implements AdapterClickListener<ApplyDto>{
        @Override
        public void OnClick(ApplyDto obj) {
            accept(obj.getApplyId());
        }
    }

    /**
     * Posts the acceptance and reloads the list whatever the outcome, so an accepted or rejected
     * row is refreshed either way.
     */
    private void accept(Long applyId){

        RequestParams params=new RequestParams();
        params.put("applyId",applyId);
        AsyncHttpClientUtils.getInstance().post("/team/apply/accept", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                JsonResult jsonResult=JsonResult.format(result);
                getApplies();
                if (jsonResult.getStatus()==200){
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_apply_complete), Toast.LENGTH_SHORT).show();
                    // The personal page is refreshed only on a 200 status, since only a successful
                    // accept changes its data.
                    PersonalFragment.getInstance().getInfo();
                }else{
                    // A single-line error message goes to a toast. A message containing a newline
                    // is shown in the bottom popup instead, because a short toast suits only one
                    // line.
                    if(!jsonResult.getMsg().contains("\n")){
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }else{
                        pop.setTip(jsonResult.getMsg());
                        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The success callback refreshes the personal page, and a failed request is silently ignored,
     * so the marker may stay set until a later load retries it.
     */
    private void resetTeamApply(){
        AsyncHttpClientUtils.getInstance().post("/user/personal/apply/reset", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                PersonalFragment.getInstance().getInfo();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
