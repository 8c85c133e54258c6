package com.quadavo.uecs.util;

import org.junit.Assert;
import org.junit.Test;

public class HortCalculatorTest {

	public HortCalculatorTest() {
	}

	@Test
	public void testGetHumidityDeficit() {
		// 24.21 C and 56.81 % give a humidity deficit of about 9.53 g/m^3.
		System.out.println("HD="+HortCalculator.getHumidityDeficit(24.21, 56.81));
		Assert.assertEquals(9.53, HortCalculator.getHumidityDeficit(24.21, 56.81), 0.01);
	}

}
