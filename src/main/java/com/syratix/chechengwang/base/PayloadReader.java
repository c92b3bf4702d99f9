/*
 * Extracts id-keyed payloads from an APK's signing block. readPayloads locates the block, reads
 * its id-value pairs into a map, and closes the channel and file in every case. getBytes picks one
 * id and copies its bytes, and getString decodes them as UTF-8. A failure at the file, the block
 * or the id surfaces as null.
 */
package com.syratix.chechengwang.base;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader {
    /**
     * Opens the APK read-only. Returns null when reading fails or parsing throws SignatureNotFoundException, so callers
     * cannot tell an unreadable file from a malformed one.
     */
    private static Map<Integer, ByteBuffer> readPayloads(File apkFile) {
        RandomAccessFile file = null;
        FileChannel fileChannel = null;
        try {
            file = new RandomAccessFile(apkFile, "r");
            fileChannel = file.getChannel();
            // getFirst takes the first element of the pair returned by findSigningBlock, and that
            // element is parsed for id-value entries.
            return ApkSigningBlockReader.readIdValues(ApkSigningBlockReader.findSigningBlock(fileChannel).getFirst());
        } catch (IOException | SignatureNotFoundException e) {
        } finally {
        	// Close errors are swallowed so cleanup never throws over the value being returned.
        	if (fileChannel != null) {
        		try {
        			fileChannel.close();
        		} catch (IOException e) {
        		}
        	}
        	if (file != null) {
        		try {
        			file.close();
        		} catch (IOException e) {
        		}
        	}
		}
        return null;
    }

    public static byte[] getBytes(File apkFile, int payloadId) {
        Map<Integer, ByteBuffer> payloadMap = readPayloads(apkFile);
        if (payloadMap == null) {
            return null;
        }
        ByteBuffer buffer = payloadMap.get(payloadId);
        if (buffer == null) {
            return null;
        }
        return PayloadReader.toBytes(buffer);
    }

    public static String getString(File apkFile, int payloadId) {
        String str = null;
        byte[] channelBytes = getBytes(apkFile, payloadId);
        if (channelBytes != null) {
            try {
                str = new String(channelBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Copies only the bytes between position and limit, shifted by arrayOffset for buffers that
     * view part of a larger array. Example: offset 4, position 2 and limit 10 copy array indices 6
     * up to 14, which is eight bytes. array() needs a heap buffer with an accessible backing
     * array.
     */
    private static byte[] toBytes(ByteBuffer buffer) {
        byte[] array = buffer.array();
        int start = buffer.arrayOffset() + buffer.position();
        return Arrays.copyOfRange(array, start, buffer.arrayOffset() + buffer.limit());
    }

}
