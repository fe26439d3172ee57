/*
 * Pairs a Bill with a name and a logo for display, as a plain mutable bean.
 */
package com.garvodor.myhome.model.walletmodel.dto;

import com.garvodor.myhome.model.walletmodel.Bill;

/**
 * A bill with the name and logo of the other party.
 */
public class BillDetailDto {
    /**
     * Kept by reference, so edits made through getBill() change the shared Bill instance; it may
     * be null until set.
     */
    private Bill bill;
    private String name;
    private String logo;

    public Bill getBill() {
        return bill;
    }

    public void setBill(Bill bill) {
        this.bill = bill;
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
}
