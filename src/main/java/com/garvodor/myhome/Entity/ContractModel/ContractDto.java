package com.garvodor.myhome.Entity.ContractModel;

import com.garvodor.myhome.Entity.UserModel.ICard;
import com.garvodor.myhome.Entity.UserModel.Voucher;
import lombok.Getter;
import lombok.Setter;

/**
 * Carries a contract with the renter's ICard and Voucher; any of them may be null.
 */
@Setter
@Getter
public class ContractDto {
    private Contract contract;
    private ICard renterAuth;
    private Voucher voucher;
    private Integer vouchers;
}
