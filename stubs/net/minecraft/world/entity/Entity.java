// Stand-in for Minecraft's Entity (the host): only what this mod calls, plus the host's save, load and client sync.
package net.minecraft.world.entity;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private final Level level;
    private int id = ++nextId;
    private Vec3 position = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean removed;
    public boolean f_19794_;
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        // Only the subclass defines data here, while the host's entity first defines its own
        // shared values, such as flags and air supply.
        this.m_8097_(builder);
        this.f_19804_ = builder.build();
    }

    protected abstract void m_8097_(SynchedEntityData.Builder builder);

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public void m_8119_() {
    }

    public void m_6457_(ServerPlayer player) {
    }

    /** Nothing falls by itself here. */
    public void m_20242_(boolean noGravity) {
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void m_146884_(Vec3 position) {
        this.position = position;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public int m_19879_() {
        return id;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_146870_() {
        this.removed = true;
    }

    public boolean m_213877_() {
        return removed;
    }

    /**
     * Gives a new registry access on each call, where the host hands back the level's.
     */
    public RegistryAccess m_321891_() {
        return new RegistryAccess();
    }

    public EntityType<?> getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** What the host's entity updates carry to a client copy: position and synched data. */
    public void syncFrom(Entity source) {
        this.position = source.position;
        this.f_19804_.copyFrom(source.f_19804_);
    }

    public void save(CompoundTag tag) {
        // Saves position as separate X, Y and Z doubles, where the host writes one Pos list.
        tag.m_128347_("X", position.f_82479_);
        tag.m_128347_("Y", position.f_82480_);
        tag.m_128347_("Z", position.f_82481_);
        this.m_7380_(tag);
    }

    public void load(CompoundTag tag) {
        this.position = new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        this.m_7378_(tag);
    }
}
