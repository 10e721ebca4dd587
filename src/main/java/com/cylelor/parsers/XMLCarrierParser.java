/*
 * Walks the feed event by event and keeps a single CarrierHelper open from the data start tag to
 * the data end tag. Code, description and prompt end tags fill the current Carrier, and the row
 * end tag applies that Carrier to the database according to the last action text. The action,
 * current carrier and list are static and reset on every call. Any exception closes the helper if
 * it is open and makes the method return false, as does being offline.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;

import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.Carrier;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Applies carrier rows from the data feed to the local database through CarrierHelper. Parsed rows
 * are also kept in the static carriers list. Returns true only when the whole reply was read.
 */
public class XMLCarrierParser 
{		
	/********** XML tags **********************************************************************************************************************/
	public static String DATA = "data";
	public static String ROW = "row";
	public static String ACTION = "action";
	public static String TIMESTAMP = "timestamp";
	public static String CODE = "code";
	public static String DESCRIPTION = "description";
	public static String PROMPT = "prompt";
	
	/********** Entity classes **********************************************************************************************************************/
	
	public static Carrier carrier = new Carrier();
	public static ArrayList<Carrier> carriers = new ArrayList<Carrier>();
	
	/**
	 * Created only when a data start tag arrives, so a row end tag before any data tag fails on a
	 * null helper, and the catch returns false.
	 */
	static CarrierHelper helper;
	/**
	 * Not reset per row, so a row without its own action element reuses the action of the row
	 * before it.
	 */
	static String action = "";
	
	public static boolean parseCarrier(InputStream is,final Context context)
	 {	 		
		action = "";
		carrier = new Carrier();
		carriers = new ArrayList<Carrier>();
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
			    		    // Resetting at every start tag means an element with no text reads as
			    		    // the empty string, never text from a sibling.
			    		    VALUE = "";
			    		    if(KEY.equalsIgnoreCase(DATA))
			    		    {
			    		    	// Opened before any row is applied; every insert, update and
			    		    	// delete below relies on it.
			    		    	helper = new CarrierHelper(context);
			    		    	
			    				if(!helper.isOpen())
			    				{
			    					helper.open();
			    				}
			    		    	
			    		    	// A new data element starts a fresh list, dropping rows from any
			    		    	// earlier data element.
			    		    	carriers = new ArrayList<Carrier>();
			    		    }
			    		    else if(KEY.equalsIgnoreCase(ROW))  		    
							{
			    		    	carrier = new Carrier();			    		    	
							} 
					    }
			            else if (eventType == XmlPullParser.END_TAG )
			            {
			            	KEY = xpp.getName();
			            	if(KEY.equalsIgnoreCase(ACTION))
			            	{
			            		// Stored for the enclosing row, whose end tag comes after the
			            		// action element.
			            		action = VALUE;
			            	}	
			            	else if(KEY.equalsIgnoreCase(TIMESTAMP))
			            	{
			            		
			            	}
			            	else if(KEY.equalsIgnoreCase(CODE))
			            	{
			            		// The code is what deleteCarrier matches on, so a row without a
			            		// code deletes by an empty or earlier value.
			            		carrier.setCode(VALUE);
			            	}	
			            	else if(KEY.equalsIgnoreCase(DESCRIPTION))
			            	{
			            		carrier.setDescription(VALUE);
			            	}	
			            	else if(KEY.equalsIgnoreCase(PROMPT))
			            	{
			            		carrier.setPrompt(VALUE);
			            	}	
			            	else if(KEY.equalsIgnoreCase(ROW))
			            	{
			            		// The checks run in the order C, D, U with contains, so a value
			            		// holding both C and D inserts. A value with none of the three
			            		// letters changes nothing in the database.
			            		if(action.contains("C"))
			            		{
			            			//Insert
			            			helper.insertCarrier(carrier);
			            		}
			            		else if(action.contains("D"))
			            		{
			            			//Delete
			            			helper.deleteCarrier(carrier.getCode());
			            		}
			            		else if(action.contains("U"))
			            		{
			            			//Modify
			            			helper.updateCarrier(carrier);
			            		}
			            		
			            		// Every row is listed whatever its action, including rows that
			            		// made no database change.
			            		carriers.add(carrier);
			            	}
			            	else if(KEY.equalsIgnoreCase(DATA))
			            	{
			            		// Closes the helper once the data element ends, so rows after it
			            		// would use a closed helper.
			            		if(helper.isOpen())
		    					{
			            			helper.close();
		    					}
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
	   	       // True means the reader reached the end of the document without an exception, even
	   	       // if no data element was present.
	   	       return true;
		 }
	     catch (Exception e)
	     {			    	
	    	e.printStackTrace();
	    	
	    	// The helper is closed here because a failure inside data skips the closing at the
	    	// data end tag.
	    	if(helper != null && helper.isOpen())
			{
				helper.close();
			}
	    	
	    	((Activity)(context)).runOnUiThread(new Runnable() 
	    	{
        	   public void run() 
        	   {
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
			}
        });
		}
		// False for both the offline branch and any exception.
		return false;
	   }	
}
