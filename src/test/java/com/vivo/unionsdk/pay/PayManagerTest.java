/*
 * Starts a payV2 order through UnionSdkImpl before each test. It records what the VivoPayCallback
 * receives in one-element arrays that the anonymous callback can write into. PayManager is a
 * singleton that holds the pending order until finishPay answers the callback. setPayResult stores
 * a page result beforehand, and finishPay passes it on.
 */
package com.vivo.unionsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.vivo.unionsdk.client.UnionSdkImpl;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pay through the web-page client: the pay page's address is hidden, so the page closes having paid nothing. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * MIN_VALUE marks that the callback has not been called.
     */
    private final int[] code = {Integer.MIN_VALUE};
    private final OrderResultInfo[] result = new OrderResultInfo[1];
    private Activity activity;

    @Before
    public void startPay() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoPayInfo info = new VivoPayInfo.Builder().setCpOrderNo("cp-1").setOrderAmount("600").setProductName("gems").build();
        new UnionSdkImpl().payV2(activity, info, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int c, OrderResultInfo r) {
                code[0] = c;
                result[0] = r;
            }
        });
    }

    @Test
    public void payPageClosedWithoutPayingAnswersUnpaid() {
        PayManager.getInstance().finishPay(activity);
        // -1 is the unpaid answer, and the order number and amount from the VivoPayInfo still come
        // back in the result.
        assertEquals(-1, code[0]);
        assertEquals("cp-1", result[0].getCpOrderNumber());
        assertEquals("600", result[0].getProductPrice());
        // Finishing clears the paying state, so a later resume has no order to answer.
        assertFalse(PayManager.getInstance().isPaying());
    }

    @Test
    public void thePagesResultIsPassedOnOnce() {
        PayManager.getInstance().setPayResult(0, "cp-1", "trade-9");
        PayManager.getInstance().finishPay(activity);
        assertEquals(0, code[0]);
        assertEquals("trade-9", result[0].getTransNo());
        // Resetting the sentinel shows whether resumePay calls the callback a second time; it
        // stays unchanged, so the result is delivered once.
        code[0] = Integer.MIN_VALUE;
        PayManager.getInstance().resumePay(activity);
        assertEquals(Integer.MIN_VALUE, code[0]);
    }
}
