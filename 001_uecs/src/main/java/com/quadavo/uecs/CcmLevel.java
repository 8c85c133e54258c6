/*
 * Parses a CCM level string such as A-10S-0 into a category letter, a send cycle in milliseconds
 * and an ack flag, and derives from the cycle how long a received value stays valid. The constants
 * are prebuilt instances for the accepted strings. Equality and hashing go by the text alone, so a
 * freshly parsed level equals the matching constant.
 */
package com.quadavo.uecs;

/**
 * CCMの更新レベル(例: A-10S-0)
 * 
 */
public final class CcmLevel {

	public static final CcmLevel A_1S_0 = new CcmLevel("A-1S-0");
	public static final CcmLevel A_1S_1 = new CcmLevel("A-1S-1");
	public static final CcmLevel A_10S_0 = new CcmLevel("A-10S-0");
	public static final CcmLevel A_10S_1 = new CcmLevel("A-10S-1");
	public static final CcmLevel A_1M_0 = new CcmLevel("A-1M-0");
	public static final CcmLevel A_1M_1 = new CcmLevel("A-1M-1");
	public static final CcmLevel B_0 = new CcmLevel("B-0");
	public static final CcmLevel B_1 = new CcmLevel("B-1");
	public static final CcmLevel S_1S_0 = new CcmLevel("S-1S-0");
	public static final CcmLevel S_1M_0 = new CcmLevel("S-1M-0");

	/** 有効期間は送信周期の3倍 */
	private static final int AVAILABLE_CYCLES = 3;

	private String text;
	private char category;
	private long cycleTime;
	private boolean ack;

	/**
	 * コンストラクタ
	 * 
	 * @param text レベル文字列 (A-1S-0, A-10S-1, A-1M-0, B-0, S-1S-0 など)
	 */
	public CcmLevel(String text) {
		// Only A or S with 1S, 10S or 1M and a final 0 or 1, or B-0 or B-1, pass; anything else,
		// null included, throws before any field is set.
		if (text == null || !text.matches("[AS]-(1S|10S|1M)-[01]|B-[01]")) {
			throw new NodeRuntimeException("illegal level : " + text);
		}
		this.text = text;
		this.category = text.charAt(0);
		// The last character alone decides ack, so A-1S-1 and B-1 both give true.
		this.ack = text.endsWith("1");
		if (category == UecsConstants.LEVEL_B) {
			this.cycleTime = 0;
		} else {
			// Cuts off the category with its dash and the final dash with its digit, so A-10S-0
			// leaves 10S; by the pattern the only remaining case is 1M.
			String cycle = text.substring(2, text.length() - 2);
			if ("1S".equals(cycle)) {
				this.cycleTime = 1000L;
			} else if ("10S".equals(cycle)) {
				this.cycleTime = 10000L;
			} else {
				this.cycleTime = 60000L;
			}
		}
	}

	/**
	 * @return カテゴリ('A', 'B', 'S')
	 */
	public char getCategory() {
		return category;
	}

	/**
	 * @return 送信周期(ms)。Bレベルは0
	 */
	public long getCycleTime() {
		return cycleTime;
	}

	/**
	 * @return 受信値の有効期間(ms)。Bレベルは期限なし
	 */
	public long getAvailableTime() {
		// A zero cycle means the value never expires; otherwise it lasts three cycles, so a 10S
		// level gives 10000 × 3 = 30000 ms.
		if (cycleTime == 0) {
			return Long.MAX_VALUE;
		}
		return cycleTime * AVAILABLE_CYCLES;
	}

	/**
	 * @return 値の変化時に即時送信する場合はtrue
	 */
	public boolean isAck() {
		return ack;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof CcmLevel) && text.equals(((CcmLevel) o).text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
