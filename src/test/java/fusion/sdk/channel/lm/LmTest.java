/*
 * Checks the Lm channel's notify URL and how it reads tf_planid from the channel block of the
 * app's own APK. setUp hands the application to FusionCommonSdk before each test. The tests write
 * an APK built by zip and apkWithChannelBlock, then point the application's sourceDir at it. A
 * plan id found in the APK is stored in shared preferences, and a stored value is preferred on
 * later calls.
 */
package fusion.sdk.channel.lm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsato.sdk.Sdk;

import fusion.lm.communal.utils.various.SharePreferencesUtil;
import fusion.lm.means.proxy.FusionCommonSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LmTest {
    private final Lm mLm = new Lm();

    @Before
    public void setUp() {
        FusionCommonSdk.getInstance().init(Sdk.app());
    }

    @Test
    public void notifyUrlIsTheServersPage() {
        assertEquals("http://127.0.0.1:18322/daqian_notify.php", mLm.getNotifyUrl());
    }

    @Test
    public void tfPlanIdComesFromTheApkChannelBlockAndIsCached() throws Exception {
        File apk = new File(Sdk.app().getFilesDir(), "game.apk");
        Files.write(apk.toPath(), apkWithChannelBlock("{\"channel\":\"lm\",\"tf_planid\":\"plan42\"}"));
        // The channel block reader opens the file at the application's sourceDir, so changing
        // sourceDir makes this test's APK the one that is read.
        Sdk.app().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("plan42", mLm.getPakeageChannelInfo().get("tf_planid"));
        // The id found in the APK is also stored in shared preferences under tf_planid.
        assertEquals("plan42", SharePreferencesUtil.getString(Sdk.app(), "tf_planid", ""));

        // The cached value wins over the package's.
        SharePreferencesUtil.setString(Sdk.app(), "tf_planid", "cached");
        assertEquals("cached", mLm.getPakeageChannelInfo().get("tf_planid"));
    }

    @Test
    public void anApkWithoutChannelBlockGivesNoPlanId() throws Exception {
        File apk = new File(Sdk.app().getFilesDir(), "plain.apk");
        Files.write(apk.toPath(), zip());
        Sdk.app().getApplicationInfo().sourceDir = apk.getPath();
        // A zip with no signing block before its central directory gives an empty map, not null.
        assertTrue(mLm.getPakeageChannelInfo().isEmpty());
    }

    /**
     * Builds a one-entry zip with no archive comment, so its end-of-central-directory record is
     * the last 22 bytes; apkWithChannelBlock relies on that.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[100]);
        zip.close();
        return bytes.toByteArray();
    }

    /** A zip with an APK signing block holding the channel JSON under id 0x71777777. */
    private static byte[] apkWithChannelBlock(String json) throws Exception {
        byte[] zip = zip();
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // blockSize counts everything except the leading size field: the 8-byte pair length, the
        // 4-byte id, the value, the trailing 8-byte size and the 16-byte magic. For the 37-byte
        // JSON of the first test that is 8+4+37+8+16 = 73, and the buffer is 81 bytes.
        int blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(8 + blockSize).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length, 4 + value.length, covers the id and the value but not the length field
        // itself, which matches how the reader steps from pair to pair.
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value);
        block.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // With no comment, the end record starts 22 bytes before the end, and its field at offset
        // 16 holds the central directory's offset.
        int eocd = zip.length - 22;
        int centralDir = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block is placed between the entries and the central directory, so everything from
        // the central directory onward moves back by the block's size.
        out.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        // The end record has moved to eocd plus the block size. Its offset field is rewritten so
        // readers find the shifted central directory, and with it the block footer just before it.
        out.putInt(eocd + block.capacity() + 16, centralDir + block.capacity());
        return out.array();
    }
}
