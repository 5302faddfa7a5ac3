// Stand-in for Minecraft 1.21.1's Minecraft (the client): its player, level, game mode, font, clipboard, chat and current
// screen; setScreen closes the old screen (NeoForge's closing event) and lays out the new one; tick ticks the screen,
// then posts NeoForge's client tick event; render draws the screen into a recording GuiGraphics, then posts the render event.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Gui gui = new Gui();
    /** Host: the size of the scaled window screens are laid out in. */
    public int guiWidth = 427, guiHeight = 240;
    private final MinecraftServer singleplayerServer;
    private ServerData currentServer;

    /** Host: a client of the given integrated server (null for a client on a remote server); it becomes current. */
    public Minecraft(MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Host: makes this client the one getInstance() answers, while the host acts for it or delivers to it. */
    public void makeCurrent() {
        instance = this;
    }

    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && next != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, guiWidth, guiHeight);
        }
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** Host: the remote server this client is connected to. */
    public void setCurrentServer(ServerData server) {
        currentServer = server;
    }

    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host: draws the current screen with the mouse at (mouseX, mouseY) and returns what was drawn. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) {
            Screen drawn = screen;
            drawn.renderWithTooltip(graphics, mouseX, mouseY, 0F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(drawn, graphics, mouseX, mouseY, 0F));
        }
        return graphics;
    }
}
