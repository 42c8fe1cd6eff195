/*
 * Holds a fixed table of public string constants, each sixteen hexadecimal digits long, with no
 * methods or state beyond them. The constants are grouped by a three-letter suffix. Most groups
 * follow one pattern: an ORI entry, then for each level from 4 down to 0 a CR entry, a CR..._1
 * entry and an MR entry, then a COR entry. Each field is a static final String set from a literal,
 * which makes it a compile-time constant. Other classes therefore compile the value into
 * themselves and must be rebuilt when a value here changes.
 */
package net.Talrabex.spellranks.common.quest;

/**
 * Final with a private constructor, so it serves only as a namespace for the constants and can be
 * neither instantiated nor subclassed.
 */
public final class QuestIds {
    /**
     * In this group every entry without the _1 marker starts with four zero digits, while each
     * CR..._1 entry fills all sixteen digits with no zero prefix.
     */
    public static final String ORI_EVO = "000045564F4F5249";
    public static final String CR4_EVO = "000045564F435234";
    /**
     * Each CR..._1 entry sits directly after the CR entry of the same level and suffix and before
     * its MR entry, so every level reads as a three-line block.
     */
    public static final String CR4_EVO_1 = "45564F4352343031";
    public static final String MR4_EVO = "000045564F4D5234";

    public static final String CR3_EVO = "000045564F435233";
    public static final String CR3_EVO_1 = "45564F4352333031";
    public static final String MR3_EVO = "000045564F4D5233";

    public static final String CR2_EVO = "000045564F435232";
    public static final String CR2_EVO_1 = "45564F4352323031";
    public static final String MR2_EVO = "000045564F4D5232";

    public static final String CR1_EVO = "000045564F435231";
    public static final String CR1_EVO_1 = "45564F4352313031";
    public static final String MR1_EVO = "000045564F4D5231";

    public static final String CR0_EVO = "000045564F435230";
    public static final String CR0_EVO_1 = "45564F4352303031";
    public static final String MR0_EVO = "000045564F4D5230";

    /**
     * COR closes a full group after the level-0 entries and carries no level number in its name.
     */
    public static final String COR_EVO = "000045564F434F52";

    /**
     * END repeats the EVO layout exactly: one ORI, three entries for each level from 4 to 0, and a
     * COR, for 17 constants.
     */
    public static final String ORI_END = "0000454E444F5249";
    public static final String CR4_END = "0000454E44435234";
    public static final String CR4_END_1 = "454E444352343031";
    public static final String MR4_END = "0000454E444D5234";

    public static final String CR3_END = "0000454E44435233";
    public static final String CR3_END_1 = "454E444352333031";
    public static final String MR3_END = "0000454E444D5233";

    public static final String CR2_END = "0000454E44435232";
    public static final String CR2_END_1 = "454E444352323031";
    public static final String MR2_END = "0000454E444D5232";

    public static final String CR1_END = "0000454E44435231";
    public static final String CR1_END_1 = "454E444352313031";
    public static final String MR1_END = "0000454E444D5231";

    public static final String CR0_END = "0000454E44435230";
    public static final String CR0_END_1 = "454E444352303031";
    public static final String MR0_END = "0000454E444D5230";

    public static final String COR_END = "0000454E44434F52";

    /**
     * HOL, NAT, FIR, BLO, ICE, LIG and AQU each keep that same 17-constant layout, so a new level
     * or entry kind has to be added to every one of these groups alike.
     */
    public static final String ORI_HOL = "0000484F4C4F5249";
    public static final String CR4_HOL = "0000484F4C435234";
    public static final String CR4_HOL_1 = "484F4C4352343031";
    public static final String MR4_HOL = "0000484F4C4D5234";

    public static final String CR3_HOL = "0000484F4C435233";
    public static final String CR3_HOL_1 = "484F4C4352333031";
    public static final String MR3_HOL = "0000484F4C4D5233";

    public static final String CR2_HOL = "0000484F4C435232";
    public static final String CR2_HOL_1 = "484F4C4352323031";
    public static final String MR2_HOL = "0000484F4C4D5232";

    public static final String CR1_HOL = "0000484F4C435231";
    public static final String CR1_HOL_1 = "484F4C4352313031";
    public static final String MR1_HOL = "0000484F4C4D5231";

    public static final String CR0_HOL = "0000484F4C435230";
    public static final String CR0_HOL_1 = "484F4C4352303031";
    public static final String MR0_HOL = "0000484F4C4D5230";

    public static final String COR_HOL = "0000484F4C434F52";

    public static final String ORI_NAT = "00004E41544F5249";
    public static final String CR4_NAT = "00004E4154435234";
    public static final String CR4_NAT_1 = "4E41544352343031";
    public static final String MR4_NAT = "00004E41544D5234";

    public static final String CR3_NAT = "00004E4154435233";
    public static final String CR3_NAT_1 = "4E41544352333031";
    public static final String MR3_NAT = "00004E41544D5233";

    public static final String CR2_NAT = "00004E4154435232";
    public static final String CR2_NAT_1 = "4E41544352323031";
    public static final String MR2_NAT = "00004E41544D5232";

    public static final String CR1_NAT = "00004E4154435231";
    public static final String CR1_NAT_1 = "4E41544352313031";
    public static final String MR1_NAT = "00004E41544D5231";

    public static final String CR0_NAT = "00004E4154435230";
    public static final String CR0_NAT_1 = "4E41544352303031";
    public static final String MR0_NAT = "00004E41544D5230";

    public static final String COR_NAT = "00004E4154434F52";

    public static final String ORI_FIR = "00004649524F5249";
    public static final String CR4_FIR = "0000464952435234";
    public static final String CR4_FIR_1 = "4649524352343031";
    public static final String MR4_FIR = "00004649524D5234";

    public static final String CR3_FIR = "0000464952435233";
    public static final String CR3_FIR_1 = "4649524352333031";
    public static final String MR3_FIR = "00004649524D5233";

    public static final String CR2_FIR = "0000464952435232";
    public static final String CR2_FIR_1 = "4649524352323031";
    public static final String MR2_FIR = "00004649524D5232";

    public static final String CR1_FIR = "0000464952435231";
    public static final String CR1_FIR_1 = "4649524352313031";
    public static final String MR1_FIR = "00004649524D5231";

    public static final String CR0_FIR = "0000464952435230";
    public static final String CR0_FIR_1 = "4649524352303031";
    public static final String MR0_FIR = "00004649524D5230";

    public static final String COR_FIR = "0000464952434F52";

    public static final String ORI_BLO = "0000424C4F4F5249";
    public static final String CR4_BLO = "0000424C4F435234";
    public static final String CR4_BLO_1 = "424C4F4352343031";
    public static final String MR4_BLO = "0000424C4F4D5234";

    public static final String CR3_BLO = "0000424C4F435233";
    public static final String CR3_BLO_1 = "424C4F4352333031";
    public static final String MR3_BLO = "0000424C4F4D5233";

    public static final String CR2_BLO = "0000424C4F435232";
    public static final String CR2_BLO_1 = "424C4F4352323031";
    public static final String MR2_BLO = "0000424C4F4D5232";

    public static final String CR1_BLO = "0000424C4F435231";
    public static final String CR1_BLO_1 = "424C4F4352313031";
    public static final String MR1_BLO = "0000424C4F4D5231";

    public static final String CR0_BLO = "0000424C4F435230";
    public static final String CR0_BLO_1 = "424C4F4352303031";
    public static final String MR0_BLO = "0000424C4F4D5230";

    public static final String COR_BLO = "0000424C4F434F52";

    public static final String ORI_ICE = "00004943454F5249";
    public static final String CR4_ICE = "0000494345435234";
    public static final String CR4_ICE_1 = "4943454352343031";
    public static final String MR4_ICE = "00004943454D5234";

    public static final String CR3_ICE = "0000494345435233";
    public static final String CR3_ICE_1 = "4943454352333031";
    public static final String MR3_ICE = "00004943454D5233";

    public static final String CR2_ICE = "0000494345435232";
    public static final String CR2_ICE_1 = "4943454352323031";
    public static final String MR2_ICE = "00004943454D5232";

    public static final String CR1_ICE = "0000494345435231";
    public static final String CR1_ICE_1 = "4943454352313031";
    public static final String MR1_ICE = "00004943454D5231";

    public static final String CR0_ICE = "0000494345435230";
    public static final String CR0_ICE_1 = "4943454352303031";
    public static final String MR0_ICE = "00004943454D5230";

    public static final String COR_ICE = "0000494345434F52";

    public static final String ORI_LIG = "00004C49474F5249";
    public static final String CR4_LIG = "00004C4947435234";
    public static final String CR4_LIG_1 = "4C49474352343031";
    public static final String MR4_LIG = "00004C49474D5234";

    public static final String CR3_LIG = "00004C4947435233";
    public static final String CR3_LIG_1 = "4C49474352333031";
    public static final String MR3_LIG = "00004C49474D5233";

    public static final String CR2_LIG = "00004C4947435232";
    public static final String CR2_LIG_1 = "4C49474352323031";
    public static final String MR2_LIG = "00004C49474D5232";

    public static final String CR1_LIG = "00004C4947435231";
    public static final String CR1_LIG_1 = "4C49474352313031";
    public static final String MR1_LIG = "00004C49474D5231";

    public static final String CR0_LIG = "00004C4947435230";
    public static final String CR0_LIG_1 = "4C49474352303031";
    public static final String MR0_LIG = "00004C49474D5230";

    public static final String COR_LIG = "00004C4947434F52";

    public static final String ORI_AQU = "00004151554F5249";
    public static final String CR4_AQU = "0000415155435234";
    public static final String CR4_AQU_1 = "4151554352343031";
    public static final String MR4_AQU = "00004151554D5234";

    public static final String CR3_AQU = "0000415155435233";
    public static final String CR3_AQU_1 = "4151554352333031";
    public static final String MR3_AQU = "00004151554D5233";

    public static final String CR2_AQU = "0000415155435232";
    public static final String CR2_AQU_1 = "4151554352323031";
    public static final String MR2_AQU = "00004151554D5232";

    public static final String CR1_AQU = "0000415155435231";
    public static final String CR1_AQU_1 = "4151554352313031";
    public static final String MR1_AQU = "00004151554D5231";

    public static final String CR0_AQU = "0000415155435230";
    public static final String CR0_AQU_1 = "4151554352303031";
    public static final String MR0_AQU = "00004151554D5230";

    public static final String COR_AQU = "0000415155434F52";

    /**
     * ELD is shorter: after ORI it has only levels 2, 1 and 0, each with CR, CR_1 and MR, and no
     * COR entry, for 10 constants.
     */
    public static final String ORI_ELD = "0000454C444F5249";

    public static final String CR2_ELD = "0000454C44435232";
    public static final String CR2_ELD_1 = "454C444352323031";
    public static final String MR2_ELD = "0000454C444D5232";

    public static final String CR1_ELD = "0000454C44435231";
    public static final String CR1_ELD_1 = "454C444352313031";
    public static final String MR1_ELD = "0000454C444D5231";

    public static final String CR0_ELD = "0000454C44435230";
    public static final String CR0_ELD_1 = "454C444352303031";
    public static final String MR0_ELD = "0000454C444D5230";

    /**
     * From here the groups hold only MR entries, with no ORI, CR or COR; SUM runs from level 5
     * down to 0. MR5_SUM, like each MR5 entry below and MR4_ABY, does not start with the four zero
     * digits that the other MR entries share.
     */
    public static final String MR5_SUM = "269A1B940E8F970C";
    public static final String MR4_SUM = "000053554D4D5234";
    public static final String MR3_SUM = "000053554D4D5233";
    public static final String MR2_SUM = "000053554D4D5232";
    public static final String MR1_SUM = "000053554D4D5231";
    public static final String MR0_SUM = "000053554D4D5230";

    /**
     * ABY starts at level 4 rather than 5, giving five entries.
     */
    public static final String MR4_ABY = "2A835E2FBB9495F9";
    public static final String MR3_ABY = "00004142594D5233";
    public static final String MR2_ABY = "00004142594D5232";
    public static final String MR1_ABY = "00004142594D5231";
    public static final String MR0_ABY = "00004142594D5230";

    /**
     * TEC, GEO and SOU each hold six MR entries, levels 5 down to 0.
     */
    public static final String MR5_TEC = "7E923DC8A40D5DA3";
    public static final String MR4_TEC = "00005445434D5234";
    public static final String MR3_TEC = "00005445434D5233";
    public static final String MR2_TEC = "00005445434D5232";
    public static final String MR1_TEC = "00005445434D5231";
    public static final String MR0_TEC = "00005445434D5230";

    public static final String MR5_GEO = "40B12629871A701B";
    public static final String MR4_GEO = "000047454F4D5234";
    public static final String MR3_GEO = "000047454F4D5233";
    public static final String MR2_GEO = "000047454F4D5232";
    public static final String MR1_GEO = "000047454F4D5231";
    public static final String MR0_GEO = "000047454F4D5230";

    public static final String MR5_SOU = "4AF724CEDC9D787F";
    public static final String MR4_SOU = "0000534F554D5234";
    public static final String MR3_SOU = "0000534F554D5233";
    public static final String MR2_SOU = "0000534F554D5232";
    public static final String MR1_SOU = "0000534F554D5231";
    public static final String MR0_SOU = "0000534F554D5230";


    /**
     * Nothing in the class needs an instance, and this constructor being private keeps any from
     * being made.
     */
    private QuestIds() {
    }
}
