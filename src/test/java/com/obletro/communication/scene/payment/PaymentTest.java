/*
 * Opens the payment screen from the menu in a setting where no price can be loaded, then taps the
 * yearly plan. The price label must show the unavailable text, the user must stay non-premium, and
 * the dialog shown must carry the purchase error formatted with 9.
 */
package com.obletro.communication.scene.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obletro.communication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void yearlyBuyTapEndsUnpaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("EXTRA_FROM_PAGE", "menu");
        Activity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Runs the screen's posted work so the price label is final before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.priceUnavailable),
                ((TextView) activity.findViewById(R.id.sub_years_price)).getText().toString());

        activity.findViewById(R.id.btn_sub_year).performClick();
        // Lets the purchase attempt end and its dialog show.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserManager.getInstance().isPremium());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message is errorPurchase formatted with 9, checked as the exact text.
        assertEquals(activity.getString(R.string.errorPurchase, 9),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
