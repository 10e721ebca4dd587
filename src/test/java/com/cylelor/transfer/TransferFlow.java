package com.cylelor.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.insurance.InsuranceFlow;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import org.robolectric.shadows.ShadowDialog;

/** The transfer screens as a user goes through them, against the stand-in server. */
final class TransferFlow {

	private TransferFlow() {
	}

	private static HomeScreen home;

	/** Launches the app and taps the transfer tile. */
	static TransferSearch openForm() throws Exception {
		home = App.launch();
		return reopen();
	}

	/** Taps the transfer tile of the launched app's home screen again; waits for a kept airport's drop-offs. */
	static TransferSearch reopen() throws Exception {
		home.findViewById(R.id.btnTransfer).performClick();
		TransferSearch form = App.next(home);
		settle();
		return form;
	}

	/** Opens the pick-up airport list, types, taps the row showing that label; waits for the drop-offs. */
	static void chooseAirport(TransferSearch form, String typed, String label) throws Exception {
		form.findViewById(R.id.ll_PickupAirport).performClick();
		SelectPickupAirport picker = App.next(form);
		pick(form, picker, typed, label);
		settle();
	}

	/** Opens the drop-off list, types, and taps the row showing that label. */
	static void chooseDropoff(TransferSearch form, String typed, String label) throws Exception {
		form.findViewById(R.id.ll_DropoffLoc).performClick();
		pick(form, App.next(form), typed, label);
	}

	private static void pick(Activity form, Activity picker, String typed, String label) throws Exception {
		((EditText) picker.findViewById(R.id.etSearch)).setText(typed);
		ListView list = (ListView) picker.findViewById(R.id.lvAirports);
		App.waitUntil(() -> InsuranceFlow.row(list, label) != null);
		InsuranceFlow.row(list, label).performClick();
		App.back(form, picker);
	}

	/** Waits until no progress dialog shows (the drop-off locations are in). */
	static void settle() throws Exception {
		App.waitUntil(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return !(latest instanceof ProgressDialog) || !latest.isShowing();
		});
	}

	/** Taps a counter button that many times. */
	static void tap(Activity form, int button, int times) {
		for (int i = 0; i < times; i++) {
			form.findViewById(button).performClick();
		}
	}

	/** Palma to Cala d'Or, 10 to 17 days ahead, 09:30 and 18:00, 2 adults, a child and an infant. */
	static TransferSearch fillCalaDor() throws Exception {
		TransferSearch form = openForm();
		chooseAirport(form, "Palma", "Palma de Mallorca (Spain) [PMI]");
		chooseDropoff(form, "d'Or", "Cala d'Or [PMI04]");
		InsuranceFlow.pickDates(form, R.id.ll_ArrivalDate, 10, 17);
		App.pickTime(form, R.id.ll_ArrivalTime, 9, 30);
		App.pickTime(form, R.id.ll_DepartureTime, 18, 0);
		tap(form, R.id.btnAdultPlus, 1);
		tap(form, R.id.btnChildPlus, 1);
		tap(form, R.id.btnInfantPlus, 1);
		return form;
	}

	/** Taps Search and waits for the results to list (or the screen to close). */
	static TransferResult search(TransferSearch form) throws Exception {
		form.findViewById(R.id.btnSearchTransfer).performClick();
		TransferResult result = App.next(form);
		App.waitUntil(() -> result.isFinishing() || App.text(result, R.id.tvResultCount).contains("found"));
		return result;
	}

	/** Taps the result row at that index (below the list's spacer header) and opens the transfer's details. */
	static TransferDetails openRow(TransferResult result, int index) throws Exception {
		ListView list = (ListView) result.findViewById(R.id.lvTransferList);
		int at = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		return App.next(result);
	}

	/** Types the accommodation and flight numbers and taps Book. */
	static void book(TransferDetails details, String name, String address, String outbound, String inbound) {
		((EditText) details.findViewById(R.id.etAccommodationName)).setText(name);
		((EditText) details.findViewById(R.id.etAccommodationAddress)).setText(address);
		((EditText) details.findViewById(R.id.etOutBound)).setText(outbound);
		((EditText) details.findViewById(R.id.etInBound)).setText(inbound);
		details.findViewById(R.id.btnBook).performClick();
	}
}
