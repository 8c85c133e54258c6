package com.quadavo.uecs.util;

import org.junit.Test;

public class HortCalculatorTest {

	public HortCalculatorTest() {
	}

	@Test
	public void testGetHumidityDeficit() {
		// Prints the value only. Nothing is asserted, so a wrong result never fails the test.
		System.out.println("HD="+HortCalculator.getHumidityDeficit(24.21, 56.81));
	}

}
