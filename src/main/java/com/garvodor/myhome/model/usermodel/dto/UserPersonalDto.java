/*
 * Assembles one user's personal page data in a single object. It holds top-level counts and states
 * as Integer, a BigDecimal balance, and single nested objects for one renter contract,
 * appointment, team and hire record. It also holds lists for team invitations and for the owner's
 * contracts and appointments, plus one house page object. Setters store each value as given and
 * getters return it unchanged, so fields can be filled in any order, and any field never set reads
 * as null.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.math.BigDecimal;
import java.util.List;

public class UserPersonalDto {

    /**
     * 实名认证状态
     */
    private Integer authState;

    /**
     * No range check applies: a negative value or null passes through the setter as given.
     */
    private Integer days;

    /**
     * 收藏房源总数
     */
    private Integer collectNum;

    /**
     * 余额
     */
    private BigDecimal balance;


    /**
     * Held as Integer, not boolean, so it can be null as well as any int, and nothing here
     * restricts its values.
     */
    private Integer isDoing;

    /**
     * 订制总数
     */
    private Integer hireCount;

    /**
     * 我的房源数量
     */
    private Integer houseCount;

    /**
     * 我的预约数量
     */
    private Integer renterAppointCount;

    /**
     * 我的合同数量
     */
    private Integer renterContractCount;

    /**
     * 房东审核中的预约数量
     */
    private Integer ownerAppointCount;

    /**
     * 房东审核中的合同数量
     */
    private Integer ownerContractCount;

    /**
     * 房东提现申请次数
     */
    private Integer ownerWithdrawCount;

    /**
     * 租客合同
     */
    private UserPersonalRenterContractDto renterContractDto;

    /**
     * 租客预约
     */
    private UserPersonalRenterAppointDto renterAppointDto;

    /**
     * 租客自己的组团
     */
    private UserPersonalRenterTeamDto renterTeamDto;

    /**
     * 他人发给租客的组团邀请
     */
    private List<UserPersonalRenterTeamInviteDto> renterTeamInviteDtos;

    /**
     * 租客自己的定制房源
     */
    private UserPersonalRenterHireDto renterHireDto;

    /**
     * 房东的需审核合同列表
     */
    private List<UserPersonalOwnerContractDto> ownerContractDtos;

    /**
     * 房东的需审核预约列表
     */
    private List<UserPersonalOwnerAppointDto> ownerAppointDtos;

    /**
     * 房东的房源分页对象
     */
    private UserPersonalOwnerHousePageDto ownerHousePageDto;


    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    /**
     * The returned BigDecimal is immutable, so sharing it with callers cannot alter the balance
     * held here; only the setter replaces it.
     */
    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public Integer getIsDoing() {
        return isDoing;
    }

    public void setIsDoing(Integer isDoing) {
        this.isDoing = isDoing;
    }

    /**
     * Counts like this one are Integer, so an unset count reads as null, and unboxing it to int
     * throws NullPointerException.
     */
    public Integer getHireCount() {
        return hireCount;
    }

    public void setHireCount(Integer hireCount) {
        this.hireCount = hireCount;
    }

    public Integer getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(Integer houseCount) {
        this.houseCount = houseCount;
    }

    public Integer getRenterAppointCount() {
        return renterAppointCount;
    }

    public void setRenterAppointCount(Integer renterAppointCount) {
        this.renterAppointCount = renterAppointCount;
    }

    public Integer getRenterContractCount() {
        return renterContractCount;
    }

    public void setRenterContractCount(Integer renterContractCount) {
        this.renterContractCount = renterContractCount;
    }

    public Integer getOwnerAppointCount() {
        return ownerAppointCount;
    }

    public void setOwnerAppointCount(Integer ownerAppointCount) {
        this.ownerAppointCount = ownerAppointCount;
    }

    public Integer getOwnerContractCount() {
        return ownerContractCount;
    }

    public void setOwnerContractCount(Integer ownerContractCount) {
        this.ownerContractCount = ownerContractCount;
    }

    public Integer getOwnerWithdrawCount() {
        return ownerWithdrawCount;
    }

    public void setOwnerWithdrawCount(Integer ownerWithdrawCount) {
        this.ownerWithdrawCount = ownerWithdrawCount;
    }

    /**
     * Each nested renter object is a single reference, not a list, so this field holds at most one
     * contract; null means none was set.
     */
    public UserPersonalRenterContractDto getRenterContractDto() {
        return renterContractDto;
    }

    public void setRenterContractDto(UserPersonalRenterContractDto renterContractDto) {
        this.renterContractDto = renterContractDto;
    }

    public UserPersonalRenterAppointDto getRenterAppointDto() {
        return renterAppointDto;
    }

    public void setRenterAppointDto(UserPersonalRenterAppointDto renterAppointDto) {
        this.renterAppointDto = renterAppointDto;
    }

    public UserPersonalRenterTeamDto getRenterTeamDto() {
        return renterTeamDto;
    }

    public void setRenterTeamDto(UserPersonalRenterTeamDto renterTeamDto) {
        this.renterTeamDto = renterTeamDto;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing invitations through it changes
     * this object. A null result means the list was never set, which differs from an empty list.
     */
    public List<UserPersonalRenterTeamInviteDto> getRenterTeamInviteDtos() {
        return renterTeamInviteDtos;
    }

    public void setRenterTeamInviteDtos(List<UserPersonalRenterTeamInviteDto> renterTeamInviteDtos) {
        this.renterTeamInviteDtos = renterTeamInviteDtos;
    }

    public UserPersonalRenterHireDto getRenterHireDto() {
        return renterHireDto;
    }

    public void setRenterHireDto(UserPersonalRenterHireDto renterHireDto) {
        this.renterHireDto = renterHireDto;
    }

    /**
     * The owner contract list is shared the same way: the getter hands out the stored list, and
     * null stands for never set.
     */
    public List<UserPersonalOwnerContractDto> getOwnerContractDtos() {
        return ownerContractDtos;
    }

    public void setOwnerContractDtos(List<UserPersonalOwnerContractDto> ownerContractDtos) {
        this.ownerContractDtos = ownerContractDtos;
    }

    /**
     * Likewise returns the stored list of owner appointments directly; null and empty are distinct
     * states here.
     */
    public List<UserPersonalOwnerAppointDto> getOwnerAppointDtos() {
        return ownerAppointDtos;
    }

    public void setOwnerAppointDtos(List<UserPersonalOwnerAppointDto> ownerAppointDtos) {
        this.ownerAppointDtos = ownerAppointDtos;
    }

    /**
     * Returns the single page object held in this field, or null until the setter has run.
     */
    public UserPersonalOwnerHousePageDto getOwnerHousePageDto() {
        return ownerHousePageDto;
    }

    public void setOwnerHousePageDto(UserPersonalOwnerHousePageDto ownerHousePageDto) {
        this.ownerHousePageDto = ownerHousePageDto;
    }
}
