/*
 * Declares the mod's settings as two Forge config specs, one common and one server. The static
 * initializer gives each spec its own builder and constructs the matching nested class. That
 * constructor defines every value on the builder and keeps each handle in a final field. Only then
 * is the spec built. Construction must come before build(), because the spec captures only what
 * was defined on the builder up to that point.
 */
package net.Talrabex.spellranks.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class SpellranksConfig {

    // --------------------
    // COMMON
    // --------------------
    public static final ForgeConfigSpec COMMON_SPEC;
    /**
     * Holds the handles for recipe, FTB Quests and Curios values; COMMON_SPEC is the spec built
     * from the same builder.
     */
    public static final Common COMMON;

    // --------------------
    // SERVER (WORLD)
    // --------------------
    public static final ForgeConfigSpec SERVER_SPEC;
    /**
     * Holds the handles for world-level behaviour and is built into SERVER_SPEC the same way as
     * COMMON.
     */
    public static final Server SERVER;

    static {
        ForgeConfigSpec.Builder commonBuilder = new ForgeConfigSpec.Builder();
        COMMON = new Common(commonBuilder);
        // Any value defined on commonBuilder after this call would be missing from COMMON_SPEC.
        COMMON_SPEC = commonBuilder.build();

        ForgeConfigSpec.Builder serverBuilder = new ForgeConfigSpec.Builder();
        SERVER = new Server(serverBuilder);
        SERVER_SPEC = serverBuilder.build();
    }

    // ============================================================
    // COMMON: recipes + FTB Quests + Curios
    // ============================================================
    public static class Common {

        /**
         * Every final field below must be assigned exactly once here, or the class will not
         * compile. Each comment(...) text attaches to the define call that follows it.
         */
        public Common(ForgeConfigSpec.Builder builder) {

            // Values up to the matching pop() are nested under the "recipes" path. push and pop
            // must stay balanced, or later values inherit the wrong path.
            builder.push("recipes");

            enableArcaneToCinderSmelting = builder
                    .comment("Enable/disable the Cinder Essence Smelting recipe.")
                    .define("enableArcaneToCinderSmelting", true);

            enableCommonInkRecipe = builder
                    .comment(
                            "Enable/disable the Common Ink recipe.",
                            "Note: This recipe is also disabled automatically if Create: Wizardry is installed."
                    )
                    .define("enableCommonInkRecipe", true);

            enableCradleOfWillRecipe = builder
                    .comment("Enable/disable the Cradle of Will recipe.")
                    .define("enableCradleOfWillRecipe", true);

            enableCryingObsidianRecipe = builder
                    .comment("Enable/disable the Crying Obsidian recipe.")
                    .define("enableCryingObsidianRecipe", true);

            overrideArcaneAnvilRecipe = builder
                    .comment(
                            "If true: use Spellranks' Arcane Anvil recipe.",
                            "If false: use Iron's Spellbooks original Arcane Anvil recipe."
                    )
                    .define("overrideArcaneAnvilRecipe", true);

            // Closes "recipes", so the FTB Quests and Curios values below sit at the top level of
            // the common spec.
            builder.pop();

            // The name is negated: the default false keeps the installer running, and true
            // switches it off.
            disableFtbQuestsAutoInstaller = builder
                    .comment(
                            "If true, Spellranks will NOT verify, install, or overwrite any files under config/ftbquests.",
                            "This completely disables Spellranks' automatic FTB Quests pack updates.",
                            "WARNING:",
                            "  - When enabled, FTB Quests will NOT auto-update when Iron's Spellbooks' Spell Registry changes.",
                            "  - Only enable this if you intentionally maintain your own FTB Quests files."
                    )
                    .define("disableFtbQuestsAutoInstaller", false);

            enableQuestRewardAppender = builder
                    .comment(
                            "If true, Ranking Up will reward the Player with the Spell Scrolls of their new Rank.",
                            "If false, Ranking Up has no reward and the Player will have to forge the Spell Scrolls themself."
                    )
                    .define("enableQuestRewardAppender", true);

            // Default 10, minimum 2, maximum 10, so the default is also the largest allowed value.
            // A stored value outside 2 to 10 fails the spec's range check.
            ringSlotCount = builder
                    .comment(
                            "How many Curios Ring slots each player has.",
                            "Server-authoritative in multiplayer: the server's slot size is synced to clients.",
                            "(2 is default Iron's Spellbooks amount)"
                    )
                    .defineInRange("ringSlotCount", 10, 2, 10);
        }

        // Recipes
        public final ForgeConfigSpec.BooleanValue enableArcaneToCinderSmelting;
        /**
         * The section comments in this field list only group the source. Config paths come from
         * the push and pop calls, so the FTB Quests and Curios handles live at the top level, not
         * under "recipes".
         */
        public final ForgeConfigSpec.BooleanValue enableCommonInkRecipe;
        public final ForgeConfigSpec.BooleanValue enableCradleOfWillRecipe;
        public final ForgeConfigSpec.BooleanValue enableCryingObsidianRecipe;
        public final ForgeConfigSpec.BooleanValue overrideArcaneAnvilRecipe;

        // FTB Quests
        public final ForgeConfigSpec.BooleanValue disableFtbQuestsAutoInstaller;
        /**
         * BooleanValue handles report the loaded setting through get(), so readers see changes
         * after the config loads rather than a value frozen here.
         */
        public final ForgeConfigSpec.BooleanValue enableQuestRewardAppender;

        // Curios
        public final ForgeConfigSpec.IntValue ringSlotCount;
    }

    // ============================================================
    // SERVER (WORLD): paths + rank mechanics + interactions
    // ============================================================
    public static class Server {
        /**
         * Mirrors Common: each final field is assigned once, and grouping comes only from push and
         * pop.
         */
        public Server(ForgeConfigSpec.Builder builder) {

            // Only the two death-penalty values are nested under "deathPenalty", up to the next
            // pop().
            builder.push("deathPenalty");

            // The default 2 equals the minimum, so out of the box the smallest affected range
            // applies. Accepted values are 2, 3 and 4.
            deathPenaltyAffectedRanks = builder
                    .comment(
                            "Which Ranks are allowed to be affected by the Death Penalty.",
                            "Disabled if enableDeathPenaltyAndCoreDrops is OFF",
                            "(Eldritch Path will always be at 2 no matter the config value)",
                            "  4 => Ranks 0...3",
                            "  3 => Ranks 0...2",
                            "  2 => Ranks 0...1"
                    )
                    .defineInRange("deathPenaltyAffectedRanks", 2, 2, 4);

            enableDeathPenaltyAndCoreDrops = builder
                    .comment(
                            "If true, Players lose Rank and drop a Mage Core when killed by an entity.",
                            "If false, the Death Rank Penalty and Mage Core drops are completely disabled."
                    )
                    .define("enableDeathPenaltyAndCoreDrops", true);

            // Closes "deathPenalty", so the remaining five server values sit at the top level of
            // the server spec.
            builder.pop();

            enableGreatUtilPedestalSwap = builder
                    .comment(
                            "If true, Spellranks will replace the Great Util spellbook found in T.O Magic's Void Cathedral with a replica that has the same spells PRE_INSCRIBED.",
                            "If false, T.O Magic's original spellbook remains."
                    )
                    .define("enableGreatUtilPedestalSwap", true);

            restrictDuplicateCurioRings = builder
                    .comment(
                            "If true, Players cannot equip duplicate Curios Rings.",
                            "If false, duplicate Curios Rings are allowed."
                    )
                    .define("restrictDuplicateCurioRings", true);

            restrictElytraEquip = builder
                    .comment(
                            "If true, Elytra cannot be worn.",
                            "If false, Elytra can be equipped normally."
                    )
                    .define("restrictElytraEquip", true);

            // Defaults to false, like restrictSpellScrollsToPlayerPaths, whereas the other three
            // top-level server toggles default to true.
            restrictRankZeroPathsWhenMultiPath = builder
                    .comment(
                            "If true: When a Player has multiple True Paths, any True Path at Rank 0 cannot be used for SPELLBOOK casting.",
                            "If all of the Player's True Paths are Rank 0, this restriction is lifted.",
                            "The Eldritch Path and the Boon Paths are completely unaffected by this feature.",
                            "If false: No additional Rank-0 multiple True Paths spellbook restriction is applied."
                    )
                    .define("restrictRankZeroPathsWhenMultiPath", false);

            restrictSpellScrollsToPlayerPaths = builder
                    .comment(
                            "If true, Spell Scrolls that do not match any of the Player's Paths are immediately dropped from their inventory.",
                            "If false, Spell Scrolls are not restricted by Paths.",
                            "Note: This option is not practical for single-player but designed to allow more interesting multi-player interactions."
                    )
                    .define("restrictSpellScrollsToPlayerPaths", false);
        }

        // Death Penalty
        public final ForgeConfigSpec.BooleanValue enableDeathPenaltyAndCoreDrops;
        /**
         * An IntValue handle for the 2 to 4 range, whose get() returns an Integer. It is declared
         * after enableDeathPenaltyAndCoreDrops here but defined before it in the constructor.
         */
        public final ForgeConfigSpec.IntValue deathPenaltyAffectedRanks;

        // No Path
        public final ForgeConfigSpec.BooleanValue enableGreatUtilPedestalSwap;
        /**
         * These two handles and enableGreatUtilPedestalSwap are defined outside any pushed
         * section, despite the "No Path" grouping in this list.
         */
        public final ForgeConfigSpec.BooleanValue restrictDuplicateCurioRings;
        public final ForgeConfigSpec.BooleanValue restrictElytraEquip;

        // Ranks and Paths
        public final ForgeConfigSpec.BooleanValue restrictRankZeroPathsWhenMultiPath;
        /**
         * Defaults to false; per its own config text it is aimed at multiplayer rather than
         * single-player use.
         */
        public final ForgeConfigSpec.BooleanValue restrictSpellScrollsToPlayerPaths;
    }
}
