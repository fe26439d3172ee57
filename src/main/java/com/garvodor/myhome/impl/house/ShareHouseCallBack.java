/*
 * Implements the share callback for one house. Each share action shows a loading dialog and builds
 * its share material from the HouseDto on a background thread. It then returns to the UI thread to
 * dismiss the dialog and open the matching share screen or share call. Picture shares render an
 * inflated layout into PNG files and store their paths in bigImagePath and resizeBigImagePath. The
 * link share resolves the cover image URL and builds a summary view in briefView after a blocking
 * request for thumbnail keys. These fields carry results from the worker to the UI callback it
 * posts.
 */
package com.garvodor.myhome.impl.house;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.share.ShareLinkByWeChatActivity;
import com.garvodor.myhome.activity.share.SharePictureActivity;
import com.garvodor.myhome.activity.share.SharePictureByQQActivity;
import com.garvodor.myhome.adapter.house.community.CommunityHouseLabelRVAdapter;
import com.garvodor.myhome.interfaces.proxy.ShareCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseDto;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.utils.AddrUtils;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.ShareUtils;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.view.ShotUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 房屋分享接口实现类
 */
public class ShareHouseCallBack implements ShareCallBack {

    /**
     * Cast to Activity in every share method to reach runOnUiThread, so an instance built with a
     * non-Activity context fails at that cast once the background work is done.
     */
    private Context context;

    /**
     * Source of all text, images, ids and rentals in the share output; it is read both on the
     * worker thread and in the UI callbacks.
     */
    private HouseDto houseDto;

    private String siteUrl;

    /**
     * Caption text for the picture shares only; the link share passes the full description
     * instead.
     */
    private String description;

    /**
     * Summary view built by initLinkBriefImage and handed to the link-share screen.
     */
    private View briefView;

    private String imageUrl;

    /**
     * Path of the rendered PNG, whose height is capped at 2048 px; set by initBigImage.
     */
    private String bigImagePath;

    /**
     * Path of a half-size PNG made before the height cap; shareByQQ is the only share that passes
     * it on.
     */
    private String resizeBigImagePath;

    /**
     * Cached pool: each share runs on an idle pooled thread or a newly created one.
     */
    private ExecutorService executorService;

    /**
     * Shown on the caller's thread before the job is submitted and dismissed in the posted UI
     * callback.
     */
    private AVLoadingDialog loadingDialog;

    public ShareHouseCallBack(Context context, HouseDto houseDto) {
        this.context = context;
        this.houseDto = houseDto;
        // 设置分享链接
        this.siteUrl = "https://share.example/#/house?houseId=" + houseDto.getHouse().getId() + "&rentWay=" + houseDto.getHouse().getRentWay() + "&channelCode=7";
        // 设置分享文字内容
        if (houseDto.getHouse().getDescription().length() > 50) {
            // Keeps the first 50 UTF-16 chars, so an 80-char description becomes its first 50 and
            // a 50-char one stays whole.
            this.description = houseDto.getHouse().getDescription().substring(0, 50);
        } else {
            this.description = houseDto.getHouse().getDescription();
        }
        // One pool per instance, shared by all four share actions.
        executorService = Executors.newCachedThreadPool();
        loadingDialog = new AVLoadingDialog(context);
        loadingDialog.setTipText("请稍候");
    }

    @Override
    public void shareByQQ() {
        // Shown before the job starts, so the caller must be on the UI thread.
        loadingDialog.show();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; the paths it sets are read only in the callback posted
                // after it returns.
                initBigImage();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // SharePictureByQQActivity is the only target given both the full and the
                        // half-size image paths.
                        SharePictureByQQActivity.actionStart(context, ShareUtils.getHousePicText(houseDto.getHouse().getCommunity(), description, houseDto.getHouse().getRentWay()), bigImagePath, resizeBigImagePath);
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
                // Both calls must finish before the post below, because the callback reads
                // imageUrl and briefView.
                initLinkImage();
                initLinkBriefImage();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Unlike the picture shares, this passes the full, untruncated description
                        // through getHouseLinkContent.
                        ShareLinkByWeChatActivity.actionStart(context, ShareUtils.getHouseLinkTitle(houseDto.getHouse().getCommunity(), houseDto.getHouse().getRentWay()), ShareUtils.getHouseLinkContent(houseDto.getHouse().getDescription()), siteUrl, imageUrl, briefView);
                    }
                });
            }
        });
    }

    @Override
    public void shareBySina() {
        loadingDialog.show();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                initBigImage();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // This target gets only the capped full-size path and is started through
                        // ShareUtils rather than a share activity.
                        ShareUtils.sharePictureBySina(context, ShareUtils.getHousePicText(houseDto.getHouse().getCommunity(), description, houseDto.getHouse().getRentWay()), bigImagePath);
                    }
                });
            }
        });
    }

    @Override
    public void sharePicture() {
        loadingDialog.show();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                initBigImage();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Same material as the other picture shares, without the half-size path.
                        SharePictureActivity.actionStart(context, ShareUtils.getHousePicText(houseDto.getHouse().getCommunity(), description, houseDto.getHouse().getRentWay()), bigImagePath);
                    }
                });
            }
        });
    }

    /**
     * 初始化链接主图片
     */
    private void initLinkImage() {
        // The cover is the first album of the first album section, the same key initBigImage uses
        // for its main picture.
        String imageKey = houseDto.getHouseAlbumSections().get(0).getHouseAlbums().get(0).getUrl();
        imageUrl = OSSImageUtil.getInstance().generatePrivateObjectUrl(imageKey);
    }

    /**
     * 初始化链接简要信息控件
     */
    private void initLinkBriefImage() {
        // 获取三张缩略图的规格
        final String[] briefImagesSize = calculateBriefImagesSize();
        // 绑定View的数据，需要对这三张缩率图进行绑定
        // 创建需要绘制的View
        View view = ResourceManagerUtil.inflate(R.layout.v_house_share_brief);
        ImageView imageViewFirst = view.findViewById(R.id.iv_house_share_brief_img_first);
        ImageView imageViewSecond = view.findViewById(R.id.iv_house_share_brief_img_second);
        ImageView imageViewThird = view.findViewById(R.id.iv_house_share_brief_img_third);
        RecyclerView labelRecyclerView = view.findViewById(R.id.rv_house_share_brief_label);
        ImageView rentWayImageView = view.findViewById(R.id.iv_house_share_brief_rent_way);
        TextView rentWayTextView = view.findViewById(R.id.tv_house_share_brief_rent_way);
        TextView orientationTextView = view.findViewById(R.id.tv_house_share_brief_orientation);
        TextView doorAndAreaTextView = view.findViewById(R.id.tv_house_share_brief_door_and_area);
        TextView descriptionTextView = view.findViewById(R.id.tv_house_share_brief_description);
        TextView minDurationTextView = view.findViewById(R.id.tv_house_share_brief_min_duration);
        TextView durationTextView = view.findViewById(R.id.tv_house_share_brief_duration);
        TextView rentalTextView = view.findViewById(R.id.tv_house_share_brief_rental);

        // 绑定缩率图
        String url = ResourceManagerUtil.getString(R.string.base_url) + "/house/images/brief";
        Map<String, String> parameterMap = new HashMap<>();
        // Requests by house id; the answer's data is read back as a list of string image keys.
        parameterMap.put("houseId", String.valueOf(houseDto.getHouse().getId()));
        // This is a blocking HTTP call, so the method must only run on the executor thread and
        // never on the UI thread. If the result or its data is null, the three thumbnails are left
        // unbound. Otherwise only the thumbnails that have a key are bound.
        JsonResult jsonResult = JsonResult.format(SyncHttpClientUtils.get(url, parameterMap, false));
        if (jsonResult != null && jsonResult.getData() != null) {
            List<String> keyList = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), String.class);
            if (keyList != null && keyList.size() > 0) {
                // Key i is bound with size style i, and keys past the third are ignored. With a
                // single key, only the wide first image is filled.
                OSSImageUtil.getInstance().bindCacheImage(briefImagesSize[0], keyList.get(0), imageViewFirst);
            }
            if (keyList != null && keyList.size() > 1) {
                OSSImageUtil.getInstance().bindCacheImage(briefImagesSize[1], keyList.get(1), imageViewSecond);
            }
            if (keyList != null && keyList.size() > 2) {
                OSSImageUtil.getInstance().bindCacheImage(briefImagesSize[2], keyList.get(2), imageViewThird);
            }
        }
        // Horizontal layout so the labels sit in one row.
        LinearLayoutManager labelLayoutManager = new LinearLayoutManager(context);
        labelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelRecyclerView.setLayoutManager(labelLayoutManager);
        List data = houseDto.getLabels();
        List labels = new ArrayList<>();
        // At most the first two labels are shown, so [a, b, c] gives [a, b] and [a] stays [a].
        if (data.size() <= 2) {
            labels.addAll(data);
        } else {
            labels.add(data.get(0));
            labels.add(data.get(1));
        }
        labelRecyclerView.setAdapter(new CommunityHouseLabelRVAdapter(context, labels));
        labelRecyclerView.setVisibility(View.VISIBLE);

        // 绑定租赁方式
        if (houseDto.getHouse().getRentWay() == 1) {
            rentWayImageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_community_house_all_rent));
            rentWayTextView.setText("整套出租");
        } else {
            rentWayImageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_community_house_part_rent));
            rentWayTextView.setText(StringUtils.toChinese(String.valueOf(houseDto.getHouse().getRoomCount())) + "室合租");
        }

        // 绑定朝向数据
        if (houseDto.getHouse().getRentWay() == 1) {
            // The same rentWay test as above decides the suffix after the orientation.
            orientationTextView.setText("朝向" + houseDto.getHouse().getOrientation() + "-整租");
        } else {
            orientationTextView.setText("朝向" + houseDto.getHouse().getOrientation() + "-合租");
        }
        // Fake bold is set on the paint, not through a typeface.
        orientationTextView.getPaint().setFakeBoldText(true);

        // 绑定户型和面积数据
        doorAndAreaTextView.setText(houseDto.getHouse().getRoomCount() + "室" + houseDto.getHouse().getHallCount() + "厅" + houseDto.getHouse().getToiletCount() + "卫" + "/" + houseDto.getHouse().getArea() + "㎡");

        // 绑定描述
        descriptionTextView.setText(houseDto.getHouse().getDescription());

        // 绑定最短租期
        minDurationTextView.setText(String.valueOf(houseDto.getHouse().getMiniDuration()));
        // Only the duration label is bolded; it gets no text here.
        durationTextView.getPaint().setFakeBoldText(true);

        // 绑定租金数据
        BigDecimal minRental = new BigDecimal(1000000);
        // Min starts at 1000000 and max at 0, so any room below 1000000 lowers min. Rooms at 1500
        // and 2000 give min 1500 and max 2000, shown as 1500-2000.
        BigDecimal maxRental = new BigDecimal(0D);
        List<HouseRoomDto> houseRoomDtos = houseDto.getHouseRoomDtos();
        for (HouseRoomDto houseRoomDto : houseRoomDtos) {
            if (houseRoomDto.getHouseRoom().getRental().compareTo(minRental) < 0) {
                minRental = houseRoomDto.getHouseRoom().getRental();
            }
            if (houseRoomDto.getHouseRoom().getRental().compareTo(maxRental) > 0) {
                maxRental = houseRoomDto.getHouseRoom().getRental();
            }
        }
        if (maxRental.compareTo(minRental) == 0) {
            // Equal bounds collapse to one value: rooms all at 1800 show 1800. intValue drops any
            // fraction, so 1800.50 also shows 1800.
            rentalTextView.setText(String.valueOf(minRental.intValue()));
        } else {
            rentalTextView.setText(minRental.intValue() + "-" + maxRental.intValue());
        }
        // Replaces any view left by an earlier link share of this instance.
        briefView = view;
    }

    /**
     * 初始化分享的大图片
     */
    private void initBigImage() {
        // 获取文件名称
        String outputFileName = houseDto.getHouse().getId() + "-big-image.png";
        // Both names come from the house id, so every share of one house uses the same two names.
        // House 42 gives 42-big-image.png and 42-big-image-resize.png.
        String resizeOutputFileName = houseDto.getHouse().getId() + "-big-image-resize.png";

        // 创建需要绘制的View
        View view;
        // The owner gets the personal layout, which also shows rent way and rental; everyone else
        // gets the common layout.
        if (isOwn()) {
            view = ResourceManagerUtil.inflate(R.layout.v_house_share_personal);
        } else {
            view = ResourceManagerUtil.inflate(R.layout.v_house_share_common);
        }
        ImageView imageView = view.findViewById(R.id.iv_house_share_img);
        TextView districtTextView = view.findViewById(R.id.tv_house_share_district);
        TextView communityTextView = view.findViewById(R.id.tv_house_share_community);
        TextView doorTypeTextView = view.findViewById(R.id.tv_house_share_door_type);
        TextView areaTextView = view.findViewById(R.id.tv_house_share_area);
        TextView floorTextView = view.findViewById(R.id.tv_house_share_floor);
        TextView descriptionTextView = view.findViewById(R.id.tv_house_share_description);

        // 页面展示
        // 绑定主图片
        String imageKey = houseDto.getHouseAlbumSections().get(0).getHouseAlbums().get(0).getUrl();
        // The width is the screen width minus 40dp and the height is 200dp. With a 1080 px screen,
        // dpToPx(40)=120 and dpToPx(200)=600, this gives image/resize,w_960,h_600,m_fill.
        String loadPictureStyle = "image/resize,w_" + (UIUtils.getScreenWidth() - DisplayUtils.dpToPx(40)) + ",h_" + DisplayUtils.dpToPx(200) + ",m_fill";
        OSSImageUtil.getInstance().bindCacheImage(loadPictureStyle, imageKey, imageView);

        // 绑定基础信息
        String addressDetail = houseDto.getHouse().getAddressDetail();
        // City and district are taken from the same address string and joined by two spaces.
        districtTextView.setText(AddrUtils.getCity(addressDetail) + "  " + AddrUtils.getDistrict(addressDetail));

        communityTextView.setText(houseDto.getHouse().getCommunity());
        doorTypeTextView.setText(houseDto.getHouse().getRoomCount() + "室" + houseDto.getHouse().getHallCount() + "厅" + houseDto.getHouse().getToiletCount() + "卫");
        areaTextView.setText(houseDto.getHouse().getArea() + "m²");
        // Floor over total floors, e.g. 5 and 18 give 5/18层.
        floorTextView.setText(houseDto.getHouse().getFloor() + "/" + houseDto.getHouse().getFloorAll() + "层");
        descriptionTextView.setText(houseDto.getHouse().getDescription());

        if (isOwn()) {
            // Looked up only in the owner branch, where rent way and rental are bound.
            TextView rentWayTextView = view.findViewById(R.id.tv_house_share_rent_way);
            TextView rentalTextView = view.findViewById(R.id.tv_house_share_rental);
            // 绑定租赁方式
            if (houseDto.getHouse().getRentWay() == 1) {
                rentWayTextView.setText("整租");
            } else {
                rentWayTextView.setText("合租");
            }
            // 绑定租金数据
            BigDecimal minRental = new BigDecimal(1000000);
            // Same min/max scan as in initLinkBriefImage, but the text uses ~ and adds 元/月. Rooms
            // at 1500 and 2000 give 1500~2000元/月.
            BigDecimal maxRental = new BigDecimal(0D);
            List<HouseRoomDto> houseRoomDtos = houseDto.getHouseRoomDtos();
            for (HouseRoomDto houseRoomDto : houseRoomDtos) {
                if (houseRoomDto.getHouseRoom().getRental().compareTo(minRental) < 0) {
                    minRental = houseRoomDto.getHouseRoom().getRental();
                }
                if (houseRoomDto.getHouseRoom().getRental().compareTo(maxRental) > 0) {
                    maxRental = houseRoomDto.getHouseRoom().getRental();
                }
            }
            if (maxRental.compareTo(minRental) == 0) {
                rentalTextView.setText(minRental.intValue() + "元/月");
            } else {
                rentalTextView.setText(minRental.intValue() + "~" + maxRental.intValue() + "元/月");
            }
        }
        // Renders the inflated, bound view into a bitmap.
        Bitmap bitmap = ShotUtils.generateBitmapFromView(view);
        // The half-size copy is taken before the 2048 cap, so a 1000x3000 render gives a 500x1500
        // resize file whatever the cap does.
        Bitmap resizeBitmap = ImageUtils.resizeBitmap(bitmap, (int) (bitmap.getWidth() * 0.5), (int) (bitmap.getHeight() * 0.5));
        // Only renders at least 2048 px tall are passed to resizeBitmapByHeight with 2048.
        if (bitmap.getHeight() >= 2048) {
            bitmap = ImageUtils.resizeBitmapByHeight(bitmap, 2048);
        }
        File file = ImageUtils.BitmapToPNGFile(bitmap, outputFileName);
        File resizeFile = ImageUtils.BitmapToPNGFile(resizeBitmap, resizeOutputFileName);
        // Stored for the UI callback, which reads them after this method returns.
        bigImagePath = file.getPath();
        resizeBigImagePath = resizeFile.getPath();
    }


    /**
     * 计算三张缩略图的规格
     *
     * @return 三张缩略图的规格
     */
    private String[] calculateBriefImagesSize() {
        // 屏幕宽度
        int screenWidth = UIUtils.getScreenWidth();
        // 左右间距48dp
        int padding = DisplayUtils.dpToPx(48);
        // 中间间距5dp
        int margin = DisplayUtils.dpToPx(5);
        // 第一张图片的宽度
        int firstImageWidth = Integer.parseInt(new DecimalFormat("0").format((screenWidth - padding - margin) * 0.6));
        // 第二张和第三张图片的宽度
        int secondAndThirdImageWidth = Integer.parseInt(new DecimalFormat("0").format((screenWidth - padding - margin) * 0.4));

        // 第一张图片的高度
        int firstImageHeight = DisplayUtils.dpToPx(142);
        // 第二张和第三张图片的高度
        int secondAndThirdImageHeight = DisplayUtils.dpToPx(68);

        // With a 1080 px screen, dpToPx(48)=144 and dpToPx(5)=15, the free width is 921. Then
        // 921*0.6=552.6 formats as 553 and 921*0.4=368.4 as 368. With dpToPx(142)=426, the first
        // style is image/resize,w_553,h_426,m_fill.
        StringBuilder firstStyle = new StringBuilder();
        firstStyle.append("image/resize,w_");
        firstStyle.append(firstImageWidth);
        firstStyle.append(",h_");
        firstStyle.append(firstImageHeight);
        firstStyle.append(",m_fill");

        // The second and third thumbnails share this one style, built with the 0.4 width and the
        // 68dp height.
        StringBuilder secondStyle = new StringBuilder();
        secondStyle.append("image/resize,w_");
        secondStyle.append(secondAndThirdImageWidth);
        secondStyle.append(",h_");
        secondStyle.append(secondAndThirdImageHeight);
        secondStyle.append(",m_fill");

        // Index order matches the three image views bound in initLinkBriefImage.
        return new String[]{firstStyle.toString(), secondStyle.toString(), secondStyle.toString()};
    }

    private boolean isOwn() {
        // False when no user is logged in. Otherwise the current user's id is compared with the
        // house's userId using equals.
        return UserModel.getUser() != null && UserModel.getUser().getId().equals(houseDto.getHouse().getUserId());
    }
}
