package com.cylelor.carhire;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarProbeTest {
	@Test
	public void probe() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnCarHire).performClick();
		CarHire hire = App.next(home);
		System.out.println("PROBE " + App.texts(hire.getWindow().getDecorView()));
	}
}
