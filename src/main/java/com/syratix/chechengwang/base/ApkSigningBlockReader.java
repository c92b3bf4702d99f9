/*
 * Finds the APK Signing Block that sits just before a zip's central directory and splits it into
 * id-value entries. findSigningBlock first gets the central directory offset from the end of
 * central directory record, then checks the 24-byte footer in front of that offset and reads the
 * whole block. readIdValues then walks the pairs between the block's leading size field and that
 * footer. Every read goes through read, which returns little-endian buffers. Any layout that does
 * not match ends in SignatureNotFoundException.
 */
package com.syratix.chechengwang.base;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block of a zip file and reads its id-value pairs.
 */
final class ApkSigningBlockReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * The end of central directory record takes at least 22 bytes, and its comment can add up to
     * 0xffff more. Together these bound how far back centralDirectoryOffset searches.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /** A pair of values, the signing block and its offset in the file. */
    static final class Pair<A, B> {
        private final A first;
        private final B second;

        Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        A getFirst() {
            return first;
        }

        B getSecond() {
            return second;
        }
    }

    /** Returns the whole signing block and its offset, or throws SignatureNotFoundException when the file has none. */
    static Pair<ByteBuffer, Long> findSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = centralDirectoryOffset(channel);
        // Below 32 bytes there is no room before the central directory for the 8-byte leading size
        // and the 24-byte footer.
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("no room for an APK Signing Block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no APK Signing Block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The leading 8-byte size field is not counted in the size. Example: a central directory
        // at 4096 and a footer size of 1000 give blockStart 4096 - 1000 - 8 = 3088, and 1008 bytes
        // are read.
        long blockStart = centralDirOffset - sizeInFooter - 8;
        // The size must at least cover the footer, the block must start inside the file, and size
        // + 8 must fit in the int buffer length.
        if (sizeInFooter < 24 || blockStart < 0 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        ByteBuffer block = read(channel, blockStart, (int) (sizeInFooter + 8));
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ");
        }
        return new Pair<>(block, blockStart);
    }

    /** Reads the id-value pairs of a signing block; each value is a slice of the block. */
    static Map<Integer, ByteBuffer> readIdValues(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        // Pairs lie between the 8-byte leading size and the 24-byte footer, so both are kept out
        // of the walk.
        pairs.limit(block.capacity() - 24);
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("truncated id-value pair");
            }
            long length = pairs.getLong();
            // length counts the 4-byte id plus the value. Less than 4 cannot hold an id, and more
            // than what remains would run into the footer.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("id-value pair length out of range: " + length);
            }
            // next is taken before the id is read, so each step moves exactly length bytes.
            // Example: length 12 read at position 16 puts the id at 16..20 and an 8-byte value
            // after it, and next is 28.
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            // A repeated id replaces the earlier value.
            values.put(id, value);
            pairs.position(next);
        }
        return values;
    }

    private static long centralDirectoryOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long size = channel.size();
        if (size < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a zip file");
        }
        int tailSize = (int) Math.min(size, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(channel, size - tailSize, tailSize);
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            // Scanning runs back from the last possible start. A record counts only when its
            // comment-length field equals the bytes left after it. Example: with no comment the
            // record ends the file, so it matches at i = tailSize - 22 with a field of 0.
            if (tail.getInt(i) == EOCD_SIGNATURE && tail.getShort(i + 20) == tailSize - EOCD_MIN_SIZE - i) {
                // Masked so the 32-bit offset is read as unsigned.
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("no end of central directory record");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(position);
        // One read may fill only part of the buffer, so this loops until the buffer is full or the
        // file ends. flip then sets the limit to the bytes actually read.
        while (buffer.hasRemaining() && channel.read(buffer) >= 0) {
        }
        buffer.flip();
        return buffer;
    }
}
