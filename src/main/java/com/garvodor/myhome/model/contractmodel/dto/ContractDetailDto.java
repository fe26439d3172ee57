/*
 * Bundles a Contract with details kept outside it: the owner's name and code as separate strings,
 * and one ContractRenterDto per renter. All four fields are plain properties that stay null until
 * set.
 */
package com.garvodor.myhome.model.contractmodel.dto;

import com.garvodor.myhome.model.contractmodel.Contract;

import java.util.List;

/**
 * A contract with its owner's name and ID code and the renters on it, for the contract detail screens.
 */
public class ContractDetailDto {
    private Contract contract;
    private String ownerName;
    private String ownerCode;
    /**
     * Each entry carries a ContractRenter together with that renter's name and code, so a renter's
     * name and code come with its row.
     */
    private List<ContractRenterDto> contractRenterDtos;

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public List<ContractRenterDto> getContractRenterDtos() {
        return contractRenterDtos;
    }

    public void setContractRenterDtos(List<ContractRenterDto> contractRenterDtos) {
        this.contractRenterDtos = contractRenterDtos;
    }
}
