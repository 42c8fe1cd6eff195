// Stand-in for Minecraft's CommandSource: where command replies are sent.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message);
}
