/*
 * Holds one team member's id, name and logo for display, as a plain mutable bean with no checks.
 * The Long id is boxed, so it may be null until set, and comparing two ids needs equals, not ==.
 */
package com.garvodor.myhome.model.usermodel.dto;

/**
 * A member of the renter's team, for the personal page.
 */
public class UserPersonalRenterMemberDto {
    private Long memberId;
    private String memberName;
    private String memberLogo;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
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
}
