/*
 * Lets the user report a house's owner: it loads report reasons from the server into a checkable
 * list, collects an optional description and up to nine evidence images, then posts everything as
 * one JSON form field. Images picked in the album come back through onActivityResult, are
 * compressed, and are uploaded to OSS under random names. They join urls only after every upload
 * in the batch has reported back. urls also backs the image grid, and while it holds fewer than
 * nine images it is kept ending with an empty "add" tile.
 */
package com.garvodor.myhome.activity.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.album.Album;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.adapter.report.ReportSpecContentRVAdapter;
import com.garvodor.myhome.adapter.report.ReportVoucherRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.reportmodel.vo.ReportVo;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.edittext.filter.EmojiFilter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity{

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.rv_report_spec_content)
    private RecyclerView rv_report_spec_content;
    @ViewInject(R.id.rv_report_voucher)
    private RecyclerView rv_report_voucher;
    @ViewInject(R.id.et_report_content)
    private EditText et_report_content;

    /**
     * Shared by image upload and report submission; each shows it before its async work and
     * dismisses it when that work finishes.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Report reasons for the spec adapter, which holds this same list; getSpecs refreshes it
     * through ListUtil.reconvertList and then calls notifyDataSetChanged.
     */
    private List<Dictionary> specs;
    /**
     * Uploaded image names plus a trailing "" entry that the voucher grid draws as the add tile;
     * the same list backs voucherRVAdapter, so each change is followed by notifyDataSetChanged.
     */
    private List<String> urls;

    private ReportVoucherRVAdapter voucherRVAdapter;
    private ReportSpecContentRVAdapter specContentRVAdapter;

    /**
     * Request code for the album picker; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    public static final int ADD_ALBUM_REQUEST=111;

    /**
     * Completion page opened in X5WebActivity after a successful save; its query string supplies
     * the page title and the confirmation message shown to the user.
     */
    private static final String COMPLETE_URL="https://www.rental-app.example/app/complete.html?title=提交成功&content=我们已经收到您的举报信息，工作人员将在2小时内处理。核实后会将反馈结果告知您，感谢您的支持。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // When the activity is being recreated from saved state, AppManager.AppExit is called
        // before the rest of setup runs.
        if(savedInstanceState!=null){
            AppManager.getAppManager().AppExit();
        }
        // Pads the title bar for the immersive status bar; it needs rl_tb_title, which is only set
        // after inject.
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("举报房东");
        specs=new ArrayList<>();
        specContentRVAdapter=new ReportSpecContentRVAdapter(ReportActivity.this,specs);
        specContentRVAdapter.setOnItemClickListener(new SelectSpecListener());
        rv_report_spec_content.setLayoutManager(new LinearLayoutManager(ReportActivity.this));
        rv_report_spec_content.setAdapter(specContentRVAdapter);

        // Caps the description at 300 characters and passes typed input through EmojiFilter.
        InputFilter[] inputFilter={new InputFilter.LengthFilter(300),new EmojiFilter()};
        et_report_content.setFilters(inputFilter);

        urls=new ArrayList<>();
        // Seeds the placeholder so the grid starts with only the add tile; AddVoucherListener
        // relies on the last entry being "" to open the album.
        urls.add("");
        voucherRVAdapter=new ReportVoucherRVAdapter(ReportActivity.this,urls);
        voucherRVAdapter.setOnItemClickListener(new AddVoucherListener());
        voucherRVAdapter.setDeleteListener(new DeleteVoucherListener());
        // Three columns, so the nine-image maximum fills three rows.
        rv_report_voucher.setLayoutManager(new GridLayoutManager(ReportActivity.this,3));
        rv_report_voucher.setAdapter(voucherRVAdapter);
        loadingDialog=new AVLoadingDialog(ReportActivity.this);
        loadingDialog.setTipText("提交中");
        //专门获取举报的具体内容
        getSpecs();
    }

    @Event({R.id.rl_tb_back,R.id.bt_report})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
            // Submitting needs at least one reason in the adapter's selection; the description and
            // images may be empty.
            case R.id.bt_report:
                //确认选择的举报内容
                if(!specContentRVAdapter.getSelects().isEmpty()){
                    commitReport();
                }else{
                    //需要提示
                    Toast.makeText(getApplicationContext(),"请先选择举报原因",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled picker or a different request code leaves urls unchanged.
        if(requestCode==ADD_ALBUM_REQUEST&&resultCode==RESULT_OK){
            //从图库或者相机添加成功
            //获取资源列表
            List<String> paths = Album.parseResult(data);
            //将图片压缩后上传OSS服务器
            compressToUpload(paths);
        }
    }

    private void getSpecs() {
        // Runs once from initView; the reason list is made visible only after a 200 response fills
        // it, and any other status shows the server's message.
        AsyncHttpClientUtils.getInstance().get("/dictionary/report/specs", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result=JsonResult.format(new String(responseBody));
                if(result.getStatus()==200){
                    // result.getData() is serialised back to JSON and parsed as Dictionary items,
                    // turning the generic data object into typed entries.
                    List<Dictionary> dictionaries=JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), Dictionary.class);
                    ListUtil.reconvertList(specs,dictionaries);
                    specContentRVAdapter.notifyDataSetChanged();
                    rv_report_spec_content.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a ReportVo from the launch extras, the selected reasons, the trimmed description and
     * the uploaded image names, then posts it to /report/save.
     */
    private void commitReport() {
        loadingDialog.show();
        //做上传举报信息操作
        ReportVo reportVo=new ReportVo();
        // getLongExtra returns 0 when an extra is missing, so a launch without these extras sends
        // ids of 0.
        reportVo.setHouseId(getIntent().getLongExtra("houseId",0));
        reportVo.setOwnerId(getIntent().getLongExtra("ownerId",0));
        reportVo.setSpecContents(specContentRVAdapter.getSelects());
        reportVo.setContent(et_report_content.getText().toString().trim());
        // Sends only the image names, leaving out the trailing "" placeholder.
        List<String> vouchers=new ArrayList<>();
        for(String url:urls){
            if(!StringUtils.isEmpty(url)){
                vouchers.add(url);
            }
        }
        reportVo.setVouchers(vouchers);
        RequestParams params=new RequestParams();
        // The whole report travels as one JSON string in the reportVoS form field, not as separate
        // parameters.
        params.put("reportVoS",JsonUtils.objectToJson(reportVo));
        AsyncHttpClientUtils.getInstance().post("/report/save", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //关闭遮罩
                loadingDialog.dismiss();
                JsonResult result=JsonResult.format(new String(responseBody));
                if(result.getStatus()==200){
                    // On success the completion page opens and this screen finishes, so Back does
                    // not return to the filled form; on a non-200 status the form stays open for
                    // another try.
                    X5WebActivity.actionStart(ReportActivity.this,"举报",COMPLETE_URL);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compresses each picked image with Luban and uploads each compressed file to OSS. Each
     * outcome adds one entry to results: the new name on success, or "" when compression or upload
     * fails. Every callback adds its entry and checks the count while holding the results lock, so
     * only the call that completes the batch goes on. Entries follow completion order, not the
     * order of paths.
     */
    private void compressToUpload(final List<String> paths) {
        loadingDialog.show();
        final List<String> results=new ArrayList<>();
        Luban.with(ReportActivity.this)
                .load(paths)
                .ignoreBy(100)
                .setFocusAlpha(false)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        //以随机文件名上传到OSS
                        final String name=UUID.randomUUID().toString().replaceAll("-","")+".png";
                        OSSImageUtil.getInstance().uploadImage(name, file.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // OSS callbacks can run on different threads, so each add and its
                                // count check run under a lock on results.
                                synchronized (results){
                                    results.add(name);
                                    finishUploadIfDone(results,paths.size());
                                }
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                //上传失败用空字符占位
                                synchronized (results){
                                    results.add("");
                                    finishUploadIfDone(results,paths.size());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error still counts toward the total; without this entry
                        // results would never reach paths.size() and the dialog would stay open.
                        synchronized (results){
                            results.add("");
                            finishUploadIfDone(results,paths.size());
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                }).launch();
    }

    //所有图片上传结束后才刷新列表
    private void finishUploadIfDone(final List<String> results, int total) {
        // Called once per finished image; only the call that brings results up to total goes on.
        // Example: with 3 images picked, the first two calls see sizes 1 and 2 and return.
        if(results.size()!=total){
            return;
        }
        // One failed image discards the whole batch: none of its successful names reach urls, and
        // the user is asked to retry.
        boolean allSuccess=true;
        for(String name:results){
            if(StringUtils.isEmpty(name)){
                allSuccess=false;
                break;
            }
        }
        if(allSuccess){
            // The callbacks can arrive off the main thread, so the list and adapter changes are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    //去掉末尾的+号，追加上传的图片
                    urls.remove(urls.size()-1);
                    urls.addAll(results);
                    if(urls.size()<9){
                        urls.add("");
                    }
                    voucherRVAdapter.notifyDataSetChanged();
                }
            });
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"上传失败，请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class AddVoucherListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the trailing empty tile opens the album; taps on images do nothing here.
            // selectCount(10 - urls.size()) is nine minus the images already present, e.g. two
            // images plus the tile give 10 - 3 = 7.
            if(position==urls.size()-1&&StringUtils.isEmpty(urls.get(urls.size()-1))){
                //是+号才能返回
                //前往图库界面
                Album.album(ReportActivity.this)
                        .requestCode(ADD_ALBUM_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                        .title("图库")
                        .selectCount(10-urls.size())
                        .columnCount(3)
                        .camera(true)
                        .start();
            }
        }
    }

    private class DeleteVoucherListener implements AdapterClickListener<String> {
        @Override
        public void OnClick(String data) {
            // Removes the first entry equal to data. Names are UUID-based, so this is the tapped
            // image. The "" tile is restored when the list no longer ends with it.
            urls.remove(data);
            // Example: with nine images and no tile, deleting one leaves eight ending in a name,
            // so "" is added back. With fewer images the tile is still last and nothing is added,
            // and an emptied list gets the tile again.
            if(urls.isEmpty()||!StringUtils.isEmpty(urls.get(urls.size()-1))){
                urls.add("");
            }
            voucherRVAdapter.notifyDataSetChanged();
        }
    }

    private class SelectSpecListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the checkbox inside the tapped row view; submission reads the selection from
            // the adapter's getSelects.
            CheckBox cb_report_spec_content=view.findViewById(R.id.cb_report_spec_content);
            if(cb_report_spec_content.isChecked()){
                cb_report_spec_content.setChecked(false);
            }else{
                cb_report_spec_content.setChecked(true);
            }
        }
    }

    /**
     * Passes the ids as boxed Long extras; commitReport reads them back with getLongExtra, which
     * falls back to 0.
     */
    public static void actionStart(Context context, Long houseId, Long ownerId) {
        Intent intent=new Intent(context,ReportActivity.class);
        intent.putExtra("houseId",houseId);
        intent.putExtra("ownerId",ownerId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
