/*
 * Reads the live_activity_coefficients.xml asset into a list of activity-type and value pairs,
 * parsing it again on every call. getLiveActivityCoefficients opens the asset, configures a pull
 * parser and passes it to parseXML. It returns null when the asset cannot be opened or the XML is
 * malformed.
 */
package su.daltavia.waterbalance.datasources;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import su.daltavia.waterbalance.model.LiveActivityCoefficient;

public class LiveActivityCoefficientsDataSource {
	
	String LOG_TAG = LiveActivityCoefficientsDataSource.class.getSimpleName();
	
	private Context mContext;
	private XmlPullParserFactory pullParserFactory;
	
	public LiveActivityCoefficientsDataSource(Context context){
		mContext = context;
	}

	
	public ArrayList<LiveActivityCoefficient> getLiveActivityCoefficients(){
		ArrayList<LiveActivityCoefficient> res = null;
		
	    	try {
	    		pullParserFactory = XmlPullParserFactory.newInstance();
	    		XmlPullParser parser = pullParserFactory.newPullParser();
	    		
	    		InputStream in_s = mContext.getAssets().open("live_activity_coefficients.xml");
	    		
	    		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	    		parser.setInput(in_s, null);
	    		
	    		try {
	    			res = parseXML(parser);
	    		} finally {
	    			// Closing in finally releases the asset stream even when parsing throws.
	    			in_s.close();
	    		}
	    		
	    	} catch (XmlPullParserException e) {		
	    		e.printStackTrace();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
		
		return res;
	}
	

	/**
	 * Each coefficient element supplies a type, which must be an exact ActivityTypes constant name
	 * or valueOf throws IllegalArgumentException. It also supplies a value, parsed as a float,
	 * which throws NumberFormatException on non-numeric text.
	 */
	private ArrayList<LiveActivityCoefficient> parseXML(XmlPullParser parser) throws XmlPullParserException,IOException{
		int eventType = parser.getEventType();
		ArrayList<LiveActivityCoefficient> res =  null;
		LiveActivityCoefficient currentCoeff = null;

		
		while (eventType != XmlPullParser.END_DOCUMENT){
			String name = null;
			switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event after setInput, so the list exists before
					// any coefficient closes.
					res = new ArrayList<LiveActivityCoefficient>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					
					Log.d(LOG_TAG, name);

					if (name.equalsIgnoreCase("coefficient")){
						currentCoeff = new LiveActivityCoefficient();
						
					} else if (currentCoeff != null){
						if (name.equalsIgnoreCase("type")){
							currentCoeff.type = LiveActivityCoefficient.ActivityTypes.valueOf(parser.nextText());
						} else if (name.equalsIgnoreCase("value")){
							currentCoeff.value = Float.valueOf(parser.nextText());
						}
					}
					
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					
					if (name.equalsIgnoreCase("coefficient") && currentCoeff != null) {
						// The entry is added when its element closes; the next coefficient start
						// tag replaces currentCoeff with a new object.
						res.add(currentCoeff);
					}
					break;
			}
			eventType = parser.next();
		}
				
		return res;
	}

}
