/*
 * Parses a voucher check reply into a VoucherEntity: the Status, Discount and Title end tags each
 * copy the text that came just before them, and a CheckVoucherResponse start tag begins a new
 * entity. An ErrorReply does not stop parsing, so the entity comes back holding whatever fields
 * were set. The method returns null when offline or on any exception, after a Toast on the UI
 * thread, so the context must be an Activity.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.VoucherEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLCheckVoucherResponse 
{
public static String REPLY = "Reply";
public static String CHECKVOUCHERRESPONSE = "CheckVoucherResponse";
public static String STATUS="Status";
public static String DISCOUNT="Discount";
public static String TITLE="Title";
public static String ERRORREPLY="ErrorReply";

/**
 * Static and replaced at the start of each call, so an earlier result held by a caller is not
 * changed by later calls.
 */
static VoucherEntity voucherEntity = new VoucherEntity();

	public static VoucherEntity parseVoucherResponse(InputStream is,final Context context)
	 {	 		
		voucherEntity = new VoucherEntity();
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
					   
		   	    	   //Iterate over the XML document and get all key value pairs of the CheckVoucherResponse
		   	    	   while(eventType != XmlPullParser.END_DOCUMENT)
		   	    	   {
						    if (eventType == XmlPullParser.START_TAG)
						    {
						    	//get the name of the current element
				    		    KEY = xpp.getName();
				    		    if(KEY.equalsIgnoreCase(CHECKVOUCHERRESPONSE))
				    		    {				    		    	
				    		    	// A second CheckVoucherResponse discards fields read from the
				    		    	// first.
				    		    	voucherEntity = new VoucherEntity();
				    		    	
				    		    } 			    		    
								// Clearing at each start tag makes an empty element store the
								// empty string.
								VALUE = "";
				            }
				            else if (eventType == XmlPullParser.END_TAG )
				            {
				            	KEY = xpp.getName();
				            	if(KEY.equalsIgnoreCase(STATUS))
				            	{
				            		// The status text is stored as it appears in the reply; no
				            		// check is made on its value.
				            		voucherEntity.setStatus(VALUE);
				            	}
				            	else if(KEY.equalsIgnoreCase(DISCOUNT))
				            	{
				            		voucherEntity.setDiscount(VALUE);
				            	}
				            	else if(KEY.equalsIgnoreCase(TITLE))
				            	{
				            		voucherEntity.setTitle(VALUE);				            		
				            	}
				            	else if(KEY.equalsIgnoreCase(ERRORREPLY))  		    
								{   
									((Activity)(context)).runOnUiThread(new Runnable() 
									{
						        	   public void run() 
						        	   {
						        	   }
				        			});			                       
								} 
				            	// Cleared after every end tag so the next element starts with no
				            	// text.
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
		     // Returned even when the reply held no voucher fields; the caller must check the
		     // entity's fields.
		     return voucherEntity;
			 }
		     catch (Exception e)
		     {			    	
		    	// Covers a null stream, XML errors and the Activity cast alike.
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
		   
		   // Null only after the offline branch or an exception.
		   return null;
	 }	
}
