/*
 * Answers whether a device id has an entry in the ban or warning table, and writes warning entries
 * and user reports. Both checks go through checkDevice, which reads one node and reports only
 * whether it exists, with read errors going to onCancelled. The writes take no callback, so a
 * caller is never told whether they landed.
 */
package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DatabaseError;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.HashMap;
import java.util.Map;

/**
 * User reports (report-user/{targetUid}/{pushId}) and the devices that are banned
 * (ban-device/{deviceId}) or marked as warning users (warning-device/{deviceId}).
 */
public class ReportDBOperator {

    public interface OnBanDeviceListener {
        void onBanDevice(boolean isBanned);

        void onCancelled(DatabaseError databaseError);
    }

    /**
     * A null or empty device id returns without calling the listener at all, so a caller waiting
     * on onBanDevice gets no answer. Only the node's existence counts, never its stored value.
     */
    private static void checkDevice(String table, String deviceId, OnBanDeviceListener listener) {
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        DbReader.read(DbReader.root().child(table).child(deviceId),
                snapshot -> listener.onBanDevice(snapshot.exists()), listener::onCancelled);
    }

    public static void checkBanDevice(String deviceId, OnBanDeviceListener listener) {
        checkDevice(FbDBTable.T_BAN_DEVICE, deviceId, listener);
    }

    public static void checkWaringUserDevice(String deviceId, OnBanDeviceListener listener) {
        checkDevice(FbDBTable.T_WARNING_DEVICE, deviceId, listener);
    }

    /**
     * Writing the same device again replaces its earlier uid, author and time. A null or empty
     * device id writes nothing.
     */
    public static void addWaringUserDevice(String deviceId, String uid, String author) {
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        Map<String, Object> entry = new HashMap<>();
        entry.put("uid", uid);
        entry.put("author", author);
        entry.put("ts", DbReader.nowSeconds());
        DbReader.root().child(FbDBTable.T_WARNING_DEVICE).child(deviceId).setValue(entry);
    }

    /**
     * Each report goes under a new push id below the target's uid, so repeated reports of one user
     * sit side by side instead of replacing each other. postKey is stored as null when no post is
     * given.
     */
    public static void reportUser(String targetUid, String targetName, String reason, Post post, String originalUid, String deviceId) {
        Map<String, Object> report = new HashMap<>();
        report.put("targetUid", targetUid);
        report.put("targetName", targetName);
        report.put("reason", reason);
        report.put("postKey", post != null ? post.key : null);
        report.put("originalUid", originalUid);
        report.put("deviceId", deviceId);
        report.put("ts", DbReader.nowSeconds());
        DbReader.root().child(FbDBTable.T_REPORT_USER).child(targetUid).push().setValue(report);
    }
}
