/*
 * Checks SntpClient's NTP timestamp conversion and its response checks. writeTimestamp stores a
 * Java millisecond time at a packet offset as seconds since 1900 plus a binary fraction.
 * readTimestamp turns that back into milliseconds, and readUnsignedInt reads the four seconds
 * bytes alone.
 */
package com.rentatec.agh.xxy.wqe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SntpClientTest {

    @Test
    public void ntpTimestampsReadBackToTheMillisecond() {
        SntpClient client = new SntpClient();
        // 48 bytes is the size of an NTP packet, and offset 40 is where the standard puts the
        // transmit timestamp.
        byte[] packet = new byte[48];
        long time = 1_700_000_000_123L;
        client.writeTimestamp(packet, 40, time);
        // the lowest fraction byte is random, so the read-back may lose the last millisecond
        assertEquals(time, client.readTimestamp(packet, 40), 1);
        // 2208988800 seconds separate 1900 from 1970, so the stored seconds are 3908988800; that
        // exceeds the int range, which is why the read comes back as an unsigned value in a long.
        assertEquals(2208988800L + 1_700_000_000L, client.readUnsignedInt(packet, 40));
    }

    @Test
    public void unusableAnswersAreRefused() throws Exception {
        // This is the accepted baseline. Each refused call below changes one argument: the first
        // byte to 3, the second byte to 3, or the int to 16. The last call changes all three of
        // the second byte, the int and the long.
        SntpClient.validateResponse((byte) 0, (byte) 4, 2, 1L);
        assertThrows(SntpClient.SntpException.class, () -> SntpClient.validateResponse((byte) 3, (byte) 4, 2, 1L));
        assertThrows(SntpClient.SntpException.class, () -> SntpClient.validateResponse((byte) 0, (byte) 3, 2, 1L));
        assertThrows(SntpClient.SntpException.class, () -> SntpClient.validateResponse((byte) 0, (byte) 4, 16, 1L));
        assertThrows(SntpClient.SntpException.class, () -> SntpClient.validateResponse((byte) 0, (byte) 5, 1, 0L));
    }
}
