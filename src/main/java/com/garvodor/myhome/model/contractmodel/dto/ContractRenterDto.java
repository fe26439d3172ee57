/*
 * ContractDetailDto keeps a list of these, one per renter of the contract. Every field is a plain
 * property with no checks and stays null until set.
 */
package com.garvodor.myhome.model.contractmodel.dto;

import com.garvodor.myhome.model.contractmodel.ContractRenter;

/**
 * One renter's row on a contract with the renter's name and ID code.
 */
public class ContractRenterDto {
    /**
     * The renter record itself; the name and code are kept here beside it rather than inside it.
     */
    private ContractRenter contractRenter;
    private String renterName;
    private String renterCode;

    public ContractRenter getContractRenter() {
        return contractRenter;
    }

    public void setContractRenter(ContractRenter contractRenter) {
        this.contractRenter = contractRenter;
    }

    public String getRenterName() {
        return renterName;
    }

    public void setRenterName(String renterName) {
        this.renterName = renterName;
    }

    public String getRenterCode() {
        return renterCode;
    }

    public void setRenterCode(String renterCode) {
        this.renterCode = renterCode;
    }
}
