// Stand-in for Traveloptics' TravelopticsItems: the Traveloptics items Spellranks' anvil recipes name.
package com.gametechbc.traveloptics.init;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only these six items are registered; Traveloptics itself registers many more.
 */
public class TravelopticsItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "traveloptics");

    public static final RegistryObject<Item> RESONANT_SCRAP = ITEMS.register("resonant_scrap", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ELDRITCH_UPGRADE_ORB = ITEMS.register("eldritch_upgrade_orb", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ELDRITCH_ECHO = ITEMS.register("eldritch_echo", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SCOURGE_OF_THE_SANDS = ITEMS.register("scourge_of_the_sands", () -> new SwordItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TOME_OF_ABYSSAL_FLORA = ITEMS.register("tome_of_abyssal_flora", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> THORNS_OF_OBLIVION = ITEMS.register("thorns_of_oblivion", () -> new Item(new Item.Properties().m_41487_(1)));
}
