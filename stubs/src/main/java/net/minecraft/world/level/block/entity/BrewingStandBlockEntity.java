// Stand-in of the game's BrewingStandBlockEntity for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/** Slots 0-2 bottles, 3 ingredient, 4 fuel. Blaze powder gives 20 brews; a brew takes 400 ticks. */
public class BrewingStandBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int FUEL_USES = 20;
    private static final int INGREDIENT_SLOT = 3, FUEL_SLOT = 4;
    private static final int[] SLOTS_FOR_UP = {3}, SLOTS_FOR_DOWN = {0, 1, 2, 3}, SLOTS_FOR_SIDES = {0, 1, 2, 4};

    private final NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    public int brewTime;
    public int fuel;
    private @Nullable Item ingredient;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BREWING_STAND, pos, state); }

    @Override protected NonNullList<ItemStack> getItems() { return items; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity be) {
        PotionBrewing brewing = ((ServerLevel) level).potionBrewing();
        ItemStack fuelStack = be.items.get(FUEL_SLOT);
        if (be.fuel <= 0 && fuelStack.is(ItemTags.BREWING_FUEL)) {
            be.fuel = FUEL_USES;
            fuelStack.shrink(1);
            be.setChanged();
        }
        boolean brewable = isBrewable(brewing, be.items);
        ItemStack ingredientStack = be.items.get(INGREDIENT_SLOT);
        if (be.brewTime > 0) {
            be.brewTime--;
            if (be.brewTime == 0 && brewable) {
                // No brew sound or level event is sent here, and the bottle properties of the
                // block state are never updated as the game does.
                doBrew(brewing, be.items);
            } else if (!brewable || !ingredientStack.is(be.ingredient)) {
                be.brewTime = 0;
            }
            be.setChanged();
        } else if (brewable && be.fuel > 0) {
            be.fuel--;
            be.brewTime = 400;
            be.ingredient = ingredientStack.getItem();
            be.setChanged();
        }
    }

    private static boolean isBrewable(PotionBrewing brewing, NonNullList<ItemStack> items) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        if (ingredient.isEmpty() || !brewing.isIngredient(ingredient)) return false;
        for (int i = 0; i < 3; i++) {
            ItemStack bottle = items.get(i);
            if (!bottle.isEmpty() && brewing.hasMix(bottle, ingredient)) return true;
        }
        return false;
    }

    private static void doBrew(PotionBrewing brewing, NonNullList<ItemStack> items) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        for (int i = 0; i < 3; i++) items.set(i, brewing.mix(ingredient, items.get(i)));
        ItemStack remainder = ingredient.getItem().getCraftingRemainder(ingredient);
        ingredient.shrink(1);
        if (remainder != null && !remainder.isEmpty()) {
            // When the ingredient slot still holds items, the remainder is lost here; the game
            // drops it into the world at the stand.
            if (ingredient.isEmpty()) items.set(INGREDIENT_SLOT, remainder.copy());
        }
    }

    @Override public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == INGREDIENT_SLOT) return level instanceof ServerLevel s ? s.potionBrewing().isIngredient(stack) : true;
        if (slot == FUEL_SLOT) return stack.is(ItemTags.BREWING_FUEL);
        // Only potions and glass bottles pass here; the game also accepts splash and lingering
        // potions in the bottle slots.
        return (stack.is(Items.POTION) || stack.is(Items.GLASS_BOTTLE))
                && getItem(slot).isEmpty();
    }
    @Override public int[] getSlotsForFace(Direction side) {
        return side == Direction.UP ? SLOTS_FOR_UP : side == Direction.DOWN ? SLOTS_FOR_DOWN : SLOTS_FOR_SIDES;
    }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return canPlaceItem(slot, stack); }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return slot != INGREDIENT_SLOT || stack.is(Items.GLASS_BOTTLE); }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("BrewTime", brewTime);
        output.putInt("Fuel", fuel);
    }
    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        brewTime = input.getIntOr("BrewTime", 0);
        fuel = input.getIntOr("Fuel", 0);
    }
}
