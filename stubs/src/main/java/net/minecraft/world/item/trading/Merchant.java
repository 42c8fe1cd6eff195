// Stand-in for Minecraft's Merchant: an entity that trades its offers.
package net.minecraft.world.item.trading;

public interface Merchant {
    MerchantOffers m_6616_();
}
