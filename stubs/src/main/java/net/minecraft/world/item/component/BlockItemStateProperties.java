// Stand-in of the game's BlockItemStateProperties for running the mod here (see README: stubs/).
package net.minecraft.world.item.component;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());
    public static final Codec<BlockItemStateProperties> CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.STRING).xmap(BlockItemStateProperties::new, BlockItemStateProperties::properties);

    public static final StreamCodec<RegistryFriendlyByteBuf, BlockItemStateProperties> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> m = new HashMap<>(properties);
        m.put(property.getName(), property.getName(value));
        return new BlockItemStateProperties(Map.copyOf(m));
    }

    public <T extends Comparable<T>> T get(Property<T> property) {
        String v = properties.get(property.getName());
        return v == null ? null : property.getValue(v).orElse(null);
    }

    public BlockState apply(BlockState state) {
        for (Map.Entry<String, String> e : properties.entrySet()) {
            Property<?> p = state.getBlock().getStateDefinition().getProperty(e.getKey());
            if (p != null) state = set(state, p, e.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }

    public boolean isEmpty() { return properties.isEmpty(); }
}
