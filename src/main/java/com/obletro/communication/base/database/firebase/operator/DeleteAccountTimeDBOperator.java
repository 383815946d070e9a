package com.obletro.communication.base.database.firebase.operator;

import com.obletro.communication.base.database.firebase.FbDBTable;

/**
 * When an account was last deleted on a device: delete-account-time/{deviceId} (epoch millis).
 */
public class DeleteAccountTimeDBOperator {

    public static void updateDeleteAccountTime(String deviceId, long timeMillis) {
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        DbReader.root().child(FbDBTable.T_DELETE_ACCOUNT_TIME).child(deviceId).setValue(timeMillis);
    }
}
