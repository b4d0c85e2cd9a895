// Stand-in of NeoForge's ModContainer for running the mod here (see README: stubs/).
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        if (!spec.isEmpty()) ModConfig.ALL.add(new ModConfig(type, spec, this)); // NeoForge skips empty specs too
    }
}
