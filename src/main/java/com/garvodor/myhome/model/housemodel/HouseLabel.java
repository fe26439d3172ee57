/*
 * Pairs a house id with a label id under its own id, with void setters, getters and a toString;
 * unlike HouseConfig it does not implement Serializable.
 */
package com.garvodor.myhome.model.housemodel;

public class HouseLabel {

    private Long id;
    private Long houseId;
    private Long labelId;

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    /**
     * Unset ids print as the text null.
     */
    @Override
    public String toString() {
        return "HouseLabel(" +
                "id=" + getId() +
                ", houseId=" + getHouseId() +
                ", labelId=" + getLabelId() +
                ")";
    }

    public Long getId() {
        return id;
    }

    public Long getHouseId() {
        return houseId;
    }

    public Long getLabelId() {
        return labelId;
    }
}
