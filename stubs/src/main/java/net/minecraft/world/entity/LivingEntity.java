// Stand-in for Minecraft's LivingEntity: health, effects, equipment, attributes, damage and death.
package net.minecraft.world.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import java.util.*;
import java.util.function.*;

public abstract class LivingEntity extends Entity {
    private float health;
    private float absorption;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final RandomSource random = RandomSource.m_216327_();
    private boolean dead;
    @Nullable
    private DamageSource lastDamageSource;
    private ItemStack useItem = ItemStack.f_41583_;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    public float m_21233_() {
        // Fixed at 20 here; the game reads the max-health attribute.
        return 20.0F;
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(m_21233_(), health));
    }

    public float m_6103_() {
        return absorption;
    }

    public boolean m_21224_() {
        return dead || health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    public RandomSource m_217043_() {
        return random;
    }

    @Nullable
    public DamageSource m_21225_() {
        return lastDamageSource;
    }

    /** Forge's hooks around vanilla damage: attack, hurt, then death with its drops. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike the game, there are no invulnerability ticks, no armour, enchantment or
        // resistance reduction and no LivingDamageEvent; the hurt event's amount is applied
        // directly.
        if (level.f_46443_ || m_21224_() || (m_20147_() && !source.isCreativePlayerDamage())) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0) return false;
        lastDamageSource = source;
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        m_21153_(health - (amount - absorbed));
        Entity attacker = source.m_7639_();
        if (attacker != null) MinecraftForge.EVENT_BUS.post(new LivingKnockBackEvent(this, 0.4F, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_()));
        if (health <= 0) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // Here a cancelled death raises health to 1; Forge's die just returns and leaves
            // health as it is.
            if (health <= 0) health = 1;
            return;
        }
        dead = true;
        if (level instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }

    /** Drops the loot this entity carries (Forge collects them into LivingDropsEvent first). */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : collectDeathLoot(level, source)) {
            if (!stack.m_41619_()) drops.add(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack));
        }
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) {
            for (ItemEntity e : drops) level.m_7967_(e);
        }
    }

    /** The loot table's roll, run through Forge's global loot modifiers with the death's loot context. */
    protected List<ItemStack> collectDeathLoot(ServerLevel level, DamageSource source) {
        Map<LootContextParam<?>, Object> params = new HashMap<>(Map.of(LootContextParams.f_81455_, this, LootContextParams.f_81457_, source));
        if (source.m_7639_() != null) params.put(LootContextParams.f_81458_, source.m_7639_());
        if (source.m_7639_() instanceof Player p) params.put(LootContextParams.f_81456_, p);
        LootContext context = new LootContext(level, random, params);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>(rollLootTable(random));
        for (IGlobalLootModifier modifier : level.m_7654_().lootModifiers) loot = modifier.apply(loot, context);
        return loot;
    }

    protected List<ItemStack> rollLootTable(RandomSource random) {
        return List.of();
    }

    // Effects.
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old == null || instance.m_19564_() > old.m_19564_()
                || (instance.m_19564_() == old.m_19564_() && instance.m_19557_() > old.m_19557_())) {
            // Replaces the old instance whole and posts no Forge effect events, unlike the game's
            // merge through update.
            effects.put(instance.m_19544_(), instance);
            instance.m_19544_().onAdded(this, instance.m_19564_());
            return true;
        }
        return false;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = effects.remove(effect);
        if (removed != null) effect.onRemoved(this, removed.m_19564_());
        return removed != null;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return Collections.unmodifiableCollection(effects.values());
    }

    public void m_5634_(float amount) {
        LivingHealEvent e = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(e) || e.getAmount() <= 0) return;
        // The game heals only while health is above 0; this does not.
        m_21153_(health + e.getAmount());
    }

    // Equipment.
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = m_6844_(slot);
        equipment.put(slot, stack);
        // Posted at once here; the game posts LivingEquipmentChangeEvent when the next tick finds
        // the change.
        if (!ItemStack.m_41728_(old, stack)) MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, stack));
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public void m_6672_(InteractionHand hand) {
        useItem = m_21120_(hand);
    }

    /** Finishes using the held item, as the game does when the use duration ends. */
    public void completeUsingItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        ItemStack result = stack.m_41671_(level, this);
        if (result != stack) m_21008_(hand, result);
        useItem = ItemStack.f_41583_;
    }

    // Attributes.
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        // Creates a missing attribute on demand; the game returns null for an attribute the entity
        // lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double m_21133_(Attribute attribute) {
        return m_21051_(attribute).m_22135_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The event's cancel result is ignored here; in Forge a cancelled LivingTickEvent ends the
        // tick early.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (!inst.tick(this)) m_21195_(inst.m_19544_());
        }
    }
}
