package com.obletro.communication.base.database.firebase.datamodels;

/**
 * One entry of a follow list: targetUid is the other user's uid.
 */
public class FollowerModel {
    public String targetUid;

    public FollowerModel() {
    }
}
