/*
 * Simulates a scanned tree toppling as one rigid body of block offsets around a pivot, then writes
 * it back into the world as blocks. On the server the step method raises an angle toward a right
 * angle with growing angular acceleration. The body hinges in place until that angle passes a
 * release value, after which it also moves under capped gravity. Each candidate pose is tested by
 * rotating every f_13106_-tagged offset into world cells. On a hit, a bisection finds the last
 * free pose, a one-time impact message may be sent, and the body bounces up to twice before
 * resting and being placed. The angle is mirrored through synced entity data, and the block list
 * reaches watchers as a separate compound tag.
 */
package com.calnera.tree;

import com.calnera.CalneRa;
import com.calnera.network.TreeNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Only the fall direction and the angle go through SynchedEntityData; velocities, bounce state and
 * the block list live in plain fields, and the block list is sent separately through
 * TreeNetworking.
 */
public class RigidTreeEntity extends Entity {
   private static final EntityDataAccessor<Direction> DATA_DIRECTION = SynchedEntityData.m_135353_(RigidTreeEntity.class, EntityDataSerializers.f_135040_);
   private static final EntityDataAccessor<Float> DATA_ANGLE = SynchedEntityData.m_135353_(RigidTreeEntity.class, EntityDataSerializers.f_135029_);

   /**
    * Equals pi/2, so rotation stops once the tree lies at a right angle to its start.
    */
   private static final double MAX_ANGLE = 1.5707963267948966D;
   /**
    * Angular acceleration moves from this value to ANGULAR_ACCEL_END by the square of angle
    * progress; at half of MAX_ANGLE the scale is 0.25, giving 0.0085 + 0.25 * 0.0915 = 0.031375
    * per step.
    */
   private static final float ANGULAR_ACCEL_START = 0.0085F;
   private static final float ANGULAR_ACCEL_END = 0.1F;
   private static final float MAX_ANGULAR_VELOCITY = 0.45F;
   /**
    * Gravity is interpolated by the square of the acceleration scale, so progress to the fourth
    * power; at half progress that is 0.0625, giving 0.006 + 0.0625 * 0.024 = 0.0075.
    */
   private static final double GRAVITY_START = 0.006D;
   private static final double GRAVITY_END = 0.03D;
   /**
    * Horizontal speed along the fall direction, held in queuedVelocity until the pivot releases.
    */
   private static final double INITIAL_PUSH = 0.05D;
   private static final double MAX_FALL_SPEED = 0.45D;
   private static final float REST_LINEAR_VELOCITY = 0.012F;
   private static final float REST_ANGULAR_VELOCITY = 0.012F;
   /**
    * About 20 degrees; below it the body only rotates about its fixed position.
    */
   private static final float PIVOT_RELEASE_ANGLE = 0.35F;
   /**
    * Equals 0.45 pi (81 degrees); a tree that comes to rest at or beyond this is placed fully
    * flat.
    */
   private static final float SNAP_TO_HORIZONTAL_ANGLE = 1.4137167F;
   private static final float BOUNCE_LINEAR_DAMP = 0.5F;
   private static final float BOUNCE_VERTICAL_DAMP = 0.55F;
   private static final float BOUNCE_ANGULAR_DAMP = 0.45F;
   private static final float BOUNCE_MIN_LINEAR = 0.05F;
   private static final float BOUNCE_MIN_ANGULAR = 0.05F;
   /**
    * Counts contacts that rebound; after this many, every later contact only damps motion toward
    * rest.
    */
   private static final int MAX_BOUNCES = 2;
   /**
    * About 57 degrees; shallower contacts never send the impact message.
    */
   private static final float GROUND_IMPACT_MIN_ANGLE = 1.0F;
   private static final double GROUND_IMPACT_LIFT_CHECK = 0.35D;
   /**
    * Replaced as a whole rather than edited; an empty list makes the server step remove the
    * entity.
    */
   private List<BlockData> blocks = List.of();
   /**
    * The same block list in tag form, kept so it can be sent to each player without rebuilding it.
    */
   private CompoundTag treeDataTag = new CompoundTag();
   private float angle;
   /**
    * Previous angle, used only by getRenderAngle to interpolate between steps.
    */
   private float prevAngle;
   private float angularVelocity;
   private Vec3 velocity = Vec3.f_82478_;
   /**
    * Set at construction and copied into velocity on the step the pivot releases.
    */
   private Vec3 queuedVelocity = Vec3.f_82478_;
   /**
    * True while the tree rotates in place; cleared at release or at the first bounce.
    */
   private boolean pivoting = true;
   private int bounceCount;
   private boolean impactSent;
   /**
    * The 0.5 default is overwritten by computeImpactStrength whenever a block list is set.
    */
   private float impactStrength = 0.5F;

   public RigidTreeEntity(EntityType<? extends RigidTreeEntity> type, Level level) {
      super(type, level);
      this.f_19794_ = true;
      this.m_20242_(true);
   }

   /**
    * The x and z of the queued push come from the direction's m_122429_ and m_122431_ scaled by
    * INITIAL_PUSH, with no vertical part.
    */
   public RigidTreeEntity(ServerLevel level, List<TreeScanner.TreeBlock> scannedBlocks, Vec3 pivot, Direction fallDirection) {
      this(CalneRa.FALLING_TREE_ENTITY.get(), level);
      this.m_6034_(pivot.f_82479_, pivot.f_82480_, pivot.f_82481_);
      this.f_19804_.m_135381_(DATA_DIRECTION, fallDirection);
      this.setTreeBlocks(scannedBlocks, pivot);
      this.queuedVelocity = new Vec3(fallDirection.m_122429_() * INITIAL_PUSH, 0.0D, fallDirection.m_122431_() * INITIAL_PUSH);
   }

   protected void m_8097_(SynchedEntityData.Builder builder) {
      builder.m_318949_(DATA_DIRECTION, Direction.SOUTH);
      builder.m_318949_(DATA_ANGLE, 0.0F);
   }

   /**
    * When m_5776_ is true the step only copies the synced angle and keeps the previous one for
    * interpolation; all physics runs on the other side.
    */
   public void m_8119_() {
      super.m_8119_();
      if (this.m_9236_().m_5776_()) {
         this.prevAngle = this.angle;
         this.angle = this.f_19804_.m_135370_(DATA_ANGLE);
         return;
      }

      if (this.blocks.isEmpty()) {
         this.m_146870_();
         return;
      }

      // Progress is angle over MAX_ANGLE clamped to 0..1; squaring it keeps the early fall slow
      // and the late fall fast.
      float angleProgress = Mth.m_14036_(this.angle / (float) MAX_ANGLE, 0.0F, 1.0F);
      float accelScale = easeInQuad(angleProgress);
      float angularAccel = Mth.m_14179_(accelScale, ANGULAR_ACCEL_START, ANGULAR_ACCEL_END);
      this.angularVelocity = Math.min(MAX_ANGULAR_VELOCITY, this.angularVelocity + angularAccel);

      // The angle is clamped to MAX_ANGLE, so a flat tree keeps testing the same angle while
      // gravity still moves it.
      float nextAngle = (float) Math.min(MAX_ANGLE, this.angle + this.angularVelocity);
      Vec3 currentPos = this.m_20182_();
      Vec3 nextPos = currentPos;
      Vec3 nextVelocity = this.velocity;

      // On the release step the queued push becomes the velocity, but the position is not moved
      // until the next step.
      if (this.pivoting) {
         if (nextAngle >= PIVOT_RELEASE_ANGLE) {
            this.pivoting = false;
            this.velocity = this.queuedVelocity;
            nextVelocity = this.velocity;
         }
      } else {
         double gravity = Mth.m_14139_(accelScale * accelScale, GRAVITY_START, GRAVITY_END);
         nextVelocity = this.velocity.m_82520_(0.0D, -gravity, 0.0D);
         // Only downward speed is capped; horizontal components pass through unchanged.
         if (nextVelocity.f_82480_ < -MAX_FALL_SPEED) {
            nextVelocity = new Vec3(nextVelocity.f_82479_, -MAX_FALL_SPEED, nextVelocity.f_82481_);
         }
         nextPos = currentPos.m_82549_(nextVelocity);
      }

      if (this.collidesAtTransform(nextPos, nextAngle)) {
         // The entity jumps to the last collision-free pose found between the current and proposed
         // ones, and the synced angle follows it.
         Transform resolved = this.resolveCollisionTransform(currentPos, nextPos, this.angle, nextAngle);
         this.m_146884_(resolved.pos());
         this.angle = resolved.angle();
         this.f_19804_.m_135381_(DATA_ANGLE, this.angle);
         this.clearFoliageAtTransform(resolved.pos(), resolved.angle());
         // A contact during pivoting counts as having no linear speed, so only angular speed can
         // make it bounce.
         Vec3 impactVelocity = this.pivoting ? Vec3.f_82478_ : nextVelocity;

         // The impact message goes out at most once per entity, and only on a ServerLevel.
         if (!this.impactSent && this.m_9236_() instanceof ServerLevel serverLevel) {
            BlockPos groundImpactPos = this.findGroundImpactPos(resolved.pos(), resolved.angle());
            if (this.isGroundImpact(resolved, impactVelocity, groundImpactPos)) {
               TreeNetworking.sendTreeImpact(serverLevel, this.m_19879_(), groundImpactPos, this.impactStrength);
               this.impactSent = true;
            }
         }

         // A bounce needs spare bounces plus either linear speed above BOUNCE_MIN_LINEAR (compared
         // squared, 0.0025) or angular speed above BOUNCE_MIN_ANGULAR.
         if (this.bounceCount < MAX_BOUNCES
            && (impactVelocity.m_82556_() > (BOUNCE_MIN_LINEAR * BOUNCE_MIN_LINEAR) || Math.abs(this.angularVelocity) > BOUNCE_MIN_ANGULAR)) {
            this.bounceCount++;
            // The second bounce is scaled by 0.7 on top of the damps; for example a vertical speed
            // of -0.4 rebounds to 0.4 * 0.55 = 0.22 first, then 0.154.
            float bounceScale = this.bounceCount == 1 ? 1.0F : 0.7F;
            this.velocity = new Vec3(
               impactVelocity.f_82479_ * BOUNCE_LINEAR_DAMP * bounceScale,
               Math.abs(impactVelocity.f_82480_) * BOUNCE_VERTICAL_DAMP * bounceScale,
               impactVelocity.f_82481_ * BOUNCE_LINEAR_DAMP * bounceScale
            );
            // The rotation reverses and is damped, so the tree tips back before falling again.
            this.angularVelocity = -this.angularVelocity * BOUNCE_ANGULAR_DAMP * bounceScale;
            this.pivoting = false;
         } else {
            // Without a bounce, 20 percent of the horizontal speed survives and vertical speed is
            // dropped.
            this.velocity = new Vec3(impactVelocity.f_82479_ * 0.2D, 0.0D, impactVelocity.f_82481_ * 0.2D);
            // The ground takes this tick's push, as it takes gravity, so a tree lying on it slows
            // to rest at any angle.
            this.angularVelocity = (this.angularVelocity - angularAccel) * 0.2F;
            // The squared speed is compared with REST_LINEAR_VELOCITY squared, so no square root is
            // needed.
            if (this.velocity.m_82556_() < (REST_LINEAR_VELOCITY * REST_LINEAR_VELOCITY) && Math.abs(this.angularVelocity) < REST_ANGULAR_VELOCITY) {
               // Below the snap angle the tree is placed at the angle it rests at, so it can end
               // up leaning.
               float placeAngle = this.angle >= SNAP_TO_HORIZONTAL_ANGLE ? (float) MAX_ANGLE : this.angle;
               this.placeTreeAtAngle(placeAngle);
               this.m_146870_();
            }
         }

         // A colliding step returns here, so the normal advance below never runs in the same step.
         return;
      }

      // Foliage is cleared along the free path before the move, so leaves and similar blocks never
      // halt the fall.
      this.clearFoliageAtTransform(nextPos, nextAngle);
      this.prevAngle = this.angle;
      this.angle = nextAngle;
      this.f_19804_.m_135381_(DATA_ANGLE, this.angle);
      // While pivoting only the angle changes; position and velocity stay fixed.
      if (!this.pivoting) {
         this.velocity = nextVelocity;
         this.m_146884_(nextPos);
      }
   }

   public boolean m_6469_(DamageSource source, float amount) {
      return false;
   }

   /**
    * Persists the full physics state; the Blocks list uses the same per-entry layout as
    * createTreeTag.
    */
   protected void m_7380_(CompoundTag tag) {
      tag.m_128350_("Angle", this.angle);
      tag.m_128344_("Dir", (byte)this.getFallDirection().m_122416_());
      tag.m_128347_("Vx", this.velocity.f_82479_);
      tag.m_128347_("Vy", this.velocity.f_82480_);
      tag.m_128347_("Vz", this.velocity.f_82481_);
      tag.m_128347_("Qx", this.queuedVelocity.f_82479_);
      tag.m_128347_("Qy", this.queuedVelocity.f_82480_);
      tag.m_128347_("Qz", this.queuedVelocity.f_82481_);
      tag.m_128379_("Pivot", this.pivoting);
      tag.m_128405_("BounceCount", this.bounceCount);
      tag.m_128379_("ImpactSent", this.impactSent);
      tag.m_128350_("ImpactStrength", this.impactStrength);
      ListTag list = new ListTag();
      for (BlockData block : this.blocks) {
         CompoundTag blockTag = new CompoundTag();
         blockTag.m_128347_("dx", block.offset().f_82479_);
         blockTag.m_128347_("dy", block.offset().f_82480_);
         blockTag.m_128347_("dz", block.offset().f_82481_);
         blockTag.m_128365_("state", NbtUtils.m_129202_(block.state()));
         list.add(blockTag);
      }
      tag.m_128365_("Blocks", list);
   }

   /**
    * Missing keys fall back to defaults, so a tag lacking most entries still loads as a tree
    * pivoting from rest.
    */
   protected void m_7378_(CompoundTag tag) {
      this.angle = tag.m_128457_("Angle");
      this.prevAngle = this.angle;
      // A missing Dir falls back to SOUTH, matching the synced default.
      byte dir = tag.m_128441_("Dir") ? tag.m_128445_("Dir") : (byte)Direction.SOUTH.m_122416_();
      this.f_19804_.m_135381_(DATA_DIRECTION, Direction.m_122407_(dir));
      double vx = tag.m_128441_("Vx") ? tag.m_128459_("Vx") : 0.0D;
      double vy = tag.m_128441_("Vy") ? tag.m_128459_("Vy") : 0.0D;
      double vz = tag.m_128441_("Vz") ? tag.m_128459_("Vz") : 0.0D;
      this.velocity = new Vec3(vx, vy, vz);
      double qx = tag.m_128441_("Qx") ? tag.m_128459_("Qx") : 0.0D;
      double qy = tag.m_128441_("Qy") ? tag.m_128459_("Qy") : 0.0D;
      double qz = tag.m_128441_("Qz") ? tag.m_128459_("Qz") : 0.0D;
      this.queuedVelocity = new Vec3(qx, qy, qz);
      // Pivot defaults to true when absent.
      this.pivoting = !tag.m_128441_("Pivot") || tag.m_128471_("Pivot");
      // -1 marks a missing BounceCount; the boolean Bounced key is then read as zero or one
      // bounce.
      int storedBounceCount = tag.m_128441_("BounceCount") ? tag.m_128451_("BounceCount") : -1;
      if (storedBounceCount >= 0) {
         this.bounceCount = storedBounceCount;
      } else {
         this.bounceCount = tag.m_128471_("Bounced") ? 1 : 0;
      }
      this.impactSent = tag.m_128441_("ImpactSent") && tag.m_128471_("ImpactSent");
      // Whatever is read here is replaced below by the value computed from the block count.
      this.impactStrength = tag.m_128441_("ImpactStrength") ? tag.m_128457_("ImpactStrength") : 0.5F;

      List<BlockData> data = new ArrayList<>();
      // 10 is the NBT compound type id, so only compound entries are read.
      ListTag list = tag.m_128437_("Blocks", 10);
      for (int i = 0; i < list.size(); i++) {
         CompoundTag blockTag = list.m_128728_(i);
         double dx = blockTag.m_128441_("dx") ? blockTag.m_128459_("dx") : 0.0D;
         double dy = blockTag.m_128441_("dy") ? blockTag.m_128459_("dy") : 0.0D;
         double dz = blockTag.m_128441_("dz") ? blockTag.m_128459_("dz") : 0.0D;
         // Entries without a compound state keep the default state of Blocks.f_50016_.
         BlockState state = Blocks.f_50016_.m_49966_();
         if (blockTag.m_128425_("state", 10)) {
            state = NbtUtils.m_247651_(this.m_321891_().m_255025_(Registries.f_256747_), blockTag.m_128469_("state"));
         }
         data.add(new BlockData(new Vec3(dx, dy, dz), state));
      }
      this.blocks = data;
      this.impactStrength = computeImpactStrength(data.size());
      // Rebuilt so players who start watching after a load receive the loaded blocks.
      this.treeDataTag = createTreeTag(data);
   }

   @Override
   public void m_6457_(ServerPlayer player) {
      super.m_6457_(player);
      TreeNetworking.sendTreeData(player, this, this.treeDataTag);
   }

   public CompoundTag getTreeDataTag() {
      return this.treeDataTag;
   }

   /**
    * Replaces the tag and rebuilds the block list and impact strength from it; velocities and
    * angle are left alone.
    */
   public void applyTreeData(CompoundTag tag) {
      this.treeDataTag = tag;
      this.loadTreeData(tag);
   }

   /**
    * Linear blend of the last two angles; with prevAngle 0.4, angle 0.6 and tickDelta 0.5 it
    * returns 0.5.
    */
   public float getRenderAngle(float tickDelta) {
      return Mth.m_14179_(tickDelta, this.prevAngle, this.angle);
   }

   public Direction getFallDirection() {
      return this.f_19804_.m_135370_(DATA_DIRECTION);
   }

   /**
    * NORTH and EAST negate the angle so that rotate turns offsets toward negative Z or positive X
    * respectively.
    */
   public float getSignedAngle(float angleRadians) {
      Direction direction = this.getFallDirection();
      return direction != Direction.NORTH && direction != Direction.EAST ? angleRadians : -angleRadians;
   }

   public List<BlockData> getBlocksForRender() {
      return this.blocks;
   }

   /**
    * Uses the entity's current position as the origin.
    */
   public BlockPos getRotatedBlockPos(Vec3 offset, float angleRadians) {
      return this.getRotatedBlockPos(offset, angleRadians, this.m_20182_());
   }

   private BlockPos getRotatedBlockPos(Vec3 offset, float angleRadians, Vec3 origin) {
      Vec3 rotated = this.rotate(offset, angleRadians);
      Vec3 worldPos = new Vec3(rotated.f_82479_ + origin.f_82479_, rotated.f_82480_ + origin.f_82480_, rotated.f_82481_ + origin.f_82481_);
      return BlockPos.m_274561_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_);
   }

   /**
    * Offsets run from each block's centre to the pivot; a block at (10, 64, 5) with pivot (10.5,
    * 64, 5.5) gets offset (0, 0.5, 0).
    */
   private void setTreeBlocks(List<TreeScanner.TreeBlock> scannedBlocks, Vec3 pivot) {
      List<BlockData> data = new ArrayList<>(scannedBlocks.size());
      for (TreeScanner.TreeBlock block : scannedBlocks) {
         Vec3 center = new Vec3(block.pos().m_123341_() + 0.5D, block.pos().m_123342_() + 0.5D, block.pos().m_123343_() + 0.5D);
         Vec3 offset = new Vec3(center.f_82479_ - pivot.f_82479_, center.f_82480_ - pivot.f_82480_, center.f_82481_ - pivot.f_82481_);
         data.add(new BlockData(offset, block.state()));
      }
      this.blocks = data;
      this.impactStrength = computeImpactStrength(data.size());
      this.treeDataTag = createTreeTag(data);
   }

   /**
    * Holds only the Blocks list; entries without a dx, dy or dz are read back as zero by the
    * loaders.
    */
   private CompoundTag createTreeTag(List<BlockData> data) {
      CompoundTag tag = new CompoundTag();
      ListTag list = new ListTag();
      for (BlockData block : data) {
         CompoundTag blockTag = new CompoundTag();
         blockTag.m_128347_("dx", block.offset().f_82479_);
         blockTag.m_128347_("dy", block.offset().f_82480_);
         blockTag.m_128347_("dz", block.offset().f_82481_);
         blockTag.m_128365_("state", NbtUtils.m_129202_(block.state()));
         list.add(blockTag);
      }
      tag.m_128365_("Blocks", list);
      return tag;
   }

   /**
    * Unlike the saved-data loader, this leaves treeDataTag unchanged; the caller sets it.
    */
   private void loadTreeData(CompoundTag tag) {
      ListTag list = tag.m_128437_("Blocks", 10);
      List<BlockData> data = new ArrayList<>(list.size());
      for (int i = 0; i < list.size(); i++) {
         CompoundTag blockTag = list.m_128728_(i);
         double dx = blockTag.m_128441_("dx") ? blockTag.m_128459_("dx") : 0.0D;
         double dy = blockTag.m_128441_("dy") ? blockTag.m_128459_("dy") : 0.0D;
         double dz = blockTag.m_128441_("dz") ? blockTag.m_128459_("dz") : 0.0D;
         BlockState state = Blocks.f_50016_.m_49966_();
         if (blockTag.m_128425_("state", 10)) {
            state = NbtUtils.m_247651_(this.m_321891_().m_255025_(Registries.f_256747_), blockTag.m_128469_("state"));
         }
         data.add(new BlockData(new Vec3(dx, dy, dz), state));
      }
      this.blocks = data;
      this.impactStrength = computeImpactStrength(data.size());
   }

   /**
    * Only f_13106_-tagged offsets are tested, so other blocks of the tree pass through terrain.
    */
   private boolean collidesAtTransform(Vec3 origin, float angleRadians) {
      for (BlockData block : this.blocks) {
         if (!block.state().m_204336_(BlockTags.f_13106_)) {
            continue;
         }
         BlockPos pos = this.getRotatedBlockPos(block.offset(), angleRadians, origin);
         BlockState existing = this.m_9236_().m_8055_(pos);
         if (this.isSolidCollision(existing, pos)) {
            return true;
         }
      }
      return false;
   }

   /**
    * True only for a downward-moving, released tree lying at least GROUND_IMPACT_MIN_ANGLE with a
    * ground cell found.
    */
   private boolean isGroundImpact(Transform resolved, Vec3 impactVelocity, BlockPos groundImpactPos) {
      if (groundImpactPos == null) {
         return false;
      }
      if (this.pivoting) {
         return false;
      }
      // The tree must be moving down faster than 0.01 per step.
      if (impactVelocity.f_82480_ >= -0.01D) {
         return false;
      }
      if (resolved.angle() < GROUND_IMPACT_MIN_ANGLE) {
         return false;
      }
      // If lifting the pose by 0.35 clears every collision, the contact is taken to be underneath
      // the tree.
      return !this.collidesAtTransform(resolved.pos().m_82520_(0.0D, GROUND_IMPACT_LIFT_CHECK, 0.0D), resolved.angle());
   }

   /**
    * For each tagged block, its own cell, or else the cell beneath it, may be ground-like; the
    * lowest such cell across all blocks wins, and null means none qualifies.
    */
   private BlockPos findGroundImpactPos(Vec3 origin, float angleRadians) {
      BlockPos bestPos = null;
      for (BlockData block : this.blocks) {
         if (!block.state().m_204336_(BlockTags.f_13106_)) {
            continue;
         }
         BlockPos pos = this.getRotatedBlockPos(block.offset(), angleRadians, origin);
         BlockState existing = this.m_9236_().m_8055_(pos);
         BlockPos belowPos = pos.m_7495_();
         BlockState below = this.m_9236_().m_8055_(belowPos);
         BlockPos candidate = null;
         if (this.isGroundLike(existing, pos)) {
            candidate = pos;
         } else if (this.isGroundLike(below, belowPos)) {
            candidate = belowPos;
         }
         if (candidate != null && (bestPos == null || candidate.m_123342_() < bestPos.m_123342_())) {
            bestPos = candidate;
         }
      }
      return bestPos;
   }

   // Bisects the step between the current and next transform to find the last collision-free point.
   private Transform resolveCollisionTransform(Vec3 currentPos, Vec3 nextPos, float currentAngle, float nextAngle) {
      float low = 0.0F;
      float high = 1.0F;
      // Five halvings narrow the step to 1/32; if collision starts at t = 0.6, low moves through
      // 0.5, 0.5625 and 0.59375. A pose that already collides at t = 0 returns the current
      // transform.
      for (int i = 0; i < 5; i++) {
         float mid = (low + high) * 0.5F;
         Vec3 pos = this.lerp(currentPos, nextPos, mid);
         float angleMid = Mth.m_14179_(mid, currentAngle, nextAngle);
         if (this.collidesAtTransform(pos, angleMid)) {
            high = mid;
         } else {
            low = mid;
         }
      }
      return new Transform(this.lerp(currentPos, nextPos, low), Mth.m_14179_(low, currentAngle, nextAngle));
   }

   private Vec3 lerp(Vec3 from, Vec3 to, float t) {
      return new Vec3(
         Mth.m_14139_(t, from.f_82479_, to.f_82479_),
         Mth.m_14139_(t, from.f_82480_, to.f_82480_),
         Mth.m_14139_(t, from.f_82481_, to.f_82481_)
      );
   }

   /**
    * Blocks landing on the same cell keep the first one in list order; the rest are dropped.
    */
   private void placeTreeAtAngle(float angleRadians) {
      // A HashMap keeps one state per cell but gives no fixed order within each pass.
      Map<BlockPos, BlockState> placement = new HashMap<>();
      for (BlockData block : this.blocks) {
         BlockPos pos = this.getRotatedBlockPos(block.offset(), angleRadians);
         BlockState state = this.rotateLogAxis(block.state());
         placement.putIfAbsent(pos, state);
      }

      for (Map.Entry<BlockPos, BlockState> entry : placement.entrySet()) {
         if (!entry.getValue().m_204336_(BlockTags.f_13106_)) {
            continue;
         }
         // Cells for which m_46739_ is false are skipped.
         if (!this.m_9236_().m_46739_(entry.getKey())) {
            continue;
         }
         BlockState existing = this.m_9236_().m_8055_(entry.getKey());
         // The state read before removal decides the next check, so a foliage cell is first
         // cleared with m_46961_ and then overwritten.
         if (isFoliage(existing)) {
            this.m_9236_().m_46961_(entry.getKey(), true);
         }
         // Cells that are not m_60795_, not m_247087_ and not foliage keep their block, and that
         // part of the tree is lost.
         if (!existing.m_60795_() && !existing.m_247087_() && !isFoliage(existing)) {
            continue;
         }
         this.m_9236_().m_7731_(entry.getKey(), entry.getValue(), 3);
      }

      // The second pass places every remaining state only after all f_13106_-tagged states are
      // down.
      for (Map.Entry<BlockPos, BlockState> entry : placement.entrySet()) {
         if (entry.getValue().m_204336_(BlockTags.f_13106_)) {
            continue;
         }
         if (!this.m_9236_().m_46739_(entry.getKey())) {
            continue;
         }
         BlockState existing = this.m_9236_().m_8055_(entry.getKey());
         if (isFoliage(existing)) {
            this.m_9236_().m_46961_(entry.getKey(), true);
         }
         if (!existing.m_60795_() && !existing.m_247087_() && !isFoliage(existing)) {
            continue;
         }
         this.m_9236_().m_7731_(entry.getKey(), entry.getValue(), 3);
      }
   }

   /**
    * Swaps Y with the horizontal axis of the fall: Y and Z for north or south, Y and X for east or
    * west; the third axis and states without the f_55923_ property are unchanged. It is applied
    * even when the resting angle is not snapped flat.
    */
   private BlockState rotateLogAxis(BlockState state) {
      if (!state.m_61138_(RotatedPillarBlock.f_55923_)) {
         return state;
      }
      Direction.Axis axis = state.m_61143_(RotatedPillarBlock.f_55923_);
      Direction.Axis newAxis = axis;
      Direction direction = this.getFallDirection();
      if (direction == Direction.NORTH || direction == Direction.SOUTH) {
         if (axis == Direction.Axis.Y) {
            newAxis = Direction.Axis.Z;
         } else if (axis == Direction.Axis.Z) {
            newAxis = Direction.Axis.Y;
         }
      } else if (direction == Direction.EAST || direction == Direction.WEST) {
         if (axis == Direction.Axis.Y) {
            newAxis = Direction.Axis.X;
         } else if (axis == Direction.Axis.X) {
            newAxis = Direction.Axis.Y;
         }
      }
      if (newAxis != axis) {
         return state.m_61124_(RotatedPillarBlock.f_55923_, newAxis);
      }
      return state;
   }

   /**
    * Rotates in the Y-Z plane for north or south and in the X-Y plane for east or west, and
    * returns other directions unchanged. For SOUTH at pi/2, offset (0, 3, 0) becomes (0, 0, 3),
    * and for NORTH it becomes (0, 0, -3).
    */
   private Vec3 rotate(Vec3 offset, float angleRadians) {
      double x = offset.f_82479_;
      double y = offset.f_82480_;
      double z = offset.f_82481_;
      float signedAngle = this.getSignedAngle(angleRadians);
      double cos = Math.cos(signedAngle);
      double sin = Math.sin(signedAngle);
      Direction direction = this.getFallDirection();
      if (direction == Direction.NORTH || direction == Direction.SOUTH) {
         double newY = y * cos - z * sin;
         double newZ = y * sin + z * cos;
         return new Vec3(x, newY, newZ);
      }
      if (direction == Direction.EAST || direction == Direction.WEST) {
         double newX = x * cos - y * sin;
         double newY = x * sin + y * cos;
         return new Vec3(newX, newY, z);
      }
      return offset;
   }

   /**
    * Block count over 160, clamped to 0.35..1.2: 80 blocks give 0.5, 20 give 0.35, and 300 give
    * 1.2.
    */
   private float computeImpactStrength(int blockCount) {
      return Mth.m_14036_(blockCount / 160.0F, 0.35F, 1.2F);
   }

   private static float easeInQuad(float t) {
      return t * t;
   }

   /**
    * True when the state carries any of six block tags.
    */
   private boolean isFoliage(BlockState state) {
      return state.m_204336_(BlockTags.f_278411_)
         || state.m_204336_(BlockTags.f_278394_)
         || state.m_204336_(BlockTags.f_13035_)
         || state.m_204336_(BlockTags.f_13041_)
         || state.m_204336_(BlockTags.f_13037_)
         || state.m_204336_(BlockTags.f_13104_);
   }

   /**
    * Air, replaceable blocks, foliage and leaves never stop the tree; otherwise any non-empty
    * collision shape does.
    */
   private boolean isSolidCollision(BlockState state, BlockPos pos) {
      if (state.m_60795_()) {
         return false;
      }
      if (state.m_204336_(BlockTags.f_13035_) || state.m_247087_() || this.isFoliage(state)) {
         return false;
      }
      return !state.m_60812_(this.m_9236_(), pos).m_83281_();
   }

   /**
    * A solid, non-f_13106_ block is ground when it is in one of the listed tags or blocks, or else
    * when m_60783_ holds for its upward face.
    */
   private boolean isGroundLike(BlockState state, BlockPos pos) {
      if (!this.isSolidCollision(state, pos)) {
         return false;
      }
      if (state.m_204336_(BlockTags.f_13106_)) {
         return false;
      }
      if (state.m_204336_(BlockTags.f_144274_)
         || state.m_204336_(BlockTags.f_13029_)
         || state.m_204336_(BlockTags.f_13061_)
         || state.m_60713_(Blocks.f_50440_)
         || state.m_60713_(Blocks.f_50195_)
         || state.m_60713_(Blocks.f_220864_)
         || state.m_60713_(Blocks.f_50129_)
         || state.m_60713_(Blocks.f_49994_)) {
         return true;
      }
      return state.m_60783_(this.m_9236_(), pos, Direction.UP);
   }

   /**
    * Runs only on a ServerLevel and checks all blocks, not only the tagged ones, removing foliage
    * from every cell the posed tree covers.
    */
   private void clearFoliageAtTransform(Vec3 origin, float angleRadians) {
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         for (BlockData block : this.blocks) {
            BlockPos pos = this.getRotatedBlockPos(block.offset(), angleRadians, origin);
            if (!serverLevel.m_46739_(pos)) {
               continue;
            }
            BlockState existing = serverLevel.m_8055_(pos);
            if (isFoliage(existing)) {
               serverLevel.m_46961_(pos, true);
            }
         }
      }
   }

   /**
    * A candidate pose: pivot position plus rotation angle.
    */
   private record Transform(Vec3 pos, float angle) {
   }

   /**
    * Offset from the pivot to the block's centre, paired with the state to place.
    */
   public record BlockData(Vec3 offset, BlockState state) {
   }
}
