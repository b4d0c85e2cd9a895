// Stand-in of the game's ReloadableServerRegistries for running the mod here (see README: stubs/).
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** Loot tables read lazily from data/<ns>/loot_table/<path>.json on the classpath. */
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        /**
         * Each table is read on first request and then cached, where the game loads every loot
         * table from data packs at reload time.
         */
        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.computeIfAbsent(key, Holder::load); }

        private static LootTable load(ResourceKey<LootTable> key) {
            Identifier id = key.identifier();
            URL url = Holder.class.getClassLoader().getResource("data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json");
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    return new LootTable(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (Exception e) {
                    throw new IllegalStateException("Couldn't read loot table " + id + " from " + url, e);
                }
            }
            // Stand-in rule: a block whose vanilla drop is not declared here drops itself.
            Identifier block = Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(id.getPath().indexOf('/') + 1));
            Item item = id.getPath().startsWith("blocks/") && BuiltInRegistries.BLOCK.containsKey(block) ? BuiltInRegistries.BLOCK.getValue(block).asItem() : Items.AIR;
            return item == Items.AIR ? LootTable.EMPTY
                    : new LootTable(JsonParser.parseString("{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"item\",\"name\":\"" + BuiltInRegistries.ITEM.getKey(item) + "\"}]}]}").getAsJsonObject());
        }
    }
}
