/*
 * Shows a dialog near the top of the screen that lists recommended hire entries, each tied to a
 * user id, and lets the user act on each one. Every call to show() fetches the list from the
 * server and refills the list object the adapter was built with. A row's detail click looks up
 * that user's latest hire and opens the all-rent or part-rent activity for it. A row's invite
 * click posts an invitation and then reloads the list. Replies are parsed as a JsonResult, and a
 * status other than 200 shows the server's message in a toast and stops.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.adapter.personal.TeamRecomHireRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.teammodel.dto.RecomHireDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TeamRecomHireDialog extends Dialog {

    /**
     * Kept so the detail reply can start the hire activities from this dialog's context.
     */
    private Context context;

    private ImageView iv_close;

    private RecyclerView rv_content;
    /**
     * Created once and handed to the adapter, so reloads must change this list in place; assigning
     * a new list to the field would leave the adapter showing the old one.
     */
    private List<RecomHireDto> recomHireDtos;
    private TeamRecomHireRVAdapter recomHireRVAdapter;

    /**
     * Shown only while the latest-hire lookup is running and dismissed in both of its callbacks.
     */
    private AVLoadingDialog loadingDialog;

    /**
     * Builds the whole view up front, so the adapter, listeners and loading dialog exist before
     * show() triggers the first fetch.
     */
    public TeamRecomHireDialog(@NonNull Context context) {
        super(context,R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel turned off, the back key and outside touches do not close the dialog; only
        // the close icon's dismiss() does.
        this.setCancelable(false);

        // Anchors the window to the top edge and pushes it 100dp down, converted to pixels for the
        // current screen density.
        Window window=getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.y= DisplayUtils.dpToPx(100f);
        layoutParams.gravity= Gravity.TOP;
        window.setAttributes(layoutParams);

        this.context=context;

        View view=View.inflate(context, R.layout.dialog_team_recom_hire,null);
        iv_close= view.findViewById(R.id.iv_recom_hire_close);
        rv_content= view.findViewById(R.id.rv_recom_hire);
        setContentView(view);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter also gets a layout and two texts, "no matches yet" and a suggestion to
        // adjust the rental requirements.
        recomHireDtos=new ArrayList<>();
        recomHireRVAdapter=new TeamRecomHireRVAdapter(context,recomHireDtos, R.layout.rv_empty,"暂无匹配","建议您可以适当调整您的租房需求~");
        recomHireRVAdapter.setDetailListener(new DetailListener());
        recomHireRVAdapter.setInviteListener(new InviteListener());
        rv_content.setLayoutManager(new LinearLayoutManager(context));
        rv_content.setAdapter(recomHireRVAdapter);

        loadingDialog=new AVLoadingDialog(context);
    }

    /**
     * Fetching after super.show() means the list is reloaded every time the dialog is shown, not
     * only the first time.
     */
    @Override
    public void show() {
        super.show();

        getRecomHires();
    }

    /**
     * On success the list is replaced and redrawn. A non-200 status or a network failure leaves
     * the current rows as they were and only shows a toast.
     */
    private void getRecomHires(){
        AsyncHttpClientUtils.getInstance().get("/team/recom/hire/list", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                JsonResult jsonResult= JsonResult.format(new String(responseBytes));
                if(jsonResult.getStatus()!=200){
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The data field comes back as a generic object, so it is written back to JSON and
                // parsed again as a list of RecomHireDto.
                List<RecomHireDto> tempList=JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), RecomHireDto.class);
                ListUtil.reconvertList(recomHireDtos,tempList);
                recomHireRVAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                // On a transport failure the network-error toast is the only feedback, and the
                // list keeps its previous contents.
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the row's user id as targetId and decides which hire screen to open from the reply.
     */
    private void getLatestHire(Long userId){
        // Shown before the request so the user gets feedback while the lookup runs.
        loadingDialog.show();

        RequestParams requestParams=new RequestParams();
        requestParams.put("targetId",userId);

        AsyncHttpClientUtils.getInstance().get("/hire/latest", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                // Dismissed first in each callback so the loading dialog closes even when the
                // status check returns early.
                loadingDialog.dismiss();

                JsonResult jsonResult=JsonResult.format(new String(responseBytes));
                if(jsonResult.getStatus()!=200){
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }

                // data is "hireId,rentType"
                String result=(String) jsonResult.getData();
                // The text is split at the comma; for example "42,1" gives hireId 42 and rentType
                // 1.
                String[]data=result.split(",");
                Long hireId=Long.valueOf(data[0]);
                Integer rentType=Integer.valueOf(data[1]);

                // A rentType of 1 opens the all-rent screen, and any other value, such as 2, opens
                // the part-rent screen, both with the parsed hireId.
                if(rentType==1){
                    AllRentHireActivity.actionStart(context,hireId);
                }else{
                    PartRentHireActivity.actionStart(context,hireId);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                loadingDialog.dismiss();

                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts an invitation for the row's user id and shows the result as a toast.
     */
    private void invite(Long userId){
        RequestParams requestParams=new RequestParams();
        requestParams.put("targetId",userId);

        AsyncHttpClientUtils.getInstance().post("/hire/renter/invite/join", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                JsonResult jsonResult= JsonResult.format(new String(responseBytes));
                // The list is reloaded before the status check, so it refreshes whether the server
                // accepted the invitation or not.
                getRecomHires();
                if(jsonResult.getStatus()!=200){
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_hire_invite_join_complete),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bound to each row's detail action; it passes only the row's user id on to getLatestHire.
     */
    private class DetailListener implements AdapterClickListener<RecomHireDto>{

        @Override
        public void OnClick(RecomHireDto recomHireDto) {
            getLatestHire(recomHireDto.getUserId());
        }
    }

    /**
     * Bound to each row's invite action; it passes the row's user id on to invite().
     */
    private class InviteListener implements AdapterClickListener<RecomHireDto>{

        @Override
        public void OnClick(RecomHireDto recomHireDto) {
            invite(recomHireDto.getUserId());
        }
    }

}
