/*
 * Collects one report on a house, with the house and owner ids, free text and two string lists, as
 * a mutable bean filled through its setters.
 */
package com.garvodor.myhome.model.reportmodel.vo;

import java.util.List;

/**
 * A report on a house, sent to the server.
 */
public class ReportVo {
    private Long houseId;
    private Long ownerId;
    private String content;
    /**
     * Both lists are kept by reference: each getter hands back the very list passed to its setter,
     * so later changes by either side show up here, and a null list stays null.
     */
    private List<String> specContents;
    private List<String> vouchers;

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getSpecContents() {
        return specContents;
    }

    public void setSpecContents(List<String> specContents) {
        this.specContents = specContents;
    }

    public List<String> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<String> vouchers) {
        this.vouchers = vouchers;
    }
}
