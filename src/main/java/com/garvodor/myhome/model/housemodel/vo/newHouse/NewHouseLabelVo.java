/*
 * Pairs a record id with a labelId, an isDel byte flag and a display name for one label of a
 * listing. All fields start null.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

/*
* 房源标签
* */
public class NewHouseLabelVo {
    private Long id; // 主键
    private Long labelId;
    private Byte isDel;
    private String labelName;

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDel(Byte isDel) {
        this.isDel = isDel;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    @Override
    public String toString() {
        // The text shows only id, labelId and isDel, for example "NewHouseLabelVo(id=1, labelId=2,
        // isDel=null)". Objects differing only in labelName print alike.
        return "NewHouseLabelVo(id=" + this.getId() + ", labelId=" + this.getLabelId() + ", isDel=" + this.getIsDel() + ")";
    }

    public Long getId() {
        return id;
    }

    public Long getLabelId() {
        return labelId;
    }

    public Byte getIsDel() {
        return isDel;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
