// Stand-in for ISS's PriestEntity: the villager priest, a merchant with its own offers.
package io.redspace.ironsspellbooks.entity.mobs.wizards.priest;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class PriestEntity extends Mob implements Merchant {
    private final MerchantOffers offers = new MerchantOffers();

    public PriestEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public MerchantOffers m_6616_() {
        return offers;
    }
}
