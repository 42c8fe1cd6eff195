// Stand-in for FTB Quests' Quest: a quest of the loaded file, known by its 64-bit id.
package dev.ftb.mods.ftbquests.quest;

public class Quest {
    public final long id;

    public Quest(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return String.format("%016X", id);
    }
}
