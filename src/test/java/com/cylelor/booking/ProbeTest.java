package com.cylelor.booking;

import android.app.Activity;

import com.cylelor.flight.FlightFlow;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		PassengerDetail passengers = FlightFlow.holdFlight();
		System.out.println("PROBE0 " + App.texts(passengers.getWindow().getDecorView()));
		Activity done = BookingFlow.pay(passengers);
		System.out.println("PROBE1 " + App.texts(done.getWindow().getDecorView()));
	}
}
