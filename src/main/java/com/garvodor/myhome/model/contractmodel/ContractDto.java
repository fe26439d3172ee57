/*
 * Bundles a contract with the renter's ICard, one Voucher and an Integer vouchers value, all
 * exposed through Lombok accessors.
 */
package com.garvodor.myhome.model.contractmodel;

import com.garvodor.myhome.model.icardmodel.ICard;
import com.garvodor.myhome.model.usermodel.Voucher;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ContractDto {
    private Contract contract;
    private ICard renterAuth;
    private Voucher voucher;
    private Integer vouchers;
}
