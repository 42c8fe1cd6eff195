// Stand-in for ISS's ScrollForgeScreen: lists the spells of the focus's school and selects one as the forge's recipe.
package io.redspace.ironsspellbooks.gui.scroll_forge;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ScrollForgeScreen extends Screen {
    private final ScrollForgeMenu menu;
    private final List<AbstractSpell> availableSpells = new ArrayList<>();
    private AbstractSpell selectedSpell = SpellRegistry.none();

    public ScrollForgeScreen(ScrollForgeMenu menu, Component title) {
        super(title);
        this.menu = menu;
        SchoolType school = SchoolRegistry.getSchoolFromFocus(menu.getFocusSlot().m_7993_());
        // Filled once here; ISS's screen refills the list when the focus changes.
        if (school != null) availableSpells.addAll(SpellRegistry.getSpellsForSchool(school));
    }

    public ScrollForgeMenu m_6262_() {
        return menu;
    }

    /** Clicking a listed spell: it becomes the selection and the forge's recipe. */
    public void selectSpell(AbstractSpell spell) {
        if (!availableSpells.contains(spell)) return;
        selectedSpell = spell;
        menu.setRecipeSpell(spell);
    }
}
