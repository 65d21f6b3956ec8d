/*
 * Reads the alcohol_coefficients.xml asset into a map from liquid type to a list of volume ranges,
 * each with a coefficient value, and looks up the value for a type and volume.
 * getAlcoholCoefficients opens the asset, configures a pull parser and hands it to parseXML.
 * parseXML walks the parser events, carrying the current list, type and coefficient from one event
 * to the next. Nothing is cached: each call to getProfitCoeff parses the whole asset again.
 */
package su.daltavia.waterbalance.datasources;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import su.daltavia.waterbalance.model.AlcoholCoefficients;
import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.utils.Calculator.LIQUIDS_TYPES;

public class AlcoholCoefficientsDataSource {
	
	String LOG_TAG = AlcoholCoefficientsDataSource.class.getSimpleName();
	
	private Context mContext;
	private XmlPullParserFactory pullParserFactory;
	
	public AlcoholCoefficientsDataSource(Context context){
		mContext = context;
	}

	
	/**
	 * Returns null when the asset cannot be opened or the XML is malformed, because those
	 * exceptions are only printed; unknown type names or non-numeric numbers throw unchecked
	 * exceptions that pass through.
	 */
	public HashMap<LIQUIDS_TYPES, ArrayList<AlcoholCoefficients>> getAlcoholCoefficients(){
		HashMap<LIQUIDS_TYPES, ArrayList<AlcoholCoefficients>> res = null;
		
	    	try {
	    		pullParserFactory = XmlPullParserFactory.newInstance();
	    		XmlPullParser parser = pullParserFactory.newPullParser();
	    		
	    		InputStream in_s = mContext.getAssets().open("alcohol_coefficients.xml");
	    		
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
	 * The expected shape is a type element containing an id (the name of a LIQUIDS_TYPES constant)
	 * followed by coefficient elements with from, to and value children. Each tag is accepted only
	 * once its enclosing state has been set, so stray tags are ignored.
	 */
	private HashMap<LIQUIDS_TYPES, ArrayList<AlcoholCoefficients>> parseXML(XmlPullParser parser) throws XmlPullParserException,IOException{
		int eventType = parser.getEventType();
		HashMap<LIQUIDS_TYPES, ArrayList<AlcoholCoefficients>> res =  null;
		AlcoholCoefficients currentCoeff = null;
		Calculator.LIQUIDS_TYPES replenishType = null;
		ArrayList<AlcoholCoefficients> coeffs = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT){
			String name = null;
			switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					// The parser reports START_DOCUMENT first after setInput, so the map exists
					// before any tag is handled.
					res = new HashMap<LIQUIDS_TYPES, ArrayList<AlcoholCoefficients>>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					
					Log.d(LOG_TAG, name);

					if (name.equalsIgnoreCase("type")) {
						coeffs = new ArrayList<AlcoholCoefficients>();				
					} else if (coeffs != null && name.equalsIgnoreCase("id")){
						// valueOf needs the text to match a constant name exactly and throws
						// IllegalArgumentException otherwise.
						replenishType = Calculator.LIQUIDS_TYPES.valueOf(parser.nextText());
					} else if (replenishType != null && name.equalsIgnoreCase("coefficient")){
						currentCoeff = new AlcoholCoefficients();
					} else if (currentCoeff != null){
						if (name.equalsIgnoreCase("from")){
							currentCoeff.from = Float.valueOf(parser.nextText());
						} else if (name.equalsIgnoreCase("to")){
							currentCoeff.to = Float.valueOf(parser.nextText());
						} else if (name.equalsIgnoreCase("value")){
							currentCoeff.value = Float.valueOf(parser.nextText());
						}													
					}
					
					
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					
					if (name.equalsIgnoreCase("coefficient") && currentCoeff != null) {
						coeffs.add(currentCoeff);
					} else  if (name.equalsIgnoreCase("type")){
						// A repeated type id replaces the earlier list. Clearing the state makes
						// the next type element start from scratch.
						res.put(replenishType, coeffs);
						coeffs     = null;
						currentCoeff         = null;
						replenishType = null;
					}
					break;
			}
			
			eventType = parser.next();
		}
		
				
		return res;
	}

	/**
	 * Returns 0 when the type is absent or no range contains the volume. Each range includes from
	 * and excludes to, so with ranges 0–100 and 100–200 a volume of 100 matches the second range.
	 */
	public float getProfitCoeff(Calculator.LIQUIDS_TYPES categoryId, int volume){
		float res = 0;
		HashMap<LIQUIDS_TYPES, ArrayList<AlcoholCoefficients>> alcoholCoefsDs = getAlcoholCoefficients();
		Iterator<?> it = alcoholCoefsDs.entrySet().iterator();
		
	    while (it.hasNext()) {
	    	Map.Entry pairs = (Map.Entry)it.next();
	        
	    	LIQUIDS_TYPES type = (LIQUIDS_TYPES) pairs.getKey();
	        ArrayList<AlcoholCoefficients> coeffs = (ArrayList<AlcoholCoefficients>) pairs.getValue();
	        // Removal only touches the map parsed for this call, which is discarded afterwards.
	        it.remove();
	        
	        if (type.equals(categoryId)){
	        	for (AlcoholCoefficients coef : coeffs) {
	        		if(volume >= coef.from && volume < coef.to){
	        			res = coef.value;
	        			return res;
	        		}
	        	}
	        }
	    }
	    
	    return res;
	}
	
	
}
