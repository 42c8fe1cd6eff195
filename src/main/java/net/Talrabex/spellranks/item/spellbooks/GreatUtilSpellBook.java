/*
 * Defines an eight-slot rare spell book item that gives fixed max-mana and cast-time bonuses and
 * fills a fresh stack with a fixed list of spells. When a stack is initialized, each list entry in
 * turn is parsed, looked up in the spell registry and added at its stated level. Entries that fail
 * to parse, are not registered or are disabled are skipped. Stacks that already hold spell data
 * are left untouched.
 */
package net.Talrabex.spellranks.item.spellbooks;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.item.spell_books.SimpleAttributeSpellBook;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/**
 * Spell book with pre-inscribed spells.
 *
 * - 8 spell slots
 * - Immutable pre-inscribed spell entries (slot order)
 * - Static attribute modifiers via constructor
 */
public class GreatUtilSpellBook extends SimpleAttributeSpellBook {

    /**
     * The id is a namespaced spell key string, and the level is the spell level it is inscribed
     * at.
     */
    private record SpellEntry(String id, int level) {}

    // Slot layout: same order every time
    private static final List<SpellEntry> PREINSCRIBED_SPELLS = List.of(
            new SpellEntry("irons_spellbooks:angel_wing", 5),
            new SpellEntry("traveloptics:jet_steam", 1),

            new SpellEntry("irons_spellbooks:teleport", 5),
            new SpellEntry("traveloptics:astral_sense", 3),
            new SpellEntry("traveloptics:em_pulse", 4),

            new SpellEntry("irons_spellbooks:evasion", 5),
            new SpellEntry("irons_spellbooks:portal", 3),
            new SpellEntry("irons_spellbooks:cleanse", 1)
    );

    /**
     * Constructor modifiers like ISS gold books.
     */
    private static Multimap<Attribute, AttributeModifier> defaultModifiersLikeISSGoldBook() {
        // The flat ADDITION adds 50 to max mana. MULTIPLY_BASE adds 15% of the cast time reduction
        // attribute's base value.
        return ImmutableMultimap.<Attribute, AttributeModifier>builder()
                .put(AttributeRegistry.MAX_MANA.get(), new AttributeModifier(
                        UUID.fromString("9c4d8d9a-2f60-4f7e-bc2b-9f6b0c5b1d0a"),
                        "spellranks:the_great_util_max_mana",
                        50.0,
                        AttributeModifier.Operation.ADDITION
                ))
                .put(AttributeRegistry.CAST_TIME_REDUCTION.get(), new AttributeModifier(
                        UUID.fromString("a03df7b0-0e7b-4d15-9f86-3c8fa5659b51"),
                        "spellranks:the_great_util_cast_time_reduction",
                        0.15,
                        AttributeModifier.Operation.MULTIPLY_BASE
                ))
                .build();
    }

    public GreatUtilSpellBook() {
        // Eight slots match the eight listed entries, so every spell fits when all of them are
        // available.
        super(8, SpellRarity.RARE, defaultModifiersLikeISSGoldBook());
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns at once and nothing is written.
        if (stack == null) return;

        // Do not override any existing spell data
        if (ISpellContainer.isSpellContainer(stack)) return;

        // Size comes from getMaxSpellSlots(), which is 8 from the constructor.
        ISpellContainer container = ISpellContainer.create(getMaxSpellSlots(), true, true);

        for (SpellEntry entry : PREINSCRIBED_SPELLS) {
            ResourceLocation id;
            try {
                // Parsing throws on a malformed id, and the catch skips that entry rather than
                // aborting the whole book.
                id = ResourceLocation.parse(entry.id());
            } catch (Exception ignored) {
                continue;
            }

            // Skip spells from mods that are not installed
            if (!SpellRegistry.REGISTRY.get().containsKey(id)) continue;

            AbstractSpell spell = SpellRegistry.getSpell(id);
            // A spell that is registered but disabled is not inscribed.
            if (spell == null || !spell.isEnabled()) continue;

            container.addSpell(spell, entry.level(), true, stack);
        }

        // Saving writes the filled container onto the stack. Until then the added spells exist
        // only in the local container.
        container.save(stack);
    }
}
