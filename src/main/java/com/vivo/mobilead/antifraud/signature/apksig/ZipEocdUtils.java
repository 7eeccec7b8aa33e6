/*
 * Locates a ZIP archive's End of Central Directory record and reads fields from it.
 * findEndOfCentralDirectory first reads just the last 22 bytes, then retries over the largest
 * possible comment, returning a little-endian slice starting at the record together with the
 * record's offset in the file. The CD size and offset getters read unsigned 32-bit fields relative
 * to that slice's position. hasZip64EndLocator checks whether a ZIP64 locator sits directly before
 * a given offset.
 */
package com.vivo.mobilead.antifraud.signature.apksig;

import android.util.Pair;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ZipEocdUtils {
    private static final int MAX_COMMENT_LENGTH = 65535;
    private static final int EOCD_SIGNATURE = 101010256;
    private static final int MIN_EOCD_SIZE = 0x16;
    private static final int COMMENT_LENGTH_OFFSET = 0x14;
    private static final int CD_SIZE_OFFSET = 0x0c;
    private static final int CD_OFFSET_OFFSET = 0x10;
    /**
     * RandomAccessFile.readInt reads big-endian, so this constant holds the locator's signature
     * bytes in the order they appear in the file, not as a little-endian value.
     */
    private static final int ZIP64_LOCATOR_SIGNATURE = 1347094023;
    private static final int ZIP64_LOCATOR_SIZE = 0x14;

    /**
     * Reads at position() plus 16, so it works on the slice returned by findEndOfCentralDirectory,
     * whose position starts at 0.
     */
    public static long getCentralDirectoryOffset(ByteBuffer zipEndOfCentralDirectory) {
        checkLittleEndian(zipEndOfCentralDirectory);
        return readUnsignedInt(zipEndOfCentralDirectory, zipEndOfCentralDirectory.position() + CD_OFFSET_OFFSET);
    }

    private static long readUnsignedInt(ByteBuffer source, int offset) {
        // Use longer type to avoid cast/sign extension problems.
        long longVal = source.getInt(offset);
        // Clears sign extension, e.g. an int of -1 becomes 4294967295.
        return (longVal & 0xffffffffL);
    }

    /**
     * Returns null when the file is shorter than a bare record or no valid record is found.
     */
    public static Pair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile zipFile) throws IOException {
        if (zipFile.length() < MIN_EOCD_SIZE) {
            return null;
        }

        // With a limit of 0, only the final 22 bytes are read, which covers archives without a
        // comment cheaply.
        Pair<ByteBuffer,Long> result = searchEndOfCentralDirectory(zipFile, 0);
        if (result != null) {
            return result;
        }

        return searchEndOfCentralDirectory(zipFile, MAX_COMMENT_LENGTH);
    }

    private static Pair<ByteBuffer,Long> searchEndOfCentralDirectory(RandomAccessFile file, int maxCommentLength) throws IOException {
        if ((maxCommentLength < 0) || (maxCommentLength > MAX_COMMENT_LENGTH)) {
            throw new IllegalArgumentException((Base64DecryptUtils.decrypt(new byte[]{}, 88)
                    + maxCommentLength));
        }

        long endOfCdMaxPosition = file.length();

        if (endOfCdMaxPosition < MIN_EOCD_SIZE) {
            return null;
        }

        // For a 100-byte file and a 65535 limit this gives min(65535, 78) = 78, so the buffer is
        // 100 bytes and starts at file offset 0.
        long maxCommentSize = Math.min(maxCommentLength, endOfCdMaxPosition - MIN_EOCD_SIZE);
        ByteBuffer buffer = ByteBuffer.allocate(MIN_EOCD_SIZE  + (int) maxCommentSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        long bufferStartInFile = endOfCdMaxPosition - buffer.capacity();
        file.seek(bufferStartInFile);
        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        int eocdIndexInBuffer = findEocdOffset(buffer);

        if (eocdIndexInBuffer == -1) {
            return null;
        }

        buffer.position(eocdIndexInBuffer);
        ByteBuffer eocdBuf = buffer.slice();
        // slice() does not keep the parent's byte order and starts big-endian, so little-endian
        // must be set again before the getters use it.
        eocdBuf.order(ByteOrder.LITTLE_ENDIAN);

        // The buffer index is turned back into an absolute file offset for the caller.
        long eocdStartPos = bufferStartInFile + eocdIndexInBuffer;

        return Pair.create(eocdBuf, eocdStartPos);
    }

    /**
     * Seeks 20 bytes before the given offset and moves the file pointer; offsets below 20 return
     * false without reading.
     */
    public static final boolean hasZip64EndLocator(RandomAccessFile zipFile, long expectedLocatorOffset) throws IOException {
        long locatorOffset = expectedLocatorOffset - ZIP64_LOCATOR_SIZE;
        if (locatorOffset < 0) {
            return false;
        }

        zipFile.seek(locatorOffset);
        int signature = zipFile.readInt();

        return signature == ZIP64_LOCATOR_SIGNATURE;
    }

    // Scans backwards from the end for an EOCD record whose comment length reaches exactly to the buffer end.
    private static int findEocdOffset(ByteBuffer buffer) {
        // getInt and getShort follow the buffer's byte order, so the record fields are only
        // correct when it is little-endian.
        checkLittleEndian(buffer);

        int archiveSize = buffer.capacity();
        if (archiveSize < MIN_EOCD_SIZE) {
            return -1;
        }

        int maxCommentLength = Math.min(archiveSize - MIN_EOCD_SIZE, MAX_COMMENT_LENGTH);
        int eocdStartPos = archiveSize - MIN_EOCD_SIZE;

        // Tries the latest possible start first, so a record with no comment is found before any
        // earlier candidate.
        for (int pos = eocdStartPos; pos >= eocdStartPos - maxCommentLength; pos--) {
            if (buffer.getInt(pos) != EOCD_SIGNATURE) {
                continue;
            }

            int commentLength = readUnsignedShort(buffer, pos + COMMENT_LENGTH_OFFSET);
            // Accepts a signature only if its stored comment length reaches exactly to the buffer
            // end; in a 30-byte buffer, a match at index 5 must declare 3.
            int actualCommentLength = archiveSize - pos - MIN_EOCD_SIZE;

            if (commentLength != actualCommentLength) {
                continue;
            }

            return pos;
        }

        return -1;
    }

    private static void checkLittleEndian(ByteBuffer source) {
        if (source.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException((HexDecryptUtils.decrypt(new byte[]{}, 150)));
        }
    }

    private static int readUnsignedShort(ByteBuffer source, int offset) {
        // getShort returns a signed value, so a bitmask (here 0xffff) is required to read it as unsigned.
        return source.getShort(offset) & 0xffff;
    }

    /**
     * Reads the unsigned 32-bit field at position() plus 12; like the offset getter, it throws
     * unless the buffer is little-endian.
     */
    public static long getCentralDirectorySize(ByteBuffer zipEndOfCentralDirectory) {
        checkLittleEndian(zipEndOfCentralDirectory);
        return readUnsignedInt(zipEndOfCentralDirectory, zipEndOfCentralDirectory.position() + CD_SIZE_OFFSET);
    }
}
