/*
 * Registers the Curios ring slot type during InterModEnqueueEvent by sending a "register_type"
 * message built from the RING preset, with a size taken from the ringSlotCount common config.
 */
package net.Talrabex.spellranks.adjustments;

import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;

import top.theillusivec4.curios.api.SlotTypePreset;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class RingSlots
{
	@SubscribeEvent
	public static void enqueueIMC(final InterModEnqueueEvent event)
	{
		// The count is read when the event fires and captured by the supplier, so later config
		// changes do not alter the registered size.
		int slots = SpellranksConfig.COMMON.ringSlotCount.get();
		InterModComms.sendTo("curios", "register_type",
				() -> SlotTypePreset.RING.getMessageBuilder().size(slots).build());
	}
}
