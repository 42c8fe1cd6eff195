// Stand-in for FTB Quests' TeamData: the quests one player has completed.
package dev.ftb.mods.ftbquests.quest;

import java.util.HashSet;
import java.util.Set;

public class TeamData {
    private final Set<Long> completed = new HashSet<>();

    public boolean isCompleted(Quest quest) {
        return completed.contains(quest.id);
    }

    public void setCompleted(Quest quest, boolean done) {
        if (done) completed.add(quest.id);
        else completed.remove(quest.id);
    }
}
