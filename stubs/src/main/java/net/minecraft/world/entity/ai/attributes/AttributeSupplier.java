// Stand-in of the game's AttributeSupplier for running the mod here (see README: stubs/).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    final Map<Holder<Attribute>, Double> bases;

    AttributeSupplier(Map<Holder<Attribute>, Double> bases) { this.bases = Map.copyOf(bases); }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Holder<Attribute> a) { return bases.containsKey(a); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();
        public Builder add(Holder<Attribute> a) { bases.put(a, a.value().getDefaultValue()); return this; }
        public Builder add(Holder<Attribute> a, double base) { bases.put(a, base); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(bases); }
    }
}
