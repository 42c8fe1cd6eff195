/*
 * Adds spell-power attribute modifiers to items that carry domain upgrade orbs, through both
 * Forge's ItemAttributeModifierEvent and the Curios attribute event. Each handler reads the
 * stack's UpgradeData and acts only when the slot being equipped matches the slot the upgrades
 * were made for. It then asks collectTotals for a sum per attribute. collectTotals counts each
 * domain path with countByPath, adds 0.05 per orb to every school attribute that path covers, and
 * merges the repeats. Each total becomes one MULTIPLY_BASE modifier whose UUID comes from the slot
 * key and the attribute, so the same stack yields the same modifiers every time.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.Talrabex.spellranks.common.util.ThirdPartyAttributeLookup;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DomainUpgradeHandler {

    /**
     * MULTIPLY_BASE scales the attribute's base value, so each 0.05 is +5% of base per orb, not a
     * flat amount.
     */
    private static final AttributeModifier.Operation OP = AttributeModifier.Operation.MULTIPLY_BASE;
    /**
     * Per-orb bonus fraction. For example, three praxis_domain orbs give 3 × 0.05 = 0.15 to each
     * of evocation, ender and holy.
     */
    private static final float DOMAIN_AMOUNT = 0.05f;

    /**
     * These RegistryObject references are resolved with get() only inside collectTotals, when an
     * event fires.
     */
    private static final RegistryObject<Attribute> EVO = AttributeRegistry.EVOCATION_SPELL_POWER;
    private static final RegistryObject<Attribute> END = AttributeRegistry.ENDER_SPELL_POWER;
    private static final RegistryObject<Attribute> HOL = AttributeRegistry.HOLY_SPELL_POWER;

    private static final RegistryObject<Attribute> NAT = AttributeRegistry.NATURE_SPELL_POWER;
    private static final RegistryObject<Attribute> FIR = AttributeRegistry.FIRE_SPELL_POWER;
    private static final RegistryObject<Attribute> BLO = AttributeRegistry.BLOOD_SPELL_POWER;

    private static final RegistryObject<Attribute> ICE = AttributeRegistry.ICE_SPELL_POWER;
    private static final RegistryObject<Attribute> LIG = AttributeRegistry.LIGHTNING_SPELL_POWER;

    /**
     * Eldritch is reached only through the corrupted variants, at 0.05 per orb each.
     */
    private static final RegistryObject<Attribute> ELD = AttributeRegistry.ELDRITCH_SPELL_POWER;

    private static final Map<EquipmentSlot, UUID> SLOT_UUID = new EnumMap<>(EquipmentSlot.class);

    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.m_41619_()) return;

        UpgradeData data = UpgradeData.getUpgradeData(stack);
        if (data == UpgradeData.NONE) return;

        EquipmentSlot slot = event.getSlotType();
        String upgradedSlot = safeUpgradedSlot(data);

        // Upgraded slot names that are not a vanilla EquipmentSlot name are left to
        // onCuriosAttributes. A null name, meaning no slot was recorded or the read threw, also
        // ends here.
        if (upgradedSlot == null || !isVanillaSlotName(upgradedSlot)) return;
        // The event is handled per slot, so modifiers appear only for the slot the upgrades were
        // applied in.
        if (!upgradedSlot.equals(slot.m_20751_())) return;

        Map<Attribute, Float> totals = new HashMap<>();
        collectTotals(data, totals);

        for (Map.Entry<Attribute, Float> e : totals.entrySet()) {
            float amount = e.getValue();
            if (amount <= 0f) continue;
            Attribute attr = e.getKey();
            // The UUID is keyed on slot name and attribute. Each attribute in a slot therefore
            // gets its own modifier, and repeated firings reproduce the same ones.
            UUID uuid = uuidFor(slot.m_20751_(), attr);
            AttributeModifier mod = new AttributeModifier(uuid, "spellranks_domain_bonus", amount, OP);
            event.addModifier(attr, mod);
        }
    }

    /**
     * Compares the name with the m_20751_ string of every EquipmentSlot value.
     */
    private static boolean isVanillaSlotName(String s) {
        for (EquipmentSlot es : EquipmentSlot.values()) if (es.m_20751_().equals(s)) return true;
        return false;
    }

    @SubscribeEvent
    public static void onCuriosAttributes(CurioAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.m_41619_()) return;

        UpgradeData data = UpgradeData.getUpgradeData(stack);
        if (data == UpgradeData.NONE) return;

        String equippedCurioSlot = tryGetCurioSlotIdentifier(event);
        String upgradedSlot = safeUpgradedSlot(data);

        // The slot check is skipped when either name is unknown, so a curio whose slot identifier
        // can't be read still receives the modifiers.
        if (equippedCurioSlot != null && upgradedSlot != null && !equippedCurioSlot.equals(upgradedSlot)) return;

        Map<Attribute, Float> totals = new HashMap<>();
        collectTotals(data, totals);

        for (Map.Entry<Attribute, Float> e : totals.entrySet()) {
            float amount = e.getValue();
            if (amount <= 0f) continue;
            Attribute attr = e.getKey();
            // The "curio|" prefix and event.getUuid() keep these UUIDs apart from the vanilla-slot
            // ones built in onItemAttributes.
            UUID uuid = uuidFor("curio|" + event.getUuid(), attr);
            AttributeModifier mod = new AttributeModifier(uuid, "spellranks_domain_bonus", amount, OP);
            event.addModifier(attr, mod);
        }
    }

    // Reflective lookup so that both record-style and getter-style slot contexts are supported
    private static String tryGetCurioSlotIdentifier(CurioAttributeModifierEvent event) {
        // Any reflection failure at any step ends in null rather than an exception, and so does a
        // result that is not a String. The identifier accessor is tried first, and getIdentifier
        // only if that call throws.
        try {
            Object ctx = event.getClass().getMethod("getSlotContext").invoke(event);
            if (ctx == null) return null;
            try {
                Object id = ctx.getClass().getMethod("identifier").invoke(ctx);
                return (id instanceof String s) ? s : null;
            } catch (Throwable ignore) {
                try {
                    Object id2 = ctx.getClass().getMethod("getIdentifier").invoke(ctx);
                    return (id2 instanceof String s2) ? s2 : null;
                } catch (Throwable ignored) { }
            }
        } catch (Throwable ignored) { }
        return null;
    }

    /**
     * Totals add up across paths. For example, two praxis_domain and one corrupted_praxis_no_evo
     * give evocation 0.10, ender 0.15, holy 0.15 and eldritch 0.05.
     */
    private static void collectTotals(UpgradeData data, Map<Attribute, Float> out) {
        int praxis = countByPath(data, "praxis_domain");
        int vitalis = countByPath(data, "vitalis_domain");
        int maelstrom = countByPath(data, "maelstrom_domain");

        int cPraxisNoEvo = countByPath(data, "corrupted_praxis_no_evo");
        int cPraxisNoEnd = countByPath(data, "corrupted_praxis_no_end");
        int cPraxisNoHol = countByPath(data, "corrupted_praxis_no_hol");

        int cVitalisNoNat = countByPath(data, "corrupted_vitalis_no_nat");
        int cVitalisNoFir = countByPath(data, "corrupted_vitalis_no_fir");
        int cVitalisNoBlo = countByPath(data, "corrupted_vitalis_no_blo");

        int cMaelstromNoIce = countByPath(data, "corrupted_maelstrom_no_ice");
        int cMaelstromNoLig = countByPath(data, "corrupted_maelstrom_no_lig");
        int cMaelstromNoAqu = countByPath(data, "corrupted_maelstrom_no_aqu");

        // When the aqua attribute isn't found, every aqua share below is dropped, not moved to
        // another school.
        Attribute aqua = ThirdPartyAttributeLookup.getAquaSpellPower(); // може бути null

        /* Спроба → Evo / Ender / Holy */
        add(out, EVO.get(), praxis * DOMAIN_AMOUNT);
        add(out, END.get(), praxis * DOMAIN_AMOUNT);
        add(out, HOL.get(), praxis * DOMAIN_AMOUNT);

        /* Vita → Nat / Fir / Blo */
        add(out, NAT.get(), vitalis * DOMAIN_AMOUNT);
        add(out, FIR.get(), vitalis * DOMAIN_AMOUNT);
        add(out, BLO.get(), vitalis * DOMAIN_AMOUNT);

        /* Буря → Ice / Lig / (Aqua якщо є) */
        add(out, ICE.get(), maelstrom * DOMAIN_AMOUNT);
        add(out, LIG.get(), maelstrom * DOMAIN_AMOUNT);
        if (aqua != null) add(out, aqua, maelstrom * DOMAIN_AMOUNT);

        /* corrupted_praxis_no_evo → Ender, Holy, Eldritch */
        add(out, END.get(), cPraxisNoEvo * DOMAIN_AMOUNT);
        add(out, HOL.get(), cPraxisNoEvo * DOMAIN_AMOUNT);
        add(out, ELD.get(), cPraxisNoEvo * DOMAIN_AMOUNT);

        /* corrupted_praxis_no_end → Evo, Holy, Eldritch */
        add(out, EVO.get(), cPraxisNoEnd * DOMAIN_AMOUNT);
        add(out, HOL.get(), cPraxisNoEnd * DOMAIN_AMOUNT);
        add(out, ELD.get(), cPraxisNoEnd * DOMAIN_AMOUNT);

        /* corrupted_praxis_no_hol → Evo, Ender, Eldritch */
        add(out, EVO.get(), cPraxisNoHol * DOMAIN_AMOUNT);
        add(out, END.get(), cPraxisNoHol * DOMAIN_AMOUNT);
        add(out, ELD.get(), cPraxisNoHol * DOMAIN_AMOUNT);

        /* corrupted_vitalis_no_nat → Fire, Blood, Eldritch */
        add(out, FIR.get(), cVitalisNoNat * DOMAIN_AMOUNT);
        add(out, BLO.get(), cVitalisNoNat * DOMAIN_AMOUNT);
        add(out, ELD.get(), cVitalisNoNat * DOMAIN_AMOUNT);

        /* corrupted_vitalis_no_fir → Nature, Blood, Eldritch */
        add(out, NAT.get(), cVitalisNoFir * DOMAIN_AMOUNT);
        add(out, BLO.get(), cVitalisNoFir * DOMAIN_AMOUNT);
        add(out, ELD.get(), cVitalisNoFir * DOMAIN_AMOUNT);

        /* corrupted_vitalis_no_blo → Nature, Fire, Eldritch */
        add(out, NAT.get(), cVitalisNoBlo * DOMAIN_AMOUNT);
        add(out, FIR.get(), cVitalisNoBlo * DOMAIN_AMOUNT);
        add(out, ELD.get(), cVitalisNoBlo * DOMAIN_AMOUNT);

        /* corrupted_maelstrom_no_ice → Lig, (Aqua), Eldritch */
        add(out, LIG.get(), cMaelstromNoIce * DOMAIN_AMOUNT);
        if (aqua != null) add(out, aqua, cMaelstromNoIce * DOMAIN_AMOUNT);
        add(out, ELD.get(), cMaelstromNoIce * DOMAIN_AMOUNT);

        /* corrupted_maelstrom_no_lig → Ice, (Aqua), Eldritch */
        add(out, ICE.get(), cMaelstromNoLig * DOMAIN_AMOUNT);
        if (aqua != null) add(out, aqua, cMaelstromNoLig * DOMAIN_AMOUNT);
        add(out, ELD.get(), cMaelstromNoLig * DOMAIN_AMOUNT);

        /* corrupted_maelstrom_no_aqu → Ice, Lig, Eldritch */
        add(out, ICE.get(), cMaelstromNoAqu * DOMAIN_AMOUNT);
        add(out, LIG.get(), cMaelstromNoAqu * DOMAIN_AMOUNT);
        add(out, ELD.get(), cMaelstromNoAqu * DOMAIN_AMOUNT);
    }

    /**
     * Sums the counts of all upgrade entries whose registry key path equals path. Entries with a
     * null or non-positive count, a null holder or no key are skipped, and NONE or null input
     * gives 0.
     */
    private static int countByPath(UpgradeData data, String path) {
        if (data == null || data == UpgradeData.NONE || path == null) return 0;
        int sum = 0;
        for (Map.Entry<Holder<UpgradeOrbType>, Integer> e : data.upgrades().entrySet()) {
            Holder<UpgradeOrbType> holder = e.getKey();
            int count = e.getValue() == null ? 0 : e.getValue();
            if (count <= 0 || holder == null) continue;
            ResourceLocation id = holder.m_203543_().map(ResourceKey::m_135782_).orElse(null);
            if (id != null && path.equals(id.m_135815_())) sum += count;
        }
        return sum;
    }

    private static String safeUpgradedSlot(UpgradeData data) {
        // Any Throwable from getUpgradedSlot becomes null. That makes onItemAttributes return and
        // onCuriosAttributes skip its slot check.
        try { return data == null ? null : data.getUpgradedSlot(); } catch (Throwable t) { return null; }
    }

    private static void add(Map<Attribute, Float> map, Attribute attr, float value) {
        // Zero values are dropped, so paths with no orbs add no map entries. A null attribute, as
        // when aqua is missing, is ignored.
        if (attr == null || value == 0f) return;
        // Contributions from several paths to the same attribute are summed into one total.
        map.merge(attr, value, Float::sum);
    }

    /**
     * nameUUIDFromBytes builds a name-based UUID, so equal slot-and-attribute strings always give
     * the same UUID.
     */
    private static UUID uuidFor(String key, Attribute attr) {
        String s = key + "|" + attr.m_22087_();
        return UUID.nameUUIDFromBytes(("spellranks:" + s).getBytes(StandardCharsets.UTF_8));
    }
}
