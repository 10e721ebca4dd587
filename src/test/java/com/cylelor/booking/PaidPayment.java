package com.cylelor.booking;

import com.cylelor.stubserver.BookingService;
import com.cylelor.stubserver.Xml;

import java.util.Map;

/**
 * The paid result of the stand-in card-payment page, for tests only: Status 200 with the payment fields
 * XMLSageResponseParser reads (a Visa card ending 0006, 3-D Secure and card checks passed, no surcharge).
 * install() makes the page answer paid, remove() makes it answer unpaid again: call it in a finally or @After.
 */
public class PaidPayment implements BookingService.PaymentResult {

	public static void install() {
		BookingService.paymentResult = new PaidPayment();
	}

	public static void remove() {
		BookingService.paymentResult = BookingService.UNPAID;
	}

	@Override
	public String reply(Map<String, String> payment) {
		String tx = payment.get("tx");
		return "<Reply>" + Xml.el("Status", "200") + Xml.el("PaymentReference", payment.get("Description"))
				+ Xml.el("CardType", "VISA") + Xml.el("Cavv", "AAABARR5kwAAAAAAAAAAAAAAAAA=")
				+ Xml.el("SecureStatus", "OK") + Xml.el("CV2", "MATCHED") + Xml.el("Last4Digits", "0006")
				+ Xml.el("TransactionId", "{TX-" + tx + "}") + Xml.el("ExpiryDate", "1230")
				+ Xml.el("SecurityKey", "KEY" + tx) + Xml.el("TxAuthNo", "7781" + tx) + Xml.el("AVSCV2", "MATCHED")
				+ Xml.el("AddressResult", "MATCHED") + Xml.el("PostCodeResult", "MATCHED") + Xml.el("Token", "")
				+ Xml.el("FraudResponse", "ACCEPT") + Xml.el("DeclineCode", "00") + Xml.el("BankAuthCode", "999777")
				+ Xml.el("Surcharge", "0.00")
				+ Xml.el("CustomerName", payment.get("BillingFirstnames") + " " + payment.get("BillingSurname"))
				+ Xml.el("Error", "") + "</Reply>";
	}
}
