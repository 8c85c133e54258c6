/*
 * Holds one CCM definition: its ID, location (room, region, order), priority, sender or receiver
 * side, update level, unit and current numeric value. Setters reject out-of-range values with
 * NodeRuntimeException. The decimal-place count (cast) drives a DecimalFormat pattern that is used
 * both to print the value and to parse it from text. Setting a level of category LEVEL_B forces
 * priority to 30.
 */
package com.quadavo.uecs;

import java.text.DecimalFormat;

/**
 * Ccm(共通機器定義)
 * 
 */
public class Ccm {
    /** uecsVersion=1.00-E10 */
    private String uecsVersion = UecsConstants.DEFAULT_VERSION;
    /** CCMID/CCMTYPE */
    private CcmID type;
    /** 設置部屋 */
    private int room = -1;
    /** 設置区画 */
    private int region = -1;
    /** 同属機器内連番 */
    private int order = -1;
    /** 優先順位 */
    private int priority = -1;
    /** 送受別 */
    private char side;
    /** 更新レベル */
    private CcmLevel level;
    /** units */
    private String unit;
    /** value */
    private Number value;
    /** ValueDecimalPlace */
    private int cast = 0;
    /** format */
    private String format = "#0";

    /**
     * Room, region, order and priority start at -1, which marks them as unset. The value starts
     * null and side as the zero char until setSide is called.
     */
    public Ccm() {
        this.unit = "";
    }

    /**
     * @return 部位桁数
     */
    public int getCast() {
        return this.cast;
    }

    /**
     * @return 更新レベル
     */
    public CcmLevel getLevel() {
        return this.level;
    }

    /**
     * @return 同属機器内連番
     */
    public int getOrder() {
        return this.order;
    }

    /**
     * @return 優先順位
     */
    public int getPriority() {
        return this.priority;
    }

    /**
     * @return 設置区画
     */
    public int getRegion() {
        return this.region;
    }

    /**
     * @return 設置部屋
     */
    public int getRoom() {
        return this.room;
    }

    /**
     * @return 送受別
     */
    public char getSide() {
        return this.side;
    }

    /**
     * @return ccmid
     */
    public CcmID getType() {
        return this.type;
    }

    /**
     * @return uecs ver
     */
    public String getUecsVersion() {
        return this.uecsVersion;
    }

    /**
     * @return units
     */
    public String getUnit() {
        return this.unit;
    }

    /**
     * 現時点の値を取得する
     * 
     * @return 最新の値
     */
    public Number getNumberValue() {
        return this.value;
    }

    /**
     * 現時点の値を文字列として取得する
     * 
     * @return the string value
     */
    public String getStringValue() {
        // A missing value prints as an empty string, never as "null".
        if (value == null) {
            return "";
        }

        // For example, cast 2 gives the pattern "#0.00", so 3.14159 prints as "3.14" and 5 prints
        // as "5.00".
        return new DecimalFormat(this.format).format(this.value);
    }

    /**
     * フォーマット形式を返す
     * 
     * @return 現在のフォーマットパターン
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * 部位桁数を設定する
     * 
     * @param cast 部位桁数
     */
    public void setCast(int cast) {
        // Zero and negative counts both give the integer pattern "#0", but the raw count, even a
        // negative one, is still stored in cast.
        if (cast > 0) {
            // valueDecimalPlace
            StringBuilder sb = new StringBuilder();
            sb.append("#0.");
            for (int i = 0; i < cast; i++) {
                sb.append('0');
            }
            this.format = sb.toString();
        } else {
            // valueNoDecimal
            this.format = "#0";
        }

        this.cast = cast;
    }

    /**
     * 更新レベルを設定する
     * 
     * @param level　更新レベル
     */
    public void setLevel(CcmLevel level) {
        this.level = level;
        // A LEVEL_B category overrides any earlier priority with 30. A later setPriority call can
        // still change it.
        if (level != null && level.getCategory() == UecsConstants.LEVEL_B) {
            this.setPriority(30);
        }
    }

    /**
     * 同属機器内連番を設定する
     * 
     * @param order 同属機器内連番
     */
    public void setOrder(int order) {
        // A rejected order leaves the previous value in place.
        if (order < 0 || order > 30000) {
            throw new NodeRuntimeException("order(0 to 30000) : " + order);
        }

        this.order = order;
    }

    /**
     * 優先順位を設定する 0～30の範囲である必要がある
     * 
     * @param priority 優先順位
     */
    public void setPriority(int priority) {
        // The bounds are inclusive, so 0 and 30 are both accepted.
        if (priority < 0 || priority > 30) {
            throw new NodeRuntimeException("priority(0 to 30) : " + priority);
        }
        this.priority = priority;
    }

    /**
     * 設置区画を設定する 0～127の範囲である必要がある
     * 
     * @param region 設置区画
     */
    public void setRegion(int region) {
        // Rejected values throw before the field changes, so the old region stays.
        if (region < 0 || region > 127) {
            throw new NodeRuntimeException("region(0 to 127) : " + region);
        }
        this.region = region;
    }

    /**
     * 設置部屋を設定する 0～127の範囲である必要がある
     * 
     * @param room 設置部屋
     */
    public void setRoom(int room) {
        // Same inclusive 0–127 bounds as region.
        if (room < 0 || room > 127) {
            throw new NodeRuntimeException("room(0 to 127) : " + room);
        }
        this.room = room;
    }

    /**
     * 送受別を設定する
     * 
     * @param side 'S' or 'R'
     */
    public void setSide(char side) {
        // The zero char left by the constructor is rejected as well, so side can only move between
        // the two constants.
        if ((side != UecsConstants.SENDER) && (side != UecsConstants.RECEIVER)) {
            throw new NodeRuntimeException("side (S or R) : " + side);
        }
        this.side = side;
    }

    /**
     * CCMTYPE/CCMID を設定する
     * 
     * @param type CCMID
     */
    public void setType(CcmID type) {
        this.type = type;
    }

    /**
     * UECSバージョンを設定する
     * 
     * @param uecsVersion the version
     */
    public void setUecsVersion(String uecsVersion) {
        this.uecsVersion = uecsVersion;
    }

    /**
     * 物理単位を設定する
     * 
     * @param unit 物理単位
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * @param number 値
     */
    protected void setValue(Number number) {
        // The number is stored as given, so its precision is not limited by cast until it is
        // formatted.
        this.value = number;
    }

    /**
     * @param value 値の文字列
     */
    protected void setValue(String value) {
        if (value == null || value.length() == 0) {
            this.value = null;
        } else {
            try {
                // DecimalFormat.parse reads the longest valid prefix and returns a Long for whole
                // numbers. For example, "12" gives 12L and "12.5" gives 12.5; the decimal count in
                // the pattern does not limit parsing.
                this.value = new DecimalFormat(this.format).parse(value);
            } catch (Throwable t) {
                throw new NodeRuntimeException("value format error. format=" + format + ", value="
                        + value, t);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof Ccm)) {
            return false;
        } else {

            return false;
        }
    }

}
