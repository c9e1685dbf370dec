package com.obsato.sdk.proguard.constants;

public class FileConstants {
    /** The plugin archive bundled in the app's assets. */
    public static final String ASSET_PLUGIN_NAME = "obsato_plugin.apk";
    /** The JSON file in a plugin archive that gives its "version". */
    public static final String VERSION_FILE_NAME = "version.json";
    public static final String PLUGIN_PREFIX = "obsato_plugin";
    public static final String PLUGIN_EXT = ".apk";
    /** The class that a plugin archive's code creates as its IHTApi. */
    public static final String PLUGIN_ENTRY_CLASS = "com.obsato.plugin.PluginEntry";
}
