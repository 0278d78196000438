/*
 * Names the build variant in VARIANT and answers one yes-or-no check per known variant by
 * comparing that field.
 */
package com.dranomex.leader.thexpo.contracts;

/**
 * Which app variant this build is. Every variant shares this code; this build, whose package is
 * com.dranomex.leader.thexpo, is the ThExpo app. The field is what a variant's build sets.
 */
public class AppContract {

    /**
     * Set to "thexpo", so isThExpo is the only check that answers true while it is unchanged.
     */
    public static String VARIANT = "thexpo";

    /**
     * Each check is a case-sensitive equals against a fixed lowercase name. A null VARIANT makes
     * every check false rather than throwing.
     */
    public static boolean isRnMot() {
        return "rnmot".equals(VARIANT);
    }

    public static boolean isLabmed() {
        return "labmed".equals(VARIANT);
    }

    public static boolean isVipTex() {
        return "viptex".equals(VARIANT);
    }

    public static boolean isInnopromMode() {
        return "innoprom".equals(VARIANT);
    }

    public static boolean isThExpo() {
        return "thexpo".equals(VARIANT);
    }

    public static boolean isLeadERExpo() {
        return "leaderexpo".equals(VARIANT);
    }

    public static boolean isTextileLegProm() {
        return "textilelegprom".equals(VARIANT);
    }

    public static boolean isParkZoo() {
        return "parkzoo".equals(VARIANT);
    }

    public static boolean isBiot() {
        return "biot".equals(VARIANT);
    }
}
