/*
 * Tests ChannelReader.getChannel against hand-built APK files. apk() writes a small zip and, when
 * given pairs, splices an APK Signing Block in front of the central directory, patching the end
 * record's offset to match. contextFor points the application's sourceDir at that file. The tests
 * expect the JSON "channel" field from the pair with id 0x71777777, and the fallback when that
 * pair is absent or its length runs past the block.
 */
package com.syratix.chechengwang.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The channel is read from the APK Signing Block of the installed APK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsChannelFromSigningBlock() throws Exception {
        byte[] channel = "{\"channel\":\"store_a\",\"campaign\":\"x\"}".getBytes(StandardCharsets.UTF_8);
        // The channel pair follows a pair with another id, so the reader must step over pairs by
        // their length fields; only the "channel" key of the JSON is returned.
        assertEquals("store_a", ChannelReader.getChannel(contextFor(apk(pair(0x7109871a, new byte[]{1, 2, 3}), pair(0x71777777, channel))), "none"));
    }

    @Test
    public void fallsBackWithoutChannel() throws Exception {
        assertEquals("none", ChannelReader.getChannel(contextFor(apk()), "none"));
        // A block with pairs but none carrying the channel id still falls back.
        assertEquals("none", ChannelReader.getChannel(contextFor(apk(pair(0x7109871a, new byte[]{1}))), "none"));
        byte[] broken = pair(0x71777777, new byte[]{'{'});
        // Sets the low byte of the length to 99, while the pair holds only 5 bytes after its
        // length field.
        broken[0] = 99; // a pair length past the end of the block
        assertEquals("none", ChannelReader.getChannel(contextFor(apk(broken)), "none"));
    }

    private Context contextFor(File apk) {
        Context context = RuntimeEnvironment.getApplication();
        // getChannel reads the file at sourceDir as the installed APK, so this redirects it to the
        // test file.
        context.getApplicationInfo().sourceDir = apk.getPath();
        return context;
    }

    private static byte[] pair(int id, byte[] value) {
        // Each pair is an 8-byte little-endian length that counts the 4-byte id plus the value,
        // then the id, then the value: 12 plus the value's length in bytes. For example, a 3-byte
        // value has length 7 and takes 15 bytes.
        return ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(4 + value.length).putInt(id).put(value).array();
    }

    /** A zip with one entry; with pairs, an APK Signing Block holding them sits before the central directory. */
    private File apk(byte[]... pairs) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{0, 1, 2});
            zip.closeEntry();
        }
        ByteBuffer in = ByteBuffer.wrap(zipBytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // A zip with no comment ends in a 22-byte end record, and bytes 16 to 19 of that record
        // hold the central directory's offset.
        int eocd = in.capacity() - 22;
        int centralDir = in.getInt(eocd + 16);
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        if (pairs.length > 0) {
            // The size field counts every byte after itself: the pairs, the repeated 8-byte size
            // and the 16-byte magic, hence the starting value of 24.
            int size = 24;
            for (byte[] p : pairs) {
                size += p.length;
            }
            ByteBuffer sizeField = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(size);
            block.write(sizeField.array());
            for (byte[] p : pairs) {
                block.write(p);
            }
            block.write(sizeField.array());
            block.write("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        // Copies the entries, the block, then the central directory and end record shifted by the
        // block's length.
        byte[] out = new byte[in.capacity() + block.size()];
        System.arraycopy(in.array(), 0, out, 0, centralDir);
        System.arraycopy(block.toByteArray(), 0, out, centralDir, block.size());
        System.arraycopy(in.array(), centralDir, out, centralDir + block.size(), in.capacity() - centralDir);
        // Moves the recorded central directory offset forward by the block's length, so it points
        // past the inserted block; for an empty block the offset is unchanged.
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd + block.size() + 16, centralDir + block.size());
        File file = folder.newFile();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out);
        }
        return file;
    }
}
