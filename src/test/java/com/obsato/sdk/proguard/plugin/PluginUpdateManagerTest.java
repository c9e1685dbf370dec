/*
 * Tests how PluginUpdateManager picks the plugin file to load from three preference slots (new,
 * current and last), a backup copy and the bundled asset, and how it promotes or deletes files
 * along the way. Each test resets the SDK, then sets the application and storage paths, because
 * PrefStore reads through AppContext and the plugin paths come from StoragePaths. Plugin archives
 * are small zips holding only version.json, made by plugin().
 */
package com.obsato.sdk.proguard.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsato.sdk.Sdk;
import com.obsato.sdk.proguard.storage.StoragePaths;
import com.obsato.sdk.proguard.util.AppContext;
import com.obsato.sdk.proguard.util.PrefStore;
import com.obsato.sdk.proguard.util.VersionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateManagerTest {

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        AppContext.setApplication(Sdk.app());
        StoragePaths.init(Sdk.app());
    }

    @Test
    public void aDownloadedPluginIsPromotedAndCurrentBecomesLast() throws Exception {
        // Three versions on disk: last 0.8.0, current 0.9.0 and a downloaded 1.1.0.
        String last = plugin("0.8.0");
        String current = plugin("0.9.0");
        String downloaded = plugin("1.1.0");
        PluginUpdateManager.setLastInfo("0.8.0", last);
        PluginUpdateManager.setCurrentInfo("0.9.0", current);
        PluginUpdateManager.setNewInfo("1.1.0", downloaded);

        // The newer download wins: it becomes current, the old current moves to last, the new slot
        // is emptied, and the old last file is deleted.
        assertEquals(downloaded, new PluginUpdateManager().resolvePluginPath());
        assertEquals("1.1.0", PrefStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertEquals(current, PrefStore.getString("PLUGIN_INFO_LAST_PATH"));
        assertEquals("", PrefStore.getString("PLUGIN_INFO_NEW_PATH"));
        assertFalse(new File(last).exists());
    }

    @Test
    public void fallsBackFromCurrentToBackupToLastToTheAsset() throws Exception {
        String current = plugin("0.9.0");
        String last = plugin("0.8.0");
        PluginUpdateManager.setCurrentInfo("0.9.0", current);
        PluginUpdateManager.setLastInfo("0.8.0", last);
        // A readable current is used as it is.
        assertEquals(current, new PluginUpdateManager().resolvePluginPath());

        // A broken current is restored from its SD-card backup.
        Files.copy(new File(current).toPath(), new File(PluginUpdateManager.buildSdBackupPath("0.9.0")).toPath());
        // Overwriting the archive with plain text makes it unreadable.
        write(current, "broken");
        assertEquals(current, new PluginUpdateManager().resolvePluginPath());
        // The file grows back past the 6 bytes of "broken", which shows the backup was copied over
        // it.
        assertTrue(new File(current).length() > "broken".length());

        // Without a backup, the last version comes back.
        new File(PluginUpdateManager.buildSdBackupPath("0.9.0")).delete();
        write(current, "broken");
        // With current broken and no backup, last is promoted to current, the last slot is cleared
        // and the broken file is deleted.
        assertEquals(last, new PluginUpdateManager().resolvePluginPath());
        assertEquals("0.8.0", PrefStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertEquals("", PrefStore.getString("PLUGIN_INFO_LAST_PATH"));
        assertFalse(new File(current).exists());

        // With nothing left, the bundled asset is extracted.
        write(last, "broken");
        String path = new PluginUpdateManager().resolvePluginPath();
        // With both slots unusable, the asset's version 1.0.0 is extracted to the regular plugin
        // path and recorded as current.
        assertEquals(PluginUpdateManager.buildPluginPath("1.0.0"), path);
        assertEquals("1.0.0", PrefStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertTrue(new File(path).isFile());
    }

    @Test
    public void anOverwriteInstallDropsCachedPluginFilesAndASameVersionKeepsThem() throws Exception {
        // A current file under a name that buildPluginPath would not produce.
        String current = StoragePaths.pluginDir + "/cached.apk";
        new File(plugin("1.0.0")).renameTo(new File(current));
        String backup = PluginUpdateManager.buildSdBackupPath("1.0.0");
        write(backup, "backup");
        PluginUpdateManager.setCurrentInfo("1.0.0", current);
        // getInstance starts loading the plugin in the background; awaitPlugin waits until the
        // plugin has registered initSdk.
        PluginInterfaceManager.getInstance();
        Sdk.awaitPlugin();
        // With the stored version equal to the bundled asset's 1.0.0, the cached file and its
        // backup are kept.
        assertTrue(new File(current).exists());
        assertTrue(new File(backup).exists());

        Sdk.reset();
        AppContext.setApplication(Sdk.app());
        // Recording 0.9.0 instead makes the next load delete the cached file and its backup and
        // fall back to the asset's 1.0.0.
        PluginUpdateManager.setCurrentInfo("0.9.0", current);
        PluginInterfaceManager.getInstance();
        Sdk.awaitPlugin();
        assertFalse(new File(current).exists());
        assertFalse(new File(backup).exists());
        assertEquals("1.0.0", PrefStore.getString("PLUGIN_INFO_CUR_VERSION"));
    }

    @Test
    public void pathsAndRefresh() throws Exception {
        // Dots become underscores: 1.2.3 gives obsato_plugin_1_2_3.apk, and backup names carry no
        // .apk suffix.
        assertEquals(StoragePaths.pluginDir + "/obsato_plugin_1_2_3.apk", PluginUpdateManager.buildPluginPath("1.2.3"));
        assertEquals(StoragePaths.pluginBackupDir + "/obsato_plugin_2_0_1", PluginUpdateManager.buildSdBackupPath("2.0.1"));

        String file = StoragePaths.pluginDir + "/broken";
        write(file, "data");
        // refreshFile must keep the content and leave no file with the _temp suffix behind.
        PluginUpdateManager.refreshFile(file);
        assertEquals("data", new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(file + "_temp").exists());
    }

    @Test
    public void compareVersionReadsDottedNumbers() {
        // Parts compare as numbers, so 9 < 10 even though "1.9" sorts after "1.10" as text; a
        // missing part counts as 0, so 1.0 equals 1.0.0.
        assertTrue(VersionUtils.compareVersion("1.9", "1.10") < 0);
        assertEquals(0, VersionUtils.compareVersion("1.0", "1.0.0"));
        // The comparison stops at the first part that differs, here 2 > 1.
        assertTrue(VersionUtils.compareVersion("2", "1.9.9") > 0);
    }

    /** A plugin archive of that version in the plugin folder. */
    static String plugin(String version) throws Exception {
        // The archive is written at buildPluginPath(version), so each new version adds a file; it
        // holds only version.json with that version.
        String path = PluginUpdateManager.buildPluginPath(version);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path));
        zip.putNextEntry(new ZipEntry("version.json"));
        zip.write(("{\"version\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
        zip.close();
        return path;
    }

    private static void write(String path, String text) throws Exception {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
