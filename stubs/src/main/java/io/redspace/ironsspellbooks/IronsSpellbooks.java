// Stand-in for ISS's main mod class: registers ISS's registries on its mod bus and reads its data at server start.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.registries.BlockRegistry;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    public IronsSpellbooks(FMLJavaModLoadingContext ctx) {
        IEventBus bus = ctx.getModEventBus();
        SchoolRegistry.SCHOOLS.register(bus);
        SpellRegistry.SPELLS.register(bus);
        AttributeRegistry.ATTRIBUTES.register(bus);
        SoundRegistry.SOUND_EVENTS.register(bus);
        ItemRegistry.ITEMS.register(bus);
        BlockRegistry.BLOCKS.register(bus);
        BlockRegistry.BLOCK_ENTITIES.register(bus);
        EntityRegistry.ENTITIES.register(bus);
        MinecraftForge.EVENT_BUS.addListener((ServerAboutToStartEvent e) -> UpgradeOrbTypeRegistry.loadData());
        MinecraftForge.EVENT_BUS.addListener(UpgradeOrbItem::addUpgradeTooltip);
    }
}
