// Stand-in of the game's MenuScreens for running the mod here (see README: stubs/).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jspecify.annotations.Nullable;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Filled by NeoForge's RegisterMenuScreensEvent. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // The game puts the new factory in and then throws, naming the type's registry key; this
        // stub keeps the first factory and prints the type itself.
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> @Nullable ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    /** Opens the screen of a menu the server opened: builds the client menu from the server's extra data, then the screen. */
    public static <T extends AbstractContainerMenu> void create(@Nullable MenuType<T> type, Minecraft minecraft,
                                                              int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        ScreenConstructor<T, ?> factory = type == null ? null : getConstructor(type);
        // A null or unregistered type is dropped silently here, where the game logs a warning.
        if (factory == null || minecraft.player == null) return;
        factory.fromPacket(title, type, minecraft, containerId, extraData);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);

        default void fromPacket(Component title, MenuType<T> type, Minecraft minecraft, int containerId, RegistryFriendlyByteBuf extraData) {
            U screen = create(type.create(containerId, minecraft.player.getInventory(), extraData), minecraft.player.getInventory(), title);
            minecraft.player.containerMenu = screen.getMenu();
            minecraft.setScreen(screen);
        }
    }
}
