/*
 * Queries an NTP server once over UDP and derives the offset between the local clock and the
 * server's. requestTime builds a 48-byte request with writeTimestamp and sends it. It reads the
 * reply into the same buffer, decodes the server timestamps with readTimestamp and
 * readUnsignedInt, and checks them with validateResponse. On success it sets offsetMillis,
 * currentTime and elapsedRealtime. A failed request leaves those fields at their earlier values,
 * so they should be read only after requestTime returns true.
 */
package com.rentatec.agh.xxy.wqe;

import android.os.SystemClock;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import app.util.AppLogger;
import app.util.TimeSyncManager;

public class SntpClient {
    /**
     * Thrown by validateResponse to reject a reply; requestTime catches it along with every other
     * exception and returns false.
     */
    public static class SntpException extends Exception {
        public SntpException(String s) {
            super(s);
        }
    }

    /**
     * 收到应答时从开机到现在的毫秒数
     */
    public long elapsedRealtime;

    /**
     * 系统时钟的偏移量
     */
    public long offsetMillis;

    /**
     * 计算出的当前时间
     * 收到应答时的本地时间加上offsetMillis
     */
    public long currentTime;


    public static void validateResponse(byte li, byte mode, int stratum, long transmitTime)
            throws SntpException {
        if (li == 3) {
            // LI_ALARM 3：警告信息，时间服务器的时钟尚未同步
            throw new SntpException(HexDecryptUtils.decrypt(new byte[]{}, 186));
        }
        // Only replies in server mode (4) or broadcast mode (5) are accepted.
        if (mode != 4 && mode != 5) {
            throw new SntpException(Base64DecryptUtils.decrypt(new byte[]{}, 184) + mode);
        }
        // The accepted stratum range is 1 to 15; 0 and anything above 15 are refused.
        if (stratum == 0 || stratum > 15) {
            throw new SntpException(HexDecryptUtils.decrypt(new byte[]{}, 50) + stratum);
        }
        // readTimestamp turns an all-zero field into 0, so this refuses a reply whose transmit
        // timestamp was left unset.
        if (transmitTime == 0) {
            throw new SntpException(Base64DecryptUtils.decrypt(new byte[]{}, 224));
        }
    }

    public final void writeTimestamp(byte[] buffer, int offset, long time) {
        // A zero time is written as eight zero bytes, the same form that readTimestamp maps back
        // to 0.
        if (time == 0) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0x00);
            return;
        }

        // Example: time 1500 gives seconds 1 and a fraction of 500 * 2^32 / 1000 = 0x80000000, so
        // the fraction's top byte is 0x80.
        long seconds = time / 1000L;
        // 加上1900年到1970年的秒数
        long ntpSeconds = seconds + 2208988800L;
        // The shifts write the low 32 bits big-endian, and each byte cast keeps only the low 8
        // bits of its shifted value.
        buffer[offset++] = (byte) (ntpSeconds >> 24);
        buffer[offset++] = (byte) (ntpSeconds >> 16);
        buffer[offset++] = (byte) (ntpSeconds >> 8);
        buffer[offset++] = (byte) (ntpSeconds >> 0);

        // 毫秒转换为32位小数部分
        long fraction = (time - seconds * 1000L) * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // 最低字节用随机数填充
        buffer[offset] = (byte) (Math.random() * 255.0);
    }

    /**
     * NTP请求协议和应答
     *
     * @param ntpServerHost String 服务器ip或域名
     * @param timeout       int 请求超时时间(毫秒)
     * @return boolean 是否请求成功
     */
    public boolean requestTime(String ntpServerHost, int timeout) {
        // Declared outside the try so that finally can close it whether resolving, sending,
        // receiving or validating fails.
        DatagramSocket socket = null;
        try {
            //解析ntp服务器ip或域名
            InetAddress address = InetAddress.getByName(ntpServerHost);

            socket = new DatagramSocket();
            // Without a timeout, receive would block forever on a lost packet; with one, the
            // SocketTimeoutException reaches the catch and the call returns false.
            socket.setSoTimeout(timeout);

            byte[] buffer = new byte[48];
            // Port 123 is the standard NTP port.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            //ntp版本号和模式
            buffer[0] = 27;

            // get current time and write it to the request packet
            // 获取当前时间，记做为发送时间(T1)
            long startTime = System.currentTimeMillis();
            // The monotonic clock measures the exchange, so a wall-clock change during it does not
            // skew the round trip; endTime is startTime plus that measured span.
            long startTicks = SystemClock.elapsedRealtime();

            //将发送时间编入请求数据包中
            writeTimestamp(buffer, 40, startTime);
            //发送请求
            socket.send(request);

            // The reply overwrites the request in the same buffer, so every offset read below
            // refers to the server's bytes.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            //接收应答
            socket.receive(response);

            long endTicks = SystemClock.elapsedRealtime();
            // T4 客户端接收时间
            long endTime = startTime + (endTicks - startTicks);


            // Byte 0 packs the leap indicator in its top 2 bits and the mode in its low 3; masking
            // after the shift drops the sign bits of a negative byte.
            byte leap = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            // Masking with 0xff reads the stratum as unsigned, from 0 to 255.
            int stratum = (int) (buffer[1] & 0xff);

            //源时间戳,就是应答时接收到的初始请求的发送时间(T1)
            long originTime = readTimestamp(buffer, 24);
            //T2:服务器的接收时间
            long requestTime = readTimestamp(buffer, 32);
            //T3:服务器的发送时间
            long responseTime = readTimestamp(buffer, 40);

            // 验证S-NTP有效响应
            validateResponse(leap, mode, stratum, responseTime);

            // 往返延迟 = (T4 - T1) - (T3 - T2)
            long roundTripTime = (endTicks - startTicks) - (responseTime - requestTime);
            // 计算系统时间的偏移量 θ = ((T2 - T1) + (T3 - T4)) / 2
            long clockOffset = ((requestTime - originTime) + (responseTime - endTime)) / 2;

            String log = Base64DecryptUtils.decrypt(new byte[]{}, 68) + address.toString() + HexDecryptUtils.decrypt(new byte[]{}, 115) + roundTripTime;
            AppLogger.logDebug(TimeSyncManager.TAG, log);

            log = Base64DecryptUtils.decrypt(new byte[]{}, 41) + roundTripTime + Base64DecryptUtils.decrypt(new byte[]{}, 26) + clockOffset + HexDecryptUtils.decrypt(new byte[]{}, 212);
            AppLogger.logDebug(TimeSyncManager.TAG, log);

            // Example: T1 1000, T2 1600, T3 1610, T4 1030 give a round trip of 30 - 10 = 20 ms and
            // an offset of (600 + 580) / 2 = 590 ms, so the server runs 590 ms ahead.
            offsetMillis = clockOffset;

            // 当前的实际时间
            currentTime = endTime + clockOffset;
            //运行时间
            elapsedRealtime = endTicks;
            return true;
        } catch (Exception e) {
            // Any failure, such as an unknown host, a timeout or a refused reply, is logged with
            // the host and the message and reported as false.
            String log = HexDecryptUtils.decrypt(new byte[]{}, 250) + ntpServerHost + HexDecryptUtils.decrypt(new byte[]{}, 177) + e.getMessage();
            AppLogger.logDebug(TimeSyncManager.TAG, log);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        if (seconds == 0L && fraction == 0L)
            return 0L;
        // Example: seconds 2208988801 and fraction 0x80000000 give 1 * 1000 + 2147483648 * 1000 /
        // 4294967296 = 1500 ms since 1970.
        return (seconds - 2208988800L) * 1000L + fraction * 1000L / 0x100000000L;
    }

    /**
     * 位移(高位-低位)
     */
    public final long readUnsignedInt(byte[] buffer, int offset) {
        // Each ternary turns a signed byte into 0 to 255; for example 0x9C (-100) becomes 0x1C +
        // 128 = 156.
        int b1 = (((buffer[offset] & 0x80) == 0x80) ? (int) (buffer[offset] & 0x7F) + 128 : (int) buffer[offset]);
        int b2 = (((buffer[offset + 1] & 0x80) == 0x80) ? (int) (buffer[offset + 1] & 0x7F) + 128 : (int) buffer[offset + 1]);
        int b3 = (((buffer[offset + 2] & 0x80) == 0x80) ? (int) (buffer[offset + 2] & 0x7F) + 128 : (int) buffer[offset + 2]);
        int b4 = (((buffer[offset + 3] & 0x80) == 0x80) ? (int) (buffer[offset + 3] & 0x7F) + 128 : (int) buffer[offset + 3]);
        // The long casts keep b1 << 24 from going negative when b1 is 128 or more, so the result
        // stays in 0 to 4294967295.
        return ((long) b1 << 24) + ((long) b2 << 16) + ((long) b3 << 8) + b4;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    /**
     * This is the estimate for the moment the reply arrived; adding SystemClock.elapsedRealtime()
     * minus getElapsedRealtime() gives the estimate for now.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public long getOffset() {
        return offsetMillis;
    }
}
