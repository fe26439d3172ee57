/*
 * Describes one team member with name and logo plus two state codes, as a plain mutable bean.
 */
package com.garvodor.myhome.model.teammodel.dto;

/**
 * A team member and the state of their appointment and contract (null when none).
 */
public class MemberInfoDto {
    private Long memberId;
    private String memberName;
    private String memberLogo;
    /**
     * Both states are boxed Integers, and null is distinct from every code, so a check such as
     * getAppointState() == 1 unboxes and throws NullPointerException when the state is null.
     */
    private Integer appointState;
    private Integer contractState;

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

    public Integer getAppointState() {
        return appointState;
    }

    public void setAppointState(Integer appointState) {
        this.appointState = appointState;
    }

    public Integer getContractState() {
        return contractState;
    }

    public void setContractState(Integer contractState) {
        this.contractState = contractState;
    }
}
