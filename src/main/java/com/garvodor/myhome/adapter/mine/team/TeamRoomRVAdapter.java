/*
 * Binds a team's rooms into item_team_room rows, each showing the room name and an avatar. The row
 * at the index stored in current shows the signed-in user's own logo. Other rows show a free-room
 * icon when the room's member id is 0, and otherwise the occupant's logo or a default head. While
 * the hosting MineTeamActivity has isEdit set, a room held by the current user is drawn as free,
 * so the user's picture appears only at the current index.
 */
package com.garvodor.myhome.adapter.mine.team;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.mine.team.MineTeamActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.teammodel.dto.RoomListDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class TeamRoomRVAdapter extends AutoRVAdapter {
    /**
     * The index of the row picked for the signed-in user, or null when no row is picked. Rows pick
     * up a change only when they are bound again.
     */
    private Integer current;

    public TeamRoomRVAdapter(Context context, List<RoomListDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RoomListDto dto = (RoomListDto) list.get(position);
        holder.getTextView(R.id.tv_team_room_name).setText(dto.getRoom().getRoomName());
        ImageView head = holder.getImageView(R.id.civ_team_room_head);
        // The null check must come first because current is an Integer; current == position then
        // unboxes it and compares indexes, so a current of 2 matches only position 2.
        if (current != null && current == position) {
            if (StringUtils.isEmpty(UserModel.getUser().getLogoUrl())) {
                head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
            } else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, UserModel.getUser().getLogoUrl(), head);
            }
        } else {
            if (dto.getRoom().getMemberId()==0){
                //空闲
                head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_team_room_unselected));
            }else {
                //调整
                if (((MineTeamActivity) context).isEdit) {
                    if (UserModel.getUser().getId() .equals(dto.getRoom().getMemberId())) {
                        //若为当前用户自己则显示空闲
                        head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_team_room_unselected));
                    } else {
                        if (StringUtils.isEmpty(dto.getMemberLogo())) {
                            head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
                        } else {
                            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getMemberLogo(), head);
                        }
                    }
                } else {
                    if (StringUtils.isEmpty(dto.getMemberLogo())) {
                        head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
                    } else {
                        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getMemberLogo(), head);
                    }
                }
            }

        }
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getCurrent() {
        return current;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_team_room;
    }
}
