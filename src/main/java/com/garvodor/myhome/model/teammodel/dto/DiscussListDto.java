/*
 * Pairs one TeamDiscuss with a member name, a member logo string and a list of reply entries, so a
 * discussion and its replies travel as one object. Each setter stores its argument as given.
 */
package com.garvodor.myhome.model.teammodel.dto;

import com.garvodor.myhome.model.teammodel.TeamDiscuss;

import java.util.List;

public class DiscussListDto {
    private TeamDiscuss discuss;
    private String memberName;
    private String memberLogo;
    private List<DiscussReplyListDto> replyListDtos;

    public TeamDiscuss getDiscuss() {
        return discuss;
    }

    public void setDiscuss(TeamDiscuss discuss) {
        this.discuss = discuss;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberLogo() {
        return memberLogo;
    }

    public void setMemberLogo(String memberLogo) {
        this.memberLogo = memberLogo;
    }

    /**
     * Returns the stored list itself, which is null if it was never set. A caller that adds to it
     * changes the replies held here too.
     */
    public List<DiscussReplyListDto> getReplyListDtos() {
        return replyListDtos;
    }

    public void setReplyListDtos(List<DiscussReplyListDto> replyListDtos) {
        this.replyListDtos = replyListDtos;
    }
}
