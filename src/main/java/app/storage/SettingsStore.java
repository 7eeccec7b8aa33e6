/*
 * Maps small integer type codes to storage keys and reads or writes settings through MmkvStore.
 * Integer settings use types 12 and 23. Byte-array settings use types 19 to 22, 24 and 25; they
 * are stored as hexadecimal text made by Utils.bytesToHex and read back with Utils.hexToBytes.
 * Each key is computed by a decrypt call at the moment of access rather than kept in a field, so
 * the class holds no state. Unrecognised type codes are ignored on write and give an empty value
 * on read.
 */
package app.storage;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import app.util.MmkvStore;

/**
 * 设置存储管理类，用于在键值存储中保存和读取配置信息。
 * 该类封装了对设置的读取和写入操作。
 */
public final class SettingsStore {

    /**
     * 读取整型设置值
     * 根据传入的类型参数，决定使用哪个键来读取整型数据
     * @param type 设置类型标识，用于确定使用哪个存储键
     * @return 返回指定设置项的整型值，如果读取失败则返回0
     */
    public static int readInt(int type) {
        // Stays 0 for any type other than 12 or 23. It also stays 0 when decoding the key or
        // reading the store throws, since the catch blocks only print the stack trace.
        int result = 0;
        if (type != 12) {
            if (type == 23) {
                try {
                    String key = HexDecryptUtils.decrypt(new byte[]{}, 14);
                    result = MmkvStore.getInt(key, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                String key = Base64DecryptUtils.decrypt(new byte[]{}, 77);
                result = MmkvStore.getInt(key, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 写入整型设置值
     * 根据传入的类型参数，决定使用哪个键来存储整型数据
     * @param type 设置类型标识，用于确定使用哪个存储键
     * @param v 需要保存的整型设置值
     */
    public static void writeInt(int type, int v) {
        String key;
        // Only types 12 and 23 write; any other type returns without storing. Unlike readInt there
        // is no try/catch here, so an exception from key decoding or from the store reaches the
        // caller.
        switch (type) {
            case 12:
                key = HexDecryptUtils.decrypt(new byte[]{}, 55);
                MmkvStore.putInt(key, v);
                return;
            case 23:
                key = Base64DecryptUtils.decrypt(new byte[]{}, 232);
                MmkvStore.putInt(key, v);
                return;
            default:
                return;
        }
    }

    /**
     * 将字节数组编码为字符串后写入设置
     * @param type 设置类型标识，用于确定使用哪个存储键
     * @param v 需要保存的字节数组
     */
    public static void writeString(int type, byte[] v) {
        String key;
        switch (type) {
            case 19:
                key = Base64DecryptUtils.decrypt(new byte[]{}, 250);
                // The bytes are stored as hexadecimal text, so each input byte becomes two
                // characters; every case below uses the same conversion.
                MmkvStore.putString(key, Utils.bytesToHex(v));
                return;
            case 20:
                key = Base64DecryptUtils.decrypt(new byte[]{}, 244);
                MmkvStore.putString(key, Utils.bytesToHex(v));
                return;
            case 21:
                key = HexDecryptUtils.decrypt(new byte[]{}, 66);
                MmkvStore.putString(key, Utils.bytesToHex(v));
                return;
            case 22:
                key = Base64DecryptUtils.decrypt(new byte[]{}, 113);
                MmkvStore.putString(key, Utils.bytesToHex(v));
                return;
            case 24:
                key = HexDecryptUtils.decrypt(new byte[]{}, 109);
                MmkvStore.putString(key, Utils.bytesToHex(v));
                return;
            case 25:
                key = HexDecryptUtils.decrypt(new byte[]{}, 69);
                MmkvStore.putString(key, Utils.bytesToHex(v));
                return;
            default:
                return;
        }
    }

    /**
     * 从存储中读取字节数组
     * @param type 指定要读取的数据类型，用于确定读取哪个存储位置的数据
     * @return 返回对应类型的字节数组数据，如果类型不匹配，则返回空字节数组
     */
    public static byte[] readBytes(int type) {
        String key;
        switch (type) {
            case 19:
                key = HexDecryptUtils.decrypt(new byte[]{}, 98);
                // An absent entry reads as the empty default string, which is then passed to
                // Utils.hexToBytes like any stored value.
                String stored19 = MmkvStore.getString(key, "");
                return Utils.hexToBytes(stored19);
            case 20:
                key = Base64DecryptUtils.decrypt(new byte[]{}, 41);
                String stored20 = MmkvStore.getString(key, "");
                return Utils.hexToBytes(stored20);
            case 21:
                key = HexDecryptUtils.decrypt(new byte[]{}, 204);
                String stored21 = MmkvStore.getString(key, "");
                return Utils.hexToBytes(stored21);
            case 22:
                key = Base64DecryptUtils.decrypt(new byte[]{}, 83);
                String stored22 = MmkvStore.getString(key, "");
                return Utils.hexToBytes(stored22);
            case 24:
                key = Base64DecryptUtils.decrypt(new byte[]{}, 208);
                String stored24 = MmkvStore.getString(key, "");
                return Utils.hexToBytes(stored24);
            case 25:
                key = HexDecryptUtils.decrypt(new byte[]{}, 185);
                String stored25 = MmkvStore.getString(key, "");
                return Utils.hexToBytes(stored25);
            default:
                // Unknown types get a new zero-length array rather than null, so callers can check
                // the length without a null check.
                return "".getBytes();

        }
    }

    /**
     * 初始化设置存储，当前为空实现
     * @param context 上下文对象
     */
    public static void init(Context context) {
    }
}
