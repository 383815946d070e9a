package com.obletro.communication.base.database.firebase.datamodels;

/**
 * A record added under the subscriber-share node when a subscriber-only post is written.
 */
public class SubscriberShareUser {

    public SubscriberShareUser() {
    }
}
