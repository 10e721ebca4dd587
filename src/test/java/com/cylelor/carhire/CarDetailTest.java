package com.cylelor.carhire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.entities.CarDetailEntity;
import com.cylelor.parsers.XMLCarResultParser;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.stubserver.TravelServer;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {

	/** The details of the first (Economy) car of the Paris search, once its extras show. */
	static CarDetail openEconomy() throws Exception {
		CarResult result = CarFlow.searchParis(28);
		CarDetail detail = CarFlow.openRow(result, (ListView) result.findViewById(R.id.lvCarList), 0);
		ViewGroup prepaid = (ViewGroup) detail.findViewById(R.id.ll_Prebookable);
		App.waitUntil(() -> prepaid.getChildCount() > 0);
		return detail;
	}

	/** The extra row of that description in a list of extras. */
	static View extra(CarDetail detail, int list, String description) {
		ViewGroup rows = (ViewGroup) detail.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (App.text(rows.getChildAt(i), R.id.tvPreBookableOption).equals(description)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError(description + " is not offered");
	}

	/** Opens an extra's count drawer from its row and sets the count. */
	static void count(CarDetail detail, View row, int count) throws Exception {
		row.performClick();
		((net.simonvt.numberpicker.NumberPicker) detail.findViewById(R.id.npNumberPicker)).setValue(count);
		detail.findViewById(R.id.btnDoneSlidingDrawer).performClick();
		App.waitUntil(() -> true);
	}

	/** The car's details and desks show; the chosen extras make the total, and the hold carries them. */
	@Test
	public void chooseExtrasAndHoldTheCar() throws Exception {
		CarDetail detail = openEconomy();
		assertTrue(App.text(detail, R.id.tvDateTimePickup).endsWith(" at 09:30"));
		assertTrue(App.text(detail, R.id.tvPickUpAddress).startsWith("Aeroport Charles de Gaulle\nRoissy-en-France"));
		assertEquals("Paris Charles de Gaulle Airport", App.text(detail, R.id.tvPickUpLocation));
		// 4 days at 21.50, with super cover (ticked from the start) at 9.00 a day
		assertEquals("£122.00", App.text(detail, R.id.tvPrice));
		((CheckBox) extra(detail, R.id.ll_Prebookable, "Cancellation cover").findViewById(R.id.cbPreBookableOption))
				.performClick();
		assertEquals("£134.00", App.text(detail, R.id.tvPrice));
		View booster = extra(detail, R.id.ll_Prebookable, "Booster seat");
		count(detail, booster, 2);
		assertEquals("£24.00", App.text(booster, R.id.tvPriceLarge));
		assertEquals("£158.00", App.text(detail, R.id.tvPrice));
		View seat = extra(detail, R.id.ll_Extras, "Child seat");
		count(detail, seat, 1);
		assertEquals("£158.00", App.text(detail, R.id.tvPrice));

		((CheckBox) detail.findViewById(R.id.cbAirportPickup)).performClick();
		detail.findViewById(R.id.btnBook).performClick();
		App.waitForDialog("Provide Flight Number");
		((EditText) detail.findViewById(R.id.etFlightNumber)).setText("AF1234");
		detail.findViewById(R.id.btnBook).performClick();
		PassengerDetail passengers = App.next(detail);
		CarDetailEntity car = (CarDetailEntity) passengers.getIntent().getSerializableExtra("carDetail");
		assertEquals("Ford Fiesta", car.getCarEntity().getExample());

		TravelServer.Held held = TravelServer.start().held.get(XMLCarResultParser.sessionId);
		assertEquals("158.00", held.total);
		assertTrue(held.pricing.contains("<No>2</No><Item>Booster+seat</Item>"));
		assertTrue(held.choice.contains("<PickupFlightNo>AF1234</PickupFlightNo>"));
		assertEquals("1", held.values.get("CS"));
	}

	/** On a French phone the pick-up date still shows and an extra's count prices with a point. */
	@Test
	public void frenchPhoneShowsTheDateAndCountsExtras() throws Exception {
		CarResult result = CarFlow.searchParis(28);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			CarDetail detail = CarFlow.openRow(result, (ListView) result.findViewById(R.id.lvCarList), 0);
			ViewGroup prepaid = (ViewGroup) detail.findViewById(R.id.ll_Prebookable);
			App.waitUntil(() -> prepaid.getChildCount() > 0);
			assertTrue(App.text(detail, R.id.tvDateTimePickup).endsWith(" at 09:30"));
			View booster = extra(detail, R.id.ll_Prebookable, "Booster seat");
			count(detail, booster, 2);
			assertEquals("£24.00", App.text(booster, R.id.tvPriceLarge));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** The cover terms of the car's company and rate open as a page. */
	@Test
	public void coverTermsPage() throws Exception {
		CarDetail detail = openEconomy();
		detail.findViewById(R.id.ivCarInfo).performClick();
		CarInfo terms = App.next(detail);
		String page = shadowOf((WebView) terms.findViewById(R.id.wvCarInfo)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h3>Hertz - Economy (basic rate)</h3>") && page.contains("Excess: GBP 950.00"));
	}
}
