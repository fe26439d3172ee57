/*
 * Shows the houses of one community in a pull-to-refresh list, with the community's name, address
 * and transit info above it, and lets a signed-in user share the community. On creation the views
 * are injected, the list and share menu are set up, and two independent HTTP requests start: one
 * fills `dto` with community info, the other fills `dtos` with houses. A pull-to-refresh reloads
 * only the houses. Tapping a house opens one of two detail screens depending on its rent way. Each
 * share action builds its picture or brief view on a cached thread pool, then returns to the UI
 * thread to dismiss the loading dialog and open the share screen, reading both `dto` and `dtos`
 * along the way.
 */
package com.garvodor.myhome.activity.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.share.ShareLinkByWeChatActivity;
import com.garvodor.myhome.activity.share.SharePictureActivity;
import com.garvodor.myhome.activity.share.SharePictureByQQActivity;
import com.garvodor.myhome.adapter.house.community.CommunityHouseRVAdapter;
import com.garvodor.myhome.adapter.house.community.CommunityHouseShareRVAdapter;
import com.garvodor.myhome.interfaces.proxy.ShareCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityHouseDto;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityInfoDto;
import com.garvodor.myhome.utils.AddrUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.ShareUtils;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.view.ShotUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.popwindow.ShareMenuPopWindow;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from this annotation, and the annotated fields below are filled by the xUtils
 * injection in onCreate, so none of them may be touched before that call.
 */
@ContentView(R.layout.activity_community_house)
public class CommunityHouseActivity extends BaseActivity {

    @ViewInject(R.id.tv_community_house_title)
    private TextView tv_community_house_title;

    @ViewInject(R.id.tv_community_house_address)
    private TextView tv_community_house_address;

    @ViewInject(R.id.tv_community_house_subway)
    private TextView tv_community_house_subway;

    @ViewInject(R.id.tv_community_house_total_tag)
    private TextView tv_community_house_total_tag;

    @ViewInject(R.id.tv_community_house_total)
    private TextView tv_community_house_total;

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.sf_community_house)
    private SmartRefreshLayout sf_community_house;

    @ViewInject(R.id.rv_community_house)
    private RecyclerView rv_community_house;

    /**
     * Shared list: the adapter and the share picture builder hold this same instance, getHouses
     * changes its contents on the main thread, and initBigImage reads it on a worker thread, so it
     * is never reassigned and both sides lock on it.
     */
    private List<CommunityHouseDto> dtos;

    private CommunityHouseRVAdapter adapter;

    private ShareMenuPopWindow sharePop;

    private AVLoadingDialog loadingDialog;

    /**
     * Read from the intent in initView; it falls back to 0 when the extra is absent.
     */
    private Long communityId;

    /**
     * Stays null until the community request succeeds, and stays null if it fails; the share
     * button checks it before any share code dereferences it.
     */
    private CommunityInfoDto dto;

    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before ImmersionBar, which needs rl_tb_title to be non-null to pad
        // the title bar.
        x.view().inject(this);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(rl_tb_title)
                .init();

        initView();
    }

    private void initView() {
        tv_community_house_title.getPaint().setFakeBoldText(true);

        tv_community_house_total_tag.getPaint().setFakeBoldText(true);

        tv_community_house_total.getPaint().setFakeBoldText(true);

        MRefreshHeader header = new MRefreshHeader(this);
        sf_community_house.setRefreshHeader(header);
        sf_community_house.setOnRefreshListener(new RefreshCommunityHouseListener());

        dtos = new ArrayList<>();
        // The adapter receives the same list object that getHouses later refills, so
        // notifyDataSetChanged alone is enough to redraw.
        adapter = new CommunityHouseRVAdapter(this, dtos);
        adapter.setOnItemClickListener(new HouseClickListener());

        rv_community_house.setHasFixedSize(true);
        rv_community_house.setItemViewCacheSize(5);
        rv_community_house.setDrawingCacheEnabled(true);
        rv_community_house.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_community_house.setLayoutManager(new LinearLayoutManager(this));
        rv_community_house.setAdapter(adapter);

        // This must run before the share callback is built on the next line, because the callback
        // composes its link from communityId in its field initializer.
        communityId = getIntent().getLongExtra("communityId", 0L);
        ShareCommunityCallBack callBack = new ShareCommunityCallBack();
        sharePop = new ShareMenuPopWindow(this, callBack);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        // Share work runs on this pool so that inflating views, drawing bitmaps and writing files
        // stay off the main thread.
        executorService = Executors.newCachedThreadPool();

        // The two requests run independently and may answer in either order; the header and the
        // list each update on their own.
        getCommunity(communityId);
        getHouses(communityId);
    }

    /**
     * Receives the clicks bound by the annotation and dispatches on the view id; ids not matched
     * below are ignored.
     */
    @Event(value = {2131297333, 2131297190, 2131297338})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_share:
                // Sharing needs the community info, so without it only a toast is shown.
                if (dto == null) {
                    Toast.makeText(SampleApplicationLike.getContext(), "社区信息加载失败", Toast.LENGTH_SHORT).show();
                } else if (UserModel.getUser() != null) {
                    sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
                } else {
                    // A user who is not signed in is sent to the quick login pop-up instead of the
                    // share menu.
                    LoginUtils.toFastLoginPop(this);
                }
                break;
        }
    }

    /**
     * The response handler is created on the main thread, so the callbacks below can update views
     * directly.
     */
    private void getCommunity(final Long communityId) {
        RequestParams params = new RequestParams();
        params.put("communityId", communityId);
        AsyncHttpClientUtils.getInstance().get("/community/info", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result = JsonResult.format(new String(responseBody));
                // A non-200 status shows the server's message and leaves dto unchanged, which
                // keeps sharing blocked.
                if (result.getStatus() != 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The generic data object is serialized back to JSON and parsed again to turn it
                // into the typed DTO.
                dto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()), CommunityInfoDto.class);
                tv_community_house_title.setText(dto.getCommunity().getName());
                tv_community_house_address.setText(dto.getAddr());
                tv_community_house_subway.setText(dto.getTrafficInfo());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "社区信息加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the detail screen for the tapped house, using the same position in dtos that the
     * adapter displays.
     */
    private class HouseClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rent way 1 opens the whole-rent screen; every other value, 0 included, opens the
            // part-rent screen.
            if (dtos.get(position).getRentWay() == 1) {
                AllRentHouseActivity.actionStart(CommunityHouseActivity.this, dtos.get(position).getHouseId());
            } else {
                PartRentHouseActivity.actionStart(CommunityHouseActivity.this, dtos.get(position).getHouseId());
            }
        }
    }

    /**
     * All four share actions follow the same pattern: show the dialog, prepare the images on a
     * worker thread, then post back to the UI thread to dismiss the dialog and open the matching
     * share screen.
     */
    private class ShareCommunityCallBack implements ShareCallBack {

        /**
         * The share link is built once when the callback is constructed, with the community id in
         * both the path and the query.
         */
        private String siteUrl = "https://share.app.example/share/community/" + communityId + "?communityId=" + communityId + "&channelCode=13";

        /**
         * These fields are written by the worker thread and read by the runnable it posts
         * afterwards, so each share reads the values that were just prepared for it.
         */
        private String imageUrl;

        private String bigImagePath;

        private String resizeBigImagePath;

        private View briefView;

        @Override
        public void shareByQQ() {
            // QQ receives both the full picture and the half-size copy made by initBigImage.
            loadingDialog.show();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    initBigImage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            SharePictureByQQActivity.actionStart(CommunityHouseActivity.this,
                                    ShareUtils.getCommunityPicText(dto.getCommunity().getCity(), dto.getCommunity().getName()), bigImagePath, resizeBigImagePath);
                        }
                    });
                }
            });
        }

        @Override
        public void shareByWechat() {
            loadingDialog.show();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // WeChat shares a link rather than a picture, so it needs only the logo URL
                    // and the inflated brief view, not the large image.
                    initLinkImage();
                    initLinkBriefImage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ShareLinkByWeChatActivity.actionStart(CommunityHouseActivity.this, ShareUtils.getCommunityLinkTitle(dto.getCommunity().getCity(),
                                    dto.getCommunity().getName()), ShareUtils.getCommunityLinkContent(dto.getCommunity().getName()), siteUrl, imageUrl, briefView);
                        }
                    });
                }
            });
        }

        @Override
        public void shareBySina() {
            // Weibo receives only the full-size picture path.
            loadingDialog.show();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    initBigImage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ShareUtils.sharePictureBySina(CommunityHouseActivity.this, ShareUtils.getCommunityPicText(dto.getCommunity().getCity(),
                                    dto.getCommunity().getName()), bigImagePath);
                        }
                    });
                }
            });
        }

        @Override
        public void sharePicture() {
            // Same preparation as the QQ share, but only the full-size path is passed on.
            loadingDialog.show();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    initBigImage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            SharePictureActivity.actionStart(CommunityHouseActivity.this,
                                    ShareUtils.getCommunityPicText(dto.getCommunity().getCity(), dto.getCommunity().getName()), bigImagePath);
                        }
                    });
                }
            });
        }

        private void initLinkImage() {
            // Turns the community's logo key into a URL through the OSS helper, for use as the
            // link thumbnail.
            imageUrl = OSSImageUtil.getInstance().generatePrivateObjectUrl(dto.getCommunity().getLogo());
        }

        private void initLinkBriefImage() {
            // A fresh brief view is inflated on every share and handed to the WeChat screen along
            // with the text.
            View view = ResourceManagerUtil.inflate(R.layout.v_community_share_brief);
            TextView tv_community_share_brief_title = view.findViewById(R.id.tv_community_share_brief_title);
            TextView tv_community_share_brief_address = view.findViewById(R.id.tv_community_share_brief_address);
            TextView tv_community_share_brief_subway = view.findViewById(R.id.tv_community_share_brief_subway);

            tv_community_share_brief_title.setText(dto.getCommunity().getName());
            tv_community_share_brief_address.setText(dto.getAddr());
            tv_community_share_brief_subway.setText(dto.getTrafficInfo());

            briefView = view;
        }

        /**
         * Renders the share layout to a bitmap, then saves a size-capped copy and a half-size copy
         * as PNG files whose names come from communityId; for id 42 these are "42-big-image.png"
         * and "42-big-image-resize.png".
         */
        private void initBigImage() {
            String pictureName = communityId + "-big-image.png";
            String resizePictureName = communityId + "-big-image-resize.png";

            View view = ResourceManagerUtil.inflate(R.layout.v_community_share);
            TextView tv_community_share_district = view.findViewById(R.id.tv_community_share_district);
            TextView tv_community_share_address = view.findViewById(R.id.tv_community_share_address);
            RecyclerView rv_community_share_content = view.findViewById(R.id.rv_community_share_content);

            String address = dto.getCommunity().getAddress();
            // The district line reads as city, a middle dot, then district, all taken from the
            // single address string.
            tv_community_share_district.setText(AddrUtils.getCity(address) + "·" + AddrUtils.getDistrict(address));
            tv_community_share_address.setText(AddrUtils.getStreet(address) + dto.getCommunity().getName());

            // the shared picture shows at most the first two houses
            List<CommunityHouseDto> list = new ArrayList<>();
            // Taken under the lock because getHouses may be refilling dtos on the main thread
            // while this runs; for example, 5 houses give the first two, 1 house gives that one,
            // and none gives an empty list.
            synchronized (dtos) {
                if (dtos.size() >= 2) {
                    list.add(dtos.get(0));
                    list.add(dtos.get(1));
                } else {
                    list.addAll(dtos);
                }
            }
            CommunityHouseShareRVAdapter adapter = new CommunityHouseShareRVAdapter(CommunityHouseActivity.this, list);
            rv_community_share_content.setLayoutManager(new LinearLayoutManager(CommunityHouseActivity.this));
            rv_community_share_content.setAdapter(adapter);

            Bitmap bitmapView = ShotUtils.generateBitmapFromView(view);
            // The half-size copy is computed from the original bitmap before the height cap, and
            // the int cast truncates; for example, 1081×3000 gives 540×1500.
            Bitmap bitmapResize = ImageUtils.resizeBitmap(bitmapView, (int) (bitmapView.getWidth() * 0.5), (int) (bitmapView.getHeight() * 0.5));
            // Only the full image is capped: a height of 2048 or more is scaled down to 2048, so
            // in the example above the 3000-high picture ends up 2048 high.
            if (bitmapView.getHeight() >= 2048) {
                bitmapView = ImageUtils.resizeBitmapByHeight(bitmapView, 2048);
            }
            File file = ImageUtils.BitmapToPNGFile(bitmapView, pictureName);
            File fileResize = ImageUtils.BitmapToPNGFile(bitmapResize, resizePictureName);

            // The paths are stored in fields because the posted UI runnable reads them after this
            // method returns.
            bigImagePath = file.getPath();
            resizeBigImagePath = fileResize.getPath();
        }

    }

    /**
     * A pull reloads only the houses; the community header keeps whatever the first request put
     * there.
     */
    private class RefreshCommunityHouseListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            getHouses(communityId);
        }

    }

    private void getHouses(Long communityId) {
        RequestParams params = new RequestParams();
        params.put("communityId", communityId);
        AsyncHttpClientUtils.getInstance().get("/community/houses", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The refresh spinner is stopped first on both success and failure, so it also
                // stops when the status is not 200.
                sf_community_house.finishRefresh();
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    List<CommunityHouseDto> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), CommunityHouseDto.class);
                    synchronized (dtos) {
                        // Both lists go to ListUtil under the lock rather than reassigning dtos,
                        // so the adapter and initBigImage keep pointing at the same list object.
                        ListUtil.reconvertList(dtos, list);
                    }
                    adapter.notifyDataSetChanged();
                    // The total is the list size followed by a unit suffix; for example, 3 houses
                    // show as 3 with that suffix.
                    tv_community_house_total.setText(dtos.size() + "套");
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sf_community_house.finishRefresh();
                Toast.makeText(SampleApplicationLike.getContext(), "加载房源信息失败，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts the id under the same key that initView reads, so callers start this screen through
     * here.
     */
    public static void actionStart(Context context, Long communityId) {
        Intent intent = new Intent(context, CommunityHouseActivity.class);
        intent.putExtra("communityId", communityId);
        context.startActivity(intent);
    }

    /**
     * Only calls the superclass; the thread pool and the pop-up are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
