/*
 * Parses a car search reply from the stream into a list of CarEntity objects with an
 * XmlPullParser, and reports results and problems through Toasts posted on the UI thread, so the
 * context must be an Activity. A CarOption start tag begins a fresh entity, each child end tag
 * copies the most recent text into it, and the CarOption end tag appends it to the list. A
 * SessionId end tag stores its text in the static sessionId. All results live in static fields
 * that are reset at the start of every call. The method returns the list, which may be empty, or
 * null when offline, on an ErrorReply or on any exception.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.CarEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLCarResultParser
{
	/********** XML tags **********************************************************************************************************************/
	public static String REPLY = "Reply";
	/**
	 * Tag names are compared with equalsIgnoreCase, so "carreply" or "CARREPLY" match these
	 * constants just as well.
	 */
	public static String CARREPLY = "CarReply";
	public static String CAROPTION = "CarOption";
	public static String FORMAT="Format";
	public static String COMPANY="Company";
	public static String CARTYPE="CarType";
	public static String DESCRIPTION="Description";
	public static String EXAMPLE="Example";
	public static String CARIMAGE="CarImage";
	public static String AC="AC";
	public static String TRANSMISSION="Transmission";
	public static String PAXL="PaxL";
	public static String PAXM="PaxM";
	public static String PAXS="PaxS";
	public static String BAGL="BagL";
	public static String BAGS="BagS";
	public static String  PRICE="Price";
	public static String ITEMREF="ItemRef";
	public static String RATE="Rate";
	public static String INCLUDED="Included";
	public static String SESSIONID="SessionId";
	public static String ERRORREPLY="ErrorReply";
	
	/********** Entity classes **********************************************************************************************************************/
	
	public static ArrayList<CarEntity> carEntities = new ArrayList<CarEntity>();
	/**
	 * The entity being filled; every CarOption start tag replaces it, so fields read before the
	 * first CarOption go into an entity that is never added.
	 */
	public static CarEntity carEntity=new CarEntity();
	/**
	 * Overwritten by each SessionId end tag; callers read it after parseCars returns.
	 */
	public static String sessionId="";
	
	/********** Parse Cars **********************************************************************************************************************/	
	public static ArrayList<CarEntity> parseCars(InputStream is,final Context context)
	 {	
		// Clears the shared results first so a failed or offline call never leaves the previous
		// search's cars or session visible.
		sessionId="";
		carEntities = new ArrayList<CarEntity>();
		carEntity=new CarEntity();	 		
	    // Holds the text of the most recent TEXT event. End tags read it, and it is cleared
	    // after each end tag.
	    String VALUE = null;
	    		
	    // When offline, the stream is never read and only the connection Toast is shown before
	    // returning null.
	    if(UDF.isOnline(context))
	    {
		   try 
		   {					   
			   // Throwing here sends a missing stream to the catch block, so the caller gets the
			   // generic error Toast and null.
			   if(is == null)
			   {
				   throw new IOException("Inputstream is NULL from server");
			   }			   			   	
			   
	   	       InputStreamReader inputreader = new InputStreamReader(is);	   		
	   	       	   		
	   	       if(inputreader!=null)
	   	       {
	   	    	   //create XML Pull Parser Factory		
	   	    	   XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	   	    	   //enable namespace
	   	    	   factory.setNamespaceAware(true);
	   	    	   //create pull-parser
	   	    	   XmlPullParser xpp = factory.newPullParser();			    	   
	   	    	  	   	    	   	    	   	    	   
	   	    	   xpp.setInput(inputreader);
	   	    	   
	   	    	   String KEY;
					   
	   	    	   //get the current event type
	   	    	   int eventType = xpp.getEventType();
				   
	   	    	   //Iterate over the XML document and collect all key-value pairs
	   	    	   while(eventType != XmlPullParser.END_DOCUMENT)
	   	    	   {
					    if (eventType == XmlPullParser.START_TAG)
					    {							    	
							// get the name of the tag
			    		    KEY = xpp.getName();
			    		    // A CarReply start tag discards any options collected before it, so
			    		    // only the options inside the last CarReply survive.
			    		    if(KEY.equalsIgnoreCase(CARREPLY))
			    		    {			    		    	
			    		    	carEntities = new ArrayList<CarEntity>();
			    		    } 
			    		    else if(KEY.equalsIgnoreCase(CAROPTION))  		    
							{
			    		    	carEntity = new CarEntity();
			    		    	
			    			} 			    		
			    		    else if(KEY.equalsIgnoreCase(RATE))  		    
							{
			    		    	// nextText reads the text and leaves the parser on Rate's end tag.
			    		    	// The next() at the bottom of the loop then steps past it, so the
			    		    	// END_TAG branch never sees Rate and VALUE is not cleared for it.
			    		    	carEntity.setRate(xpp.nextText());
							} 			    
							
			            }
			            else if (eventType == XmlPullParser.END_TAG )
			            {
			            	KEY = xpp.getName();
			            	// Each end tag uses VALUE from the last TEXT event. An element with no
			            	// text gets the empty string left by the previous end tag, or null if
			            	// it is the first end tag in the document.
			            	if(KEY.equalsIgnoreCase(FORMAT))
			            	{
			            		carEntity.setFormat(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(COMPANY))
			            	{
			            		carEntity.setCompany(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(CARTYPE))
			            	{
			            		carEntity.setCarType(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(DESCRIPTION))
			            	{
			            		carEntity.setDescription(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(EXAMPLE))
			            	{
			            		carEntity.setExample(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(CARIMAGE))
			            	{
			            		carEntity.setCarImage(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(AC))
			            	{
			            		carEntity.setAc(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(TRANSMISSION))
			            	{
			            		carEntity.setTransmission(VALUE);
			            	}
			            	else if (KEY.equalsIgnoreCase(PAXL))  		    
			    		    {
			    		    	carEntity.setPaxL(VALUE);			    		    		
			    		    } 
			            	else if(KEY.equalsIgnoreCase(PAXM))
			            	{			            		
			            		carEntity.setPaxM(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(PAXS))
			            	{
			            		carEntity.setPaxS(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(BAGL))
			            	{
			            		carEntity.setBagL(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(BAGS))
			            	{
			            		carEntity.setBagS(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(PRICE))
			            	{		
			            		String strPrice=VALUE;
			            		// Strips thousands separators, e.g. "1,234.50" becomes "1234.50"
			            		// before it is stored.
			            		if(VALUE.contains(","))
			            		{
			            			strPrice=VALUE.replace(",", "");
			            		}
			            		carEntity.setPrice(strPrice);
			            	}
			            	else if(KEY.equalsIgnoreCase(ITEMREF))
			            	{			            		
			            		carEntity.setItemRef(VALUE);
			            	}		
			            	else if(KEY.equalsIgnoreCase(INCLUDED))
			            	{			            		
			            		carEntity.setIncluded(VALUE);
			            	}
			            	else if(KEY.equalsIgnoreCase(CAROPTION))
			            	{		    
			    		    	// The entity is added only when its CarOption closes, so a
			    		    	// truncated option is never listed.
			    		    	carEntities.add(carEntity);					    	
							} 
			    		    else if(KEY.equalsIgnoreCase(SESSIONID))  		    
							{
								sessionId=VALUE;       			                    
							} 
			    		    else if(KEY.equalsIgnoreCase(ERRORREPLY))  		    
							{   
								// Copied into a final local so the Runnable can use it after VALUE
								// changes.
								final String errorMessage=VALUE;
								((Activity)(context)).runOnUiThread(new Runnable() 
								{
					        	   public void run() 
					        	   {
						    	     	Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
					        	   }
			        			});
					       		// Returns at once, so the "No Cars found" Toast is not shown and
					       		// no options after the error are read.
					       		return null;
							} 			            	
			            	// Clearing here stops an element with no text from inheriting the text
			            	// of the element before it.
			            	VALUE="";
			            }
			            else if (eventType == XmlPullParser.TEXT)
			            {
			            	// text in between the tags
			                VALUE = xpp.getText();
			            }
			            eventType = xpp.next();						    
	   	    	 }			    
	   	       }
	   	       // An empty result still returns the empty list, not null, after the Toast is
	   	       // posted.
	   	       if(carEntities==null || carEntities.isEmpty())
			   {	
					((Activity)(context)).runOnUiThread(new Runnable() 
					{
		        	   public void run() 
		        	   {
			    	    	 Toast.makeText(context, "No Cars found", Toast.LENGTH_SHORT).show();
		        	   }
        			});					
			   }
	   	      
		    return carEntities;
		 }
	     catch (Exception e)
	     {			    	
	    	// Any parsing, IO or cast failure ends here, and execution falls through to return
	    	// null.
	    	e.printStackTrace();
	        
	    	((Activity)(context)).runOnUiThread(new Runnable() 
	    	{
        	   public void run() 
        	   {
	    	    	 Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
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
			}
        });
		}
	   // Reached only after the offline branch or an exception.
	   return null;
	}	
}
