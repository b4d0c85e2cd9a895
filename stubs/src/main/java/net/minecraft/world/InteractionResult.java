// Stand-in of the game's InteractionResult for running the mod here (see README: stubs/).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail,
        InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    Success SUCCESS = new Success(SwingSource.CLIENT, null);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER, null);
    Success CONSUME = new Success(SwingSource.NONE, null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() { return false; }

    enum SwingSource { NONE, CLIENT, SERVER }

    /**
     * Holds the transformed stack directly and has no item-interaction flag, unlike the game's
     * Success, which keeps both in an item context.
     */
    record Success(SwingSource swingSource, ItemStack heldItemTransformedTo) implements InteractionResult {
        @Override public boolean consumesAction() { return true; }
        public Success heldItemTransformedTo(ItemStack stack) { return new Success(swingSource, stack); }
        public Success withoutItem() { return new Success(swingSource, null); }
    }

    record Fail() implements InteractionResult {}

    record Pass() implements InteractionResult {}

    record TryEmptyHandInteraction() implements InteractionResult {}
}
