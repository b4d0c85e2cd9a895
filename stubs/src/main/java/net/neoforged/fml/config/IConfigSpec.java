// Stand-in of NeoForge's IConfigSpec for running the mod here (see README: stubs/).
package net.neoforged.fml.config;

public interface IConfigSpec {
    boolean isEmpty();

    /** Stand-in of config loading: the values take their defaults (no file is read or written). */
    void loadDefaults();

    /** Stand-in of config unloading: the values cannot be read any more. */
    void unload();
}
