// Stand-in of NeoForge's ModConfig for running the mod here (see README: stubs/).
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.ModContainer;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    /** Every config registered by a mod container, in registration order. */
    public static final List<ModConfig> ALL = new ArrayList<>();

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
    public String getModId() { return container.getModId(); }
}
