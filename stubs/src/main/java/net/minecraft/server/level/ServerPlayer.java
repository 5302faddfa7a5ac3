// Stand-in for Minecraft 1.21.1's ServerPlayer: the server's player. Opening and closing menus, menu sync, chat
// and the tick reach its client twin (`client`) at once, as the packets would.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import standin.host.Game;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** The client twin of this player, or null when no client is connected. */
    public LocalPlayer client;
    private int containerCounter;
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            toClientMenu(menu, clientMenu -> clientMenu.setItem(slot, 0, stack));
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            toClientMenu(menu, clientMenu -> clientMenu.setCarried(stack));
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        inventoryMenu.setSynchronizer(synchronizer);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    private void toClientMenu(AbstractContainerMenu menu, Consumer<AbstractContainerMenu> action) {
        LocalPlayer twin = client;
        if (twin == null) {
            return;
        }
        AbstractContainerMenu clientMenu = menu.containerId == 0 ? twin.inventoryMenu : twin.containerMenu;
        if (clientMenu != null && clientMenu.containerId == menu.containerId) {
            Game.asClient(twin, () -> action.accept(clientMenu));
        }
    }

    /**
     * Opens the provider's menu, then the client builds its twin from the extra data through the menu type and
     * opens its screen; then the slots are sent and the container-open event is posted.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraDataWriter.accept(extraData);
        containerMenu = menu;
        LocalPlayer twin = client;
        if (twin != null) {
            Component title = provider.getDisplayName();
            Game.asClient(twin, () -> {
                AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, twin.getInventory(),
                    new RegistryFriendlyByteBuf(Unpooled.copiedBuffer(extraData), twin.registryAccess()));
                if (!MenuScreens.create(menu.getType(), Minecraft.getInstance(), clientMenu, title)) {
                    twin.containerMenu = clientMenu;
                }
            });
        }
        menu.setSynchronizer(synchronizer);
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    /** Closes the open menu here and on the client. */
    @Override
    public void closeContainer() {
        LocalPlayer twin = client;
        if (twin != null && twin.containerMenu.containerId == containerMenu.containerId) {
            Game.asClient(twin, twin::clientSideCloseContainer);
        }
        doCloseContainer();
    }

    /** The server side of closing (also what the client's close packet does). */
    public void doCloseContainer() {
        AbstractContainerMenu closed = containerMenu;
        closed.removed(this);
        containerMenu = inventoryMenu;
        if (closed != inventoryMenu) {
            NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, closed));
        }
    }

    /** One tick: the open menu sends its changes, and closes when it is no longer valid for this player. */
    public void tick() {
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        LocalPlayer twin = client;
        if (twin != null) {
            Game.asClient(twin, () -> twin.displayClientMessage(message, overlay));
        }
    }

    @Override
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity entity = super.drop(stack, includeThrowerName);
        if (entity != null) {
            level().addFreshEntity(entity);
        }
        return entity;
    }
}
