/*
 * Parses an excursion tour-grades XML reply from a stream into an ExcursionTourGradesEntity that
 * holds TourGradeOptionEntity objects, each with its own list of AgeBandEntity objects. A single
 * pull-parser loop creates a fresh object at each container start tag. It fills the current
 * object's fields from leaf end tags, using the last text read, and attaches children when their
 * container closes. The working objects are static fields shared between calls. Errors, an
 * ErrorReply element and the offline case each post a Toast on the UI thread and yield null, so
 * the Context passed in must be an Activity.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.ExcursionTourGradesEntity;
import com.cylelor.entities.TourGradeOptionEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionTourGradeParser {
	
	
	/**
	 * Current option being filled; it stays null until the first TourGradeOption start tag, so a
	 * grade field closing before that throws and lands in the catch block.
	 */
	static TourGradeOptionEntity tourGradeOptionEntity;
	public static String REPLY="Reply";
	/**
	 * Element names are compared with equalsIgnoreCase, so a tag written as price or PRICE both
	 * match PRICE.
	 */
	public static String EXCURSIONTOURGRADESREPLY="ExcursionTourGradesReply";
	public static String TOURGRADEOPTION="TourGradeOption";
	public static String TOURGRADEREF="TourGradeRef";
	public static String GRADECODE="GradeCode";
	public static String BOOKINGDATE="BookingDate";
	public static String PRICE="Price";
	public static String GRADETITLE="GradeTitle";
	public static String GRADEDESCRIPTION="GradeDescription";
	public static String AVAILABLE="Available";
	public static String AGEBAND="AgeBand";
	public static String BANDID="BandId";
	public static String BANDPRICE="BandPrice";
	public static String ITEMEREF="ItemERef";
	public static String ERRORREPLY="ErrorReply";
	
	
	/**
	 * Working objects reused across calls; each is replaced by a new instance when its element's
	 * start tag is seen, so a new option or band never carries data from an earlier one.
	 */
	static ExcursionTourGradesEntity excursionTourGradesEntity=new ExcursionTourGradesEntity();
	static ArrayList<TourGradeOptionEntity> tourGradeOptionEntities=new ArrayList<TourGradeOptionEntity>();
	static ArrayList<AgeBandEntity> ageBandEntities=new ArrayList<AgeBandEntity>();
	
	static AgeBandEntity ageBandEntity=new AgeBandEntity();
	public static ExcursionTourGradesEntity parseExcursionTourGrades(
			InputStream inputStream,final Context context) {
		
		
		
		String KEY = null;
		 String VALUE = null;
		 
		 // Reset per call, so an ItemERef closing before any ExcursionTourGradesReply start tag
		 // still has an object to land on; that object and its value are then replaced once the
		 // reply element opens.
		 excursionTourGradesEntity=new ExcursionTourGradesEntity();
		 
		 // Parsing happens only when UDF.isOnline(context) returns true; otherwise the else branch
		 // shows the connection message and null is returned.
		 if(UDF.isOnline(context)) {
		 
		try {
			if (inputStream == null) {

				throw new IOException("Inputstream is NULL from server");
			}
			
			InputStreamReader inputreader = new InputStreamReader(inputStream);
			XmlPullParserFactory factory;
			XmlPullParser xpp;
			if (inputreader != null) {
				
				
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);

				xpp = factory.newPullParser();
				xpp.setInput(inputreader);

				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					if (eventType == XmlPullParser.START_TAG) 
					{
						// Container start tags open new objects, and every start tag clears VALUE,
						// so an empty element such as <GradeCode/> stores "" rather than text left
						// from an earlier element.
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(EXCURSIONTOURGRADESREPLY)) {
							
							excursionTourGradesEntity=new ExcursionTourGradesEntity();
							tourGradeOptionEntities=new ArrayList<TourGradeOptionEntity>();
						} 
						else if(KEY.equalsIgnoreCase(TOURGRADEOPTION)) {
							
							tourGradeOptionEntity=new TourGradeOptionEntity();
							ageBandEntities=new ArrayList<AgeBandEntity>();
						}
						else if(KEY.equalsIgnoreCase(AGEBAND)) {
							ageBandEntity=new AgeBandEntity();
						}
						VALUE = "";
					} 
					
					else if (eventType == XmlPullParser.END_TAG) {
						// For leaf elements VALUE now holds the text of the element that just
						// closed, or "" if it had none, because start and end tags both reset it.
						KEY = xpp.getName();
						
						
						if (KEY.equalsIgnoreCase(TOURGRADEREF)) {
							tourGradeOptionEntity.setTourGradeRef(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(GRADECODE)) {
							tourGradeOptionEntity.setGradeCode(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(BOOKINGDATE)) {
							tourGradeOptionEntity.setBookingDate(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(PRICE)) {
							
							// Commas are stripped and the price stays a String, e.g. "1,250.00"
							// becomes "1250.00"; a value without commas is stored unchanged.
							String strPrice=VALUE;
							if(VALUE.contains(","))
								strPrice=VALUE.replace(",", "");
							tourGradeOptionEntity.setPrice(strPrice);
							
						}
						else if (KEY.equalsIgnoreCase(GRADETITLE)) {
							tourGradeOptionEntity.setGradeTitle(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(GRADEDESCRIPTION)) {
							tourGradeOptionEntity.setGradeDescription(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(AVAILABLE)) {
							tourGradeOptionEntity.setAvailable(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(BANDID)) {
							ageBandEntity.setBandId(VALUE);
							
						}
						
						else if (KEY.equalsIgnoreCase(BANDPRICE)) {
							
							String strBandPrice=VALUE;
							if(VALUE.contains(","))
								strBandPrice=VALUE.replace(",", "");
							ageBandEntity.setBandPrice(strBandPrice);
							
						}
						else if (KEY.equalsIgnoreCase(ITEMEREF)) {
							excursionTourGradesEntity.setItemERef(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(AGEBAND)) {
							// Each AgeBand start tag made a new AgeBandEntity, so every band added
							// here is a distinct object.
							ageBandEntities.add(ageBandEntity);
							
						}
						else if (KEY.equalsIgnoreCase(TOURGRADEOPTION)) {
							// The option receives the list made at its own start tag, so bands go
							// only to the option that encloses them.
							tourGradeOptionEntity.setAgeBandEntities(ageBandEntities);
							tourGradeOptionEntities.add(tourGradeOptionEntity);
							
						}
						else if (KEY.equalsIgnoreCase(EXCURSIONTOURGRADESREPLY)) {
							excursionTourGradesEntity.setTourGradeOptionEntities(tourGradeOptionEntities);
							
						}
						else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
							// An ErrorReply stops parsing: its text is shown as a long Toast and
							// null is returned, discarding anything parsed so far.
							final String errorMessage = VALUE;
							((Activity) context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
								}
							});
							return null;
						}
						
					
						VALUE = "";
					}
					else if (eventType == XmlPullParser.TEXT) {
						// Each TEXT event replaces VALUE rather than appending to it.
						VALUE = xpp.getText();
					}

					eventType = xpp.next();

				
				}
			
	}
			return excursionTourGradesEntity;
		}
		  
		catch (Exception e) {
			// Any exception ends here, including a null stream, a parse error or a field set
			// before its current object exists; a short Toast is posted and control falls through
			// to return null.
			e.printStackTrace();
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
					
				}
			});
		}
		 }
		 else {
			 ((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
						
					}
				});
		 } 
		  return null;
	}

}
