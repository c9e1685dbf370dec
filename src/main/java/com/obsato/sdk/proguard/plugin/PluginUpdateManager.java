/*
 * Picks the plugin archive file the SDK should load, using three version/path slots (new, current,
 * last) kept in PrefStore and a fixed fallback chain. resolvePluginPath first promotes a
 * downloaded new version when PluginChecks.isApkUpdated holds, moving current into last. Otherwise
 * it keeps a valid current file, then tries an SD-card backup copy, then the last slot, and
 * finally extracts the archive bundled in assets. Static helpers write the slot pairs, build
 * per-version file paths and read the version string from an archive. The slot keys are shared
 * state: most branches rewrite them and then read the current path back.
 */
package com.obsato.sdk.proguard.plugin;

import com.obsato.sdk.proguard.checks.PluginChecks;
import com.obsato.sdk.proguard.constants.FileConstants;
import com.obsato.sdk.proguard.files.DirCopier;
import com.obsato.sdk.proguard.files.FileMover;
import com.obsato.sdk.proguard.storage.StoragePaths;
import com.obsato.sdk.proguard.util.ArchiveVerifier;
import com.obsato.sdk.proguard.util.AssetExtractor;
import com.obsato.sdk.proguard.util.FileUtils;
import com.obsato.sdk.proguard.util.Logger;
import com.obsato.sdk.proguard.util.PrefStore;
import com.obsato.sdk.proguard.util.Toaster;

import java.io.File;

import org.json.JSONObject;

public class PluginUpdateManager {

    // ========== 解析当前加载的插件 ==========
    public String resolvePluginPath() {
        // 1. 检测是否有 APK 升级
        Logger.log("PluginUpdateManager", "检测是否更新了APK" + PluginChecks.isApkUpdated() + ", " + PluginChecks.isValid(PrefStore.getString("PLUGIN_INFO_NEW_PATH")));
        // Promotion needs both conditions; if the new path fails the check, control falls through
        // to the current-slot check and the new slot is left as it is.
        if (PluginChecks.isApkUpdated() && PluginChecks.isValid(PrefStore.getString("PLUGIN_INFO_NEW_PATH"))) {
            // 更新的版本已经下载完成，使用最新的版本，并且将当前版本置放到上次版本，删除上次版本
            Logger.log("PluginUpdateManager", "更新的版本已经下载完成，使用最新的版本，并且将当前版本置放到上次版本，删除上次版本");
            Logger.log("PluginUpdateManager", "新包版本：" + PrefStore.getString("PLUGIN_INFO_NEW_VERSION", ""));
            // 删除之前的
            Logger.log("PluginUpdateManager", "删除上次文件");
            // 保存当前版本到上次版本
            Logger.log("PluginUpdateManager", "保存当前到上次");
            // 如果当前信息不合法，认为是回滚造成的
            if (PluginChecks.isCurrentValid()) {
                // Only a valid current slot is shifted into last, after the old last file is
                // deleted; otherwise the current data is simply overwritten below and the last
                // slot is kept.
                FileUtils.delete(PrefStore.getString("PLUGIN_INFO_LAST_PATH", ""));
                setLastInfo(PrefStore.getString("PLUGIN_INFO_CUR_VERSION", ""), PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""));
            } else {
                Logger.log("PluginUpdateManager", "当前信息不合法，代表不是更新，而是回滚造成的");
            }
            Logger.log("PluginUpdateManager", "保存最新的到当前");
            // Order matters: current must already be copied to last before this overwrite, and the
            // new slot is cleared only after it, since setNewInfo("", "") erases the values read
            // here.
            setCurrentInfo(PrefStore.getString("PLUGIN_INFO_NEW_VERSION"), PrefStore.getString("PLUGIN_INFO_NEW_PATH"));
            Logger.log("PluginUpdateManager", "清空最新");
            setNewInfo("", "");
            // The result is read back from PrefStore, so it is the new path just stored by
            // setCurrentInfo.
            return PrefStore.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        Logger.log("PluginUpdateManager", "没有更新的APK, 检测当前版本是否合法，当前版本：" + PrefStore.getString("PLUGIN_INFO_CUR_VERSION", "") + ", " + PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""));

        // 2. 检查当前版本是否合法
        if (PluginChecks.isCurrentValid() && PluginChecks.isValid(PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""))) {
            // 当前版本合法，直接使用
            return PrefStore.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        // 当前版本不合法，删除
        FileUtils.delete(PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""));
        // 3. 当前版本不合法，尝试从 SD 卡恢复
        Logger.log("PluginUpdateManager", "当前版本不合法，尝试从SD卡恢复版本");
        // The current file was deleted just above, so the SD backup named after the current
        // version is copied back to the same current path. Example: version "1.2.3" gives
        // PLUGIN_PREFIX + "_1_2_3" in pluginBackupDir.
        String path = restoreFromSdCard();
        if (path == null) {
            Logger.log("PluginUpdateManager", "从SD卡备份恢复失败，回滚到上个版本");
            // 4. SD 卡恢复也失败，回滚到上个版本
            path = rollbackToLast();
            if (path == null) {
                // 5. 上个版本也不合法，从 assets 复制到内置目录
                Logger.log("PluginUpdateManager", "上一版本不合法，回滚到assets里面的版本");
                // Last resort; loadFromAssets returns a path even when the extracted archive fails
                // the check.
                path = loadFromAssets();
            }
        }
        // A null from the restore step leads to the rollback step, and a null from rollback leads
        // to the assets step.
        return path;
    }


    // ========== 从 SD 卡备份恢复插件 ==========

    private String restoreFromSdCard() {
        // Any exception from the copy or checks is swallowed and ends in null, which sends
        // resolvePluginPath on to the last slot.
        try {
            String backupPath = buildSdBackupPath(PrefStore.getString("PLUGIN_INFO_CUR_VERSION", ""));
            FileUtils.copyFile(backupPath, PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""));
            if (PluginChecks.isCurrentValid() && PluginChecks.isValid(PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""))) {
                return PrefStore.getString("PLUGIN_INFO_CUR_PATH", "");
            } else {
                // 恢复后也不行，删掉
                FileUtils.delete(PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""));
                // 删除SD卡文件
                FileUtils.delete(buildSdBackupPath(PrefStore.getString("PLUGIN_INFO_CUR_VERSION", "")));
            }
        } catch (Exception e) {
            // 忽略异常
        }
        // A null return tells the caller the SD-card restore did not give a usable file.
        return null;
    }

    // ========== 回滚到上个版本 ==========

    private String rollbackToLast() {
        // On success last becomes current and the last slot is cleared, so no older version is
        // left to fall back to.
        if (PluginChecks.isLastValid() && PluginChecks.isValid(PrefStore.getString("PLUGIN_INFO_LAST_PATH", ""))) {
            setCurrentInfo(PrefStore.getString("PLUGIN_INFO_LAST_VERSION", ""), PrefStore.getString("PLUGIN_INFO_LAST_PATH", ""));
            setLastInfo("", "");
            return PrefStore.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        return null;
    }

    // ========== 从 assets 加载插件 ==========

    private String loadFromAssets() {
        // Extracts the bundled archive into pluginDir under its asset name, then the file is moved
        // to the versioned path that buildPluginPath produces.
        AssetExtractor.extract(StoragePaths.pluginDir + File.separator + FileConstants.ASSET_PLUGIN_NAME, FileConstants.ASSET_PLUGIN_NAME);
        File file = new File(StoragePaths.pluginDir + File.separator + FileConstants.ASSET_PLUGIN_NAME);
        String version = readVersion(file.getAbsolutePath());
        String newPath = buildPluginPath(version);
        FileMover.move(file, new File(newPath));
        setCurrentInfo(version, newPath);
        setLastInfo("", "");
        if (PluginChecks.isCurrentValid() && PluginChecks.isValid(PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""))) {
            return PrefStore.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        // A failed check only shows a toast; the current path is still returned below.
        Toaster.show("加载失败，SDK无法正常启动");
        return PrefStore.getString("PLUGIN_INFO_CUR_PATH", "");
    }

    // ========== 版本信息操作 ==========

    public static synchronized String readTempVersion() {
        // Extracts to a ".temp" name, a different path from the one loadFromAssets uses, and that
        // copy is removed before returning.
        String assetSdkZipPath = StoragePaths.pluginDir + File.separator + FileConstants.ASSET_PLUGIN_NAME + ".temp";
        String outputDir = StoragePaths.sdkDir;
        AssetExtractor.extract(assetSdkZipPath, FileConstants.ASSET_PLUGIN_NAME);
        File zipFile = new File(assetSdkZipPath);
        String version = "0.0.0.0";
        if (ArchiveVerifier.verify(zipFile, outputDir + File.separator, FileConstants.VERSION_FILE_NAME, false).success) {
            String content = FileUtils.readText(outputDir + File.separator + FileConstants.VERSION_FILE_NAME, "utf-8").toString();
            try {
                JSONObject json = new JSONObject(content);
                version = json.getString("version");
            } catch (Exception e) {
                version = "0.0.0.0";
                e.printStackTrace();
            }
        }
        // The temp archive is deleted after either outcome of verify.
        FileUtils.delete(assetSdkZipPath);
        return version;
    }

    /**
     * Works like readTempVersion but on an existing archive, which is left in place. Both are
     * synchronized on the class because both read the same version file in sdkDir.
     */
    public static synchronized String readVersion(String sdkZipFile) {
        String outputDir = StoragePaths.sdkDir;
        File zipFile = new File(sdkZipFile);
        if (ArchiveVerifier.verify(zipFile, outputDir + File.separator, FileConstants.VERSION_FILE_NAME, false).success) {
            String content = FileUtils.readText(outputDir + File.separator + FileConstants.VERSION_FILE_NAME, "utf-8").toString();
            try {
                JSONObject json = new JSONObject(content);
                return json.getString("version");
            } catch (Exception e) {
                e.printStackTrace();
                return "0.0.0.0";
            }
        }
        return "0.0.0.0";
    }

    /**
     * Each setter writes a version/path pair under its slot's two keys; passing ("", "") clears
     * the slot.
     */
    public static void setCurrentInfo(String version, String path) {
        PrefStore.putString("PLUGIN_INFO_CUR_VERSION", version);
        PrefStore.putString("PLUGIN_INFO_CUR_PATH", path);
    }

    public static void setNewInfo(String version, String path) {
        PrefStore.putString("PLUGIN_INFO_NEW_VERSION", version);
        PrefStore.putString("PLUGIN_INFO_NEW_PATH", path);
    }

    public static void setLastInfo(String version, String path) {
        PrefStore.putString("PLUGIN_INFO_LAST_VERSION", version);
        PrefStore.putString("PLUGIN_INFO_LAST_PATH", path);
    }

    /**
     * Example: "1.2.3" becomes pluginDir + separator + PLUGIN_PREFIX + "_1_2_3" + PLUGIN_EXT.
     */
    public static String buildPluginPath(String version) {
        String underscored = version.replace(".", "_");
        return StoragePaths.pluginDir + File.separator + FileConstants.PLUGIN_PREFIX + "_" + underscored + FileConstants.PLUGIN_EXT;
    }

    /**
     * The backup name has no extension: "1.2.3" becomes pluginBackupDir + separator +
     * PLUGIN_PREFIX + "_1_2_3".
     */
    public static String buildSdBackupPath(String version) {
        String underscored = version.replace(".", "_");
        return StoragePaths.pluginBackupDir + File.separator + FileConstants.PLUGIN_PREFIX + "_" + underscored.replace(".", "_");
    }

    /**
     * Acts only when ArchiveVerifier.isValid is false: the file is copied to filename + "_temp",
     * moved back over the original name, and then the temp name is deleted.
     */
    public static void refreshFile(String filename) {
        if (!ArchiveVerifier.isValid(filename)) {
            // 先复制到临时文件，再移回原路径
            DirCopier.copy(filename, filename + "_temp");
            FileMover.move(new File(filename + "_temp"), new File(filename));
            FileUtils.delete(filename + "_temp");
        }
    }

}
