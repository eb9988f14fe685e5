package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void appStarts() {
		assertEquals("com.TalleVik.LoveSkating", RuntimeEnvironment.getApplication().getPackageName());
	}
}
