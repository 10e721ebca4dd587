/*
 * Holds public, static, non-final arrays and strings that screens read directly, so a reassignment
 * made by any screen is seen by every other one; createAges is the only code here that computes,
 * and it fills driversAge as the class loads. Two pairs of arrays are matched by index,
 * countryName with countryCode and questions with answers, so adding, removing or moving an entry
 * in one needs the same change in its partner. Static fields are set in the order written, and
 * countryNameArrayList copies countryName at that point, so it must stay below countryName, and
 * later writes to countryName's elements do not reach it.
 */
package com.cylelor.utilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fixed texts and lists shared by the screens: country and state lists, picker values, the FAQ,
 * the calendar prompts, help-line numbers and the car hire extra descriptions.
 */
public class Tags {

	/**
	 * Country names in alphabetical order. countryCode holds the ISO 3166 two-letter code of the
	 * name at the same index, so a name's index picks its code.
	 */
	public static String[] countryName = {
			"Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla",
			"Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria",
			"Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize",
			"Benin", "Bermuda", "Bhutan", "Bolivia", "Bonaire, Sint Eustatius and Saba",
			"Bosnia and Herzegovina", "Botswana", "Bouvet Island", "Brazil",
			"British Indian Ocean Territory", "Brunei Darussalam", "Bulgaria", "Burkina Faso", "Burundi",
			"Cabo Verde", "Cambodia", "Cameroon", "Canada", "Cayman Islands", "Central African Republic",
			"Chad", "Chile", "China", "Christmas Island", "Cocos (Keeling) Islands", "Colombia", "Comoros",
			"Congo", "Congo, The Democratic Republic of the", "Cook Islands", "Costa Rica", "Croatia",
			"Cuba", "Curaçao", "Cyprus", "Czechia", "Côte d'Ivoire", "Denmark", "Djibouti", "Dominica",
			"Dominican Republic", "Ecuador", "Egypt", "El Salvador", "Equatorial Guinea", "Eritrea",
			"Estonia", "Eswatini", "Ethiopia", "Falkland Islands (Malvinas)", "Faroe Islands", "Fiji",
			"Finland", "France", "French Guiana", "French Polynesia", "French Southern Territories",
			"Gabon", "Gambia", "Georgia", "Germany", "Ghana", "Gibraltar", "Greece", "Greenland", "Grenada",
			"Guadeloupe", "Guam", "Guatemala", "Guernsey", "Guinea", "Guinea-Bissau", "Guyana", "Haiti",
			"Heard Island and McDonald Islands", "Holy See (Vatican City State)", "Honduras", "Hong Kong",
			"Hungary", "Iceland", "India", "Indonesia", "Iran", "Iraq", "Ireland", "Isle of Man", "Israel",
			"Italy", "Jamaica", "Japan", "Jersey", "Jordan", "Kazakhstan", "Kenya", "Kiribati", "Kuwait",
			"Kyrgyzstan", "Laos", "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein",
			"Lithuania", "Luxembourg", "Macao", "Madagascar", "Malawi", "Malaysia", "Maldives", "Mali",
			"Malta", "Marshall Islands", "Martinique", "Mauritania", "Mauritius", "Mayotte", "Mexico",
			"Micronesia, Federated States of", "Moldova", "Monaco", "Mongolia", "Montenegro", "Montserrat",
			"Morocco", "Mozambique", "Myanmar", "Namibia", "Nauru", "Nepal", "Netherlands", "New Caledonia",
			"New Zealand", "Nicaragua", "Niger", "Nigeria", "Niue", "Norfolk Island", "North Korea",
			"North Macedonia", "Northern Mariana Islands", "Norway", "Oman", "Pakistan", "Palau",
			"Palestine, State of", "Panama", "Papua New Guinea", "Paraguay", "Peru", "Philippines",
			"Pitcairn", "Poland", "Portugal", "Puerto Rico", "Qatar", "Romania", "Russian Federation",
			"Rwanda", "Réunion", "Saint Barthélemy", "Saint Helena, Ascension and Tristan da Cunha",
			"Saint Kitts and Nevis", "Saint Lucia", "Saint Martin (French part)",
			"Saint Pierre and Miquelon", "Saint Vincent and the Grenadines", "Samoa", "San Marino",
			"Sao Tome and Principe", "Saudi Arabia", "Senegal", "Serbia", "Seychelles", "Sierra Leone",
			"Singapore", "Sint Maarten (Dutch part)", "Slovakia", "Slovenia", "Solomon Islands", "Somalia",
			"South Africa", "South Georgia and the South Sandwich Islands", "South Korea", "South Sudan",
			"Spain", "Sri Lanka", "Sudan", "Suriname", "Svalbard and Jan Mayen", "Sweden", "Switzerland",
			"Syria", "Taiwan", "Tajikistan", "Tanzania", "Thailand", "Timor-Leste", "Togo", "Tokelau",
			"Tonga", "Trinidad and Tobago", "Tunisia", "Turkmenistan", "Turks and Caicos Islands", "Tuvalu",
			"Türkiye", "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom",
			"United States Minor Outlying Islands", "United States of America", "Uruguay", "Uzbekistan",
			"Vanuatu", "Venezuela", "Vietnam", "Virgin Islands, British", "Virgin Islands, U.S.",
			"Wallis and Futuna", "Western Sahara", "Yemen", "Zambia", "Zimbabwe", "Åland Islands" };

	/**
	 * Index i here is the code of countryName[i]: index 0 pairs Afghanistan with AF, and the last
	 * entry pairs Åland Islands with AX, last in both arrays because the names are sorted with the
	 * accented initial after Z. Codes follow the order of the names, not their own, so they are
	 * not alphabetical (Algeria's DZ comes third).
	 */
	public static String[] countryCode = {
			"AF", "AL", "DZ", "AS", "AD", "AO", "AI", "AQ", "AG", "AR", "AM", "AW", "AU", "AT", "AZ", "BS",
			"BH", "BD", "BB", "BY", "BE", "BZ", "BJ", "BM", "BT", "BO", "BQ", "BA", "BW", "BV", "BR", "IO",
			"BN", "BG", "BF", "BI", "CV", "KH", "CM", "CA", "KY", "CF", "TD", "CL", "CN", "CX", "CC", "CO",
			"KM", "CG", "CD", "CK", "CR", "HR", "CU", "CW", "CY", "CZ", "CI", "DK", "DJ", "DM", "DO", "EC",
			"EG", "SV", "GQ", "ER", "EE", "SZ", "ET", "FK", "FO", "FJ", "FI", "FR", "GF", "PF", "TF", "GA",
			"GM", "GE", "DE", "GH", "GI", "GR", "GL", "GD", "GP", "GU", "GT", "GG", "GN", "GW", "GY", "HT",
			"HM", "VA", "HN", "HK", "HU", "IS", "IN", "ID", "IR", "IQ", "IE", "IM", "IL", "IT", "JM", "JP",
			"JE", "JO", "KZ", "KE", "KI", "KW", "KG", "LA", "LV", "LB", "LS", "LR", "LY", "LI", "LT", "LU",
			"MO", "MG", "MW", "MY", "MV", "ML", "MT", "MH", "MQ", "MR", "MU", "YT", "MX", "FM", "MD", "MC",
			"MN", "ME", "MS", "MA", "MZ", "MM", "NA", "NR", "NP", "NL", "NC", "NZ", "NI", "NE", "NG", "NU",
			"NF", "KP", "MK", "MP", "NO", "OM", "PK", "PW", "PS", "PA", "PG", "PY", "PE", "PH", "PN", "PL",
			"PT", "PR", "QA", "RO", "RU", "RW", "RE", "BL", "SH", "KN", "LC", "MF", "PM", "VC", "WS", "SM",
			"ST", "SA", "SN", "RS", "SC", "SL", "SG", "SX", "SK", "SI", "SB", "SO", "ZA", "GS", "KR", "SS",
			"ES", "LK", "SD", "SR", "SJ", "SE", "CH", "SY", "TW", "TJ", "TZ", "TH", "TL", "TG", "TK", "TO",
			"TT", "TN", "TM", "TC", "TV", "TR", "UG", "UA", "AE", "GB", "UM", "US", "UY", "UZ", "VU", "VE",
			"VN", "VG", "VI", "WF", "EH", "YE", "ZM", "ZW", "AX" };

	/**
	 * The same names as countryName, as a list for the citizenship search.
	 */
	public static ArrayList<String> countryNameArrayList = new ArrayList<String>(Arrays.asList(countryName));

	/**
	 * Alphabetical picker values for a United States address; District of Columbia is listed among
	 * the states, between Delaware and Florida, so a position here is not a count of states.
	 */
	public static String[] US_State = { "Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado",
			"Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois",
			"Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan",
			"Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey",
			"New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania",
			"Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia",
			"Washington", "West Virginia", "Wisconsin", "Wyoming" };

	/**
	 * Canadian provinces and territories in one alphabetical list; the territories (Northwest
	 * Territories, Nunavut, Yukon) sit among the provinces rather than after them.
	 */
	public static String[] Canada_State = { "Alberta", "British Columbia", "Manitoba", "New Brunswick",
			"Newfoundland and Labrador", "Northwest Territories", "Nova Scotia", "Nunavut", "Ontario",
			"Prince Edward Island", "Quebec", "Saskatchewan", "Yukon" };

	/**
	 * Driver ages offered for car hire and parking, 25 to 99.
	 */
	public static String[] driversAge = createAges(25, 99);

	/**
	 * Cabin classes in the order the flight search lists them; position 0 is cabin "4" and
	 * position 3 is cabin "1".
	 */
	public static String[] classes = { "Economy", "Premium Economy", "Business", "First" };

	// Prompts shown above the calendar while a date is being chosen
	public static String SELECTEDDATE = "Selected dates";
	/**
	 * Every prompt here is a literal English string rather than a string resource, so changing the
	 * wording means editing it here, and it is not translated through the app's resources.
	 */
	public static String SELECTDROPOFF = "Select drop-off date";
	public static String SELECTCHECKOUTDATE = "Select check-out date";
	/**
	 * Same text as SELECTRETURNDATE; the two are separate fields, so a wording change has to be
	 * made in both to keep the screens consistent.
	 */
	public static String SELECTTODATE = "Select return date";
	/**
	 * Unlike the neighbouring prompts, this is a label rather than a request to pick a date.
	 */
	public static String ONEWAY = "One way";
	public static String SELECTDEPARTUREDATE = "Select departure date";
	public static String SELECTRETURNDATE = "Select return date";

	// Help lines dialled from the excursion and insurance screens
	public static String CALLTOHELPEXCURSION = "+442079460321";
	/**
	 * Differs from CALLTOHELPEXCURSION only in its final digit, so take care not to swap or copy
	 * one over the other when editing.
	 */
	public static String CALLTOHELPINSURANCE = "+442079460322";

	/**
	 * Default pattern for a flight number, used until the configuration sends its own: a two
	 * character airline code, an optional letter, then one to four digits and an optional
	 * letter, e.g. "BA117" or "U2 8231".
	 */
	public static String FLIGHTNUMBERREGEX = "[A-Za-z0-9]{2}[A-Za-z]?\\s?[0-9]{1,4}[A-Za-z]?";

	// Descriptions of the car hire extras, by extra code
	public static String CNX = "Cancellation cover refunds the prepaid rental if you cancel for a covered reason, such as illness, before the pick-up date.";
	/**
	 * Like the other extras in this group, the field name is the extra code the description
	 * belongs to; unlike the seats and navigation, the fuel is paid in advance rather than at the
	 * rental desk.
	 */
	public static String MTU = "The car comes with a full tank of fuel paid in advance, so you can return it at any fuel level without refuelling charges.";
	/**
	 * Its weight range overlaps both neighbours: from 9 kg it meets the baby seat's upper limit of
	 * about 13 kg, and up to 18 kg it meets the booster's lower limit of 15 kg.
	 */
	public static String CS = "A forward-facing child seat for children of about 9 to 18 kg (roughly 1 to 4 years). Paid at the rental desk.";
	/**
	 * Worked overlap with CS: a 16 kg child lies inside both 9 to 18 kg and 15 to 36 kg, so both
	 * texts fit; above 18 kg only this one does.
	 */
	public static String BO = "A booster seat for children of about 15 to 36 kg (roughly 4 to 12 years). Paid at the rental desk.";
	/**
	 * The 13 kg limit is above the child seat's 9 kg start, so a 10 kg infant matches both the BS
	 * and CS texts.
	 */
	public static String BS = "A rear-facing baby seat for infants up to about 13 kg (roughly up to 15 months). Paid at the rental desk.";
	/**
	 * The only description in this group that adds an availability condition; like the seats, it
	 * is charged at the desk.
	 */
	public static String NAV = "A satellite navigation unit with maps for the country of hire. Paid at the rental desk, subject to availability.";

	/**
	 * Frequently asked questions; answers holds the reply to the question at the same index.
	 */
	public static String[] questions = {
			"How do I make a booking?",
			"Can I book more than one product at a time?",
			"How do I pay for my booking?",
			"Is it safe to pay by card in the app?",
			"Will I receive a confirmation?",
			"How can I see my booking later?",
			"Can I pay an outstanding balance in the app?",
			"How do I use a voucher code?",
			"Why has the price changed before I paid?",
			"Can I change or cancel my booking?",
			"Are taxes and fees included in the price?",
			"Do I need to enter the details of every traveller?",
			"What do I need to collect my hire car?",
			"How does airport parking work?",
			"When should I buy travel insurance?",
			"How do I book an airport transfer?",
			"How do I contact you?" };

	public static String[] answers = {
			"Choose a product on the home screen, search, pick one of the results, enter the traveller details and pay. You will see your booking reference when payment is complete.",
			"Each booking covers one product. Once a booking is complete you can return to the home screen and book the next product.",
			"Payments are taken on a secure card payment page. We accept the major credit and debit cards shown on that page; a card charge may apply and is shown before you pay.",
			"Yes. Card details are entered on a secure payment page and are not stored in the app.",
			"Yes. Your booking reference is shown on screen when payment succeeds, and a confirmation is sent to the e-mail address you gave.",
			"Open My Booking from the menu and enter your booking reference and surname to see your itinerary and payments.",
			"Yes. Open the booking in My Booking, choose to pay the balance and enter the amount and card details.",
			"Enter the code in the voucher field on the payment screen and tap Apply. The discount is taken off the total before you pay.",
			"Prices come live from our suppliers and can change until the booking is confirmed. If a price changes we show you the new price before you continue.",
			"Changes and cancellations depend on the supplier's rules shown before you book. Please call us with your booking reference and we will help.",
			"The total price shown before payment includes all taxes and fees we collect. Some local charges, such as resort fees or fuel, may be payable on the spot.",
			"Yes. Names must match the passports or identity documents of everyone travelling. Saved travellers can be picked from your history.",
			"The main driver needs a full driving licence, a credit card in their name and the booking voucher. Some companies also ask for a second form of identity.",
			"Drive to the car park on your departure day and follow the arrival instructions on your booking. On return, follow the collection instructions to get back to your car.",
			"Buy insurance as soon as you book your trip, so that you are covered if you have to cancel before you travel.",
			"Choose your arrival airport and your resort or hotel, enter the dates, times and number of travellers, and pick a vehicle. Your flight numbers help the driver meet you.",
			"Use Contact Us in the menu to call or e-mail our customer service team." };

	/**
	 * Builds age labels from from to to inclusive, with length to - from + 1: createAges(25, 99)
	 * gives 75 strings, "25" at index 0 and "99" at index 74. When to equals from - 1 the result
	 * is empty; when to is lower still, the length is negative and the allocation throws
	 * NegativeArraySizeException, which during class loading, as for driversAge, would fail the
	 * initialisation of Tags.
	 */
	private static String[] createAges(int from, int to) {
		String[] ages = new String[to - from + 1];
		for (int i = 0; i < ages.length; i++) {
			// from + i turns the index back into an age, e.g. i = 10 gives "35" for from = 25;
			// String.valueOf writes plain decimal digits with no padding.
			ages[i] = String.valueOf(from + i);
		}
		return ages;
	}
}
