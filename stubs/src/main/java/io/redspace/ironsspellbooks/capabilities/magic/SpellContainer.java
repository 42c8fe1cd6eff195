// Stand-in for ISS's SpellContainer: a fixed number of spell slots, saved to and loaded from a stack's tag.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class SpellContainer implements ISpellContainerMutable {
    private final SpellSlot[] slots;
    private final boolean spellWheel;
    private final boolean mustEquip;
    private boolean improved;

    public SpellContainer(int maxSpells, boolean spellWheel, boolean mustEquip) {
        this.slots = new SpellSlot[Math.max(0, maxSpells)];
        this.spellWheel = spellWheel;
        this.mustEquip = mustEquip;
    }

    public static SpellContainer load(CompoundTag tag) {
        SpellContainer c = new SpellContainer(tag.m_128451_("maxSpells"), tag.m_128471_("spellWheel"), tag.m_128471_("mustEquip"));
        c.improved = tag.m_128471_("improved");
        for (Tag t : tag.m_128437_("data", 10)) {
            CompoundTag s = (CompoundTag) t;
            int i = s.m_128451_("index");
            if (i >= 0 && i < c.slots.length) {
                c.slots[i] = new SpellSlot(new SpellData(SpellRegistry.getSpell(s.m_128461_("id")), s.m_128451_("level"), s.m_128471_("locked")), i);
            }
        }
        return c;
    }

    @Override
    public int getMaxSpellCount() {
        return slots.length;
    }

    @Override
    public boolean isSpellWheel() {
        return spellWheel;
    }

    @Override
    public boolean mustEquip() {
        return mustEquip;
    }

    @Override
    public boolean isImproved() {
        return improved;
    }

    @Override
    public void setImproved(boolean improved) {
        this.improved = improved;
    }

    @Override
    public ISpellContainerMutable mutableCopy() {
        SpellContainer c = new SpellContainer(slots.length, spellWheel, mustEquip);
        System.arraycopy(slots, 0, c.slots, 0, slots.length);
        c.improved = improved;
        return c;
    }

    @Override
    public ISpellContainer toImmutable() {
        return mutableCopy();
    }

    @Override
    public boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked) {
        if (spell == null || index < 0 || index >= slots.length || slots[index] != null) return false;
        slots[index] = new SpellSlot(new SpellData(spell, level, locked), index);
        return true;
    }

    @Override
    public SpellSlot[] getAllSpells() {
        return slots.clone();
    }

    @Override
    public List<SpellSlot> getActiveSpells() {
        List<SpellSlot> out = new ArrayList<>();
        for (SpellSlot s : slots) if (s != null) out.add(s);
        return out;
    }

    @Override
    @Nullable
    public SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < slots.length && slots[index] != null ? slots[index].spellData() : null;
    }

    @Override
    public int getIndexForSpell(AbstractSpell spell) {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].getSpell() == spell) return i;
        return -1;
    }

    @Override
    public boolean addSpell(AbstractSpell spell, int level, boolean locked, @Nullable ItemStack stack) {
        if (spell == null || getIndexForSpell(spell) >= 0) return false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = new SpellSlot(new SpellData(spell, level, locked), i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void save(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("maxSpells", slots.length);
        tag.m_128379_("spellWheel", spellWheel);
        tag.m_128379_("mustEquip", mustEquip);
        tag.m_128379_("improved", improved);
        ListTag data = new ListTag();
        for (SpellSlot s : slots) {
            if (s == null) continue;
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", s.getSpell().getSpellId());
            t.m_128405_("level", s.getLevel());
            t.m_128379_("locked", s.isLocked());
            t.m_128405_("index", s.index());
            data.add(t);
        }
        tag.m_128365_("data", data);
        stack.m_41784_().m_128365_(TAG, tag);
    }
}
