// Stand-in of NeoForge's BlockCapability for running the mod here (see README: stubs/).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** A capability looked up on blocks; providers are registered per block in RegisterCapabilitiesEvent. */
public final class BlockCapability<T, C> {
    private static final Map<Identifier, BlockCapability<?, ?>> REGISTRY = new ConcurrentHashMap<>();

    private final Identifier name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new HashMap<>();

    private BlockCapability(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    @SuppressWarnings("unchecked")
    public static <T, C> BlockCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        BlockCapability<?, ?> cap = REGISTRY.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
        if (cap.typeClass != typeClass || cap.contextClass != contextClass)
            throw new IllegalArgumentException("Capability " + name + " already exists with other classes");
        return (BlockCapability<T, C>) cap;
    }

    /**
     * NeoForge also has createVoid, for capabilities without a context; this stub does not.
     */
    public static <T> BlockCapability<T, @Nullable Direction> createSided(Identifier name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    /**
     * NeoForge inherits these accessors from BaseCapability, which this class does not extend.
     */
    public Identifier name() { return name; }
    public Class<T> typeClass() { return typeClass; }
    public Class<C> contextClass() { return contextClass; }

    /** Asks the providers registered for the block at {@code pos}; the first non-null answer wins. */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        List<IBlockCapabilityProvider<T, C>> list = providers.get(state.getBlock());
        if (list == null) return null;
        if (blockEntity == null && state.hasBlockEntity()) blockEntity = level.getBlockEntity(pos);
        for (IBlockCapabilityProvider<T, C> provider : list) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    void register(IBlockCapabilityProvider<T, C> provider, Block block) {
        providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    @Override public String toString() { return "BlockCapability[" + name + "]"; }
}
