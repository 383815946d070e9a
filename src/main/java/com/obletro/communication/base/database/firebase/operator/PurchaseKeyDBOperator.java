package com.obletro.communication.base.database.firebase.operator;

import com.obletro.communication.base.database.firebase.FbDBTable;

/**
 * The in-app purchase public key kept at purchase-key, for when remote config has none.
 */
public class PurchaseKeyDBOperator {

    public interface OnPurchaseKeyListener {
        void onPurchaseKey(String key, boolean isSuccessful);
    }

    /** isSuccessful is false when no key is stored or the read was cancelled. */
    public static void getPurchaseKey(OnPurchaseKeyListener listener) {
        DbReader.read(DbReader.root().child(FbDBTable.T_PURCHASE_KEY), snapshot -> {
            String key = snapshot.getValue(String.class);
            listener.onPurchaseKey(key, key != null);
        }, error -> listener.onPurchaseKey(null, false));
    }
}
