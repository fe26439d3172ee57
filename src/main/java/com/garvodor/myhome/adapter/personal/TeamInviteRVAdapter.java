/*
 * Binds team invitations into RecyclerView rows. Each row shows the address, the message, a gender
 * icon, the nickname and a count. The shared list and view-holder lookup come from AutoRVAdapter;
 * this subclass fills the views for one position and supplies the row layout. No click handling is
 * set up here, so rows only display data.
 */
package com.garvodor.myhome.adapter.personal;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalRenterTeamInviteDto;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class TeamInviteRVAdapter extends AutoRVAdapter<UserPersonalRenterTeamInviteDto> {
    public TeamInviteRVAdapter(Context context, List<UserPersonalRenterTeamInviteDto> list) {
        super(context, list);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserPersonalRenterTeamInviteDto item=list.get(position);
        TextView address=holder.getTextView(R.id.tv_team_invite_address);
        TextView content=holder.getTextView(R.id.tv_team_invite_content);
        ImageView sex=holder.getImageView(R.id.iv_team_invite_sex);
        TextView nick=holder.getTextView(R.id.tv_team_invite_nick);
        TextView num= holder.getTextView(R.id.tv_team_invite_num);
        address.setText(item.getAddressName());
        content.setText(item.getContent());
        // A sex value of 0 selects the girl icon. Any other value, including unexpected codes,
        // falls through to the boy icon.
        if (item.getSex()==0){
            sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
        }
        else {
            sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
        }
        nick.setText(item.getNickName());
        // String.valueOf turns the count into text. Passing a bare int to setText would pick the
        // resource-id overload and look up a string resource instead.
        num.setText(String.valueOf(item.getNum()));
    }
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_team_invite;
    }
}
