/*
 * Turns one hire posting into shareable content for four share channels: QQ, WeChat, Sina and a
 * plain picture share. Each public share method shows a loading dialog, prepares images or views
 * on a cached thread pool, then returns to the UI thread to dismiss the dialog and hand the
 * results to a share activity or helper. The picture channels render a large card, which includes
 * a blocking HTTP call for visitor avatars, and save it as PNG files. WeChat instead uses a link,
 * a logo URL and an inflated brief view. The results pass through instance fields written by the
 * background task, and the context must be an Activity.
 */
package com.garvodor.myhome.impl.hire;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.share.ShareLinkByWeChatActivity;
import com.garvodor.myhome.activity.share.SharePictureActivity;
import com.garvodor.myhome.activity.share.SharePictureByQQActivity;
import com.garvodor.myhome.interfaces.proxy.ShareCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.Hire;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.ShareUtils;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.view.ShotUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareHireCallBack implements ShareCallBack {

    /**
     * Three-digit prefixes for the masked number shown to viewers who are not the poster;
     * initBigImage picks one with the id-seeded random.
     */
    private static final String[] PHONE_PRE = {"135", "138", "139", "159", "166", "150", "151", "152", "188"};

    /**
     * Background pool for the rendering work. It is needed because initBigImage calls
     * SyncHttpClientUtils.get synchronously.
     */
    private ExecutorService executorService;

    private AVLoadingDialog loadingDialog;

    private Context context;

    private Hire hire;

    private String renterName;

    private String renterLogo;

    private Integer sex;

    /**
     * Signed logo URL set by initLinkImage. It stays null when renterLogo is empty.
     */
    private String imageUrl;

    private View briefView;

    /**
     * These two paths are written on the pool thread by initBigImage and read inside the
     * runOnUiThread callback that the same task posts afterwards.
     */
    private String bigImagePath;

    private String resizeBigImagePath;

    private String siteUrl;

    private Random random;

    /**
     * The random is seeded with the hire id, so a new instance for the same hire draws the same
     * prefix sequence. The share URL carries the id twice, the rent way and a fixed channel code.
     */
    public ShareHireCallBack(Context context, Hire hire, String renterName, String renterLogo, Integer sex) {
        this.context = context;
        this.hire = hire;
        this.renterName = renterName;
        this.renterLogo = renterLogo;
        this.sex = sex;
        this.random = new Random(hire.getId());
        this.siteUrl = "https://share.app.example/share/hire/" + hire.getId() + "?hireId=" + hire.getId()
                + "&rentWay=" + hire.getRentWay() + "&channelCode=14";
        executorService = Executors.newCachedThreadPool();
        loadingDialog = new AVLoadingDialog(context);
        loadingDialog.setTipText("请稍候");
    }

    @Override
    public void shareByQQ() {
        loadingDialog.show();
        // initBigImage blocks on the network and on bitmap encoding, so it runs here; only the
        // dialog and the activity start touch the UI thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                initBigImage();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        SharePictureByQQActivity.actionStart(context, ShareUtils.getHirePicText(hire.getAddressName(), hire.getRentWay()), bigImagePath, resizeBigImagePath);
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
                // The logo URL and the brief view are both prepared before the UI callback,
                // because the callback reads imageUrl and briefView.
                initLinkImage();
                initLinkBriefImage();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ShareLinkByWeChatActivity.actionStart(context, ShareUtils.getHireLinkTitle(hire.getAddressName(), hire.getRentWay()),
                                ShareUtils.getHireLinkContent(hire.getContent()), siteUrl, imageUrl, briefView);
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
                        // Sina gets only the full-size path; the half-size file that initBigImage
                        // also writes is used by the QQ path.
                        ShareUtils.sharePictureBySina(context, ShareUtils.getHirePicText(hire.getAddressName(), hire.getRentWay()), bigImagePath);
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
                        SharePictureActivity.actionStart(context, ShareUtils.getHirePicText(hire.getAddressName(), hire.getRentWay()), bigImagePath);
                    }
                });
            }
        });
    }

    private void initLinkImage() {
        // The URL is built from the stored logo key only when one exists; otherwise imageUrl keeps
        // its previous value.
        if (!StringUtils.isEmpty(renterLogo)) {
            imageUrl = OSSImageUtil.getInstance().generatePrivateObjectUrl(renterLogo);
        }
    }

    /**
     * Fills the small card that ShareLinkByWeChatActivity receives as a View. Nothing here renders
     * it to a bitmap.
     */
    private void initLinkBriefImage() {
        View root = ResourceManagerUtil.inflate(R.layout.v_hire_share_brief);
        ImageView iv_logo = root.findViewById(R.id.civ_hire_share_brief_head);
        TextView tv_name = root.findViewById(R.id.tv_hire_share_brief_name);
        ImageView iv_sex = root.findViewById(R.id.iv_hire_share_brief_sex);
        TextView tv_time = root.findViewById(R.id.tv_hire_share_brief_time);
        TextView tv_rent = root.findViewById(R.id.tv_hire_share_brief_rent_way);
        TextView tv_price = root.findViewById(R.id.tv_hire_share_brief_rental);
        TextView tv_date = root.findViewById(R.id.tv_hire_share_brief_target);
        TextView tv_type = root.findViewById(R.id.tv_hire_share_brief_door_type);
        TextView tv_floor = root.findViewById(R.id.tv_hire_share_brief_floor);
        TextView tv_facility = root.findViewById(R.id.tv_hire_share_brief_fixture);
        TextView tv_area = root.findViewById(R.id.tv_hire_share_brief_area);
        TextView tv_orientation = root.findViewById(R.id.tv_hire_share_brief_orientation);
        TextView tv_address = root.findViewById(R.id.tv_hire_share_brief_address);
        if (StringUtils.isEmpty(renterLogo)) {
            iv_logo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, renterLogo, iv_logo);
        }
        tv_name.setText(renterName);
        // A sex value other than 0 or 1 leaves the sex icon as the layout set it. A null value
        // fails on unboxing.
        switch (sex) {
            case 0:
                iv_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
                break;

            case 1:
                iv_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
                break;
        }
        tv_time.setText(DateUtils.dateToString(hire.getStickTime(), "MM-dd HH:mm"));
        tv_rent.setText(hire.getRentWay() == 1 ? "整租" : "合租");

        // A rentalMax of 0 means no limit. Any other value is shown as an upper bound, for example
        // 3000 gives "3000元以下".
        tv_price.setText(hire.getRentalMax() == 0 ? "不限" : hire.getRentalMax() + "元以下");

        // Formatting as MM-dd and reparsing the parts drops leading zeros, so a target of 03-09
        // becomes 3月9日.
        String[] temp = DateUtils.dateToString(hire.getTargetTime(), "MM-dd")
                .split("-");
        Integer m = Integer.valueOf(temp[0]);
        Integer d = Integer.valueOf(temp[1]);
        String tv_date_str = m + "月" + d + "日";
        tv_date.setText(tv_date_str);

        // The type is shown as unrestricted only when all three counts are 0. Any other mix prints
        // every count, for example 2, 1, 0 gives 2室1厅0卫.
        if (hire.getRoomCount() == 0 && hire.getHallCount() == 0 && hire.getToiletCount() == 0) {
            tv_type.setText("不限户型");
        } else {
            tv_type.setText(hire.getRoomCount() + "室"
                    + hire.getHallCount() + "厅"
                    + hire.getToiletCount() + "卫");
        }

        tv_floor.setText(
                hire.getFloorMax() == 0 ? "不限楼层" : hire.getFloorMax() + "层以下");
        tv_facility.setText(hire.getFixture());
        // A negative area means "at least", a positive one "at most"
        String areaStr;
        if (hire.getArea() == 0) {
            areaStr = "不限";
        } else {
            if (hire.getArea() < 0) {
                areaStr = String.valueOf(-hire.getArea()) + "㎡以上";
            } else {
                areaStr = hire.getArea() + "㎡以下";
            }
        }
        tv_area.setText(areaStr);
        if (StringUtils.isEmpty(hire.getOrientation())) {
            tv_orientation.setText("无");
        } else {
            tv_orientation.setText(hire.getOrientation());
        }
        tv_address.setText(hire.getAddressName());
        briefView = root;
    }

    /**
     * The file names depend only on the hire id, so repeated shares of the same hire reuse the
     * same two names.
     */
    private void initBigImage() {
        String imageName = hire.getId() + "-big-image.png";
        String reImageName = hire.getId() + "-big-image-resize.png";
        View root = ResourceManagerUtil.inflate(R.layout.v_hire_share);
        ImageView iv_rent = root.findViewById(R.id.iv_hire_share_rent_way);
        ImageView iv_logo = root.findViewById(R.id.civ_hire_share_head);
        TextView tv_phone = root.findViewById(R.id.tv_hire_share_phone);
        TextView tv_info = root.findViewById(R.id.tv_hire_share_info);
        TextView tv_prefer = root.findViewById(R.id.tv_hire_share_about);
        ImageView iv_label = root.findViewById(R.id.iv_hire_share_label);
        TextView tv_visitor_count = root.findViewById(R.id.tv_hire_share_visitor_count);
        RelativeLayout rl_visitor = root.findViewById(R.id.rl_hire_share_visitor);
        if (hire.getRentWay() == 1) {
            iv_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_share_all_rent));
        } else {
            iv_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_share_part_rent));
        }
        if (StringUtils.isEmpty(renterLogo)) {
            iv_logo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            OSSImageUtil.getInstance().bindCacheImage(null, renterLogo, iv_logo);
        }
        // The poster sees their own name in the phone slot; everyone else sees a prefix plus eight
        // masking asterisks.
        if (isOwn()) {
            String phoneStr = renterName;
            tv_phone.setText(phoneStr);
        } else {
            // Masked placeholder number, stable per hire through the id-seeded random
            String phoneStr = PHONE_PRE[random.nextInt(PHONE_PRE.length)] + "********";
            tv_phone.setText(phoneStr);
        }
        StringBuilder infoStr = new StringBuilder();
        // Only 0 selects the first label; every other value, including 1, selects the second.
        if (sex == 0) {
            infoStr.append("女");
        } else {
            infoStr.append("男");
        }
        infoStr.append("·").append("想住在")
                .append(hire.getCity()).append(hire.getDistrict())
                .append("附近");
        tv_info.setText(infoStr.toString());
        tv_prefer.getPaint().setFakeBoldText(true);
        if (isOwn()) {
            tv_prefer.setText("关于我");
        } else {
            tv_prefer.setText("关于TA");
        }
        // Splitting an empty label string still yields one element, so no labels counts as 1 and
        // picks image a. "x,y,z" picks b, and four or more pick c.
        int labelCount = hire.getLabels().split(",").length;
        if (labelCount <= 2) {
            iv_label.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_hire_share_label_a));
        } else if (labelCount == 3) {
            iv_label.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_hire_share_label_b));
        } else {
            iv_label.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_hire_share_label_c));
        }
        String url = ResourceManagerUtil.getString(R.string.base_url) + "/hire/common/share/image";
        Map<String, String> params = new HashMap<>();
        params.put("hireId", String.valueOf(hire.getId()));
        // The request blocks this pool thread. When JsonResult.format returns null, the visitor
        // count text and avatar row keep their layout defaults.
        JsonResult jsonResult = JsonResult.format(SyncHttpClientUtils.get(url, params, false));
        if (jsonResult != null) {
            List<String> avatars = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), String.class);
            // The count shows the full list size, while at most five avatars are drawn below.
            tv_visitor_count.setText("已有" + avatars.size() + "人看过");
            int avatarSize = avatars.size() > 5 ? 5 : avatars.size();
            for (int i = 0; i < avatarSize; i++) {
                String temp = avatars.get(i);
                // Each entry is a comma-separated string. A single part means no avatar and gets
                // the default head; otherwise the second part is the image key.
                String[] datas = temp.split(",");
                CircleImageView circleImageView = new CircleImageView(context);
                if (datas.length == 1) {
                    circleImageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
                } else {
                    OSSImageUtil.getInstance().bindCacheImage(null, datas[1], circleImageView);
                }
                int px = DisplayUtils.dpToPx(35);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(px, px);
                // Each 35dp avatar starts 42dp after the previous one, leaving a 7dp gap. For
                // example, i = 4 starts at 168dp.
                params1.setMarginStart(DisplayUtils.dpToPx(42 * i));
                circleImageView.setLayoutParams(params1);
                rl_visitor.addView(circleImageView);
            }
        }

        Bitmap viewBitmap = ShotUtils.generateBitmapFromView(root);
        // The half-size copy is taken from the full capture before the height cap. For example,
        // 1080x3000 gives a 540x1500 copy, while the main image is scaled to a height of 2048.
        Bitmap reBitmap = ImageUtils.resizeBitmap(viewBitmap, (int) (viewBitmap.getWidth() * 0.5), (int) (viewBitmap.getHeight() * 0.5));
        if (viewBitmap.getHeight() >= 2048) {
            viewBitmap = ImageUtils.resizeBitmapByHeight(viewBitmap, 2048);
        }
        File bigImage = ImageUtils.BitmapToPNGFile(viewBitmap, imageName);
        File resizeBigImage = ImageUtils.BitmapToPNGFile(reBitmap, reImageName);
        bigImagePath = bigImage.getPath();
        resizeBigImagePath = resizeBigImage.getPath();
    }

    private boolean isOwn() {
        // A null current user counts as not the owner. equals is called on the user's id, so that
        // id must be non-null.
        return UserModel.getUser() != null && UserModel.getUser().getId().equals(hire.getRenterId());
    }

}
