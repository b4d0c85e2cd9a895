// Stand-in of NeoForge's ItemAbilities for running the mod here (see README: stubs/).
package net.neoforged.neoforge.common;

/**
 * Seven of NeoForge's abilities; it also defines others, such as AXE_DIG.
 */
public final class ItemAbilities {
    public static final ItemAbility AXE_STRIP = ItemAbility.get("axe_strip");
    public static final ItemAbility SHOVEL_FLATTEN = ItemAbility.get("shovel_flatten");
    public static final ItemAbility SWORD_SWEEP = ItemAbility.get("sword_sweep");
    public static final ItemAbility SHEARS_HARVEST = ItemAbility.get("shears_harvest");
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");
    public static final ItemAbility FISHING_ROD_CAST = ItemAbility.get("fishing_rod_cast");
    public static final ItemAbility BRUSH_BRUSH = ItemAbility.get("brush_brush");

    private ItemAbilities() {}
}
