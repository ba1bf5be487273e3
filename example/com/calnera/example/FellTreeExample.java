/*
 * Runs the whole mod outside a game and prints what happens when a player breaks an oak's bottom
 * log. loadMod posts the mod-bus events in setup order and hands back the renderers. world builds
 * a server level and points the shared Minecraft instance at a fresh client level and local
 * player, and oak and player stock that level. main posts the break through the Forge event bus,
 * then ticks server and client together, printing per tick the server angle, the client's render
 * angle and drawn block count, the falling sound's volume and the view. Afterwards it lists every
 * log with its axis, bounds the leaves and prints the tool's damage; the tests reuse the four
 * helpers.
 */
package com.calnera.example;

import com.calnera.CalneRa;
import com.calnera.CalneRaClient;
import com.calnera.CalneRaSounds;
import com.calnera.network.TreeImpactPayload;
import com.calnera.tree.RigidTreeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Does the host's part: loads the mod, builds a level with one oak and a player with the local
 * client, breaks the oak's bottom log and ticks server and client until the tree lies down.
 * Arguments: the player's yaw in degrees (default 0) and what the player holds (axe or stick).
 */
public final class FellTreeExample {
    /**
     * Caps the tick loop in main, which otherwise runs while the server level holds an entity or
     * the client still plays a sound.
     */
    private static final int MAX_TICKS = 400;
    /**
     * One key names both the server level and the client level, so both sides sit in the same
     * dimension.
     */
    private static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.m_339182_("minecraft", "overworld"));

    private FellTreeExample() {
    }

    /** Loads the mod as its host does on the client dist, and returns the renderers it registered. */
    public static EntityRenderersEvent.RegisterRenderers loadMod() {
        // The mod's constructor receives this context, whose mod bus then carries the events
        // below; CalneRaClient is registered by hand before any event is posted, so its client
        // handlers are in place for the client events.
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new CalneRa(context);
        IEventBus modBus = context.getModEventBus();
        modBus.register(CalneRaClient.class);
        // Registration first, then common setup, then renderer registration, then client setup;
        // the RegisterRenderers event is kept so the caller can read the providers the mod put
        // into it.
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        modBus.post(new FMLClientSetupEvent());
        return renderers;
    }

    /** A server level with dirt and grass ground up to y 63, joined by the local client. */
    public static ServerLevel world() {
        ServerLevel level = new ServerLevel(OVERWORLD);
        // A 25x25 square two layers deep, at y 62 and 63, so everything oak and player place
        // starts at y 64 on solid ground.
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                level.m_7731_(new BlockPos(x, 62, z), Blocks.f_50493_.m_49966_(), 3);
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_(), 3);
            }
        }
        // Each call replaces the shared instance's client level and local player, so client state
        // from an earlier level does not carry into the new one.
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel(OVERWORLD);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_);
        return level;
    }

    /** An oak at (x, 64, z): a trunk of upright logs under a 5x5 canopy of leaves, four layers deep from two below its top. */
    public static void oak(Level level, int x, int z, int logs) {
        // With 5 logs, top is 68: logs fill y 64..68 and leaves fill y 66..69, three rings of 24
        // around the trunk plus a full layer of 25 on top, 97 leaves in all.
        int top = 63 + logs;
        for (int y = 64; y <= top; y++) {
            level.m_7731_(new BlockPos(x, y, z), Blocks.f_49999_.m_49966_(), 3);
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Math.max keeps short trees off the ground: with 2 logs top is 65, and leaves
                // start at y 64 rather than 63, the top ground layer.
                for (int y = Math.max(64, top - 2); y <= top + 1; y++) {
                    // Below the top layer the centre column is the trunk, so leaves never
                    // overwrite a log.
                    if (y > top || dx != 0 || dz != 0) {
                        level.m_7731_(new BlockPos(x + dx, y, z + dz), Blocks.f_50050_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    /** The player connected to the local client, holding the item two blocks from (0, 64, 0) and facing it; the client's player stands there too. */
    public static ServerPlayer player(ServerLevel level, float yaw, Item item) {
        // true links this player to the local client; TreeNetworkingTest passes false for players
        // that only record what the server sends them.
        ServerPlayer player = new ServerPlayer(level, true);
        Direction facing = Direction.m_122364_(yaw);
        // Server player and client player get the same place and yaw so the client's view matches
        // the server's; a facing with steps (1, 0) in x and z puts both at (-1.5, 64, 0.5), two
        // blocks back from the trunk's centre.
        for (Entity entity : new Entity[] {player, Minecraft.m_91087_().f_91074_}) {
            entity.m_6034_(0.5 - 2 * facing.m_122429_(), 64.0, 0.5 - 2 * facing.m_122431_());
            entity.m_146922_(yaw);
        }
        player.setMainHandItem(new ItemStack(item));
        return player;
    }

    public static void main(String[] args) {
        // With no arguments the player faces yaw 0 holding an axe; any second argument other than
        // "axe" gives a stick.
        float yaw = args.length > 0 ? Float.parseFloat(args[0]) : 0.0f;
        boolean axe = args.length < 2 || args[1].equals("axe");

        EntityRenderersEvent.RegisterRenderers renderers = loadMod();
        ForgeRegistries.ENTITY_TYPES.entries().forEach((id, type) -> System.out.printf(
            "Registered entity %s: tracking range %d, update interval %d%n", id, type.clientTrackingRange(), type.updateInterval()));
        ForgeRegistries.SOUND_EVENTS.entries().keySet().forEach(id -> System.out.println("Registered sound " + id));

        ServerLevel level = world();
        oak(level, 0, 0, 5);
        ServerPlayer player = player(level, yaw, axe ? new AxeItem("iron_axe") : new Item("stick"));
        // Kept so the held stack's damage can be read after the felling.
        ItemStack tool = player.m_21205_();
        Minecraft minecraft = Minecraft.m_91087_();
        Direction facing = Direction.m_122364_(yaw);

        // The player breaks the bottom log; an uncancelled break removes just that block.
        BlockPos base = new BlockPos(0, 64, 0);
        // Forge's post returns true when a handler cancelled the break, which main reads as the
        // mod having felled the tree; otherwise the block is destroyed here, since nothing else
        // would remove it.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, base, level.m_8055_(base), player))) {
            System.out.printf("The tree was felled toward %s (player yaw %.0f, holding %s)%n", facing, yaw, tool.m_41720_());
        } else {
            level.m_46961_(base, true);
            System.out.printf("The tree was not felled (holding %s): only the broken log is gone%n", tool.m_41720_());
        }

        // The dispatcher records each block it is asked to draw, which is how the loop counts the
        // blocks drawn per tree.
        BlockRenderDispatcher dispatcher = new BlockRenderDispatcher();
        @SuppressWarnings("unchecked")
        EntityRenderer<RigidTreeEntity> renderer = ((EntityRendererProvider<RigidTreeEntity>) renderers.renderers()
            .get(CalneRa.FALLING_TREE_ENTITY.get())).create(new EntityRendererProvider.Context(dispatcher));
        // The falling sound starts when the client gets the tree's data, as the tree is added.
        AbstractSoundInstance fallingSound = minecraft.m_91106_().played().stream()
            .filter(sound -> sound.getSound() == CalneRaSounds.TREE_START.get()).findFirst().orElse(null);
        // Cursors into the player's received messages and the client's played sounds, so each
        // impact message and impact sound prints once, on the tick it arrives, while both lists
        // keep growing.
        int reported = 0;
        int heard = 0;
        // The loop continues after the tree is gone while a sound still plays, so the fade-out is
        // printed too; after a refused break there is no entity, so it ends at once unless a sound
        // plays.
        for (int tick = 1; tick <= MAX_TICKS && (!level.entities().isEmpty() || !minecraft.m_91106_().playing().isEmpty()); tick++) {
            // Server before client each tick, the same order TestHost.tick uses.
            level.tick();
            minecraft.tick();
            StringBuilder line = new StringBuilder("tick " + tick);
            // The cast holds because the felled tree is the only entity either level gets here.
            for (Entity entity : level.entities()) {
                line.append(String.format(": server angle %.3f", ((RigidTreeEntity) entity).getRenderAngle(1.0f)));
            }
            for (Entity entity : minecraft.f_91073_.entities()) {
                // Cleared per tree, so the count covers that tree's blocks alone.
                dispatcher.drawn().clear();
                RigidTreeEntity tree = (RigidTreeEntity) entity;
                renderer.m_7392_(tree, 0.0f, 1.0f, new PoseStack(), new MultiBufferSource() { }, 0xF000F0);
                line.append(String.format(", client render angle %.3f, %d blocks drawn", tree.getRenderAngle(1.0f), dispatcher.drawn().size()));
            }
            // fallingSound is null when no start sound played, as after a refused break.
            if (fallingSound != null) {
                line.append(String.format(", falling sound volume %.2f", fallingSound.getVolume()));
            }
            line.append(String.format(", view yaw %.2f pitch %.2f", minecraft.f_91074_.m_146908_(), minecraft.f_91074_.m_146909_()));
            System.out.println(line);
            for (; reported < player.received().size(); reported++) {
                if (player.received().get(reported) instanceof TreeImpactPayload impact) {
                    System.out.printf("  impact at %s, strength %.2f%n", impact.pos(), impact.strength());
                }
            }
            for (; heard < minecraft.m_91106_().played().size(); heard++) {
                AbstractSoundInstance sound = minecraft.m_91106_().played().get(heard);
                if (sound.getSound() == CalneRaSounds.TREE_IMPACT.get()) {
                    System.out.printf("  impact sound: volume %.2f, pitch %.2f%n", sound.getVolume(), sound.getPitch());
                }
            }
        }

        // min and max start at the extremes so the first leaf sets them; with no leaves they print
        // unchanged.
        int leaves = 0;
        int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        // The map holds every block, ground included, but only logs and leaves are reported.
        for (Map.Entry<BlockPos, BlockState> entry : level.blocks().entrySet()) {
            BlockPos pos = entry.getKey();
            if (entry.getValue().m_60713_(Blocks.f_49999_)) {
                System.out.println("Log at " + pos + ", axis " + entry.getValue().m_61143_(RotatedPillarBlock.f_55923_));
            } else if (entry.getValue().m_60713_(Blocks.f_50050_)) {
                leaves++;
                int[] xyz = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], xyz[i]);
                    max[i] = Math.max(max[i], xyz[i]);
                }
            }
        }
        System.out.printf("%d leaves within x %d..%d, y %d..%d, z %d..%d%n", leaves, min[0], max[0], min[1], max[1], min[2], max[2]);
        System.out.println("Damage on the " + tool.m_41720_() + ": " + tool.getDamageValue());
    }
}
