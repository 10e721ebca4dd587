/*
 * Gathers the static helpers the app's screens call: connectivity and device checks, an asset
 * copier, blocking HTTP GET and form POST wrappers, message, upgrade and progress dialogs built on
 * one custom layout, height animations, duration and date text helpers, and the XML request
 * builders. The builders share the private tag, escape and request helpers, so each field value is
 * escaped once, as it is wrapped. Booking-step builders read the static sessionId field of the
 * matching result parser at the moment they run, so whatever set that field must happen first. The
 * network methods block, so they must run off the UI thread.
 */
package com.cylelor.utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.Airport;
import com.cylelor.entities.BalanceEntity;
import com.cylelor.entities.BedOption;
import com.cylelor.entities.BookingQuestionEntity;
import com.cylelor.entities.BookingRequest;
import com.cylelor.entities.CarDetailRequest;
import com.cylelor.entities.CarRequest;
import com.cylelor.entities.Child;
import com.cylelor.entities.ExcursionChoiceRequestEntity;
import com.cylelor.entities.ExcursionDetailRequest;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.entities.ExcursionTourGradeRequest;
import com.cylelor.entities.FlightDetailRequest;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.FlightSubInfo;
import com.cylelor.entities.FreeTextSearchRequest;
import com.cylelor.entities.HotelEntity;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.InsuranceRegionRequest;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.InsuranceSearchResponseEntity;
import com.cylelor.entities.LegEntity;
import com.cylelor.entities.ParkingRequest;
import com.cylelor.entities.Passenger;
import com.cylelor.entities.Payment;
import com.cylelor.entities.Room;
import com.cylelor.entities.RoomDetail;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.SmokingOption;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.TransferDetailsEntity;
import com.cylelor.entities.TransferOption;
import com.cylelor.entities.TransferRequest;
import com.cylelor.entities.Upgrade;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.parsers.XMLCarResultParser;
import com.cylelor.parsers.XMLExcursionResultParser;
import com.cylelor.parsers.XMLFlightsResultParser;
import com.cylelor.parsers.XMLHotelResultParser;
import com.cylelor.parsers.XMLInsuranceSearch;
import com.cylelor.parsers.XMLParkingResultParser;
import com.cylelor.parsers.XMLTransferResultParser;
import com.cylelor.tpukapp.R;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by every screen: network calls, dialogs, small view and text helpers,
 * and the builders of the XML requests sent as the "message" field to the travel web service.
 *
 * Request format: each create...Request builder returns <Request><Name>...</Name></Request>, Name being
 * the builder's name less "create"/"Xml", ending in "Request" (createFlightSearchXmlRequest: FlightSearchRequest).
 * Children: <Source>, <SessionId> where the call continues a search, then the entity's fields named as their
 * getters (getDepDate: <DepDate>), XML-escaped, "" for null; lists and second entities nest (<Room>, <Billing>).
 */
public class UDF {

	/**
	 * Log tag for the Log.i calls that record the exceptions these helpers swallow.
	 */
	private static final String TAG = "UDF";
	/**
	 * Milliseconds both network methods wait to open a connection (30 s); READ_TIMEOUT allows 60 s
	 * of waiting for data during the body read.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;

	/**
	 * The listener ShowMessageDailog is given by its caller: OK just closes the message.
	 */
	public static DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses and ignores which, so it suits any button that should just close.
			dialog.dismiss();
		}
	};

	//********************* Device **********************//

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service the device counts as offline rather than throwing.
		if (manager == null) {
			return false;
		}
		// getActiveNetworkInfo gives null when there is no network at all, and a network that is
		// still connecting is not yet connected, so both give false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The versionName of the installed app, or "" when it cannot be read; never null.
	 */
	public static String getAppVersion(Context context) {
		try {
			// Flags 0 asks for no extra package data; NameNotFoundException and any other failure
			// are logged and fall through to the empty string.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			Log.i(TAG, "::" + e);
		}
		return "";
	}

	public static int getScreenWidth(Activity activity) {
		// Raw pixels, not dp, from the resources' metrics, so the value follows the current
		// orientation.
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Hides the soft keyboard; does nothing when no view of the activity holds the focus.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		// With no focused view the decor view's window token can still close the keyboard;
		// peekDecorView returns null before the window has content, and then nothing is hidden.
		if (view == null && activity.getWindow() != null) {
			view = activity.getWindow().peekDecorView();
		}
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && manager != null) {
			// Flags 0 hides the keyboard even when it was opened explicitly.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Copies the whole assets folder, sub-folders included, into the app's files folder.
	 */
	public static void copyFolderFromAssets(Context context) throws IOException {
		// Starts at the assets root, the empty path, and writes into the files folder; existing
		// files of the same name are overwritten, since FileOutputStream truncates them.
		copyAssetFolder(context.getAssets(), "", context.getFilesDir());
	}

	private static void copyAssetFolder(AssetManager assets, String path, File target) throws IOException {
		// A null listing ends this folder without error; an empty one just skips the loop.
		String[] names = assets.list(path);
		if (names == null) {
			return;
		}
		// The target is created only when missing; mkdirs returning false while the folder is
		// still absent is a hard failure.
		if (!target.exists() && !target.mkdirs()) {
			throw new IOException("Cannot create " + target);
		}
		for (String name : names) {
			// Root entries get no leading slash: names "a" and "b" stay "a" and "b"; below that,
			// path "b" and name "c" give "b/c".
			String assetPath = path.length() == 0 ? name : path + "/" + name;
			String[] children = assets.list(assetPath);
			// An entry that lists children is a folder and is copied recursively into a same-named
			// sub-folder of the target; an entry with none is tried as a file.
			if (children != null && children.length > 0) {
				copyAssetFolder(assets, assetPath, new File(target, name));
				continue;
			}
			InputStream in;
			try {
				in = assets.open(assetPath);
			} catch (FileNotFoundException e) {
				// an empty folder lists no children and cannot be opened
				continue;
			}
			// a listing may also give nested paths ("images/a.png") directly
			File file = new File(target, name);
			// getParentFile is not null here, because file is built from target and a name.
			if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
				// The asset stream is closed before throwing, since the finally below does not
				// cover this path.
				in.close();
				throw new IOException("Cannot create " + file.getParentFile());
			}
			OutputStream out = new FileOutputStream(file);
			// Both streams are closed in finally even when a read or write fails; the loop ends at
			// end of stream.
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}
		}
	}

	//********************* Network **********************//

	/**
	 * GETs the URL and returns the body, or null on any failure or a status other than 2xx.
	 */
	public static String getResponseStringFromURL(String url) {
		// Declared outside the try so finally can release the connection on every return path.
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			// getResponseCode sends the request and waits for the status, so both timeouts must be
			// set before it.
			int status = connection.getResponseCode();
			// Example: 204 passes and reads an empty body as ""; 304 or 404 return null without
			// reading any body.
			if (status < 200 || status > 299) {
				Log.i(TAG, "GET " + url + " answered " + status);
				return null;
			}
			// The body is decoded as UTF-8 whatever charset the server names.
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (Exception e) {
			// Every failure, from a malformed URL to a time-out or an I/O error, is logged and
			// becomes null, so each caller must check for null.
			Log.i(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * POSTs the pairs as an application/x-www-form-urlencoded form (an empty list sends an empty
	 * form) and returns the whole body, already read, as a stream. Throws on a connection failure,
	 * a time-out or a status other than 2xx.
	 */
	public static InputStream getResponseStream(List<NameValuePair> nameValuePairs, String url, Context context)
			throws Exception {
		// Builds name=value pairs joined by '&': pairs (from, LHR) and (to, JFK) give
		// "from=LHR&to=JFK". URLEncoder turns spaces into '+' and percent-escapes '<', '>' and
		// '&', so an XML message survives inside the form.
		StringBuilder form = new StringBuilder();
		if (nameValuePairs != null) {
			for (NameValuePair pair : nameValuePairs) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty field, not as the text "null".
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		// The form is encoded once up front so its exact byte length is known before connecting.
		byte[] body = form.toString().getBytes("UTF-8");
		// openConnection does not connect yet; all the setters below must run before
		// getOutputStream, which opens the connection.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the body instead of
			// buffering it; writing a different number of bytes than body.length fails the
			// request.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				// The output is closed before the status is read, so the server has the whole
				// body.
				out.write(body);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				// Unlike the GET helper, a failing status is thrown, so callers see errors as
				// exceptions, never as null.
				throw new IOException("POST " + url + " answered " + status);
			}
			// The body is read fully before disconnect runs in finally, so the returned in-memory
			// stream stays readable after the connection is gone.
			return new ByteArrayInputStream(readAll(connection.getInputStream()));
		} finally {
			// Runs on every path, including the thrown status and a failed write.
			connection.disconnect();
		}
	}

	/**
	 * Reads to end of stream into memory and always closes the stream; the whole body must fit in
	 * memory.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}

	/**
	 * Reads the whole stream as UTF-8 text, line breaks kept. A read error returns what was read.
	 */
	public static String getStringFromInputStream(InputStream is) {
		StringBuilder text = new StringBuilder();
		BufferedReader reader = null;
		try {
			// is must not be null: the reader is built inside the try, but only IOException is
			// caught. Lines are read one by one, so "\r\n" and "\r" become "\n" and a last line
			// without a break gets one: "a\r\nb" gives "a\nb\n".
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
		} catch (IOException e) {
			// A failure mid-read is logged, and the lines read so far are returned.
			Log.i(TAG, "::" + e);
		} finally {
			try {
				if (reader != null) {
					// Closing the reader also closes is, so callers must not read it afterwards.
					reader.close();
				}
			} catch (IOException e) {
				Log.i(TAG, "::" + e);
			}
		}
		return text.toString();
	}

	public static String convertToString(InputStream is) {
		// Returns exactly what getStringFromInputStream returns.
		return getStringFromInputStream(is);
	}

	//********************* Dialogs **********************//

	/**
	 * Shows a message with an OK button that closes it.
	 */
	public static Dialog getdialog(String message, Context context) {
		// createMessageDialog fills the title, message and OK label; the dialog methods differ
		// only in the title and in what OK does.
		final Dialog dialog = createMessageDialog(context, context.getString(R.string.app_name), message);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a message whose OK button calls the listener; the listener closes the returned dialog
	 * itself.
	 */
	public static Dialog getdialog(String message, View.OnClickListener okListener, Context context) {
		Dialog dialog = createMessageDialog(context, context.getString(R.string.app_name), message);
		// The listener replaces any closing action, and the dialog is shown before being returned.
		dialog.findViewById(R.id.ok).setOnClickListener(okListener);
		dialog.show();
		return dialog;
	}

	/**
	 * The same message dialog as getdialog(String, Context).
	 */
	public static Dialog getDialog(String message, Context context) {
		// Returns the dialog that getdialog(String, Context) shows.
		return getdialog(message, context);
	}

	/**
	 * Shows a titled text, e.g. the description of a car hire extra, with an OK button.
	 */
	public static Dialog getInfoDialog(String title, String message, Activity activity) {
		// Unlike the other message dialogs the title is the caller's, not the app name.
		final Dialog dialog = createMessageDialog(activity, title, message);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a message whose OK button hands the dialog to the listener.
	 */
	public static Dialog ShowMessageDailog(String message, final DialogInterface.OnClickListener listener,
			Activity activity) {
		final Dialog dialog = createMessageDialog(activity, activity.getString(R.string.app_name), message);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets this dialog and BUTTON_POSITIVE, so passing
				// UDF.onClickListener just closes it.
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the upgrade notice with a button labelled getButton() that opens getUrl(). A "force"
	 * upgrade cannot be closed: the notice stays until the app is updated.
	 */
	public static void showCustomDialog(final Activity activity, final Upgrade upgrade) {
		// Only a type equal to "force", ignoring case, blocks closing; any other type, null
		// included, gives a normal notice.
		final boolean force = "force".equalsIgnoreCase(upgrade.getType());
		final Dialog dialog = createMessageDialog(activity, activity.getString(R.string.app_name), upgrade.getInfo());
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		// A null or blank label keeps the default OK text.
		if (upgrade.getButton() != null && upgrade.getButton().trim().length() > 0) {
			ok.setText(upgrade.getButton());
		}
		// Not cancelable means back presses and outside touches do not close the notice.
		dialog.setCancelable(!force);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A forced notice stays open under the page opened below, so returning to the app
				// without updating shows it again.
				if (!force) {
					dialog.dismiss();
				}
				// A blank URL only closes the notice; a URL no installed app can open is logged
				// instead of crashing the screen.
				if (upgrade.getUrl() != null && upgrade.getUrl().trim().length() > 0) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getUrl().trim())));
					} catch (Exception e) {
						Log.i(TAG, "::" + e);
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Shows the progress dialog with the given layout and message; the caller dismisses it.
	 */
	public static void setProgressDialog(ProgressDialog progressDialog, int layout, String message, Context context) {
		// Not cancelable, so back presses cannot hide it while work runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// setContentView runs after show so the given layout replaces the content the
		// ProgressDialog creates when it is first shown.
		progressDialog.setContentView(layout);
		if (progressDialog.getWindow() != null) {
			// ColorDrawable(0) is fully transparent, so only the layout's own shapes are seen.
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		// A layout without a message view shows no text instead of failing.
		TextView text = (TextView) progressDialog.findViewById(R.id.message);
		if (text != null) {
			text.setText(message);
		}
	}

	private static Dialog createMessageDialog(Context context, String title, String message) {
		Dialog dialog = new Dialog(context);
		// No window title, because the layout carries its own title view; requestWindowFeature
		// must come before setContentView or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		if (dialog.getWindow() != null) {
			// Transparent window background, as in the progress dialog, so the layout's shape
			// shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		((TextView) dialog.findViewById(R.id.ok)).setText(R.string.ok);
		// Returned unshown so each caller can attach its OK action before showing it.
		return dialog;
	}

	//********************* Views and text **********************//

	/**
	 * Shows a hidden view, growing it to targetHeight (its measured height when 0) and leaving it
	 * at its natural height.
	 */
	public static void expand1(final View v, int targetHeight) {
		if (targetHeight <= 0) {
			// Measuring with UNSPECIFIED gives the height the view wants with no width limit, so
			// wrapped text can measure shorter than it later lays out.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			targetHeight = v.getMeasuredHeight();
		}
		// Height 0 is set before VISIBLE, so no frame shows the view at full size before the
		// animation starts.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		ValueAnimator animator = heightAnimator(v, 0, targetHeight);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Back to WRAP_CONTENT so later content changes still resize the view; with the
				// last animated height it would stay fixed at targetHeight.
				v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				v.requestLayout();
			}
		});
		animator.start();
	}

	/**
	 * Shrinks a view to nothing and hides it (GONE).
	 */
	public static void collapse1(final View v) {
		// Starts from the last measured height, so a view never laid out measures 0 and hides
		// after the shortest run.
		ValueAnimator animator = heightAnimator(v, v.getMeasuredHeight(), 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// GONE comes before the reset to WRAP_CONTENT, so the view does not flash back at
				// full size.
				v.setVisibility(View.GONE);
				v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				v.requestLayout();
			}
		});
		animator.start();
	}

	// sets the view's height on each frame, about one dp per millisecond, at least 100 ms
	private static ValueAnimator heightAnimator(final View v, int from, int to) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The layout params are changed in place, and requestLayout applies them on the
				// next layout pass.
				v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				v.requestLayout();
			}
		});
		float density = v.getResources().getDisplayMetrics().density;
		// The larger end in pixels divided by density gives dp as milliseconds: 600 px at density
		// 2 is 300 dp and runs 300 ms; 100 px at density 2 gives 50, raised to 100 ms.
		animator.setDuration(Math.max(100, (long) (Math.max(from, to) / density)));
		return animator;
	}

	/** A star rating as a number, such as "4.5"; a missing or empty rating counts as 0. */
	public static float parseRating(String rating) {
		// Surrounding spaces are ignored; text that is not a number throws NumberFormatException
		// to the caller.
		return (rating == null || rating.trim().length() == 0) ? 0 : Float
				.parseFloat(rating.trim());
	}

	/**
	 * Nights between two "dd/MM/yyyy" dates, as a number in text; "0" when a date cannot be read.
	 */
	public static String calcDayBetweenTwoDate(String fromDate, String toDate) {
		try {
			// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.ENGLISH
			// fixes how the digits are read.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
			// parse is lenient by default, so a day 31 in a month with 30 days rolls over into the
			// next month instead of failing.
			Date from = format.parse(fromDate);
			Date to = format.parse(toDate);
			// rounded, so a change of summer time does not lose a night
			long days = Math.round((to.getTime() - from.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
			// Example: 23 hours across a clock change is 0.958 days and rounds to 1; a to date two
			// days before the from date gives "-2".
			return String.valueOf(days);
		} catch (Exception e) {
			Log.i(TAG, "::" + e);
			return "0";
		}
	}

	/**
	 * Turns a duration in hours and minutes, "HH:mm" or "HHmm" (e.g. "0715"), into "7h 15m". Text
	 * that is not such a duration comes back unchanged ("" for null).
	 */
	public static String breakTimeString(String time) {
		int minutes = toMinutes(time);
		// A negative total, such as from "-1:30", also counts as not a duration and returns the
		// text as given.
		if (minutes < 0) {
			return time == null ? "" : time;
		}
		int hours = minutes / 60;
		// Example: "0715" is 435 minutes, 7 hours, giving "7h 15m"; "0:45" gives "45m" with no
		// hours part.
		if (hours == 0) {
			return (minutes % 60) + "m";
		}
		return hours + "h " + (minutes % 60) + "m";
	}

	/**
	 * Minutes of an "HH:mm" or "HHmm" duration; -1 when the text is not one.
	 */
	private static int toMinutes(String time) {
		if (time == null) {
			return -1;
		}
		String text = time.trim();
		try {
			if (text.contains(":")) {
				String[] parts = text.split(":");
				// Only the first two parts are read: "1:30:00" gives 90; "1:" has no second part,
				// throws, and ends in -1. "12:75" is not range-checked and gives 795.
				return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
			}
			// Without a colon, up to four digits read as hhmm, the last two being minutes whatever
			// their size: "715" gives 435, and "90" gives 90 minutes, later shown as "1h 30m".
			if (text.length() > 0 && text.length() <= 4 && text.matches("[0-9]+")) {
				int value = Integer.parseInt(text);
				return (value / 100) * 60 + value % 100;
			}
		} catch (Exception e) {
			Log.i(TAG, "::" + e);
		}
		return -1;
	}

	/**
	 * Journey summary of one direction: minutes = the legs' flying (ElapsedTime) plus ground time,
	 * stops = number of legs (1 is direct). An empty list gives 0 and 0.
	 */
	public static FlightSubInfo getFlightSubInfo(ArrayList<LegEntity> legs) {
		FlightSubInfo info = new FlightSubInfo();
		int minutes = 0;
		int count = 0;
		if (legs != null) {
			for (LegEntity leg : legs) {
				// A leg whose time cannot be read adds nothing instead of -1. Example: legs of
				// 2:30 flying plus 1:00 ground and 1:30 flying with no ground time give 300
				// minutes and 2.
				minutes += Math.max(0, toMinutes(leg.getElapsedTime()));
				minutes += Math.max(0, toMinutes(leg.getGroundTime()));
				count++;
			}
		}
		info.setMinutes(minutes);
		info.setStops(count);
		return info;
	}

	/**
	 * The airline logo drawable named "airline_" + lower-case carrier code, or null when the app
	 * has none.
	 */
	public static Drawable getDynamicDrawable(String carrierCode, Context context) {
		// Only letters and digits pass, so the built name is a valid resource name: "XY" looks up
		// airline_xy.
		if (carrierCode == null || !carrierCode.trim().matches("[A-Za-z0-9]+")) {
			return null;
		}
		int id = context.getResources().getIdentifier("airline_" + carrierCode.trim().toLowerCase(Locale.ENGLISH),
				"drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name.
		if (id == 0) {
			return null;
		}
		return context.getResources().getDrawable(id);
	}

	//********************* Request builders **********************//

	private static String escape(String value) {
		// Replaces the five XML special characters: "A&B <x>" becomes "A&amp;B &lt;x&gt;". Null
		// becomes "", so every field tag is written, empty, even when the value is missing.
		if (value == null) {
			return "";
		}
		StringBuilder text = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				text.append("&amp;");
				break;
			case '<':
				text.append("&lt;");
				break;
			case '>':
				text.append("&gt;");
				break;
			case '"':
				text.append("&quot;");
				break;
			case '\'':
				text.append("&apos;");
				break;
			default:
				text.append(c);
			}
		}
		return text.toString();
	}

	private static String tag(String name, String value) {
		// Only the value is escaped; name must already be a valid element name.
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String request(String name, String body) {
		// body goes in unescaped, because it is already tagged XML.
		return "<Request><" + name + ">" + body + "</" + name + "></Request>";
	}

	private static String sourceOr(String source, String defaultSource) {
		// Serves for session ids as well as sources: a null or empty first value gives the second.
		return source == null || source.length() == 0 ? defaultSource : source;
	}

	/**
	 * The search session a booking step continues, by product name ("Flight", "Hotel", ...).
	 */
	private static String getSessionId(String product) {
		// Product names match ignoring case; an unknown or null name gives an empty SessionId tag.
		if ("Flight".equalsIgnoreCase(product))
			return XMLFlightsResultParser.sessionId;
		if ("Hotel".equalsIgnoreCase(product))
			return XMLHotelResultParser.sessionId;
		if ("Car".equalsIgnoreCase(product))
			return XMLCarResultParser.sessionId;
		if ("Parking".equalsIgnoreCase(product))
			return XMLParkingResultParser.sessionId;
		if ("Insurance".equalsIgnoreCase(product))
			return XMLInsuranceSearch.sessionId;
		if ("Transfer".equalsIgnoreCase(product))
			return XMLTransferResultParser.sessionId;
		if ("Excursion".equalsIgnoreCase(product))
			return XMLExcursionResultParser.sessionId;
		return "";
	}

	private static String getSource(String product) {
		// Transfers and excursions use URLS.SOURCEINSURANCE; every other product, null included,
		// uses URLS.SOURCE.
		if ("Transfer".equalsIgnoreCase(product) || "Excursion".equalsIgnoreCase(product))
			return URLS.SOURCEINSURANCE;
		return URLS.SOURCE;
	}

	// flights

	public static String createFlightSearchXmlRequest(FlightRequest request) {
		// The request's own source wins, and URLS.SOURCE fills in when it is missing; the other
		// fields are written in this fixed order.
		return request("FlightSearchRequest", tag("Source", sourceOr(request.getSource(), URLS.SOURCE))
				+ tag("From", request.getFrom()) + tag("FromDesc", request.getFromDesc())
				+ tag("To", request.getTo()) + tag("ToDesc", request.getToDesc())
				+ tag("Journey", request.getJourney()) + tag("DepDate", request.getDepDate())
				+ tag("RetDate", request.getRetDate()) + tag("Adults", request.getAdults())
				+ tag("Childrens", request.getChildrens()) + tag("Infants", request.getInfants())
				+ tag("Carriers", request.getCarriers()) + tag("Cabin", request.getCabin())
				+ tag("Availability", request.getAvailability()) + tag("ReplyType", request.getReplyType())
				+ tag("DirectFlights", request.getDirectFlights()));
	}

	public static String createFlightDetailXmlRequest(FlightDetailRequest request) {
		// ItemRef and the availability fields pick one result of the search whose session the
		// flight parser holds.
		return request("FlightDetailRequest", tag("Source", sourceOr(request.getSource(), URLS.SOURCE))
				+ tag("SessionId", XMLFlightsResultParser.sessionId)
				+ tag("ClearBasket", request.getClearBasket()) + tag("ItemRef", request.getItemRef())
				+ tag("OutAvail", request.getOutAvail()) + tag("InbAvail", request.getInbAvail()));
	}

	/**
	 * Asks whether the flight held in the session's basket is still bookable at its price.
	 */
	public static String createCheckBookingXmlRequest() {
		return request("CheckBookingRequest", tag("Source", URLS.SOURCE)
				+ tag("SessionId", XMLFlightsResultParser.sessionId));
	}

	/**
	 * Asks which extra passenger fields (meals, assistance) the held flight offers.
	 */
	public static String createNameConfigRequest() {
		return request("NameConfigRequest", tag("Source", URLS.SOURCE)
				+ tag("SessionId", XMLFlightsResultParser.sessionId));
	}

	// hotels

	public static String createHotelSearchXmlRequest(HotelRequest request) {
		StringBuilder body = new StringBuilder();
		// A StringBuilder, so the room loop can append any number of <Room> elements after the
		// fixed fields.
		body.append(tag("Source", sourceOr(request.getSource(), URLS.SOURCE)))
				.append(tag("LocType", request.getLocType())).append(tag("LocationCode", request.getLocationCode()))
				.append(tag("Description", request.getDescription())).append(tag("Latitude", request.getLatitude()))
				.append(tag("Longitude", request.getLongitude())).append(tag("Radius", request.getRadius()))
				.append(tag("RadiusUnit", request.getRadiusUnit())).append(tag("Arrival", request.getArrival()))
				.append(tag("Depart", request.getDepart())).append(tag("StarRating", request.getStarRating()))
				.append(tag("SingleRate", request.getSingleRate())).append(tag("Compact", request.getCompact()))
				.append(tag("Count", request.getCount())).append(tag("PersonCount", request.getPersonCount()))
				.append(tag("ChildAge", request.getChildAge()));
		// A room of 2 adults with children aged 4 and 7 gives one <Room> holding Adult 2 and two
		// ChildAge elements; a null room list sends no rooms, and a null child list sends none for
		// that room.
		if (request.getRooms() != null) {
			for (Room room : request.getRooms()) {
				body.append("<Room>").append(tag("RoomNumber", String.valueOf(room.getRoomNumber())))
						.append(tag("Adult", String.valueOf(room.getAdult())));
				if (room.getChild() != null) {
					for (Child child : room.getChild()) {
						body.append(tag("ChildAge", String.valueOf(child.getChildAge())));
					}
				}
				body.append("</Room>");
			}
		}
		return request("HotelSearchRequest", body.toString());
	}

	public static String createHotelDetailXmlRequest(HotelEntity hotel) {
		// A hotel with no room result sends an empty ItemRef.
		return request("HotelDetailRequest", tag("Source", URLS.SOURCE)
				+ tag("SessionId", XMLHotelResultParser.sessionId) + tag("Ref", hotel.getRef())
				+ tag("HotelName", hotel.getHotelName())
				+ tag("ItemRef", hotel.getRoomResult() != null ? hotel.getRoomResult().getItemRef() : ""));
	}

	/**
	 * Asks the content service for the hotel's description, images and room texts. HotelId is the
	 * part of Ref after its "-" (Ref "AB-12345" gives 12345).
	 */
	public static String createHotelDetail2XmlRequest(HotelEntity hotel) {
		String ref = hotel.getRef() == null ? "" : hotel.getRef();
		// The text after the last "-" is taken: "A-B-77" gives 77; a ref with no "-" is sent whole
		// as HotelId.
		String hotelId = ref.contains("-") ? ref.substring(ref.lastIndexOf('-') + 1) : ref;
		return request("HotelDetail2Request", tag("Source", URLS.SOURCE) + tag("Ref", ref) + tag("HotelId", hotelId));
	}

	/**
	 * Holds the room in the basket, with the smoking and bed choices the user ticked (status 1).
	 */
	public static String createCheckHotelsXmlRequest(RoomDetail room) {
		String smokingFlag = "";
		// When several options have status 1, the last one in the list is sent; none ticked, or a
		// null list, sends empty SmokingFlag and BedCode.
		if (room.getSmokingOptions() != null) {
			for (SmokingOption option : room.getSmokingOptions()) {
				if (option.getStatus() == 1)
					smokingFlag = option.getSmokingFlag();
			}
		}
		String bedCode = "";
		if (room.getBedOptions() != null) {
			for (BedOption option : room.getBedOptions()) {
				if (option.getStatus() == 1)
					bedCode = option.getBedCode();
			}
		}
		return request("CheckHotelsRequest", tag("Source", URLS.SOURCE)
				+ tag("SessionId", XMLHotelResultParser.sessionId) + tag("ItemRef", room.getItemRef())
				+ tag("RoomCode", room.getRoomCode()) + tag("SmokingFlag", smokingFlag) + tag("BedCode", bedCode)
				+ tag("ClearBasket", "Y"));
	}

	// car hire and parking

	public static String createCarSearchXmlRequest(CarRequest request) {
		return request("CarSearchRequest", tag("Source", sourceOr(request.getSource(), URLS.SOURCE))
				+ tag("PickupCity", request.getPickupCity()) + tag("DropoffCity", request.getDropoffCity())
				+ tag("PickupLocation", request.getPickupLocation())
				+ tag("DropoffLocation", request.getDropoffLocation()) + tag("CarType", request.getCarType())
				+ tag("PickupDate", request.getPickupDate()) + tag("PickupTime", request.getPickupTime())
				+ tag("DropoffDate", request.getDropoffDate()) + tag("DropoffTime", request.getDropoffTime())
				+ tag("DriverAge", request.getDriverAge()) + tag("CitizenShip", request.getCitizenShip())
				+ tag("IpAddress", request.getIpAddress()));
	}

	public static String createCarDetailXmlRequest(CarDetailRequest request) {
		// Same fields as the car info request; only the element name differs.
		return request("CarDetailRequest", carDetailFields(request));
	}

	/**
	 * Asks for the rental terms of the car, answered as HTML text.
	 */
	public static String createCarinfoXmlRequest(CarDetailRequest request) {
		// Same fields as the car detail request, under a different element name.
		return request("CarinfoRequest", carDetailFields(request));
	}

	private static String carDetailFields(CarDetailRequest request) {
		// the screens leave SessionId empty: the car search's session is meant
		return tag("Source", sourceOr(request.getSource(), URLS.SOURCE))
				+ tag("SessionId", sourceOr(request.getSessionId(), XMLCarResultParser.sessionId))
				+ tag("ItemRef", request.getItemRef());
	}

	public static String createParkingSearchXmlRequest(ParkingRequest request) {
		// Parking sends a pick-up place only, with no drop-off place, but both dates and times.
		return request("ParkingSearchRequest", tag("Source", sourceOr(request.getSource(), URLS.SOURCE))
				+ tag("PickupCity", request.getPickupCity()) + tag("PickupLocation", request.getPickupLocation())
				+ tag("PickupDate", request.getPickupDate()) + tag("PickupTime", request.getPickupTime())
				+ tag("DropoffDate", request.getDropoffDate()) + tag("DropoffTime", request.getDropoffTime())
				+ tag("IpAddress", request.getIpAddress()));
	}

	// insurance

	public static String createCountrySearchXmlRequest(InsuranceRegionRequest request) {
		// Source is always URLS.SOURCE here; the request has no source of its own.
		return request("CountrySearchRequest", tag("Source", URLS.SOURCE) + tag("Destination", request.getDestination()));
	}

	public static String createInsuranceSearchRequest(InsuranceRequest request,
			ArrayList<SwipeListTypeClass> travellers, String paymentFor) {
		// passengers appends one <Passenger> per traveller after the search fields; a null list
		// adds none.
		return request("InsuranceSearchRequest", tag("Source", sourceOr(request.getSource(), URLS.SOURCE))
				+ tag("Region", request.getRegion()) + tag("Countryname", request.getCountryname())
				+ tag("Fromdate", request.getFromdate()) + tag("Todate", request.getTodate())
				+ tag("Traveller", request.getTraveller()) + tag("PaymentFor", paymentFor) + passengers(travellers));
	}

	public static String createInsuranceChoiceRequest(InsuranceSearchResponseEntity response, int position) {
		String itemRef = "";
		// A position outside the list, or a missing option list, sends an empty ItemRef rather
		// than throwing.
		if (response.getInsuranceOptionsEntities() != null && position >= 0
				&& position < response.getInsuranceOptionsEntities().size()) {
			itemRef = response.getInsuranceOptionsEntities().get(position).getItemRef();
		}
		return request("InsuranceChoiceRequest", tag("Source", URLS.SOURCE)
				+ tag("SessionId", sourceOr(response.getSessionId(), XMLInsuranceSearch.sessionId))
				+ tag("ItemRef", itemRef) + tag("DestinationCode", response.getDestinationCode())
				+ tag("ClearBasket", "Y"));
	}

	// transfers

	public static String createTransferLocationXmlRequest(Airport airport) {
		// A null airport sends the three fields empty.
		return request("TransferLocationRequest", tag("Source", URLS.SOURCEINSURANCE)
				+ tag("Code", airport != null ? airport.getCode() : "")
				+ tag("Description", airport != null ? airport.getDescription() : "")
				+ tag("Country", airport != null ? airport.getCountry() : ""));
	}

	public static String createTransferSearchXmlRequest(TransferRequest request) {
		// URLS.SOURCEINSURANCE is the default source for transfers.
		return request("TransferSearchRequest", tag("Source", sourceOr(request.getSource(), URLS.SOURCEINSURANCE))
				+ transferFields(request));
	}

	private static String transferFields(TransferRequest request) {
		// Shared by the search and the choice, so both describe the same journey from the same
		// request.
		return tag("PickupAirportCode", request.getPickupAirportCode())
				+ tag("PickupAirport", request.getPickupAirport())
				+ tag("DropoffLocationCode", request.getDropoffLocationCode())
				+ tag("DropoffLocation", request.getDropoffLocation()) + tag("Type", request.getType())
				+ tag("ArrivalDate", request.getArrivalDate()) + tag("ArrivalTime", request.getArrivalTime())
				+ tag("DepartureDate", request.getDepartureDate()) + tag("DepartureTime", request.getDepartureTime())
				+ tag("Adults", request.getAdults()) + tag("Children", request.getChildren())
				+ tag("Infants", request.getInfants());
	}

	/**
	 * Holds the chosen transfer option for the searched journey, with the accommodation and flight
	 * numbers the driver needs.
	 */
	public static String createTransferChoiceXmlRequest(TransferOption option, TransferRequest request,
			TransferDetailsEntity details) {
		// details must not be null; the option's item ref is read through getItemref.
		return request("TransferChoiceRequest", tag("Source", sourceOr(request.getSource(), URLS.SOURCEINSURANCE))
				+ tag("SessionId", XMLTransferResultParser.sessionId) + tag("ItemRef", option.getItemref())
				+ tag("ClearBasket", "Y") + transferFields(request)
				+ tag("AccommodationName", details.getAccommodationName())
				+ tag("AccommodationAddress", details.getAccommodationAddress())
				+ tag("OutboundFlightNumber", details.getOutboundFlightNumber())
				+ tag("InboundFlightNumber", details.getInboundFlightNumber()));
	}

	// excursions

	public static String createFreeTextSearchXmlRequest(FreeTextSearchRequest request) {
		return request("FreeTextSearchRequest", tag("Source", URLS.SOURCEINSURANCE) + tag("Text", request.getText()));
	}

	public static String createExcursionResultXmlRequest(ExcursionSearchRequest request) {
		return request("ExcursionResultRequest", excursionSearchFields(request));
	}

	public static String createGetCategoryXmlRequest(ExcursionSearchRequest request) {
		return request("GetCategoryRequest", excursionSearchFields(request));
	}

	/**
	 * Lists the countries, or the regions or cities (type "REGION"/"CITY") of the country whose id
	 * is the request's ParentId.
	 */
	public static String createDestinationCommonXmlRequest(ExcursionSearchRequest request, String type) {
		// Type is written before the shared search fields.
		return request("DestinationCommonRequest", tag("Type", type) + excursionSearchFields(request));
	}

	private static String excursionSearchFields(ExcursionSearchRequest request) {
		// Shared by the result, category and destination requests; URLS.SOURCEINSURANCE fills in a
		// missing source.
		return tag("Source", sourceOr(request.getSource(), URLS.SOURCEINSURANCE))
				+ tag("DestinationId", request.getDestinationId())
				+ tag("DestinationName", request.getDestinationName())
				+ tag("DestinationType", request.getDestinationType()) + tag("ParentId", request.getParentId())
				+ tag("CatId", request.getCatId()) + tag("SubCatId", request.getSubCatId())
				+ tag("CurrencyCode", request.getCurrencyCode()) + tag("ItemRef", request.getItemRef())
				+ tag("ExcursionCode", request.getExcursionCode())
				+ tag("TypeOrder", String.valueOf(request.getTypeOrder()));
	}

	public static String createExcursionDetailRequest(ExcursionDetailRequest request) {
		// Each excursion detail request sends the same fields under its own element name.
		return request("ExcursionDetailRequest", excursionDetailFields(request));
	}

	public static String createExcursionAvailableDateRequest(ExcursionDetailRequest request) {
		return request("ExcursionAvailableDateRequest", excursionDetailFields(request));
	}

	public static String createExcursionPhotoRequest(ExcursionDetailRequest request) {
		return request("ExcursionPhotoRequest", excursionDetailFields(request));
	}

	public static String createExcursionHotelPickupRequest(ExcursionDetailRequest request) {
		return request("ExcursionHotelPickupRequest", excursionDetailFields(request));
	}

	public static String createExcursionReviewRequest(ExcursionDetailRequest request) {
		return request("ExcursionReviewRequest", excursionDetailFields(request));
	}

	private static String excursionDetailFields(ExcursionDetailRequest request) {
		// the screens never set SessionId: the excursion search's session is meant
		return tag("Source", URLS.SOURCEINSURANCE)
				+ tag("SessionId", sourceOr(request.getSessionId(), XMLExcursionResultParser.sessionId))
				+ tag("ItemRef", request.getItemRef()) + tag("ExcursionCode", request.getExcursionCode())
				+ tag("CurrencyCode", request.getCurrencyCode());
	}

	public static String createExcursionTourGradeRequest(ExcursionTourGradeRequest request) {
		return request("ExcursionTourGradeRequest", tourGradeFields(request));
	}

	public static String createExcursionPricingMatrixRequest(ExcursionTourGradeRequest request) {
		return request("ExcursionPricingMatrixRequest", tourGradeFields(request));
	}

	private static String tourGradeFields(ExcursionTourGradeRequest request) {
		StringBuilder body = new StringBuilder();
		// Example: bands with counts 2 and 1 give two <AgeBand> elements after BookingDate; a null
		// list sends none.
		body.append(tag("Source", URLS.SOURCEINSURANCE)).append(tag("SessionId", XMLExcursionResultParser.sessionId))
				.append(tag("ItemRef", request.getItemRef())).append(tag("BookingDate", request.getBookingDate()));
		if (request.getAgeBandEntities() != null) {
			for (AgeBandEntity band : request.getAgeBandEntities()) {
				body.append("<AgeBand>").append(tag("BandId", band.getBandId())).append(tag("Count", band.getCount()))
						.append("</AgeBand>");
			}
		}
		return body.toString();
	}

	public static String createExcursionChoiceRequest(ExcursionChoiceRequestEntity request) {
		StringBuilder body = new StringBuilder();
		body.append(tag("Source", URLS.SOURCEINSURANCE)).append(tag("SessionId", XMLExcursionResultParser.sessionId))
				.append(tag("ItemRef", request.getItemRef())).append(tag("TourGradeRef", request.getTourGradeRef()))
				.append(tag("HotelId", request.getHotelId())).append(tag("PickupLocation", request.getPickupLocation()))
				.append(tag("PromoCode", request.getPromoCode())).append(tag("ClearBasket", "Y"));
		if (request.getAlBooking() != null) {
			// Each answered question becomes one <BookingQuestion> with its id and answer; a null
			// list sends none.
			for (BookingQuestionEntity question : request.getAlBooking()) {
				body.append("<BookingQuestion>").append(tag("QuestionId", question.getQuestionId()))
						.append(tag("Answer", question.getAnswer())).append("</BookingQuestion>");
			}
		}
		return request("ExcursionChoiceRequest", body.toString());
	}

	// travellers, vouchers and bookings

	private static String passengers(ArrayList<SwipeListTypeClass> rows) {
		StringBuilder body = new StringBuilder();
		if (rows != null) {
			for (SwipeListTypeClass row : rows) {
				// A row without a passenger still writes a <Passenger> element, with its type and
				// empty name fields.
				Passenger passenger = row.getPassenger() != null ? row.getPassenger() : new Passenger();
				body.append("<Passenger>").append(tag("PassengerType", row.getPassengerType()))
						.append(tag("Title", passenger.getTitle())).append(tag("Firstname", passenger.getFirstname()))
						.append(tag("Lastname", passenger.getLastname()))
						.append(tag("Dateofbirth", passenger.getDateofbirth())).append(tag("Gender", passenger.getGender()))
						.append(tag("Specialassistance", passenger.getSpecialassistance()))
						.append(tag("Specialdietaryrequirements", passenger.getSpecialdietaryrequirements()))
						.append("</Passenger>");
			}
		}
		return body.toString();
	}

	/**
	 * Sends the travellers' names for the booking of paymentFor ("Flight", "Hotel", ...).
	 */
	public static String createSaveNamesRequest(ArrayList<SwipeListTypeClass> travellers, String paymentFor) {
		// Source and session follow paymentFor: "Transfer" takes the transfer parser's session and
		// URLS.SOURCEINSURANCE.
		return request("SaveNamesRequest", tag("Source", getSource(paymentFor))
				+ tag("SessionId", getSessionId(paymentFor)) + tag("PaymentFor", paymentFor) + passengers(travellers));
	}

	public static String createCheckVoucherRequest(String voucherCode, String paymentFor) {
		// Uses the same product routing as the names request, so both reach the same session.
		return request("CheckVoucherRequest", tag("Source", getSource(paymentFor))
				+ tag("SessionId", getSessionId(paymentFor)) + tag("PaymentFor", paymentFor)
				+ tag("VoucherCode", voucherCode));
	}

	/**
	 * Books the product held in the session's basket once the card payment went through.
	 * voucher may be null.
	 */
	public static String createMakeClientBooking(Payment billing, Payment contact, VoucherEntity voucher,
			SageResponse sageResponse, String product) {
		// The country name's index in Tags.countryName picks the code at the same index of
		// Tags.countryCode, so the two arrays must stay aligned; an unknown name gives -1 and an
		// empty CountryCode.
		int country = Arrays.asList(Tags.countryName).indexOf(billing.getCountry());
		StringBuilder body = new StringBuilder();
		body.append(tag("Source", getSource(product))).append(tag("SessionId", getSessionId(product)))
				.append(tag("Product", product));
		body.append("<Billing>").append(tag("FirstName", billing.getFirstName()))
				.append(tag("SurName", billing.getSurName())).append(tag("Address1", billing.getAddress1()))
				.append(tag("Address2", billing.getAddress2())).append(tag("City", billing.getCity()))
				.append(tag("Csp", billing.getCsp())).append(tag("Postalcode", billing.getPostalcode()))
				.append(tag("Country", billing.getCountry()))
				.append(tag("CountryCode", country >= 0 ? Tags.countryCode[country] : ""))
				.append(tag("Vouchercode", billing.getVouchercode())).append("</Billing>");
		body.append("<Contact>").append(tag("Workphone", contact.getWorkphone()))
				.append(tag("Homephone", contact.getHomephone())).append(tag("Mobilephone", contact.getMobilephone()))
				.append(tag("Email", contact.getEmail())).append(tag("Viaemail", contact.getViaemail()))
				.append(tag("Viasms", contact.getViasms())).append(tag("Passdetail", contact.getPassdetail()))
				.append("</Contact>");
		// Without a voucher no <Voucher> element is written at all, unlike the empty field tags
		// elsewhere.
		if (voucher != null) {
			body.append("<Voucher>").append(tag("Status", voucher.getStatus()))
					.append(tag("Discount", voucher.getDiscount())).append(tag("Title", voucher.getTitle()))
					.append("</Voucher>");
		}
		// A null sageResponse leaves out the whole <SageResponse> block.
		body.append(sageFields(sageResponse));
		return request("MakeClientBookingRequest", body.toString());
	}

	private static String sageFields(SageResponse sage) {
		if (sage == null) {
			// Null gives no block at all rather than a block of empty fields.
			return "";
		}
		return "<SageResponse>" + tag("Status", sage.getStatus()) + tag("PaymentReference", sage.getPaymentReference())
				+ tag("CardType", sage.getCardType()) + tag("Cavv", sage.getCavv())
				+ tag("SecureStatus", sage.getSecureStatus()) + tag("Cv2", sage.getCv2())
				+ tag("Last4Digits", sage.getLast4Digits()) + tag("TransactionId", sage.getTransactionId())
				+ tag("Error", sage.getError()) + tag("ExpiryDate", sage.getExpiryDate())
				+ tag("SecurityKey", sage.getSecurityKey()) + tag("TxAuthNo", sage.getTxAuthNo())
				+ tag("AVSCV2", sage.getAVSCV2()) + tag("AddressResult", sage.getAddressResult())
				+ tag("PostCodeResult", sage.getPostCodeResult()) + tag("Token", sage.getToken())
				+ tag("FraudResponse", sage.getFraudResponse()) + tag("DeclineCode", sage.getDeclineCode())
				+ tag("BankAuthCode", sage.getBankAuthCode()) + tag("Surcharge", sage.getSurcharge())
				+ tag("CustomerName", sage.getCustomerName()) + tag("Enrolled", sage.getEnrolled())
				+ tag("Authenticated", sage.getAuthenticated()) + "</SageResponse>";
	}

	private static String bookingFields(BookingRequest request) {
		// Booking look-ups send no session: the reference and surname identify the booking.
		return tag("Source", sourceOr(request.getSource(), URLS.SOURCEINSURANCE))
				+ tag("BookingReference", request.getBookingReference()) + tag("SurName", request.getSurName());
	}

	public static String createMyBookingXmlRequest(BookingRequest request) {
		return request("MyBookingRequest", bookingFields(request));
	}

	public static String createGetBalanceXmlRequest(BookingRequest request) {
		return request("GetBalanceRequest", bookingFields(request));
	}

	/**
	 * Records a balance payment of CurrentBalance against the booking; TimeStamp is the suffix of
	 * the card payment's description.
	 */
	public static String createPayBalanceXmlRequest(BookingRequest request, BalanceEntity balance,
			SageResponse sageResponse, String timeStamp) {
		// The balance fields and the payment block follow the shared booking fields; a null
		// sageResponse leaves out the payment block.
		return request("PayBalanceRequest", bookingFields(request) + tag("BookingId", balance.getBookingId())
				+ tag("CurrentBalance", balance.getCurrentBalance()) + tag("TimeStamp", timeStamp)
				+ sageFields(sageResponse));
	}
}
