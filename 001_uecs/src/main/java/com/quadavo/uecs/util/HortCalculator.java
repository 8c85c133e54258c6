package com.quadavo.uecs.util;

public class HortCalculator {
	/**
	 * Celsius-to-Kelvin offset.
	 */
	private static final double ZERO_C = 273.15;
	
	private HortCalculator(){}
	
	/**
	 * 温度から飽和水蒸気圧を求める計算。
	 * @param temp 温度(摂氏)
	 * @return 飽和水蒸気圧(Pa)
	 */
	public static double getSWVP(double temp){
		double atemp = temp+ZERO_C;
		// The exponent works in Kelvin, and Math.log needs atemp above zero, so temp must be above
		// -273.15.
		return Math.pow(2.71828182845904d,
			-6096.9385*Math.pow(atemp,-1)+21.2409642-2.711193*Math.pow(10,-2)*atemp+1.673952*Math.pow(10,-5)*Math.pow(atemp,2)+2.433502*Math.log(atemp)
		);
	}
	
	/**
	 * 気温、湿度から、水蒸気圧を求める計算。
	 * @param temp 気温(摂氏)
	 * @param humid 湿度(%)
	 * @return 水蒸気圧(Pa)
	 */
	public static double getWVP(double temp, double humid){
		return getSWVP(temp)*humid/100d;
	}
	
	/**
	 * 	気温、湿度から絶対湿度を求める。
	 * @param temp 気温(摂氏)
	 * @param humid 湿度(%)
	 * @return 絶対湿度(g/m^3)
	 */
	public static double getAbsoluteHumidity(double temp, double humid){
		return 2.17*getWVP(temp, humid)/(temp+ZERO_C);
	}
	
	/**
	 * 気温、湿度から飽差を求める。
	 * @param temp 気温(摂氏)
	 * @param humid 湿度(%)
	 * @return 飽差(g/m^3)
	 */
	public static double getHumidityDeficit(double temp, double humid){
		// 2.17*(1-humid/100)*swpv(temp)/(temp+zero_c)
		return 2.17*((100d-humid)/100*getSWVP(temp)/(temp+ZERO_C));
	}
	
	/**
	 * 気温、湿度から露点を求める。
	 * @param temp 気温(摂氏)
	 * @param humid 湿度(%)
	 * @return 露点(摂氏)
	 */
	public static double getDewPoint(double temp, double humid){
		double wvp = getWVP(temp, humid);
		// This is a polynomial in ln(wvp/611.213). A humid of 0 makes the log infinite, so the
		// result is not finite.
		return 13.715d*Math.log(wvp/611.213d)+0.8426199999999999d*Math.pow(Math.log(wvp/611.213d), 2)
				+0.019048d*Math.pow(Math.log(wvp/611.213d), 3)
				+0.0078158d*Math.pow(Math.log(wvp/611.213d), 4);
	}

}
