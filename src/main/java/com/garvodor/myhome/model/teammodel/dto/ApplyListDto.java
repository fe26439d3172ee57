/*
 * Pairs a TeamApply with the display fields name and logo; the apply object is held by reference,
 * so edits through getApply() change the shared instance.
 */
package com.garvodor.myhome.model.teammodel.dto;

import com.garvodor.myhome.model.teammodel.TeamApply;

/**
 * An application to a team with the applicant's name and logo.
 */
public class ApplyListDto {
    /**
     * May be null until set, so callers must check it before reading its id or userId.
     */
    private TeamApply apply;
    private String name;
    private String logo;

    public TeamApply getApply() {
        return apply;
    }

    public void setApply(TeamApply apply) {
        this.apply = apply;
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
