// Stand-in of the game's LootTable for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A loot table kept as its JSON and rolled by a small interpreter of the game's format: pools, rolls, weight and
 * quality; item, loot_table and alternatives entries; the conditions and functions the tables here use. Enchanting
 * functions, biome checks and explosions are not rebuilt (no-ops / false / survives).
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    public LootTable(JsonObject json) { this.json = json; }

    /** Rolls the table; stacks above their maximum size are split, as in the game. */
    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        roll(params, stack -> {
            int max = Math.max(1, stack.getMaxStackSize());
            while (stack.getCount() > max) out.add(stack.split(max));
            if (!stack.isEmpty()) out.add(stack);
        });
        return out;
    }

    private void roll(LootParams params, Consumer<ItemStack> output) {
        Consumer<ItemStack> out = functions(json.getAsJsonArray("functions"), params, output);
        for (JsonElement p : array(json, "pools")) rollPool(p.getAsJsonObject(), params, out);
    }

    private static JsonArray array(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }
    private static String type(JsonObject o, String key) { String s = o.has(key) ? o.get(key).getAsString() : ""; return s.startsWith("minecraft:") ? s.substring(10) : s; }
    private static RandomSource random(LootParams p) { return p.getLevel().getRandom(); }
    private static ItemStack tool(LootParams p) { ItemStack t = p.getOptionalParameter(LootContextParams.TOOL); return t == null ? ItemStack.EMPTY : t; }

    private void rollPool(JsonObject pool, LootParams p, Consumer<ItemStack> output) {
        if (!conditions(pool.getAsJsonArray("conditions"), p)) return;
        Consumer<ItemStack> out = functions(pool.getAsJsonArray("functions"), p, output);
        int rolls = intNumber(pool.get("rolls"), p, 1) + (int) Math.floor(floatNumber(pool.get("bonus_rolls"), p, 0) * p.getLuck());
        for (int i = 0; i < rolls; i++) {
            List<JsonObject> leaves = new ArrayList<>();
            for (JsonElement e : array(pool, "entries")) expand(e.getAsJsonObject(), p, leaves);
            int total = 0;
            int[] weights = new int[leaves.size()];
            for (int j = 0; j < weights.length; j++) {
                JsonObject e = leaves.get(j);
                int w = e.has("weight") ? e.get("weight").getAsInt() : 1, q = e.has("quality") ? e.get("quality").getAsInt() : 0;
                total += weights[j] = Math.max((int) Math.floor(w + q * p.getLuck()), 0);
            }
            if (total <= 0) continue;
            int pick = random(p).nextInt(total);
            for (int j = 0; j < weights.length; j++) if ((pick -= weights[j]) < 0) { create(leaves.get(j), p, out); break; }
        }
    }

    private boolean expand(JsonObject entry, LootParams p, List<JsonObject> out) {
        if (!conditions(entry.getAsJsonArray("conditions"), p)) return false;
        // A group or sequence entry falls through to here as one leaf that yields nothing, whereas
        // the game expands its children.
        if (!type(entry, "type").equals("alternatives")) return out.add(entry);
        for (JsonElement c : array(entry, "children")) if (expand(c.getAsJsonObject(), p, out)) return true;
        return false;
    }

    private void create(JsonObject entry, LootParams p, Consumer<ItemStack> output) {
        Consumer<ItemStack> out = functions(entry.getAsJsonArray("functions"), p, output);
        Identifier id = entry.has("name") ? Identifier.parse(entry.get("name").getAsString()) : null;
        switch (type(entry, "type")) {
            case "item" -> { if (BuiltInRegistries.ITEM.containsKey(id)) out.accept(new ItemStack(BuiltInRegistries.ITEM.getValue(id))); }
            case "loot_table" -> p.getLevel().getServer().reloadableRegistries()
                    .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(entry.get("value").getAsString()))).roll(p, out);
            // Every other entry type yields nothing here, including tag and dynamic entries, which
            // drop items in the game.
            default -> {}
        }
    }

    private static float floatNumber(JsonElement e, LootParams p, float def) {
        if (e == null) return def;
        if (e.isJsonPrimitive()) return e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        if (type(o, "type").equals("binomial")) return intNumber(e, p, 0);
        float min = floatNumber(o.get("min"), p, 0), max = floatNumber(o.get("max"), p, 0);
        return min >= max ? min : min + random(p).nextFloat() * (max - min);
    }

    private static int intNumber(JsonElement e, LootParams p, int def) {
        if (e == null) return def;
        if (e.isJsonPrimitive()) return Math.round(e.getAsFloat());
        JsonObject o = e.getAsJsonObject();
        if (type(o, "type").equals("binomial")) {
            int n = intNumber(o.get("n"), p, 0), hits = 0;
            float prob = floatNumber(o.get("p"), p, 0);
            for (int i = 0; i < n; i++) if (random(p).nextFloat() < prob) hits++;
            return hits;
        }
        // Any other provider type, such as score or storage, is read as uniform here; with no min
        // or max that gives 0, whereas the game evaluates it.
        int min = intNumber(o.get("min"), p, 0), max = intNumber(o.get("max"), p, 0);
        return min >= max ? min : min + random(p).nextInt(max - min + 1);
    }

    private boolean conditions(JsonArray list, LootParams p) {
        if (list != null) for (JsonElement c : list) if (!condition(c.getAsJsonObject(), p)) return false;
        return true;
    }

    private boolean condition(JsonObject c, LootParams p) {
        return switch (type(c, "condition")) {
            case "random_chance" -> random(p).nextFloat() < floatNumber(c.get("chance"), p, 0);
            case "inverted" -> !condition(c.getAsJsonObject("term"), p);
            case "any_of" -> {
                for (JsonElement t : array(c, "terms")) if (condition(t.getAsJsonObject(), p)) yield true;
                yield false;
            }
            case "match_tool" -> p.hasParameter(LootContextParams.TOOL) && matchTool(c.getAsJsonObject("predicate"), tool(p), p);
            case "table_bonus" -> {
                JsonArray chances = c.getAsJsonArray("chances");
                yield random(p).nextFloat() < chances.get(Math.min(enchantmentLevel(c.get("enchantment").getAsString(), tool(p), p), chances.size() - 1)).getAsFloat();
            }
            case "block_state_property" -> blockStateMatches(c, p.getOptionalParameter(LootContextParams.BLOCK_STATE));
            case "entity_properties" -> {
                JsonObject ts = c.getAsJsonObject("predicate").getAsJsonObject("type_specific");
                // Only in_open_water is checked; other parts of the entity predicate, which the
                // game tests, pass here.
                yield ts == null || !ts.has("in_open_water") || p.getOptionalParameter(LootContextParams.THIS_ENTITY) instanceof FishingHook hook
                        && hook.isOpenWaterFishing() == ts.get("in_open_water").getAsBoolean();
            }
            case "location_check" -> false; // no biomes here
            // This also passes every condition type not listed above, such as killed_by_player or
            // weather_check, which the game evaluates.
            default -> true; // survives_explosion: nothing explodes here
        };
    }

    private boolean matchTool(JsonObject predicate, ItemStack stack, LootParams p) {
        if (predicate.has("items")) {
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            boolean any = false;
            for (JsonElement i : predicate.get("items").isJsonArray() ? predicate.getAsJsonArray("items") : List.of(predicate.get("items")))
                any |= !stack.isEmpty() && id.equals(Identifier.parse(i.getAsString()));
            if (!any) return false;
        }
        JsonObject preds = predicate.getAsJsonObject("predicates");
        if (preds != null && preds.has("minecraft:enchantments")) for (JsonElement el : preds.getAsJsonArray("minecraft:enchantments")) {
            JsonObject en = el.getAsJsonObject();
            JsonObject levels = en.getAsJsonObject("levels");
            int level = enchantmentLevel(en.get("enchantments").getAsString(), stack, p);
            if (level < (levels != null && levels.has("min") ? levels.get("min").getAsInt() : 1)
                    || levels != null && levels.has("max") && level > levels.get("max").getAsInt()) return false;
        }
        return true;
    }

    private static int enchantmentLevel(String id, ItemStack stack, LootParams p) {
        if (stack.isEmpty()) return 0;
        return p.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id)))
                .map(h -> EnchantmentHelper.getItemEnchantmentLevel(h, stack)).orElse(0);
    }

    private static boolean blockStateMatches(JsonObject c, BlockState state) {
        if (state == null || c.has("block") && !BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(Identifier.parse(c.get("block").getAsString()))) return false;
        if (c.has("properties")) for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("properties").entrySet()) {
            Property<?> prop = state.getBlock().getStateDefinition().getProperty(e.getKey());
            if (prop == null || !state.hasProperty(prop) || !valueName(state, prop).equals(e.getValue().getAsString())) return false;
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> prop) { return prop.getName(state.getValue(prop)); }

    private Consumer<ItemStack> functions(JsonArray list, LootParams p, Consumer<ItemStack> output) {
        if (list == null || list.isEmpty()) return output;
        return stack -> {
            for (JsonElement f : list) if (conditions(f.getAsJsonObject().getAsJsonArray("conditions"), p)) apply(f.getAsJsonObject(), stack, p);
            output.accept(stack);
        };
    }

    private void apply(JsonObject fn, ItemStack stack, LootParams p) {
        switch (type(fn, "function")) {
            // The add flag of set_count is ignored, so the count is always replaced; the game adds
            // to the count when add is true.
            case "set_count" -> stack.setCount(intNumber(fn.get("count"), p, 1));
            // Only limit.max is applied; a limit.min, which the game raises the count to, is
            // ignored here.
            case "limit_count" -> stack.setCount(Math.min(stack.getCount(), fn.getAsJsonObject("limit").get("max").getAsInt()));
            case "apply_bonus" -> {
                int level = enchantmentLevel(fn.get("enchantment").getAsString(), tool(p), p), count = stack.getCount();
                JsonObject params = fn.getAsJsonObject("parameters");
                RandomSource r = random(p);
                switch (type(fn, "formula")) {
                    case "ore_drops" -> { if (level > 0) count *= Math.max(r.nextInt(level + 2) - 1, 0) + 1; }
                    case "uniform_bonus_count" -> count += r.nextInt(params.get("bonusMultiplier").getAsInt() * level + 1);
                    default -> { // binomial_with_bonus_count
                        for (int i = level + params.get("extra").getAsInt(); i > 0; i--) if (r.nextFloat() < params.get("probability").getAsFloat()) count++;
                    }
                }
                stack.setCount(count);
            }
            case "set_damage" -> {
                // Unlike the game, the fraction is not clamped to 0..1 and add is ignored; damage
                // 0.25 with max damage 64 sets floor(0.75 * 64) = 48.
                if (stack.isDamageableItem()) stack.setDamageValue((int) Math.floor((1 - floatNumber(fn.get("damage"), p, 1)) * stack.getMaxDamage()));
            }
            case "copy_components" -> {
                BlockEntity be = p.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
                if (be != null) {
                    DataComponentMap components = be.collectComponents();
                    // Only listed components are copied; the game, given no include list, copies
                    // all components except those in exclude, which is ignored here.
                    for (JsonElement inc : array(fn, "include")) {
                        DataComponentType<?> t = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(inc.getAsString()));
                        if (t != null) copy(components, t, stack);
                    }
                }
            }
            case "copy_state" -> {
                BlockState state = p.getOptionalParameter(LootContextParams.BLOCK_STATE);
                if (state != null) for (JsonElement name : array(fn, "properties")) {
                    Property<?> prop = state.getBlock().getStateDefinition().getProperty(name.getAsString());
                    if (prop != null && state.hasProperty(prop))
                        stack.set(DataComponents.BLOCK_STATE, with(stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY), prop, state));
                }
            }
            // Every other function type, such as set_name or set_components, also leaves the stack
            // unchanged here.
            default -> {} // explosion_decay, enchant_*, set_potion: not rebuilt
        }
    }

    private static <T> void copy(DataComponentMap from, DataComponentType<T> type, ItemStack to) {
        T value = from.get(type);
        if (value != null) to.set(type, value);
    }

    private static <T extends Comparable<T>> BlockItemStateProperties with(BlockItemStateProperties props, Property<T> prop, BlockState state) {
        return props.with(prop, state.getValue(prop));
    }
}
