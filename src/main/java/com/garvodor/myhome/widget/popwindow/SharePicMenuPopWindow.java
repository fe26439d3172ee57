/*
 * Full-width bottom menu for sharing a picture, with QQ, QZone, WeChat, WeChat Moments and Sina
 * options plus a cancel row. Every option handler dismisses the popup first, which restores the
 * dimmed window, then calls the matching method on the SharePicProxy. Cancel only dismisses. The
 * rows and listeners are wired while the base constructor runs, before the proxy is stored.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.interfaces.proxy.SharePicProxy;

/**
 * 分享图片菜单
 */
public class SharePicMenuPopWindow extends BasePopupWindowWithMask{

    private LinearLayout ll_share_pic_menu_qq;
    private LinearLayout ll_share_pic_menu_qzone;
    private LinearLayout ll_share_pic_menu_wechat;
    private LinearLayout ll_share_pic_menu_wechat_moments;
    private LinearLayout ll_share_pic_menu_sina;
    private LinearLayout ll_share_pic_menu_cancel;

    //回调代理
    private SharePicProxy proxy;

    /**
     * The base constructor has already run initContentView and attached every listener by this
     * point. The listeners read proxy when clicked, so the assignment below still takes effect. A
     * null proxy would throw NullPointerException on any option click but not on cancel.
     */
    public SharePicMenuPopWindow(Context context, SharePicProxy proxy) {
        super(context);
        setAnimationStyle(R.style.Animations_PopBottomPush);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.proxy = proxy;
    }

    @Override
    protected View initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_share_pic_menu,null,false);
        //qq
        ll_share_pic_menu_qq = contentView.findViewById(R.id.ll_share_pic_menu_qq);
        //qzone
        ll_share_pic_menu_qzone = contentView.findViewById(R.id.ll_share_pic_menu_qzone);
        //wechat
        ll_share_pic_menu_wechat = contentView.findViewById(R.id.ll_share_pic_menu_wechat);
        //wechat moments
        ll_share_pic_menu_wechat_moments = contentView.findViewById(R.id.ll_share_pic_menu_wechat_moments);
        //sina
        ll_share_pic_menu_sina = contentView.findViewById(R.id.ll_share_pic_menu_sina);
        //cancel
        ll_share_pic_menu_cancel = contentView.findViewById(R.id.ll_share_pic_menu_cancel);

        //qq
        ll_share_pic_menu_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order in each handler: the mask is removed and the popup closed before the
                // proxy is called.
                dismiss();
                proxy.shareByQQ();
            }
        });

        //qzone
        ll_share_pic_menu_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // QZone and WeChat Moments are offered only in this picture menu;
                // ShareMenuPopWindow has neither.
                proxy.shareByQZone();
            }
        });

        //wechat
        ll_share_pic_menu_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                proxy.shareByWechat();
            }
        });

        //wechat moments
        ll_share_pic_menu_wechat_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Calls the moments variant, not shareByWechat, which the plain WeChat row uses.
                proxy.shareByWechatMoments();
            }
        });

        //sina
        ll_share_pic_menu_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                proxy.shareBySina();
            }
        });

        //cancel 取消
        ll_share_pic_menu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup and restores the window but calls nothing on the proxy.
                dismiss();
            }
        });
        return contentView;
    }
}
