package com.quadavo.uecs;

/**
 * 稼動状態
 * 
 */
public enum ActionMode {
    /**
     * These values occupy the status bits under mask 0xf0000 used by AbstractUecsNode.
     */
    Autonomy(0x00000),
    rcA(0x10000),
    WEB(0x20000),
    rcM(0x30000),
    Interlock(0x40000),
    Outage(0x50000),
    Standalone(0x60000);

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
        // Any bit pattern not listed returns null.
        switch (modeBits) {
        case 0x00000:
            return Autonomy;
        case 0x10000:
            return rcA;
        case 0x20000:
            return WEB;
        case 0x30000:
            return rcM;
        case 0x40000:
            return Interlock;
        case 0x50000:
            return Outage;
        case 0x60000:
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

        // Standalone as the argument always yields true, even against itself. Otherwise Standalone
        // loses, and higher bits win with ties counting as prior. For example,
        // Interlock.isPrior(WEB) is true.
        if (Standalone == mode) {
            return true;
        }

        if (this == Standalone) {
            return false;
        }

        if (this.getBits() >= mode.getBits()) {
            return true;
        }

        return false;

    }

    private int modeBits;
}
