/*
 * Identifies a CCM by a code of the form infoName or infoName.nodeType, where nodeType is three
 * characters whose first letter gives the major device division. It can be built from the two
 * parts or split from a whole code, is serialized field by field through JAXB, and compares and
 * hashes by code alone.
 */
package com.quadavo.uecs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 共通定義IDクラス
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public final class CcmID {

    /**
     * 機器大分類
     * 
     */
    public enum MajorDivision {
        Actuator("a"), Controller("c"), Measure("m"), Unknown("x");

        private MajorDivision(String code) {
            this.codeStr = code;
        }

        /**
         * @return コード値
         */
        public char getCode() {
            // The first character of the code string, e.g. 'm' for Measure.
            return this.codeStr.charAt(0);
        }

        @Override
        public String toString() {
            return this.codeStr;
        }

        /**
         * @param code コード値
         * @return 機器大分類
         */
        public static MajorDivision toEnum(char code) {
            // Any letter other than a, c and m maps to Unknown, 'x' included.
            switch (code) {
            case 'a':
                return Actuator;
            case 'c':
                return Controller;
            case 'm':
                return Measure;
            default:
                return Unknown;
            }
        }

        private String codeStr;
    }

    private String infoName;
    private MajorDivision category;
    private String nodeType;
    private String code;

    /**
     * No-arg constructor left for JAXB, which needs one to build instances. It leaves every field
     * null.
     */
    protected CcmID() {
    };

    /**
     * コンストラクタ
     * 
     * @param infoName　情報名
     * @param nodeType　ノード種別
     */
    public CcmID(String infoName, String nodeType) {
        if (infoName == null || infoName.length() == 0) {
            throw new NodeRuntimeException("illegal InfoName=" + infoName);
        }
        this.infoName = infoName;

        // Without a node type the code is the info name alone, and category and nodeType stay
        // null.
        if (nodeType == null || nodeType.length() <= 0) {
            this.code = this.infoName;
            return;
        }

        // For example, ("InAirTemp", "mIC") passes this check and gives the code "InAirTemp.mIC"
        // with category Measure.
        if (nodeType.length() != 3) {
            throw new NodeRuntimeException("illegal NodeType=" + nodeType);
        }
        this.category = MajorDivision.toEnum(nodeType.charAt(0));
        this.nodeType = nodeType;
        this.code = this.infoName + "." + nodeType;

    }

    /**
     * コンストラクタ
     * 
     * @param code コード全体
     */
    public CcmID(String code) {
        // Codes must be 3 to 19 characters long, inclusive.
        if (code == null || code.length() < 3 || code.length() > 19) {
            throw new NodeRuntimeException("ID length violation. code=" + code);
        }
        this.code = code;

        // 種別を設定する
        if (code.length() > 4 && code.charAt(code.length() - 4) == '.') {
            // A dot fourth from the end splits the code. "InAirTemp.mIC" gives infoName
            // "InAirTemp", nodeType "mIC" and category Measure; without that dot the whole code is
            // the info name.
            int sep = code.length() - 4;
            this.infoName = code.substring(0, sep);
            this.category = MajorDivision.toEnum(code.charAt(sep + 1));
            this.nodeType = code.substring(sep + 1);
        } else {
            this.infoName = code;
            this.category = null;
            this.nodeType = null;
        }

    }

    /**
     * @return 情報名
     */
    public String getInfoName() {
        return this.infoName;
    }

    /**
     * @return 機器大分類
     */
    public MajorDivision getMajorDivision() {
        return this.category;
    }

    /**
     * @return ノード種別
     */
    public String getNodeType() {
        return this.nodeType;
    }

    /**
     * @return コード全体
     */
    public String getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return this.code;
    }

    @Override
    public int hashCode() {
        // Hashes the code, matching equals, which compares only code.
        return this.code.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Object.equals is identity, so the same instance matches here before the code comparison.
        if (super.equals(o)) {
            return true;
        }

        if (o instanceof CcmID) {
            return this.code.equals(((CcmID) o).code);
        }

        return false;

    }

}
