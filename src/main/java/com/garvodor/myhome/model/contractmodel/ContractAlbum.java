/*
 * Album entry tied to a contract by contractId, with a name, numeric type and creation time.
 * Lombok generates only getters and toString. Each hand-written setter returns this, so calls
 * chain, for example new ContractAlbum().setContractId(id).setName(n).setType(t).
 */
package com.garvodor.myhome.model.contractmodel;

import lombok.Getter;
import lombok.ToString;

import java.util.Date;

@ToString
@Getter
public class ContractAlbum {
    private Long id;
    private Long contractId;
    private String name;
    private Integer type;
    private Date createTime;

    public ContractAlbum setContractId(Long contractId) {
        this.contractId = contractId;
        return this;
    }

    public ContractAlbum setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public ContractAlbum setId(Long id) {
        this.id = id;
        return this;
    }

    public ContractAlbum setName(String name) {
        this.name = name;
        return this;
    }

    public ContractAlbum setType(Integer type) {
        this.type = type;
        return this;
    }
}
