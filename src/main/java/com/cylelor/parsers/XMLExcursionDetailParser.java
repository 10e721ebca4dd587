/*
 * Parses an XML excursion-details reply from a stream into one ExcursionDetailResponseEntity, with
 * its lists of tour grades, age bands, ratings and booking questions. Parsing is a single pull
 * loop: a start tag clears the text buffer and may open a fresh group holder, text events fill the
 * buffer, and each end tag stores the buffer in the right setter. The holders and lists are static
 * fields shared by every call, and the ExcursionDetailsReply start tag resets them. Each failure
 * path (offline, stream error, ErrorReply) shows a Toast on the UI thread and returns null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.BookingQuestionEntity;
import com.cylelor.entities.ExcursionDetailResponseEntity;
import com.cylelor.entities.RatingEntity;
import com.cylelor.entities.TourGradeEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stateless apart from the static holders below; callers use only the static parse method.
 */
public class XMLExcursionDetailParser {


	/**
	 * Result being built; reassigned at the start of each call and again when the reply element
	 * opens.
	 */
	static ExcursionDetailResponseEntity excursionDetailResponseEntity;
	/**
	 * Tag names are matched with equalsIgnoreCase against the parser's local name, so the case of
	 * the incoming XML does not matter.
	 */
	public static String REPLY = "Reply";
	public static String EXCURSIONDETAILSREPLY = "ExcursionDetailsReply";
	
	public static String ITEMREF="ItemRef";
	public static String TOURGRADES="TourGrades";
	public static String GRADETITLE="GradeTitle";
	public static String GRADECODE="GradeCode";
	public static String GRADEDEPARTURETIME="GradeDepartureTime";
	public static String GRADEDESCRIPTION="GradeDescription";
	public static String DEFAULTLANGUAGECODE="DefaultLanguageCode";
	public static String LANGSERVICES="LangServices";
	public static String CURRENCYCODE="CurrencyCode";
	public static String PRICEFROM="PriceFrom";
	public static String AGEBAND="AgeBand";
	public static String DESCRIPTION="Description";
	public static String AGEFROM="AgeFrom";
	public static String AGETO="AgeTo";
	public static String BANDID="BandId";
	public static String RATING="Rating";
	public static String RATING5="Rating5";
	public static String RATING4="Rating4";
	public static String RATING3="Rating3";
	public static String RATING2="Rating2";
	public static String RATING1="Rating1";
	public static String PRIMARYDESTID="PrimaryDestId";
	public static String PRIMARYDESTNAME="PrimaryDestName";
	public static String TITLE="Title";
	public static String SHORTTITLE="ShortTitle";
	public static String SHORTDESCRIPTION="ShortDescription";
	public static String DURATION="Duration";
	public static String PHOTOCOUNT="PhotoCount";
	public static String REVIEWCOUNT="ReviewCount";
	public static String SPECIALOFFERAVAILABLE="SpecialOfferAvailable";
	public static String THUMBNAILURL="ThumbnailURL";
	public static String THUMBNAILHIRESURL="ThumbnailHiResURL";
	public static String PRICE="Price";
	public static String RRP="RRP";
	public static String SAVINGAMOUNT="SavingAmount";
	public static String EXCURSIONCODE="ExcursionCode";
	public static String STARRATING="StarRating";
	public static String TOURGRADESAVAILABLE="TourGradesAvailable";
	public static String HOTELPICKUP="HotelPickup";
	public static String VOUCHERREQUIREMENTS="VoucherRequirements";
	public static String CITY="City";
	public static String LOCATION="Location";
	public static String COUNTRY="Country";
	public static String REGION="Region";
	public static String TERMSANDCONDITIONS="TermsAndConditions";
	public static String DEPARTURETIME="DepartureTime";
	public static String DEPARTURETIMECOMMENTS="DepartureTimeComments";
	public static String DEPARTUREPOINT="DeparturePoint";
	public static String EXCLUSIONS="Exclusions";
	public static String INCLUSIONS="Inclusions";
	public static String SALESPOINTS="SalesPoints";
	public static String ADDITIONALINFO="AdditionalInfo";
	public static String ITINERARY="Itinerary";
	public static String RETURNDETAILS="ReturnDetails";
	public static String SPECIALOFFER="SpecialOffer";
	public static String BOOKINGQUESTIONS="BookingQuestions";
	public static String QUESTIONID="QuestionId";
	public static String REQUIRED="Required";
	public static String SUBTITLE="SubTitle";
	public static String MESSAGE="Message";
	public static String ERRORREPLY="ErrorReply";
	public static String SESSIONID="SessionId";


	/**
	 * Holder for the group element that is currently open; field tags are written into whichever
	 * holder was created most recently.
	 */
	static TourGradeEntity tourGradeEntity;
	 /**
	  * Collected group holders; replaced with new empty lists when ExcursionDetailsReply opens,
	  * then attached to the result when it closes.
	  */
	 static ArrayList<TourGradeEntity> tourGradeEntities=new ArrayList<TourGradeEntity>();
	 static ArrayList<BookingQuestionEntity>bookingQuestionEntities=new ArrayList<BookingQuestionEntity>();
		static ArrayList<AgeBandEntity>ageBandEntities=new ArrayList<AgeBandEntity>();
		static ArrayList<RatingEntity>ratingEntities=new ArrayList<RatingEntity>();
		static RatingEntity ratingEntity;
		static AgeBandEntity ageBandEntity;
		static BookingQuestionEntity bookingQuestionEntity;


	

	/**
	 * Returns the filled entity, or null when the device is offline, the stream is null or
	 * unreadable, or the reply contains an ErrorReply. The context must be an Activity, because
	 * every failure path casts it to call runOnUiThread for its Toast.
	 */
	public static ExcursionDetailResponseEntity parseExcursionDetailsResponse(InputStream ins,final Context context) {

		
		// Created before the connectivity check, so a reply without an ExcursionDetailsReply
		// element still returns a non-null, mostly empty entity.
		excursionDetailResponseEntity=new ExcursionDetailResponseEntity();
		
		// Enclosing group element, used to route tags that appear in more than one group
		String prevElement="";

		// Connectivity is checked before the stream is touched; when offline, the stream is never
		// read.
		if(UDF.isOnline(context))
		{
			try {

				// A null stream is turned into an exception so it takes the same catch path: a
				// generic Toast and a null result.
				if(ins==null)
				{
					throw new IOException("Inputstream is NULL from server");
				}
				InputStreamReader inputreader = new InputStreamReader(ins);
				if(inputreader!=null)
				{

					String VALUE=null;

					XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
					// With namespace awareness on, getName returns the local name without any
					// prefix, so the constants below match prefixed tags too.
					factory.setNamespaceAware(true);

					XmlPullParser xpp=factory.newPullParser();
					xpp.setInput(inputreader);
					int eventType=xpp.getEventType();

					// Single forward pass; only START_TAG, END_TAG and TEXT events are handled,
					// and every other event just advances.
					while(eventType!=XmlPullParser.END_DOCUMENT)
					{
						if(eventType==XmlPullParser.START_TAG)
						{
							String KEY=xpp.getName();
						
							// The reply element starts a fresh result and fresh lists, so holders
							// left over from an earlier call are not carried into this one.
							if(KEY.equalsIgnoreCase(EXCURSIONDETAILSREPLY))
							{
						
								// This replaces the entity created at method entry; anything
								// stored before this tag (for example a SessionId outside it)
								// stays only in static state.
								excursionDetailResponseEntity=new ExcursionDetailResponseEntity();
								tourGradeEntities=new ArrayList<TourGradeEntity>();
								bookingQuestionEntities=new ArrayList<BookingQuestionEntity>();
								ageBandEntities=new ArrayList<AgeBandEntity>();
								ratingEntities=new ArrayList<RatingEntity>();
								tourGradeEntity=new TourGradeEntity();
								prevElement=KEY;
						
							}
							else if(KEY.equalsIgnoreCase(TOURGRADES))
							{
								// Each TourGrades element gets a new holder, which is appended to
								// tourGradeEntities when the element closes.
								tourGradeEntity=new TourGradeEntity();
								prevElement=KEY;
							}
							else if(KEY.equalsIgnoreCase(AGEBAND))
							{
								
								ageBandEntity=new AgeBandEntity();
								prevElement=KEY;
							}
							else if(KEY.equalsIgnoreCase(RATING))
							{
						
								ratingEntity=new RatingEntity();
								prevElement=KEY;
							}
							else if(KEY.equalsIgnoreCase(BOOKINGQUESTIONS))
							{
						
								bookingQuestionEntity=new BookingQuestionEntity();
								prevElement=KEY;
							}
							// Clearing on every start tag means an empty element such as <Title/>
							// stores "" rather than text left over from a previous element.
							VALUE="";

						}

						else if(eventType==XmlPullParser.END_TAG)
						{

							String KEY=xpp.getName();
					
							
							// Leaf tags take the buffered text. For <ItemRef>X</ItemRef>: the
							// start tag sets VALUE to "", the text event sets it to "X", and this
							// end tag stores "X".
							if(KEY.equalsIgnoreCase(ITEMREF))
							{
								
								excursionDetailResponseEntity.setItemRef(VALUE);
							}
							else if(KEY.equalsIgnoreCase(GRADETITLE))
							{
						
								tourGradeEntity.setGradeTitle(VALUE);
							}
							else if(KEY.equalsIgnoreCase(GRADECODE))
							{
								
								tourGradeEntity.setGradeCode(VALUE);
							}
							else if(KEY.equalsIgnoreCase(GRADEDEPARTURETIME))
							{
						
								tourGradeEntity.setGradeDepartureTime(VALUE);
							}
							else if(KEY.equalsIgnoreCase(GRADEDESCRIPTION))
							{
						
								tourGradeEntity.setGradeDescription(VALUE);
							}
							else if(KEY.equalsIgnoreCase(DEFAULTLANGUAGECODE))
							{
						
								tourGradeEntity.setDefaultLanguageCode(VALUE);
							}
							else if(KEY.equalsIgnoreCase(LANGSERVICES))
							{
								tourGradeEntity.setLangServices(VALUE);
							}
							else if(KEY.equalsIgnoreCase(CURRENCYCODE))
							{
						
								// CurrencyCode means two things. Inside TourGrades it belongs to
								// the grade; anywhere else (including after TourGrades has closed
								// and reset prevElement) it goes to the excursion itself.
								if(prevElement.equalsIgnoreCase(TOURGRADES))
								tourGradeEntity.setCurrencyCode(VALUE);
								else
									excursionDetailResponseEntity.setCurrencyCode(VALUE);	
							}
							else if(KEY.equalsIgnoreCase(PRICEFROM))
							{
								// Thousands separators are removed, so "1,299.00" is stored as
								// "1299.00"; values without a comma pass through unchanged.
								String strPriceFrom=VALUE;
								if(VALUE.contains(","))
								strPriceFrom=VALUE.replace(",", "");
								tourGradeEntity.setPriceFrom(strPriceFrom);
							}
							else if(KEY.equalsIgnoreCase(DESCRIPTION))
							{
							
								// Description inside an AgeBand describes that band; otherwise it
								// is the excursion's own description.
								if(prevElement.equalsIgnoreCase(AGEBAND))
								ageBandEntity.setDescription(VALUE);
								else

									excursionDetailResponseEntity.setDescription(VALUE);	
							}
							else if(KEY.equalsIgnoreCase(AGEFROM))
							{
						
								ageBandEntity.setAgeFrom(VALUE);
							}
							else if(KEY.equalsIgnoreCase(AGETO))
							{
						
								ageBandEntity.setAgeTo(VALUE);
							}
							else if(KEY.equalsIgnoreCase(BANDID))
							{
						
								ageBandEntity.setBandId(VALUE);
							}
							else if(KEY.equalsIgnoreCase(RATING5))
							{
								// Rating5 to Rating1 write into the holder created by the last
								// Rating start tag. If none has been seen yet, ratingEntity is
								// null and the resulting exception ends in the catch block's null
								// result.
								ratingEntity.setRating5(VALUE);
							}
							else if(KEY.equalsIgnoreCase(RATING4))
							{
						
								ratingEntity.setRating4(VALUE);
							}
							else if(KEY.equalsIgnoreCase(RATING3))
							{
								ratingEntity.setRating3(VALUE);
							}
							else if(KEY.equalsIgnoreCase(RATING2))
							{
								ratingEntity.setRating2(VALUE);
							}
							else if(KEY.equalsIgnoreCase(RATING1))
							{
								ratingEntity.setRating1(VALUE);
							}
							else if(KEY.equalsIgnoreCase(PRIMARYDESTID))
							{
								excursionDetailResponseEntity.setPrimaryDestId(VALUE);
							}
							else if(KEY.equalsIgnoreCase(PRIMARYDESTNAME))
							{
						
								excursionDetailResponseEntity.setPrimaryDestName(VALUE);
							}
							else if(KEY.equalsIgnoreCase(TITLE))
							{
								// Title is shared by booking questions and the excursion;
								// prevElement decides which object receives it.
								if(prevElement.equalsIgnoreCase(BOOKINGQUESTIONS))
									bookingQuestionEntity.setTitle(VALUE);
									else
								excursionDetailResponseEntity.setTitle(VALUE);
							}
							else if(KEY.equalsIgnoreCase(SHORTTITLE))
							{
								excursionDetailResponseEntity.setShortTitle(VALUE);
							}
							else if(KEY.equalsIgnoreCase(SHORTDESCRIPTION))
							{
						
								excursionDetailResponseEntity.setShortDescription(VALUE);
							}
							else if(KEY.equalsIgnoreCase(DURATION))
							{
						
								excursionDetailResponseEntity.setDuration(VALUE);
							}
							else if(KEY.equalsIgnoreCase(PHOTOCOUNT))
							{
								excursionDetailResponseEntity.setPhotoCount(VALUE);
							}
							else if(KEY.equalsIgnoreCase(REVIEWCOUNT))
							{
								excursionDetailResponseEntity.setReviewCount(VALUE);
							}
							else if(KEY.equalsIgnoreCase(SPECIALOFFERAVAILABLE))
							{
						
								excursionDetailResponseEntity.setSpecialOfferAvailable(VALUE);
							}
							else if(KEY.equalsIgnoreCase(THUMBNAILURL))
							{
						
								excursionDetailResponseEntity.setThumbnailURL(VALUE);
							}
							else if(KEY.equalsIgnoreCase(THUMBNAILHIRESURL))
							{
								excursionDetailResponseEntity.setThumbnailHiResURL(VALUE);
							}
							else if(KEY.equalsIgnoreCase(PRICE))
							{
								// Price and SavingAmount get the same comma stripping as
								// PriceFrom; RRP below is stored exactly as received.
								String strPrice=VALUE;
								if(VALUE.contains(","))
									strPrice=VALUE.replace(",", "");
								excursionDetailResponseEntity.setPrice(strPrice);
							}
							else if(KEY.equalsIgnoreCase(RRP))
							{
								excursionDetailResponseEntity.setRRP(VALUE);
							}
							else if(KEY.equalsIgnoreCase(SAVINGAMOUNT))
							{
								String strPrice=VALUE;
								if(VALUE.contains(","))
									strPrice=VALUE.replace(",", "");
								excursionDetailResponseEntity.setSavingAmount(strPrice);
							}
							else if(KEY.equalsIgnoreCase(EXCURSIONCODE))
							{
								excursionDetailResponseEntity.setExcursionCode(VALUE);
							}
							else if(KEY.equalsIgnoreCase(STARRATING))
							{
								excursionDetailResponseEntity.setStarRating(VALUE);
							}
							else if(KEY.equalsIgnoreCase(TOURGRADESAVAILABLE))
							{
						
								excursionDetailResponseEntity.setTourGradesAvailable(VALUE);
							}
							else if(KEY.equalsIgnoreCase(HOTELPICKUP))
							{
						
								excursionDetailResponseEntity.setHotelPickup(VALUE);
							}
							else if(KEY.equalsIgnoreCase(VOUCHERREQUIREMENTS))
							{
								excursionDetailResponseEntity.setVoucherRequirements(VALUE);
							}
							else if(KEY.equalsIgnoreCase(CITY))
							{
								excursionDetailResponseEntity.setCity(VALUE);
							}
							else if(KEY.equalsIgnoreCase(LOCATION))
							{
								excursionDetailResponseEntity.setLocation(VALUE);
							}
							else if(KEY.equalsIgnoreCase(COUNTRY))
							{
						
								excursionDetailResponseEntity.setCountry(VALUE);
							}
							else if(KEY.equalsIgnoreCase(REGION))
							{
						
								excursionDetailResponseEntity.setRegion(VALUE);
							}
							else if(KEY.equalsIgnoreCase(TERMSANDCONDITIONS))
							{
								excursionDetailResponseEntity.setTermsAndConditions(VALUE);
							}
							else if(KEY.equalsIgnoreCase(DEPARTURETIME))
							{
								excursionDetailResponseEntity.setDepartureTime(VALUE);
							}
							else if(KEY.equalsIgnoreCase(DEPARTURETIMECOMMENTS))
							{
								excursionDetailResponseEntity.setDepartureTimeComments(VALUE);
							}
							else if(KEY.equalsIgnoreCase(DEPARTUREPOINT))
							{
						
								excursionDetailResponseEntity.setDeparturePoint(VALUE);
							}
							else if(KEY.equalsIgnoreCase(EXCLUSIONS))
							{
								excursionDetailResponseEntity.setExclusions(VALUE);
							}
							else if(KEY.equalsIgnoreCase(INCLUSIONS))
							{
								excursionDetailResponseEntity.setInclusions(VALUE);
							}
							else if(KEY.equalsIgnoreCase(SALESPOINTS))
							{
						
								excursionDetailResponseEntity.setSalesPoints(VALUE);
							}
							else if(KEY.equalsIgnoreCase(ADDITIONALINFO))
							{
								excursionDetailResponseEntity.setAdditionalInfo(VALUE);
							}
							else if(KEY.equalsIgnoreCase(ITINERARY))
							{
								excursionDetailResponseEntity.setItinerary(VALUE);
							}
							else if(KEY.equalsIgnoreCase(RETURNDETAILS))
							{
								excursionDetailResponseEntity.setReturnDetails(VALUE);
							}
							else if(KEY.equalsIgnoreCase(SPECIALOFFER))
							{
								excursionDetailResponseEntity.setSpecialOffer(VALUE);
							}
							else if(KEY.equalsIgnoreCase(QUESTIONID))
							{
								// QuestionId, Required, SubTitle and Message go to the current
								// booking-question holder whatever the enclosing element.
								bookingQuestionEntity.setQuestionId(VALUE);
							}
							else if(KEY.equalsIgnoreCase(REQUIRED))
							{
								bookingQuestionEntity.setRequired(VALUE);
							}
							else if(KEY.equalsIgnoreCase(SUBTITLE))
							{
								bookingQuestionEntity.setSubTitle(VALUE);
							}
							else if(KEY.equalsIgnoreCase(MESSAGE))
							{
								bookingQuestionEntity.setMessage(VALUE);
							}
							else if(KEY.equalsIgnoreCase(BOOKINGQUESTIONS))
							{
								
								// The null check covers a closing tag with no matching opener,
								// since the static holder starts out null. Resetting prevElement
								// sends later Title tags back to the excursion.
								if(bookingQuestionEntity!=null)
								bookingQuestionEntities.add(bookingQuestionEntity);
								prevElement="";
							}
							else if(KEY.equalsIgnoreCase(AGEBAND))
							{
								if(ageBandEntity!=null)
								ageBandEntities.add(ageBandEntity);
								prevElement="";
							}
							else if(KEY.equalsIgnoreCase(RATING))
							{
								// Unlike the other group end tags, this one leaves prevElement at
								// "Rating". That has no effect on routing, because only
								// TourGrades, AgeBand and BookingQuestions are tested.
								if(ratingEntity!=null)
								ratingEntities.add(ratingEntity);
							}
							else if(KEY.equalsIgnoreCase(TOURGRADES))
							{
								if(tourGradeEntity!=null)
								tourGradeEntities.add(tourGradeEntity);
								prevElement="";
							}
							else if(KEY.equalsIgnoreCase(EXCURSIONDETAILSREPLY))
							{
								// Lists are attached only when the reply element closes, so a
								// truncated document returns an entity without these lists set.
								excursionDetailResponseEntity.setBookingQuestions(bookingQuestionEntities);
								excursionDetailResponseEntity.setAgeBands(ageBandEntities);
								excursionDetailResponseEntity.setRatings(ratingEntities);
								excursionDetailResponseEntity.setTourGrades(tourGradeEntities);
							}
							
							else if(KEY.equalsIgnoreCase(SESSIONID))
							{
								// The session id is written into the shared field on
								// XMLExcursionResultParser only while that field is the empty
								// string, so an id already held there is kept.
								if(XMLExcursionResultParser.sessionId.equalsIgnoreCase(""))
								XMLExcursionResultParser.sessionId=VALUE;
							}
							else if(KEY.equalsIgnoreCase(ERRORREPLY))
							{
								// The message shown is the text buffered since the last tag event,
								// which is the element's own text when ErrorReply contains plain
								// text.
								final String errorMessage = VALUE;
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {

										Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
									}
								});
								// Parsing stops here. Any fields already filled are discarded and
								// the caller gets null.
								return null;
							}
							// Clearing after each end tag keeps a container's closing tag from
							// reusing a child's text; at most, it sees whitespace between child
							// elements.
							VALUE="";

						}

						else if(eventType==XmlPullParser.TEXT)
						{
							// Only the latest text event is kept, so VALUE holds the last text
							// seen before the next tag event.
							VALUE=xpp.getText();
						}
						// next() drives the loop; parse errors it throws fall through to the catch
						// block.
						eventType=xpp.next();
					}
				}
				// Reached once END_DOCUMENT is seen without an ErrorReply.
				return excursionDetailResponseEntity;
			}
			catch (Exception e) {

				// Any exception, including the null-stream IOException and null-holder errors,
				// produces the same generic Toast and a null result.
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
					}
				});

				return null;
			}
		}
		else
		{
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The offline message comes from the app's string resources, looked up on the
					// UI thread when the Toast is shown.
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
				}
			});
			// Callers must treat null as "no details", because all three failure paths return it.
			return null;
		}

	}



}
