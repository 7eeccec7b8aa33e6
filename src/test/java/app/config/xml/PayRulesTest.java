/*
 * Checks the pay rules that need no running game: how OrderParams keeps extra entries and clears
 * its message, how UsageLimiter compares an amount with its cap for the player's level and counts
 * paid orders, and how PaySdk derives a market type and resolves a requested pay type against its
 * channels. A local Channel subclass of PayBase supplies channels of fixed types.
 */
package app.config.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.pay.base.PayBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.promo.banner.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void orderParamsKeepUnknownEntriesAndOnlyFailureCodesSetTheMessage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("game_item", "sword");
        OrderParams order = new OrderParams(map);
        // A key that OrderParams does not know is kept in the extras and written back out by
        // toMap.
        assertEquals("sword", order.getExtras().get("game_item"));
        assertEquals("sword", OrderParams.toMap(order).get("game_item"));

        order.setMessage("kept");
        // A non-negative code leaves the message as it was.
        order.setCode(1);
        assertEquals("kept", order.getMessage());
        order.setCode(-2);
        // A negative code resets the message to "", whatever was set before.
        assertEquals("", order.getMessage());
        assertEquals(-2, order.getCode());
    }

    @Test
    public void spendLimitDependsOnTheLevelAndTheMonthsCount() {
        // The limiter checks this flag; with it off, checkLimit returns false even for 100000.
        ConfigManager.getInstance().setEnabledFlag(true);
        UsageLimiter limiter = new UsageLimiter();
        limiter.init("usage_test");
        // Level is written directly so one limiter can be checked at several levels.
        limiter.level = 5;
        assertTrue(limiter.checkLimit(100));
        limiter.level = 10;
        // At level 10 the boundary is at 5000: 5000 gives false and 5001 gives true.
        assertFalse(limiter.checkLimit(5000));
        assertTrue(limiter.checkLimit(5001));
        limiter.level = 17;
        // At level 17 the boundary moves to 10000.
        assertFalse(limiter.checkLimit(10000));
        assertTrue(limiter.checkLimit(10001));
        limiter.level = 18;
        // At level 18, 100000 still gives false.
        assertFalse(limiter.checkLimit(100000));

        OrderParams paid = new OrderParams();
        paid.setLevel(5000);
        paid.setCode(0);
        for (int i = 0; i < 3; i++) {
            limiter.onUsageEvent(paid);
        }
        OrderParams failed = new OrderParams();
        failed.setLevel(5000);
        failed.setCode(1);
        limiter.onUsageEvent(failed);
        assertEquals(15000, limiter.getUsedAmount());
        limiter.level = 10;
        // With 15000 already used, the level-10 boundary is still between 5000 and 5001.
        assertFalse(limiter.checkLimit(5000));
        assertTrue(limiter.checkLimit(5001));
        ConfigManager.getInstance().setEnabledFlag(false);
        assertFalse(limiter.checkLimit(100000));
    }

    @Test
    public void payTypeFollowsTheConfiguredChannels() {
        // A separate instance keeps these maps and channels apart from the singleton the other
        // tests use.
        PaySdk sdk = new PaySdk();
        sdk.payTypeMap.put("a", 10);
        sdk.payTypeMap.put("b", 11);
        sdk.updateMarketType();
        // Types 10 and 11 give a market type of 13; adding type 5 changes it to 5.
        assertEquals(13, sdk.getMarketType());
        sdk.payTypeMap.put("c", 5);
        sdk.updateMarketType();
        assertEquals(5, sdk.getMarketType());

        sdk.payChannels.add(new Channel(1));
        sdk.payChannels.add(new Channel(5));
        // With channels of types 1 and 5: 2 resolves to 1, 3 to 0, 13 and 0 to 5, and 14 to 10.
        assertEquals(1, sdk.resolvePayType(2));
        assertEquals(0, sdk.resolvePayType(3));
        assertEquals(5, sdk.resolvePayType(13));
        assertEquals(5, sdk.resolvePayType(0));
        assertEquals(10, sdk.resolvePayType(14));
    }

    /** A pay channel of the given type that inits at once (test only). */
    static class Channel extends PayBase {
        private final int type;

        Channel(int type) {
            this.type = type;
        }

        @Override
        public boolean init(Context context) {
            // Reports init as finished inside init, so the channel is ready as soon as it is
            // added.
            onInitFinish();
            return true;
        }

        @Override
        public void pay(Activity activity, OrderParams params) {
        }

        @Override
        public int getPayType() {
            // resolvePayType matches channels by this value.
            return type;
        }

        @Override
        public int getPayAttribute() {
            return 0;
        }

        @Override
        public String getFeeInfoFileName() {
            return "";
        }
    }
}
