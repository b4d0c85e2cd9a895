// Stand-in of the game's Tool for running the mod here (see README: stubs/).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in: rules name a block tag (the game takes any HolderSet).
public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    public static final Codec<Tool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rule.CODEC.listOf().fieldOf("rules").forGetter(Tool::rules),
            Codec.FLOAT.optionalFieldOf("default_mining_speed", 1.0F).forGetter(Tool::defaultMiningSpeed),
            Codec.INT.optionalFieldOf("damage_per_block", 1).forGetter(Tool::damagePerBlock)).apply(i, Tool::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, Tool> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public float getMiningSpeed(BlockState state) {
        for (Rule r : rules)
            if (r.speed.isPresent() && state.is(r.blocks)) return r.speed.get();
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule r : rules)
            if (r.correctForDrops.isPresent() && state.is(r.blocks)) return r.correctForDrops.get();
        return false;
    }

    public record Rule(TagKey<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static final Codec<Rule> CODEC = RecordCodecBuilder.create(i -> i.group(
                TagKey.codec(Registries.BLOCK).fieldOf("blocks").forGetter(Rule::blocks),
                Codec.FLOAT.optionalFieldOf("speed").forGetter(Rule::speed),
                Codec.BOOL.optionalFieldOf("correct_for_drops").forGetter(Rule::correctForDrops)).apply(i, Rule::new));

        public static Rule minesAndDrops(TagKey<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.of(true)); }

        public static Rule deniesDrops(TagKey<Block> blocks) { return new Rule(blocks, Optional.empty(), Optional.of(false)); }

        public static Rule overrideSpeed(TagKey<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.empty()); }
    }
}
