/*
 * Maps each operating mode to the bit value kept in a node's mode status field and back, and ranks
 * one mode against another by that value, with Standalone ranked lowest.
 */
package com.quadavo.uecs;

/**
 * 稼動状態
 * 
 */
public enum ActionMode {
    Autonomy(UecsConstants.MODE_AUTONOMY),
    rcA(UecsConstants.MODE_rcA),
    WEB(UecsConstants.MODE_WEB),
    rcM(UecsConstants.MODE_rcM),
    Interlock(UecsConstants.MODE_INTERLOCK),
    Outage(UecsConstants.MODE_OUTAGE),
    Standalone(UecsConstants.MODE_STANDALONE);

    private ActionMode(int val) {
        this.modeBits = val;
    }

    /**
     * @return 設定値
     */
    public int getBits() {
        return this.modeBits;
    }

    /**
     * ビット値からEnumに変換する
     * 
     * @param modeBits a bit value
     * @return a enum value
     */
    public static ActionMode getMode(int modeBits) {
        // Bits matching no constant give null, so callers must handle a missing mode.
        switch (modeBits) {
        case UecsConstants.MODE_AUTONOMY:
            return Autonomy;
        case UecsConstants.MODE_rcA:
            return rcA;
        case UecsConstants.MODE_WEB:
            return WEB;
        case UecsConstants.MODE_rcM:
            return rcM;
        case UecsConstants.MODE_INTERLOCK:
            return Interlock;
        case UecsConstants.MODE_OUTAGE:
            return Outage;
        case UecsConstants.MODE_STANDALONE:
            return Standalone;
        default:
            return null;
        }
    }

    /**
     * 指定した状態との関係が優先順である場合はtrue
     * 
     * @param mode a target mode
     * @return 自身が優先順の場合はtrue
     */
    public boolean isPrior(ActionMode mode) {

        // Standalone ranks below every mode. Any mode, Standalone included, is prior to it, and
        // Standalone is prior to no other.
        if (Standalone == mode) {
            return true;
        }

        if (this == Standalone) {
            return false;
        }

        // Otherwise the larger bit value wins, and equal values count as prior.
        if (this.getBits() >= mode.getBits()) {
            return true;
        }

        return false;

    }

    private int modeBits;
}
