package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;
import com.minecolonies.core.colony.CitizenData;
import com.minecolonies.core.colony.Colony;
import com.minecolonies.core.colony.ColonyManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The stand-in host's launcher: it does Forge's and the game's part and no more. It loads the mod
 * named on the command line as Forge does (config folder under the game folder given next, or the
 * working folder), starts a stand-in integrated server with one level and one player, and a
 * stand-in client joined to it; a stand-in MineColonies colony (raid level 100) stands at the world
 * spawn with its town hall and four citizens. Then it takes one action per line:
 * <pre>
 *   config                 open the mod's config screen, as the mods list's Config button does
 *   size W H               window size in gui pixels; the screen is laid out again
 *   show [X Y]             print what the screen draws, and the tooltip for the mouse at X,Y
 *   click LABEL[#N]        click the (Nth) widget with that label
 *   type LABEL[#N]=TEXT    click the field with that label, clear it and type TEXT
 *   key CODE               a key press (Enter is 257, Escape 256)
 *   scroll DELTA           the mouse wheel at the mouse (positive scrolls up)
 *   /COMMAND               a chat command, sent by the player
 *   tick N                 let N server ticks pass (20 a second; a day is 24000, night from 13000)
 *   kill mobs [N]          kill N (or all) mobs, such as raiders
 *   kill citizens          kill all of the colony's citizens
 *   quit
 * </pre>
 */
public class Main {
    public final MinecraftServer server = new MinecraftServer();
    private final FMLModContainer mod;
    private final Minecraft minecraft;
    private int mouseX;
    private int mouseY;

    public Main(Path gameDir, Class<?> modClass) throws ReflectiveOperationException {
        FMLPaths.loadAbsolutePaths(gameDir);
        ((EventBus) MinecraftForge.EVENT_BUS).reset();
        mod = new FMLModContainer(modClass);
        mod.constructMod();
        for (String registry : new String[] {"minecolonies:colonyeventtypes", "minecraft:entity_type"}) {
            mod.getEventBus().post(new RegisterEvent(ResourceKey.m_135788_(ResourceLocation.m_135820_(registry)),
                    new LinkedHashMap<>()));
        }
        mod.getEventBus().post(new FMLCommonSetupEvent());

        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        ServerLevel level = server.m_129783_();
        Colony colony = new Colony(1, level, new BlockPos(0, 65, 0), 100);
        for (String name : new String[] {"Ada (worker)", "Bo (worker)", "Cy (guard)", "Di (guard)"}) {
            AbstractEntityCitizen citizen = new AbstractEntityCitizen(name);
            citizen.m_6034_(colony.getCitizens().size() * 2 + 2.5, 65, 2.5);
            level.m_7967_(citizen);
            colony.getCitizens().add(new CitizenData(citizen));
        }
        ColonyManager.INSTANCE.add(colony);
        ServerPlayer player = new ServerPlayer("Dev", 0.5, 65, 0.5);
        level.m_6907_().add(player);
        CommandSourceStack playerSource = server.m_129893_().m_81329_(player);
        minecraft = new Minecraft(new LocalPlayer(new ClientPacketListener(
                command -> server.m_129892_().m_230957_(playerSource, command))), 640, 360);
    }

    public static void main(String[] args) throws Exception {
        Main host = new Main(Path.of(args.length > 1 ? args[1] : "").toAbsolutePath(), Class.forName(args[0]));
        System.out.println("Ready. Actions: config, size W H, show [X Y], click LABEL[#N], type LABEL[#N]=TEXT, key CODE, "
                + "scroll DELTA, /COMMAND, tick N, kill mobs [N], kill citizens, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.print(host.perform(line.trim()));
        }
    }

    /** Does one action and returns what it prints. */
    public String perform(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Screen screen = minecraft.f_91080_;
        if (line.startsWith("/")) {
            minecraft.f_91074_.f_108617_.m_246623_(line.substring(1));
            return "";
        }
        if (words[0].equals("tick")) {
            for (int i = Integer.parseInt(rest); i > 0; i--) {
                server.tick();
            }
            return "";
        }
        if (words[0].equals("kill")) {
            String[] what = rest.split(" ");
            int left = what.length > 1 ? Integer.parseInt(what[1]) : Integer.MAX_VALUE;
            int killed = 0;
            for (Entity entity : server.m_129783_().m_8583_()) {
                boolean citizen = entity instanceof AbstractEntityCitizen;
                if (entity.m_6084_() && killed < left && (what[0].equals("citizens") ? citizen : entity instanceof Mob)) {
                    entity.m_6074_();
                    killed++;
                }
            }
            return "killed " + killed + " " + what[0] + "\n";
        }
        if (words[0].equals("config")) {
            minecraft.m_91152_(mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                    .screenFunction().apply(minecraft, screen));
            return "";
        }
        if (words[0].equals("size")) {
            String[] size = rest.split(" ");
            minecraft.guiWidth = Integer.parseInt(size[0]);
            minecraft.guiHeight = Integer.parseInt(size[1]);
            if (screen != null) {
                screen.m_6575_(minecraft, minecraft.guiWidth, minecraft.guiHeight);
            }
            return "";
        }
        if (screen == null) {
            return words[0].matches("show|click|type|key|scroll") ? "(no screen open)\n" : "unknown action: " + line + "\n";
        }
        switch (words[0]) {
            case "show" -> {
                if (!rest.isEmpty()) {
                    mouseX = Integer.parseInt(rest.split(" ")[0]);
                    mouseY = Integer.parseInt(rest.split(" ")[1]);
                }
                return show(screen);
            }
            case "click", "type" -> {
                int equals = words[0].equals("type") ? rest.indexOf('=') : rest.length();
                AbstractWidget widget = find(screen, rest.substring(0, Math.max(equals, 0)));
                if (widget == null || equals < 0) {
                    return "no widget: " + rest + "\n";
                }
                screen.m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
                if (widget instanceof EditBox field && words[0].equals("type")) {
                    for (int i = field.m_94155_().length(); i > 0; i--) {
                        screen.m_7933_(259, 0, 0);
                    }
                    rest.substring(equals + 1).chars().forEach(c -> screen.m_5534_((char) c, 0));
                }
            }
            case "key" -> screen.m_7933_(Integer.parseInt(rest), 0, 0);
            case "scroll" -> screen.m_6050_(mouseX, mouseY, Double.parseDouble(rest));
            default -> {
                return "unknown action: " + line + "\n";
            }
        }
        return "";
    }

    private AbstractWidget find(Screen screen, String label) {
        int hash = label.lastIndexOf('#');
        boolean numbered = hash > 0 && label.substring(hash + 1).matches("\\d+");
        int nth = numbered ? Integer.parseInt(label.substring(hash + 1)) : 1;
        String name = numbered ? label.substring(0, hash) : label;
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.m_6035_().toString().equals(name) && --nth == 0) {
                return widget;
            }
        }
        return null;
    }

    private String show(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_280264_(graphics, mouseX, mouseY, 0);
        List<String> lines = new ArrayList<>(graphics.drawn);
        Collections.sort(lines);
        List<String> fields = new ArrayList<>();
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof EditBox field && field.f_93624_) {
                fields.add(field.m_6035_() + (field.m_93696_() ? " (focused)" : ""));
            }
        }
        StringBuilder out = new StringBuilder("== " + screen.m_96636_() + " (" + screen.f_96543_ + "x" + screen.f_96544_ + ")\n");
        lines.forEach(l -> out.append(l).append('\n'));
        out.append("fields: ").append(String.join(", ", fields)).append('\n');
        graphics.tooltip.forEach(l -> out.append("tooltip: ").append(l).append('\n'));
        return out.toString();
    }
}
