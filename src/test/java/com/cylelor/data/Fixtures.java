package com.cylelor.data;

import android.app.Activity;
import android.content.Context;

import com.cylelor.databasehelper.DatabaseHelperAssets;

import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shared set-up of the data layer tests: replies as streams, a host activity (parsers report
 * errors through it) and the shipped database in place, as SplashScreen puts it.
 */
final class Fixtures {

	private Fixtures() {
	}

	static InputStream xml(String reply) {
		return new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
	}

	static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void shipDatabase(Context context) throws IOException {
		new DatabaseHelperAssets(context).copyDataBaseFromAssets(context);
	}
}
