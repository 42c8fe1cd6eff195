// Stand-in for ISS's ItemRegistry: inks by rarity, the scroll, the divine soulshard, the gold spell book, a few armour pieces and rings, and one focus rune per school.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.item.SpellBook;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "irons_spellbooks");

    public static final RegistryObject<Item> INK_COMMON = ITEMS.register("common_ink", () -> new InkItem(SpellRarity.COMMON));
    public static final RegistryObject<Item> INK_UNCOMMON = ITEMS.register("uncommon_ink", () -> new InkItem(SpellRarity.UNCOMMON));
    public static final RegistryObject<Item> INK_RARE = ITEMS.register("rare_ink", () -> new InkItem(SpellRarity.RARE));
    public static final RegistryObject<Item> INK_EPIC = ITEMS.register("epic_ink", () -> new InkItem(SpellRarity.EPIC));
    public static final RegistryObject<Item> INK_LEGENDARY = ITEMS.register("legendary_ink", () -> new InkItem(SpellRarity.LEGENDARY));
    public static final RegistryObject<Item> SCROLL = ITEMS.register("scroll", Scroll::new);
    public static final RegistryObject<Item> GOLD_SPELL_BOOK = ITEMS.register("gold_spell_book", () -> new SpellBook(10, SpellRarity.RARE, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DIVINE_SOULSHARD = ITEMS.register("divine_soulshard", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> INFERNAL_SORCERER_CHESTPLATE = ITEMS.register("infernal_sorcerer_chestplate", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PALADIN_CHESTPLATE = ITEMS.register("paladin_chestplate", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SPEED_BOOTS = ITEMS.register("speed_boots", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> AFFINITY_RING = ITEMS.register("affinity_ring", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MANA_RING = ITEMS.register("mana_ring", () -> new Item(new Item.Properties().m_41487_(1)));

    static {
        // School foci (data/irons_spellbooks/tags/items/<school>_focus.json).
        for (String school : new String[]{"fire", "ice", "lightning", "holy", "ender", "blood", "evocation", "nature", "eldritch"}) {
            ITEMS.register(school + "_rune", () -> new Item(new Item.Properties()));
        }
    }
}
