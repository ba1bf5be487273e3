package com.calnera;

import com.calnera.tree.RigidTreeEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/** The host's part for the tests: loads the mod once, and builds levels with the local client joined. */
public final class TestHost {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.m_339182_("minecraft", "overworld"));
    public static final EntityRenderersEvent.RegisterRenderers RENDERERS = new EntityRenderersEvent.RegisterRenderers();
    public static final Minecraft CLIENT = Minecraft.m_91087_();

    static {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new CalneRa(context);
        IEventBus modBus = context.getModEventBus();
        modBus.register(CalneRaClient.class);
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(RENDERERS);
        modBus.post(new FMLClientSetupEvent());
    }

    private TestHost() {
    }

    /** A server level with grass at y 63, joined by the local client, whose sound record is cleared. */
    public static ServerLevel level() {
        ServerLevel level = new ServerLevel(OVERWORLD);
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_(), 3);
            }
        }
        CLIENT.f_91073_ = new ClientLevel(OVERWORLD);
        CLIENT.f_91074_ = new LocalPlayer(CLIENT.f_91073_);
        CLIENT.m_91106_().played().clear();
        CLIENT.m_91106_().playing().clear();
        return level;
    }

    /** An oak at (x, 64, z): a trunk of upright logs under a 5x5 canopy of leaves, four layers deep from two below its top. */
    public static void oak(Level level, int x, int z, int logs) {
        int top = 63 + logs;
        for (int y = 64; y <= top; y++) {
            level.m_7731_(new BlockPos(x, y, z), Blocks.f_49999_.m_49966_(), 3);
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int y = Math.max(64, top - 2); y <= top + 1; y++) {
                    if (y > top || dx != 0 || dz != 0) {
                        level.m_7731_(new BlockPos(x + dx, y, z + dz), Blocks.f_50050_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    /** The local player, two blocks from (0, 64, 0) and facing it with the given yaw, holding the item; the client's player stands there too. */
    public static ServerPlayer player(ServerLevel level, float yaw, Item item) {
        ServerPlayer player = new ServerPlayer(level, true);
        Direction facing = Direction.m_122364_(yaw);
        player.m_6034_(0.5 - 2 * facing.m_122429_(), 64.0, 0.5 - 2 * facing.m_122431_());
        player.m_146922_(yaw);
        player.setMainHandItem(new ItemStack(item));
        CLIENT.f_91074_.m_146884_(player.m_20182_());
        return player;
    }

    public static boolean breakBlock(Level level, BlockPos pos, ServerPlayer player) {
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player));
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            CLIENT.tick();
        }
    }

    /** Ticks the server and the client until the level holds no entity. */
    public static void tickUntilGone(ServerLevel level) {
        for (int i = 0; i < 400 && !level.entities().isEmpty(); i++) {
            tick(level, 1);
        }
    }

    public static RigidTreeEntity tree(Level level) {
        return (RigidTreeEntity) level.entities().iterator().next();
    }
}
