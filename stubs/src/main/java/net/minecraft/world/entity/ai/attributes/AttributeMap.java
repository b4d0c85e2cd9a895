// Stand-in of the game's AttributeMap for running the mod here (see README: stubs/).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import org.jspecify.annotations.Nullable;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.bases.forEach((a, base) -> instances.put(a, new AttributeInstance(a, base)));
    }

    /** The entity's instance, or null when the entity has no such attribute. */
    public @Nullable AttributeInstance getInstance(Holder<Attribute> a) { return instances.get(a); }
    public boolean hasAttribute(Holder<Attribute> a) { return instances.containsKey(a); }
    public double getValue(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.getValue();
    }
}
