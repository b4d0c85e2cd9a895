// Stand-in of the game's ComponentSerialization for running the mod here (see README: stubs/).
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

// The game's format for text and translation components: "text"/"translate"+"with", "color", the formats, "extra".
public class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.recursive("Component", ComponentSerialization::createCodec);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC = ByteBufCodecs.optional(STREAM_CODEC);
    private static final String[] FORMAT_KEYS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    private static Codec<Component> createCodec(Codec<Component> self) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Component c, DynamicOps<T> ops, T prefix) {
                if (c.getContents() instanceof PlainTextContents p && c.getStyle().isEmpty() && c.getSiblings().isEmpty())
                    return ops.mergeToPrimitive(prefix, ops.createString(p.text()));
                RecordBuilder<T> b = ops.mapBuilder();
                if (c.getContents() instanceof TranslatableContents t) {
                    b.add("translate", ops.createString(t.getKey()));
                    if (t.getFallback() != null) b.add("fallback", ops.createString(t.getFallback()));
                    List<T> args = new ArrayList<>();
                    for (Object a : t.getArgs()) {
                        if (a instanceof Component ac) self.encodeStart(ops, ac).resultOrPartial().ifPresent(args::add);
                        else if (a instanceof Number n) args.add(ops.createNumeric(n));
                        else if (a instanceof Boolean z) args.add(ops.createBoolean(z));
                        else args.add(ops.createString(String.valueOf(a)));
                    }
                    if (!args.isEmpty()) b.add("with", ops.createList(args.stream()));
                } else {
                    b.add("text", ops.createString(c.getContents().text()));
                }
                Style s = c.getStyle();
                if (s.getColor() != null) b.add("color", ops.createString(s.getColor().getName()));
                for (int i = 0; i < FORMAT_KEYS.length; i++) if (s.format(i) != null) b.add(FORMAT_KEYS[i], ops.createBoolean(s.format(i)));
                if (!c.getSiblings().isEmpty()) b.add("extra", self.listOf().encodeStart(ops, c.getSiblings()));
                return b.build(prefix);
            }

            public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
                Optional<String> plain = ops.getStringValue(input).result();
                if (plain.isPresent()) return DataResult.success(Pair.of(Component.literal(plain.get()), input));
                // Only a string or a map decodes here, unlike the game, which also accepts a list
                // and reads it as the first component with the rest appended.
                return ops.getMap(input).flatMap(m -> decodeMap(ops, m)).map(c -> Pair.of(c, input));
            }

            private <T> DataResult<Component> decodeMap(DynamicOps<T> ops, MapLike<T> m) {
                MutableComponent c;
                if (m.get("translate") != null) {
                    List<Object> args = new ArrayList<>();
                    if (m.get("with") != null) ops.getStream(m.get("with")).result().ifPresent(st -> st.forEach(a -> {
                        Optional<Number> n = ops.getNumberValue(a).result();
                        Optional<String> str = ops.getStringValue(a).result();
                        if (str.isPresent()) args.add(str.get());
                        else if (n.isPresent()) args.add(n.get());
                        else self.parse(ops, a).result().ifPresent(args::add);
                    }));
                    c = MutableComponent.create(new TranslatableContents(string(ops, m, "translate"), string(ops, m, "fallback"), args.toArray()));
                } else if (m.get("text") != null) {
                    c = Component.literal(string(ops, m, "text"));
                } else {
                    // Keybind, score, selector and nbt components end here, unlike the game, which
                    // decodes them.
                    return DataResult.error(() -> "Unknown component type: " + m);
                }
                // A hex colour such as "#FF0000" gives no colour here, where the game keeps it as
                // an RGB colour.
                Style s = Style.EMPTY.withColor(ChatFormatting.getByName(string(ops, m, "color")));
                for (int i = 0; i < FORMAT_KEYS.length; i++)
                    if (m.get(FORMAT_KEYS[i]) != null) s = s.withFormat(i, ops.getBooleanValue(m.get(FORMAT_KEYS[i])).result().orElse(false));
                c.setStyle(s);
                if (m.get("extra") != null) self.listOf().parse(ops, m.get("extra")).result().ifPresent(l -> l.forEach(c::append));
                return DataResult.success(c);
            }
        };
    }

    private static <T> String string(DynamicOps<T> ops, MapLike<T> m, String key) {
        return m.get(key) == null ? null : ops.getStringValue(m.get(key)).result().orElse(null);
    }
}
