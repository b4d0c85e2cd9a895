// Stand-in of the game's MinecraftServer for running the mod here (see README: stubs/).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jspecify.annotations.Nullable;

/** An in-process server holding the overworld (the nether exists as a key only); no network, no saving. */
public class MinecraftServer {
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.BUILTIN;
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private @Nullable RecipeManager recipeManager;
    private @Nullable PotionBrewing potionBrewing;
    private @Nullable FuelValues fuelValues;
    private int tickCount;

    public MinecraftServer() {
        Bootstrap.bootStrap();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    /**
     * Only the overworld is put in levels, so any other key gives null here, where the game's
     * server holds every loaded dimension.
     */
    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public GameRules getGameRules() { return gameRules; }
    public int getTickCount() { return tickCount; }
    /** Single-threaded here: work handed to the server thread runs at once. */
    public void execute(Runnable task) { task.run(); }
    public RecipeManager getRecipeManager() {
        // Built on first call from the built-in registries, where the game's recipe manager is
        // filled from data packs at reload.
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess);
        return recipeManager;
    }
    public PotionBrewing potionBrewing() {
        if (potionBrewing == null) potionBrewing = PotionBrewing.bootstrap(FeatureFlags.VANILLA_SET);
        return potionBrewing;
    }
    public FuelValues fuelValues() {
        if (fuelValues == null) fuelValues = FuelValues.vanillaBurnTimes(registryAccess, FeatureFlags.VANILLA_SET);
        return fuelValues;
    }

    /** One server tick: ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : levels.values()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }
    public void tickServer() { tickServer(() -> true); }
}
