// Starts the stand-in game in a temporary game folder, prints what each loaded mod registered and exits.
package standin.host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Starts the game in a new temporary folder. For each mod that has a constructed instance, it
 * prints the registry keys, payload channels and creative-tab items whose namespace equals that
 * mod's id.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Files.createTempDirectory("velvelia-game");
        Game.start(gameDir);
        System.out.println("Game folder: " + gameDir);
        for (ModContainer mod : ModList.get().getMods()) {
            if (mod.getInstance() == null) {
                continue; // the game's own stand-in mods
            }
            String id = mod.getModId();
            System.out.println("Mod " + id + " (" + mod.getModInfo().getDisplayName() + "), constructed "
                + mod.getInstance().getClass().getName());
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                for (var key : Set.copyOf(registry.keySet())) {
                    if (key.getNamespace().equals(id)) {
                        System.out.println("  " + registry.key().location().getPath() + ": " + key);
                    }
                }
            }
            PayloadRegistrar.REGISTERED.forEach((channel, payload) -> {
                if (channel.getNamespace().equals(id)) {
                    System.out.println("  payload " + payload.flow() + ": " + channel + " (version " + payload.version() + ")");
                }
            });
            for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
                for (ItemStack stack : tab.getValue().getDisplayItems()) {
                    var item = BuiltInRegistries.ITEM.getKey(stack.getItem());
                    if (item.getNamespace().equals(id)) {
                        System.out.println("  creative tab " + tab.getKey().location() + ": " + item);
                    }
                }
            }
        }
    }
}
