/*
 * Collects the dates on which an excursion is available. Each Month end tag sets the current year
 * and month from text in the form year-month, and each Date end tag appends the day text with that
 * year and a zero-based month to three parallel static lists. The ExcursionAvailableDatesReply end
 * tag copies the lists into the entity's days, month and year arrays, so a Month element must come
 * before the dates it covers. On ErrorReply the method shows the message and returns null. When
 * offline or on an exception it shows a Toast, finishes the Activity and returns null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.ExcursionAvailableDateEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionAvailableDateParser 
{
	/**
	 * Replaced at each call and at each ExcursionAvailableDatesReply start tag.
	 */
	static ExcursionAvailableDateEntity excursionAvailableDateEntity;
	/********** XML tags **********************************************************************************************************************/
	public static String REPLY = "Reply";
	public static String EXCURSIONAVAILABLEDATESREPLY = "ExcursionAvailableDatesReply";
	public static String AVAILABLEDATES = "AvailableDates";
	public static String MONTH = "Month";
	public static String DATE = "Date";
	/**
	 * The month and year from the latest Month element; every following Date is stamped with them.
	 */
	public static String monthValue = "";
	public static String yearValue = "";
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Parallel lists: index i in all three describes the same available day.
	 */
	public static ArrayList<String> alDate = new ArrayList<String>();
	public static ArrayList<Integer> alMonth = new ArrayList<Integer>();
	public static ArrayList<Integer> alYear = new ArrayList<Integer>();
	static int counterIndex = 0;
	
	/********** Parse available dates **********************************************************************************************************************/	
	public static ExcursionAvailableDateEntity parseAvailableDate(InputStream is,final Context context)
	 {	 		
		excursionAvailableDateEntity = new ExcursionAvailableDateEntity();
	    String VALUE = null;
	    		
	    if(UDF.isOnline(context))
	    {
		   try 
		   {					   
			   if(is == null)
			   {
				   throw new IOException("Inputstream is NULL from server");
			   }
			   
	   	       InputStreamReader inputreader = new InputStreamReader(is);
	   	       	
	   	       if(inputreader!=null)
	   	       {	   	  		    	   
	   	    	   XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	   	    	   //enable namespace
	   	    	   factory.setNamespaceAware(true);
	   	    	   //create pull-parser
	   	    	   XmlPullParser xpp = factory.newPullParser();
	   	    	   
	   	    	   xpp.setInput(inputreader);
	   	    	   
	   	    	   String KEY;
					
	   	    	   //check for the current position in the XML Doc.		    	   
	   	    	   int eventType = xpp.getEventType();	
				   
	   	    	   //Iterate over the XML document and collect the available dates
	   	    	   while(eventType != XmlPullParser.END_DOCUMENT)
	   	    	   {
					    if (eventType == XmlPullParser.START_TAG)
					    {
					    	//get the name of the current element
			    		    KEY = xpp.getName();
			    		    if(KEY.equalsIgnoreCase(EXCURSIONAVAILABLEDATESREPLY))
			    		    {			    		    	
			    		    	// Starting a new reply also empties the lists, so dates from an
			    		    	// earlier reply element are dropped.
			    		    	excursionAvailableDateEntity = new ExcursionAvailableDateEntity();
			    		    	counterIndex=0;
			    		    	//Initialize lists for days, year and month
			    		    	alDate = new ArrayList<String>();
			    		    	alMonth = new ArrayList<Integer>();
			    		    	alYear = new ArrayList<Integer>();
			    		    }	
			    		    else if(KEY.equalsIgnoreCase(AVAILABLEDATES))  		    
							{
			    		    	// Cleared for each AvailableDates block, so a Date before that
			    		    	// block's Month parses an empty string and throws
			    		    	// NumberFormatException, which ends in the catch.
			    		    	monthValue = "";
				    		    yearValue = "";
				    		    
							} 
			    		    else if(KEY.equalsIgnoreCase(MONTH))  		    
							{
				    		    
							}			    		
							// Clearing at each start tag keeps one element's text from reaching
							// the next.
							VALUE = "";
			            }
			            else if (eventType == XmlPullParser.END_TAG )
			            {
			            	KEY = xpp.getName();
			            	if(KEY.equalsIgnoreCase(MONTH))
			            	{
			            		
			            		// An empty Month keeps the year and month from before instead of
			            		// clearing them.
			            		if(VALUE!=null && !VALUE.equalsIgnoreCase(""))
			            		{	
			            			// Text without a "-" gives a one-element array, so only the
			            			// year is set and the month keeps its earlier value.
			            			String[] yearMonth=VALUE.split("-");
			            			
			            			if(yearMonth.length>0)
			            			{
			            				yearValue=yearMonth[0];
			            			}
			            			if(yearMonth.length>1)
			            			{
			            				monthValue=yearMonth[1];
			            			}
			            		    
			            		}
			            		
			            	}
			            	else if(KEY.equalsIgnoreCase(DATE))
			            	{
			            		alDate.add(VALUE);
			            		// The month is stored zero-based, so a month part of "07" becomes
			            		// 6. A month part that is not a number throws and ends in the
			            		// catch.
			            		alMonth.add(Integer.parseInt(monthValue)-1);
				    		    alYear.add(Integer.parseInt(yearValue));
			            	}    			            	
			            	else if(KEY.equalsIgnoreCase(AVAILABLEDATES))
			            	{
			            		
			            	}
			            	else if(KEY.equalsIgnoreCase(EXCURSIONAVAILABLEDATESREPLY))
			            	{
			            		// The sized array is passed to toArray so the result is typed
			            		// String[] and filled in place.
			            		excursionAvailableDateEntity.days = new String[alDate.size()];
			    		    	excursionAvailableDateEntity.days = alDate.toArray(excursionAvailableDateEntity.days);
			    				
			    		    	excursionAvailableDateEntity.month = new int[alMonth.size()];
			    		    	excursionAvailableDateEntity.year = new int[alYear.size()];
			    		    	
			    		    	// alMonth and alYear grow together at each Date end, so looping by
			    		    	// alMonth's size also covers alYear.
			    		    	for(int i=0;i<alMonth.size();i++)
			    		    	{
			    		    		excursionAvailableDateEntity.month[i] =alMonth.get(i).intValue();        		    		
			    		    		excursionAvailableDateEntity.year[i] =alYear.get(i).intValue();        		    		
			    		    	}
			            	}
			            	else if(KEY.equalsIgnoreCase(ERRORREPLY))  		    
							{   
								// Copied into a final local for the Runnable, which runs later on
								// the UI thread.
								final String errorMessage=VALUE;
								((Activity)(context)).runOnUiThread(new Runnable() 
								{
					        	   public void run() 
					        	   {
						    	     	Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
					        	   }
			        			});					                       
								
								// Returns at once, so dates read before the error are not copied
								// into the entity.
								return null;
							} 		           
			            	VALUE = "";	            	
			            }
			            else if (eventType == XmlPullParser.TEXT)
			            {
			            	// text in between the tags
			            	VALUE = xpp.getText();
			            }
					   
	   	    		  eventType = xpp.next();						    
	   	    	 }			 
				   
	   	       }	   	 
	     // If the reply end tag never arrived, the arrays were not filled from the lists.
	     return excursionAvailableDateEntity;
		 }
	     catch (Exception e)
	     {			    	
	    	e.printStackTrace();
	        
	    	((Activity)(context)).runOnUiThread(new Runnable() 
	    	{
        	   public void run() 
        	   {
	    	    	 // Finishing the Activity after the Toast closes the screen, because it has no
	    	    	 // dates to show.
	    	    	 Toast.makeText(context, "No available date Found", Toast.LENGTH_SHORT).show();
         	        ((Activity)(context)).finish();
        	   }
			});
			
		 }	
		}
		else
		{	
		((Activity)(context)).runOnUiThread(new Runnable() 
		{ 
			public void run() 
			{
				Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                ((Activity)(context)).finish();
			}
        });
		}
	   
	   // Null after the offline branch or an exception; both also finish the Activity.
	   return null;
	}	
}
