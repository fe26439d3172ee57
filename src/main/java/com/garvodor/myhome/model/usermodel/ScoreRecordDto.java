/*
 * Pairs a ScoreRecord with the invitee's name. Its hand-written setters return void, so unlike the
 * Lombok models they cannot be chained.
 */
package com.garvodor.myhome.model.usermodel;

public class ScoreRecordDto {
    private String inviteeName;
    private ScoreRecord scoreRecord;

    public void setInviteeName(String inviteeName) {
        this.inviteeName = inviteeName;
    }

    public void setScoreRecord(ScoreRecord scoreRecord) {
        this.scoreRecord = scoreRecord;
    }

    public ScoreRecord getScoreRecord() {
        return scoreRecord;
    }

    public String getInviteeName() {
        return inviteeName;
    }
}
