/*
 * Flattens one house into the values a list card needs: community and room names, area, room
 * counts, rent way, price range, status codes, labels, albums, rooms and creation time. The values
 * are copied in as separate fields rather than through a nested House, and no field is derived
 * from another here. For example, rentalMax is never computed from rental. Every field starts
 * null, and the class does not implement Serializable.
 */
package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.HouseAlbum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class HouseShowDto {
   private Long houseId;
   //小区名
   private String community;
   //间夹的名字
   private String room;
   //面积
   private Double area;
    //居室标识：
    private Integer roomCount;//居
    private Integer hallCount;//厅
    private Integer toiletCount;//厕
    //出租属性 0：自如 1:友家 2传统
    private Byte rentWay;
    //是否可以反价：0不可以，1可以
    private Integer pay;
    //是否新房
    private Integer isNew;
    //房间名
    private String name;
    //房间logo
    private String logo;
    //房屋状态标识（-1：草稿，0:审核中  1审核通过 2审核不通过 3:下架 4:预定中）
    private Integer authState;
    private Integer credential;//0 个人，1 微信，2营业执照
    //最近预约人数
    private Integer interests;
    /**
     * BigDecimal keeps the price exact. Compare values with compareTo rather than equals, because
     * equals also compares scale: 1500.0 and 1500.00 are not equal under equals but compare as 0.
     */
    private BigDecimal rental;
    //房租范围的最大值
    private BigDecimal rentalMax;

   /**
    * These labels are Dictionary entries, not the plain strings that HouseDto uses.
    */
   private List<Dictionary> labels;
   private List<HouseAlbum> houseAlbums;
   private List<HouseRoomDto> houseRoomDtos;
    //创建时间
    private Date time;


    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

   public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public Integer getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
    }

    public Integer getHallCount() {
        return hallCount;
    }

    public void setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
    }

    public Integer getToiletCount() {
        return toiletCount;
    }

    public void setToiletCount(Integer toiletCount) {
        this.toiletCount = toiletCount;
    }

    public Byte getRentWay() {
        return rentWay;
    }

    public void setRentWay(Byte rentWay) {
        this.rentWay = rentWay;
    }

    public Integer getPay() {
        return pay;
    }

    public void setPay(Integer pay) {
        this.pay = pay;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public Integer getCredential() {
        return credential;
    }

    public void setCredential(Integer credential) {
        this.credential = credential;
    }

    public Integer getInterests() {
        return interests;
    }

    public void setInterests(Integer interests) {
        this.interests = interests;
    }

    public BigDecimal getRental() {
        return rental;
    }

    public void setRental(BigDecimal rental) {
        this.rental = rental;
    }

    public BigDecimal getRentalMax() {
        return rentalMax;
    }

    public void setRentalMax(BigDecimal rentalMax) {
        this.rentalMax = rentalMax;
    }

    public List<Dictionary> getLabels() {
        return labels;
    }

    public void setLabels(List<Dictionary> labels) {
        this.labels = labels;
    }

    public List<HouseAlbum> getHouseAlbums() {
        return houseAlbums;
    }

    public void setHouseAlbums(List<HouseAlbum> houseAlbums) {
        this.houseAlbums = houseAlbums;
    }

    public List<HouseRoomDto> getHouseRoomDtos() {
        return houseRoomDtos;
    }

    public void setHouseRoomDtos(List<HouseRoomDto> houseRoomDtos) {
        this.houseRoomDtos = houseRoomDtos;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
