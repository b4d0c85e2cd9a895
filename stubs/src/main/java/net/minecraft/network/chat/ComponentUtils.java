// Stand-in of the game's ComponentUtils for running the mod here (see README: stubs/).
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public class ComponentUtils {
    public static <T> MutableComponent formatList(Collection<? extends T> elements, Function<T, Component> toComponent) {
        MutableComponent out = Component.empty();
        for (T e : elements) {
            // The separator has no style here, while the game's default separator is gray.
            if (!out.getSiblings().isEmpty()) out.append(Component.literal(", "));
            out.append(toComponent.apply(e));
        }
        return out;
    }
}
