// Stand-in of the game's AbstractFurnaceBlockEntity for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/** Furnace logic as in the game: fuel lights the furnace, the lit timer counts down before cooking, LIT follows it. */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int SLOT_INPUT = 0, SLOT_FUEL = 1, SLOT_RESULT = 2;
    public static final int BURN_TIME_STANDARD = 200;
    private static final int[] SLOTS_FOR_UP = {0}, SLOTS_FOR_DOWN = {2, 1}, SLOTS_FOR_SIDES = {1};

    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    public int litTimeRemaining;
    public int litTotalTime;
    public int cookingTimer;
    public int cookingTotalTime;
    public final Reference2IntOpenHashMap<ResourceKey<Recipe<?>>> recipesUsed = new Reference2IntOpenHashMap<>();
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    @Override protected NonNullList<ItemStack> getItems() { return items; }
    private boolean isLit() { return litTimeRemaining > 0; }
    protected int getBurnDuration(FuelValues fuel, ItemStack stack) { return stack.getBurnTime(recipeType, fuel); }

    @SuppressWarnings("unchecked")
    private Optional<RecipeHolder<AbstractCookingRecipe>> recipeFor(ServerLevel level, SingleRecipeInput input) {
        return level.recipeAccess().getRecipeFor((RecipeType<AbstractCookingRecipe>) recipeType, input, level);
    }
    private int totalCookTime(ServerLevel level) {
        return recipeFor(level, new SingleRecipeInput(getItem(SLOT_INPUT))).map(r -> r.value().cookingTime()).orElse(BURN_TIME_STANDARD);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity be) {
        boolean wasLit = be.isLit();
        boolean changed = false;
        if (be.isLit()) be.litTimeRemaining--;
        ItemStack fuel = be.items.get(SLOT_FUEL);
        ItemStack input = be.items.get(SLOT_INPUT);
        boolean hasInput = !input.isEmpty(), hasFuel = !fuel.isEmpty();
        if (be.isLit() || hasFuel && hasInput) {
            SingleRecipeInput in = new SingleRecipeInput(input);
            RecipeHolder<AbstractCookingRecipe> recipe = hasInput ? be.recipeFor(level, in).orElse(null) : null;
            int maxStack = be.getMaxStackSize();
            if (!be.isLit() && be.canBurn(level, recipe, in, maxStack)) {
                be.litTimeRemaining = be.getBurnDuration(level.fuelValues(), fuel);
                be.litTotalTime = be.litTimeRemaining;
                if (be.isLit()) {
                    changed = true;
                    if (hasFuel) {
                        ItemStack remainder = fuel.getItem().getCraftingRemainder(fuel);
                        fuel.shrink(1);
                        if (fuel.isEmpty()) be.items.set(SLOT_FUEL, remainder == null ? ItemStack.EMPTY : remainder.copy());
                    }
                }
            }
            if (be.isLit() && be.canBurn(level, recipe, in, maxStack)) {
                if (be.cookingTotalTime <= 0) be.cookingTotalTime = be.totalCookTime(level); // input put in before the level was set
                be.cookingTimer++;
                if (be.cookingTimer == be.cookingTotalTime) {
                    be.cookingTimer = 0;
                    be.cookingTotalTime = be.totalCookTime(level);
                    if (be.burn(level, recipe, in, maxStack)) be.recipesUsed.addTo(recipe.id(), 1);
                    changed = true;
                }
            } else {
                be.cookingTimer = 0;
            }
        } else if (!be.isLit() && be.cookingTimer > 0) {
            be.cookingTimer = Math.max(0, Math.min(be.cookingTimer - 2, be.cookingTotalTime));
        }
        if (wasLit != be.isLit()) {
            changed = true;
            state = state.setValue(AbstractFurnaceBlock.LIT, be.isLit());
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        if (changed) be.setChanged();
    }

    private boolean canBurn(ServerLevel level, @Nullable RecipeHolder<AbstractCookingRecipe> recipe, SingleRecipeInput in, int maxStack) {
        if (items.get(SLOT_INPUT).isEmpty() || recipe == null) return false;
        ItemStack result = recipe.value().assemble(in, level.registryAccess());
        if (result.isEmpty()) return false;
        ItemStack out = items.get(SLOT_RESULT);
        if (out.isEmpty()) return true;
        if (!ItemStack.isSameItemSameComponents(out, result)) return false;
        int total = out.getCount() + result.getCount();
        return total <= maxStack && total <= out.getMaxStackSize();
    }

    private boolean burn(ServerLevel level, @Nullable RecipeHolder<AbstractCookingRecipe> recipe, SingleRecipeInput in, int maxStack) {
        if (!canBurn(level, recipe, in, maxStack)) return false;
        ItemStack input = items.get(SLOT_INPUT);
        ItemStack result = recipe.value().assemble(in, level.registryAccess());
        ItemStack out = items.get(SLOT_RESULT);
        if (out.isEmpty()) items.set(SLOT_RESULT, result.copy());
        else out.grow(result.getCount());
        // Unlike the game, smelting a wet sponge here doesn't turn a bucket in the fuel slot into
        // a water bucket.
        input.shrink(1);
        return true;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        ItemStack old = items.get(slot);
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(old, stack);
        // The stack is not trimmed to the slot's maximum size here. The game limits it right after
        // setting it.
        items.set(slot, stack);
        if (slot == SLOT_INPUT && !same && level instanceof ServerLevel server) {
            cookingTotalTime = totalCookTime(server);
            cookingTimer = 0;
        }
        setChanged();
    }

    @Override public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) return false;
        if (slot != SLOT_FUEL) return true;
        ItemStack current = items.get(SLOT_FUEL);
        return level instanceof ServerLevel server && server.fuelValues().isFuel(stack)
                || stack.is(Items.BUCKET) && !current.is(Items.BUCKET);
    }
    @Override public int[] getSlotsForFace(Direction side) {
        return side == Direction.DOWN ? SLOTS_FOR_DOWN : side == Direction.UP ? SLOTS_FOR_UP : SLOTS_FOR_SIDES;
    }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return canPlaceItem(slot, stack); }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return side != Direction.DOWN || slot != SLOT_FUEL || stack.is(Items.WATER_BUCKET) || stack.is(Items.BUCKET);
    }

    /** Timers are saved as ints here (shorts in the game); the mod reads them with getIntOr. */
    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // recipesUsed is neither saved nor loaded here, so its counts reset on reload. The game
        // stores them under RecipesUsed.
        output.putInt("cooking_time_spent", cookingTimer);
        output.putInt("cooking_total_time", cookingTotalTime);
        output.putInt("lit_time_remaining", litTimeRemaining);
        output.putInt("lit_total_time", litTotalTime);
    }
    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        cookingTimer = input.getIntOr("cooking_time_spent", 0);
        cookingTotalTime = input.getIntOr("cooking_total_time", 0);
        litTimeRemaining = input.getIntOr("lit_time_remaining", 0);
        litTotalTime = input.getIntOr("lit_total_time", 0);
    }
}
