/*
 * Binds HireMsgDto messages on the post detail screen to item_hire_msg rows with the sender's
 * avatar, message content and time, and an add-tenant button. Three optional listeners receive the
 * row's dto: the avatar calls the detail listener, the add button calls the add listener and the
 * whole message layout calls the reply listener. Click handlers are installed on every bind, so a
 * recycled row reports its current message.
 */
package com.garvodor.myhome.adapter.hire.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.hiremodel.dto.HireMsgDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class HireMsgRVAdapter extends AutoRVAdapter<HireMsgDto>{
    //添加租客布局被点监听器
    private AdapterClickListener<HireMsgDto> addListener;
    //回复布局被点监听器
    private AdapterClickListener<HireMsgDto> replyListener;
    //租客头像被点监听器
    private AdapterClickListener<HireMsgDto> detailListener;

    public HireMsgRVAdapter(Context context, List<HireMsgDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HireMsgDto item = list.get(position);

        ImageView ivLogo =holder.getImageView(R.id.civ_hire_msg_head);
        if(StringUtils.isEmpty(item.getLogo())){
            ivLogo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }else{
            // Needs an Activity context, which is cast here to load the remote avatar.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getLogo(), ivLogo);
        }
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at tap time, so setters may be called after binding; an unset
                // listener makes the tap do nothing.
                if(detailListener!=null){
                    detailListener.OnClick(item);
                }
            }
        });

        // getHireMsg must be non-null for every item, because its content and creation time are
        // read without a check.
        holder.getTextView(R.id.tv_hire_msg_content).setText(item.getHireMsg().getContent());
        String msgTime = DateUtils.dateToString(item.getHireMsg().getCreateTime(),"MM-dd HH:mm");
        holder.getTextView(R.id.tv_hire_msg_time).setText(msgTime);

        ImageView ivAdd = holder.getImageView(R.id.iv_hire_msg_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addListener!=null){
                    addListener.OnClick(item);
                }
            }
        });
        RelativeLayout rlMsg = (RelativeLayout) holder.get(R.id.rl_hire_msg);
        rlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(replyListener!=null){
                    replyListener.OnClick(item);
                }
            }
        });

        //设置添加租客按钮的可见性
        if(item.getIsInviteValid()==1){
            // Only an isInviteValid of exactly 1 shows the add button; any other value hides it,
            // and because the button becomes GONE, the add listener cannot be reached for that
            // row.
            ivAdd.setVisibility(View.VISIBLE);
        }else{
            ivAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces any earlier add listener; passing null makes the add button's taps do nothing.
     */
    public void setAddListener(AdapterClickListener<HireMsgDto> addListener) {
        this.addListener = addListener;
    }

    public void setDetailListener(AdapterClickListener<HireMsgDto> detailListener) {
        this.detailListener = detailListener;
    }

    public void setReplyListener(AdapterClickListener<HireMsgDto> replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_msg;
    }
}
