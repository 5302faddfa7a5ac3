// Stand-in for NeoForge's IModInfo: a mod's entry in neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
