/*
 * Full-width bottom share menu with QQ, WeChat, Sina and picture options plus a cancel row. Each
 * option dismisses the popup, which clears the dim mask, and then calls the matching method on the
 * ShareCallBack passed to the constructor. Cancel only dismisses. The layout and listeners are
 * wired during the base constructor, before the callback is stored.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.interfaces.proxy.ShareCallBack;

/**
 * 分享菜单
 */
public class ShareMenuPopWindow extends BasePopupWindowWithMask{

    private LinearLayout ll_share_menu_qq;
    private LinearLayout ll_share_menu_wechat;
    private LinearLayout ll_share_menu_sina;
    private LinearLayout ll_share_menu_picture;
    private LinearLayout ll_share_menu_cancel;

    //回调代理
    private ShareCallBack proxy;

    /**
     * super() has already attached the listeners when proxy is assigned here. This works because
     * each listener reads the proxy field only when clicked, not when attached. A null proxy would
     * throw NullPointerException on the first option click.
     */
    public ShareMenuPopWindow(Context context,ShareCallBack proxy) {
        super(context);
        setAnimationStyle(R.style.Animations_PopBottomPush);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.proxy = proxy;
    }

    @Override
    protected View initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_share_menu,null,false);
        ll_share_menu_qq = contentView.findViewById(R.id.ll_share_menu_qq);
        ll_share_menu_wechat = contentView.findViewById(R.id.ll_share_menu_wechat);
        ll_share_menu_sina = contentView.findViewById(R.id.ll_share_menu_sina);
        ll_share_menu_picture = contentView.findViewById(R.id.ll_share_menu_picture);
        ll_share_menu_cancel = contentView.findViewById(R.id.ll_share_menu_cancel);

        //qq
        ll_share_menu_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window's alpha and removes the dim before the
                // share callback starts its work.
                dismiss();
                proxy.shareByQQ();
            }
        });

        //wechat
        ll_share_menu_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                proxy.shareByWechat();
            }
        });

        //sina
        ll_share_menu_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                proxy.shareBySina();
            }
        });

        //图片
        ll_share_menu_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                proxy.sharePicture();
            }
        });

        //取消
        ll_share_menu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls no callback; it only dismisses and clears the mask.
                dismiss();
            }
        });

        return contentView;
    }

}
