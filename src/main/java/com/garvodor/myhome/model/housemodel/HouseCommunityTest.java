/*
 * Carries display data for a community entry: name, info text, distance, price, logo, a new flag,
 * a list of Dictionary labels and a list of house ids. It is a mutable bean with void setters and
 * getters, and its toString reads every field through the getters.
 */
package com.garvodor.myhome.model.housemodel;

import com.garvodor.myhome.model.appmodel.Dictionary;

import java.math.BigDecimal;
import java.util.List;

public class HouseCommunityTest {
    private String name;
    private String info;
    private Double distance;
    /**
     * Price uses BigDecimal, so amounts keep exact decimal digits instead of the rounding that
     * Double would bring.
     */
    private BigDecimal price;
    private String logo;
    /**
     * The new flag is a boxed Integer, not a boolean, and stays null until set.
     */
    private Integer isNew;
    private List<Dictionary> labels;
    private List<Long> houseIds;

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setHouseIds(List<Long> houseIds) {
        this.houseIds = houseIds;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public void setLabels(List<Dictionary> labels) {
        this.labels = labels;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Lists print through List.toString, which calls each element's own toString, so the labels
     * text depends on Dictionary.
     */
    @Override
    public String toString() {
        return "HouseCommunityTest(" +
                "name=" + getName() +
                ", info=" + getInfo() +
                ", distance=" + getDistance() +
                ", price=" + getPrice() +
                ", logo=" + getLogo() +
                ", isNew=" + getIsNew() +
                ", labels=" + getLabels() +
                ", houseIds=" + getHouseIds() +
                ")";
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public Double getDistance() {
        return distance;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getLogo() {
        return logo;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public List<Dictionary> getLabels() {
        return labels;
    }

    public List<Long> getHouseIds() {
        return houseIds;
    }
}
