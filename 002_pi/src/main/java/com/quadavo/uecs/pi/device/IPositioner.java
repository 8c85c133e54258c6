package com.quadavo.uecs.pi.device;

/**
 * 位置決めアクチュエータインターフェース.
 */
public interface IPositioner {

	/**
	 * 位置を設定します.
	 * 
	 * @param value 位置 (0-100%)
	 */
	public void setPosition(int value);

	/**
	 * 位置を取得します.
	 * 
	 * @return 位置 (0-100%)
	 */
	public int getPosition();

}
