/*
 * Runs the team discussion dialog, which lists the team's discussion threads and lets the user
 * start a new thread or reply to an existing one from a single input box. `show()` loads the
 * user's avatar and fetches the list into `discussListDtos`, the list held by
 * `TeamDiscussRVAdapter`. A reply tap in a row records the target in `currentReplyDiscuss` and
 * focuses the input, and the send button posts a reply when a target is set or a new thread when
 * it is not. `InputWatcher` shows the send button only while the text is non-blank, and it drops
 * the reply target once the text becomes blank. After a successful post the input is cleared and
 * the list is reloaded.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.personal.TeamDiscussRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.teammodel.dto.DiscussListDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TeamDiscussDialog extends Dialog {

    private ImageView iv_team_discuss_close;
    private TextView tv_team_discuss_count;
    private RecyclerView rv_team_discuss;

    private ImageView iv_team_discuss_mine_head;
    private EditText et_team_discuss_content;
    private ImageView iv_team_discuss_send;

    private Context context;

    private List<DiscussListDto> discussListDtos;
    private TeamDiscussRVAdapter discussRVAdapter;

    public TeamDiscussDialog(Context context) {
        super(context, R.style.my_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be closed with the back key or outside touches, so the close icon is
        // the only way to dismiss it.
        this.setCancelable(false);

        this.context=context;

        View view= View.inflate(context,R.layout.dialog_team_discuss,null);

        iv_team_discuss_close=view.findViewById(R.id.iv_team_discuss_close);
        tv_team_discuss_count=view.findViewById(R.id.tv_team_discuss_count);
        rv_team_discuss=view.findViewById(R.id.rv_team_discuss);

        iv_team_discuss_mine_head=view.findViewById(R.id.iv_team_discuss_mine_head);
        et_team_discuss_content=view.findViewById(R.id.et_team_discuss_content);
        iv_team_discuss_send=view.findViewById(R.id.iv_team_discuss_send);

        setContentView(view);

        iv_team_discuss_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        discussListDtos=new ArrayList<>();
        // The adapter shares this list object, so `getDiscussList` must update its contents in
        // place for the rows to change.
        discussRVAdapter=new TeamDiscussRVAdapter(context,discussListDtos, R.layout.rv_empty,"暂无对话","");
        discussRVAdapter.setReplyListener(new ReplyListener());
        rv_team_discuss.setLayoutManager(new LinearLayoutManager(context));
        rv_team_discuss.setAdapter(discussRVAdapter);

        et_team_discuss_content.addTextChangedListener(new InputWatcher());
        iv_team_discuss_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is sent without a blank check here, because `InputWatcher` hides
                // this button whenever the text is blank.
                String content=et_team_discuss_content.getText().toString();
                // A null target means no reply is pending, so the text becomes a new thread;
                // otherwise it is sent as a reply to the selected thread's discussion id.
                if(currentReplyDiscuss==null){
                    startDiscuss(content);
                }else{
                    replyDiscuss(currentReplyDiscuss.getDiscuss().getId(),content);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Uses the bundled default head image when the user has no logo URL; otherwise the cached
        // OSS image is loaded.
        if(StringUtils.isEmpty(UserModel.getUser().getLogoUrl())){
            iv_team_discuss_mine_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }else{
            // The cast requires that this dialog was built with an `Activity` context whenever the
            // user has a logo URL, or it throws `ClassCastException`.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, UserModel.getUser().getLogoUrl(), iv_team_discuss_mine_head);
        }
        getDiscussList();
    }

    /**
     * Uses `StringUtils.isBlank` on the current input; `InputWatcher` relies on it to decide the
     * send button visibility and whether to drop the reply target.
     */
    private boolean isEmpty(){
        if(StringUtils.isBlank(et_team_discuss_content.getText().toString())){
            return true;
        }
        return false;
    }

    /**
     * Reply target for the next send. It is set only by `showSoftInputFromWindow` and cleared by
     * `InputWatcher` whenever the input turns blank.
     */
    private DiscussListDto currentReplyDiscuss;
    private void showSoftInputFromWindow(DiscussListDto discussListDto){
        // The hint names the member being replied to. For example, a member named "A" gives the
        // hint "回复A：".
        currentReplyDiscuss=discussListDto;
        String hint="回复"+discussListDto.getMemberName()+"：";
        et_team_discuss_content.setHint(hint);

        et_team_discuss_content.setFocusable(true);
        et_team_discuss_content.setFocusableInTouchMode(true);
        et_team_discuss_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard rather than forcing it open, so if the keyboard is already up,
        // this call hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private class InputWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank input hides the send button and cancels any pending reply. The hint then
            // returns to the start-a-thread text, with a different wording depending on whether
            // the list already has entries.
            if(isEmpty()){
                iv_team_discuss_send.setVisibility(View.GONE);
                currentReplyDiscuss=null;
                if(discussListDtos.size()>0){
                    et_team_discuss_content.setHint("在此发起对话...");
                }else{
                    et_team_discuss_content.setHint("在此发起对话，打破沉默...");
                }
            }else{
                iv_team_discuss_send.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void getDiscussList(){
        AsyncHttpClientUtils.getInstance().get("/team/discuss/list", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                JsonResult jsonResult=JsonResult.format(result);
                if (jsonResult.getStatus()==200){
                    String dtosStr=JsonUtils.objectToJson(jsonResult.getData());
                    List<DiscussListDto> dtos=JsonUtils.jsonToList(dtosStr,DiscussListDto.class);
                    // Passes the adapter's list and the parsed response to
                    // `ListUtil.reconvertList`, and then `notifyDataSetChanged` redraws the rows.
                    ListUtil.reconvertList(discussListDtos,dtos);
                    discussRVAdapter.notifyDataSetChanged();

                    // The count reflects the shared list after it has been refreshed; for three
                    // threads it reads "共3条".
                    String count="共"+discussListDtos.size()+"条";
                    tv_team_discuss_count.setText(count);
                    // The hint changes only when the list has entries, so an empty result leaves
                    // whatever hint is already shown.
                    if(discussListDtos.size()>0){
                        et_team_discuss_content.setHint("在此发起对话...");
                    }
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

    private void startDiscuss(String content){

        RequestParams params=new RequestParams();
        params.put("content",content);

        AsyncHttpClientUtils.getInstance().post("/team/discuss/create", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                JsonResult jsonResult=JsonResult.format(result);
                if (jsonResult.getStatus()==200){
                    Toast.makeText(SampleApplicationLike.getContext(), "发起会话成功", Toast.LENGTH_SHORT).show();

                    // Clearing the text fires `InputWatcher`, which hides the send button and
                    // resets the hint before the list reloads.
                    et_team_discuss_content.setText("");
                    getDiscussList();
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

    private void replyDiscuss(Long discussId,String content){

        RequestParams params=new RequestParams();
        params.put("discussId",discussId);
        params.put("content",content);

        AsyncHttpClientUtils.getInstance().post("/team/discuss/reply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                JsonResult jsonResult=JsonResult.format(result);
                if (jsonResult.getStatus()==200){
                    Toast.makeText(SampleApplicationLike.getContext(), "回复成功", Toast.LENGTH_SHORT).show();

                    // Clearing the text also makes `InputWatcher` drop `currentReplyDiscuss`, so
                    // the next send starts a new thread unless another reply is chosen.
                    et_team_discuss_content.setText("");
                    getDiscussList();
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

    private class ReplyListener implements AdapterClickListener<DiscussListDto>{
        @Override
        public void OnClick(DiscussListDto obj) {
            // The order matters here: clearing the text triggers `InputWatcher`, which nulls
            // `currentReplyDiscuss`, and only then does `showSoftInputFromWindow` set the new
            // target. If the two calls were swapped, the new target would be wiped.
            et_team_discuss_content.setText("");
            showSoftInputFromWindow(obj);
        }
    }
}
