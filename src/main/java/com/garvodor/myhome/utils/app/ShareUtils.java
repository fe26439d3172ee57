/*
 * Builds randomly chosen share texts for houses, communities and roommate or house-seeking posts
 * from fixed templates, and sends content through ShareSDK to QQ, QZone, WeChat, WeChat Moments
 * and Sina Weibo. Each text getter builds a list from chosen indices of one template array, picks
 * one entry with a time-seeded Random, and swaps placeholder words for the caller's values.
 * Callers then pass the strings into a share method. Every share method shows a toast, fills a
 * ShareParams, attaches a new ShareListener and calls share. The listener reports the outcome on
 * the UI thread and, only on success, broadcasts ActionConst.COMPLETE_SHARE.
 */
package com.garvodor.myhome.utils.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvodor.myhome.R;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ShareUtils {

    // Placeholders in the share texts, replaced by the actual values
    private static final String HOUSE_DES = "houseDescription";
    private static final String COMMUNITY = "community";
    private static final String CITY = "city";
    private static final String TARGET = "target";
    private static final String PERSONAL_DES = "personalDescription";

    /**
     * The getters select these entries by index, so reordering or inserting entries changes which
     * texts each getter can return. Index 1 contains the community placeholder, and index 6 is the
     * bare HOUSE_DES placeholder, so picking it yields the caller's description alone.
     */
    private static final String[] SHARE_HOUSE_TEXTS = new String[] {
            "有人@你！我的冬日第一套房抢手到不行，你要不要来看看",
            "你的朋友向你推荐了一套community的房源",
            "租房！可以直接联系我",
            "房东在线等待连线",
            "有人一起吗，约个时间一起看房去",
            "价格好商量，随缘租", HOUSE_DES,
            "低价房屋仅剩一套，抓紧联系",
            "自住装修，干净整洁，温馨舒适，看得见的装修可直接领拎包入住。价格可谈，诚心的联系我",
            "本人房屋出租，有需要联系" };

    /**
     * Index 3 contains both the city and community placeholders, and index 4 is the bare COMMUNITY
     * placeholder that getCommunityLinkContent turns into the community name.
     */
    private static final String[] SHARE_COMMUNITY_TEXTS = new String[] {
            "这个社区的环境不错，价格也很适合上班族",
            "前方高能，有一大批房源正在向你涌来",
            "低价社区，限时租赁",
            "city市community有房出租", COMMUNITY };

    /**
     * Indices 3 and 4 contain the target placeholder, and index 5 is the bare PERSONAL_DES
     * placeholder used as the hire link content.
     */
    private static final String[] SHARE_HIRE_TEXTS = new String[] {
            "我帮你找到了一个非常棒的室友，你来看看吧", "找室友，可以的话一起看房",
            "找房，有合适的联系我", "target求合租室友", "target急找房", PERSONAL_DES
    };

    /**
     * Picks from house templates 0 to 8 except index 6, so the title is never the raw description:
     * 7 candidates, or 8 when status is 2. Only index 1 contains the placeholder, so the community
     * value shows up only when that entry is chosen.
     */
    public static String getHouseLinkTitle(String community, Integer status) {
        List<String> titles = new ArrayList<>();
        titles.add(SHARE_HOUSE_TEXTS[0]);
        titles.add(SHARE_HOUSE_TEXTS[1]);
        titles.add(SHARE_HOUSE_TEXTS[2]);
        titles.add(SHARE_HOUSE_TEXTS[3]);
        // Comparing the Integer with 2 unboxes it, so a null status throws NullPointerException.
        // Status 2 adds template 4.
        if (status == 2)
            titles.add(SHARE_HOUSE_TEXTS[4]);
        titles.add(SHARE_HOUSE_TEXTS[5]);
        titles.add(SHARE_HOUSE_TEXTS[7]);
        titles.add(SHARE_HOUSE_TEXTS[8]);
        // A new Random seeded with the current millisecond is made per call, so calls within the
        // same millisecond on the same list pick the same index. nextInt(size) keeps the index in
        // range, for example 0 to 6 for 7 candidates. replaceAll treats the placeholder as a regex
        // and gives $ and backslash a special meaning in the replacement value.
        return titles.get(new Random(System.currentTimeMillis())
                        .nextInt(titles.size())).replaceAll(
                COMMUNITY, community);
    }

    /**
     * Chooses between template 6, which becomes exactly houseDes, and template 9, which has no
     * placeholder and is returned unchanged. So about half the picks return the description.
     */
    public static String getHouseLinkContent(String houseDes) {
        List<String> texts = new ArrayList<>();
        texts.add(SHARE_HOUSE_TEXTS[6]);
        texts.add(SHARE_HOUSE_TEXTS[9]);
        return texts.get(new Random(System.currentTimeMillis())
                        .nextInt(texts.size())).replaceAll(
                HOUSE_DES, houseDes);
    }

    /**
     * Same pool as the link title plus template 6, giving 8 candidates, or 9 when status is 2. The
     * community replacement runs first, then the description replacement. So any
     * "houseDescription" text inside the community value would also be replaced.
     */
    public static String getHousePicText(String community, String houseDes,
                                         Integer status) {
        List<String> titles = new ArrayList<>();
        titles.add(SHARE_HOUSE_TEXTS[0]);
        titles.add(SHARE_HOUSE_TEXTS[1]);
        titles.add(SHARE_HOUSE_TEXTS[2]);
        titles.add(SHARE_HOUSE_TEXTS[3]);
        if (status == 2)
            titles.add(SHARE_HOUSE_TEXTS[4]);
        titles.add(SHARE_HOUSE_TEXTS[5]);
        titles.add(SHARE_HOUSE_TEXTS[6]);
        titles.add(SHARE_HOUSE_TEXTS[7]);
        titles.add(SHARE_HOUSE_TEXTS[8]);
        return titles.get(new Random(System.currentTimeMillis())
                        .nextInt(titles.size())).replaceAll(
                        COMMUNITY, community)
                .replaceAll(HOUSE_DES, houseDes);
    }

    /**
     * Picks one of community templates 0 to 3. Only template 3 changes. For example, city "上海" and
     * community "A" turn "city市community有房出租" into "上海市A有房出租". City is replaced before community,
     * so a city value containing the word community gets rewritten too.
     */
    public static String getCommunityLinkTitle(String city, String community) {
        List<String> titles = new ArrayList<>();
        titles.add(SHARE_COMMUNITY_TEXTS[0]);
        titles.add(SHARE_COMMUNITY_TEXTS[1]);
        titles.add(SHARE_COMMUNITY_TEXTS[2]);
        titles.add(SHARE_COMMUNITY_TEXTS[3]);
        return titles.get(new Random(System.currentTimeMillis())
                        .nextInt(titles.size())).replaceAll(CITY, city)
                .replaceAll(COMMUNITY, community);
    }

    /**
     * Template 4 is only the placeholder, so the result is the community value itself, after regex
     * replacement handling.
     */
    public static String getCommunityLinkContent(String community) {
        return SHARE_COMMUNITY_TEXTS[4].replaceAll(COMMUNITY, community);
    }

    /**
     * Same candidate set and replacement order as getCommunityLinkTitle.
     */
    public static String getCommunityPicText(String city, String community) {
        List<String> titles = new ArrayList<>();
        titles.add(SHARE_COMMUNITY_TEXTS[0]);
        titles.add(SHARE_COMMUNITY_TEXTS[1]);
        titles.add(SHARE_COMMUNITY_TEXTS[2]);
        titles.add(SHARE_COMMUNITY_TEXTS[3]);
        return titles.get(new Random(System.currentTimeMillis())
                .nextInt(titles.size())).replaceAll(CITY, city)
                .replaceAll(COMMUNITY, community);
    }

    /**
     * When status is 2 the pool is templates 0, 1, 3, 2 and 4, so 5 candidates. Otherwise it is
     * only 2 and 4. A null status throws on unboxing. Only templates 3 and 4 carry the target
     * placeholder.
     */
    public static String getHireLinkTitle(String target, Integer status) {
        List<String> titles = new ArrayList<>();
        if (status == 2) {
            titles.add(SHARE_HIRE_TEXTS[0]);
            titles.add(SHARE_HIRE_TEXTS[1]);
            titles.add(SHARE_HIRE_TEXTS[3]);
        }
        titles.add(SHARE_HIRE_TEXTS[2]);
        titles.add(SHARE_HIRE_TEXTS[4]);
        return titles.get(
                new Random(System.currentTimeMillis()).nextInt(titles
                        .size()))
                .replaceAll(TARGET, target);
    }

    /**
     * Template 5 is only the placeholder, so the result is the personal description itself.
     */
    public static String getHireLinkContent(String personalDes) {
        return SHARE_HIRE_TEXTS[5].replaceAll(
                PERSONAL_DES, personalDes);
    }

    /**
     * Same pool and replacement as getHireLinkTitle.
     */
    public static String getHirePicText(String target, Integer status) {
        List<String> titles = new ArrayList<>();
        if (status == 2) {
            titles.add(SHARE_HIRE_TEXTS[0]);
            titles.add(SHARE_HIRE_TEXTS[1]);
            titles.add(SHARE_HIRE_TEXTS[3]);
        }
        titles.add(SHARE_HIRE_TEXTS[2]);
        titles.add(SHARE_HIRE_TEXTS[4]);
        return titles.get(
                new Random(System.currentTimeMillis()).nextInt(titles
                        .size()))
                .replaceAll(TARGET, target);
    }

    /**
     * Shares to QQ as a titled link, with url as the title link. The image argument is resolved
     * the same way as in the other methods. An empty value falls back to the fixed logo URL. A
     * value containing "http" anywhere is sent as an image URL, and anything else is sent as a
     * local file path.
     */
    public static void shareLinkByQQ(Context context, String title, String text,
                                     String url, String imgUrl) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到QQ，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        if (StringUtils.isEmpty(imgUrl)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgUrl.contains("http")) {
            sp.setImageUrl(imgUrl);
        } else {
            sp.setImagePath(imgUrl);
        }

        // Despite the variable name, this is the QQ platform, not QZone.
        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.setPlatformActionListener(new ShareListener(context));
        qzone.share(sp);
    }

    /**
     * Sends only an image to QQ, with no title, text or link.
     */
    public static void sharePictureByQQ(Context context, String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到QQ，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.setPlatformActionListener(new ShareListener(context));
        qzone.share(sp);
    }

    /**
     * The site name comes from the app_name string resource, and the site URL repeats the link
     * url.
     */
    public static void shareLinkByQZone(Context context, String title,
                                        String text, String url, String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到QZone，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setSite(ResourceManagerUtil
                .getString(R.string.app_name));
        sp.setSiteUrl(url);
        // Unlike the other share methods, imgPath is always set as a local path, with no
        // empty-value fallback and no URL check.
        sp.setImagePath(imgPath);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new ShareListener(context));
        qzone.share(sp);
    }

    /**
     * The title goes into the text field, and the site URL is left empty.
     */
    public static void sharePictureByQZone(Context context, String title,
                                           String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到QZone，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setText(title);
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        sp.setSite(ResourceManagerUtil
                .getString(R.string.app_name));
        sp.setSiteUrl("");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new ShareListener(context));
        qzone.share(sp);
    }

    /**
     * The webpage share type makes WeChat use url as the link target, with title, text and the
     * resolved image as the preview.
     */
    public static void shareLinkByWeChat(Context context, String title,
                                         String text, String url, String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到微信，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new ShareListener(context));
        wechat.share(sp);
    }

    /**
     * The image share type sends the resolved image, and the text argument is set as the title.
     */
    public static void sharePictureByWechat(Context context, String text,
                                            String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到微信，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(text);
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new ShareListener(context));
        wechat.share(sp);
    }

    /**
     * Moments link shares carry a title, url and image but no text field.
     */
    public static void shareLinkByWechatMoments(Context context,
                                                String title, String url, String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到微信，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setUrl(url);
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        Platform wechatMoments = ShareSDK
                .getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new ShareListener(context));
        wechatMoments.share(sp);
    }

    /**
     * Same as sharePictureByWechat but aimed at WeChat Moments.
     */
    public static void sharePictureByWechatMoments(Context context, String text,
                                                   String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到微信，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(text);
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        Platform wechatMoments = ShareSDK
                .getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new ShareListener(context));
        wechatMoments.share(sp);
    }

    /**
     * Weibo gets a single text made of title, a space and text, plus the resolved image. No link
     * URL is set here. The variable name wechatMoments actually holds the Sina Weibo platform.
     */
    public static void shareLinkBySina(Context context, String title,
                                       String text, String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到微博，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setText(title + " " + text);
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        Platform wechatMoments = ShareSDK.getPlatform(SinaWeibo.NAME);
        wechatMoments.setPlatformActionListener(new ShareListener(context));
        wechatMoments.share(sp);
    }

    /**
     * Posts the title as Weibo text along with the resolved image.
     */
    public static void sharePictureBySina(Context context, String title,
                                          String imgPath) {
        Toast.makeText(SampleApplicationLike.getContext(), "正在跳转到微博，请稍等片刻...",
                Toast.LENGTH_SHORT).show();
        ShareParams sp = new ShareParams();
        sp.setText(title);
        if (StringUtils.isEmpty(imgPath)) {
            sp.setImageUrl("https://cdn.example/logo.png");
        } else if (imgPath.contains("http")) {
            sp.setImageUrl(imgPath);
        } else {
            sp.setImagePath(imgPath);
        }

        Platform wechatMoments = ShareSDK.getPlatform(SinaWeibo.NAME);
        wechatMoments.setPlatformActionListener(new ShareListener(context));
        wechatMoments.share(sp);
    }

    /**
     * Turns ShareSDK callbacks into toasts. Each share call creates its own listener, which keeps
     * the Context it was given. Each callback posts its work with runOnUiThread, so the toast and
     * broadcast run on the UI thread whatever thread the SDK uses.
     */
    private static class ShareListener implements PlatformActionListener {

        private Context context;

        /**
         * The context must be an Activity, because every callback casts it, and any other Context
         * throws ClassCastException.
         */
        public ShareListener(Context context) {
            this.context = context;
        }

        /**
         * Shows the SDK action code and the throwable's text to the user.
         */
        @Override
        public void onError(Platform plat, int action, final Throwable t) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SampleApplicationLike.getContext(),
                            "分享失败，请重试:" + action + "," + t.toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }

        /**
         * Success is the only outcome that signals the rest of the app.
         */
        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SampleApplicationLike.getContext(),
                            "分享成功", Toast.LENGTH_SHORT).show();
                    // Sent through the stored Activity after the toast, so receivers registered
                    // for COMPLETE_SHARE learn that a share finished.
                    context.sendBroadcast(new Intent(ActionConst.COMPLETE_SHARE));
                }
            });
        }

        @Override
        public void onCancel(Platform plat, int action) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SampleApplicationLike.getContext(),
                            "分享已取消", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
