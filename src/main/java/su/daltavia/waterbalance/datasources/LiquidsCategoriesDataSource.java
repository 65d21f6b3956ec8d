/*
 * Loads the liquid_categories.xml asset once, in the constructor, into a list of liquid
 * categories. Each category has string fields and a list of volume-range coefficients.
 * getProfitCoeff answers later lookups from that cached list. The volume is first scaled by the
 * user's weight, read from SharedPreferences, into a per-10-kg figure before ranges are matched.
 */
package su.daltavia.waterbalance.datasources;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.stanfy.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.model.AlcoholCoefficients;
import su.daltavia.waterbalance.model.LiquidCategory;
import su.daltavia.waterbalance.utils.Calculator;

public class LiquidsCategoriesDataSource {
	
	String LOG_TAG = LiquidsCategoriesDataSource.class.getSimpleName();
	
	private Context mContext;
	private ArrayList<LiquidCategory> categoryes;
	private XmlPullParserFactory pullParserFactory;
	private SharedPreferences preferences;
	
	public LiquidsCategoriesDataSource(Context context){
		
		mContext = context;
		// Parsing happens only here; getCategoryes returns this same list object rather than a
		// copy.
		categoryes = getLiquidsCategoryes();
        preferences = AppUtils.getPreferences(context);
	}
	
	public ArrayList<LiquidCategory> getCategoryes(){
		return categoryes;
	}
	
	private ArrayList<LiquidCategory> getLiquidsCategoryes(){
		// Starting from an empty list means a failure to open or parse the asset leaves callers
		// with an empty list instead of null.
		ArrayList<LiquidCategory> res = new ArrayList<LiquidCategory>();
		
		try {
    		pullParserFactory = XmlPullParserFactory.newInstance();
    		XmlPullParser parser = pullParserFactory.newPullParser();
    		
    		InputStream in_s = mContext.getAssets().open("liquid_categories.xml");
    		
    		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    		parser.setInput(in_s, null);
    		
    		try {
    			res = parseXML(parser);
    		} finally {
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
	 * A liquid element starts a category. Its name, minVolume, middleVolume, maxVolume, id and
	 * profitCoeff children are kept as raw text. A coefficients element starts a range list, and
	 * each coefficient inside it gets from, to and value parsed as floats.
	 */
	private ArrayList<LiquidCategory> parseXML(XmlPullParser parser) throws XmlPullParserException,IOException{
		ArrayList<LiquidCategory> categoryes = null;
        int eventType = parser.getEventType();
        LiquidCategory currentLiquidCategory = null;
    	AlcoholCoefficients currentCoeff = null;
    	ArrayList<AlcoholCoefficients> currentCoeffs = null;
	
        while (eventType != XmlPullParser.END_DOCUMENT){
            String name = null;
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                	categoryes = new ArrayList<LiquidCategory>();
                    break;
                case XmlPullParser.START_TAG:
                	name = parser.getName();
                	
                	Log.d(LOG_TAG, name);
                	
                	if (name.equalsIgnoreCase("liquid")){
                		currentLiquidCategory = new LiquidCategory();
                		
                	} else if (currentLiquidCategory != null){
                		if (name.equalsIgnoreCase("name")){
                			currentLiquidCategory.name = parser.nextText();
                		} else if (name.equalsIgnoreCase("minVolume")){
                			currentLiquidCategory.minVolume = parser.nextText();
                		} else if (name.equalsIgnoreCase("middleVolume")){
                			currentLiquidCategory.middleVolume = parser.nextText();
                		} else if (name.equalsIgnoreCase("maxVolume")){
                			currentLiquidCategory.maxVolume = parser.nextText();
                		} else if (name.equalsIgnoreCase("id")){
                			currentLiquidCategory.id = parser.nextText();
                		} else if (name.equalsIgnoreCase("profitCoeff")){
                			currentLiquidCategory.profitCoeff = parser.nextText();
                		} else if (name.equalsIgnoreCase("coefficients")){
                			
                			currentCoeffs = new ArrayList<AlcoholCoefficients>();
                   	 
                		} else if (name.equalsIgnoreCase("coefficient")){
                			
                			currentCoeff = new AlcoholCoefficients();
                   	 
                		} else if (currentCoeffs != null && currentCoeff != null){
                			if (name.equalsIgnoreCase("from")){
                				currentCoeff.from = Float.valueOf(parser.nextText());
                			} else if (name.equalsIgnoreCase("to")){
                				currentCoeff.to = Float.valueOf(parser.nextText());
                			} else if (name.equalsIgnoreCase("value")){
                				currentCoeff.value = Float.valueOf(parser.nextText());
                			}
                		}               		
                	}
                    break;
                case XmlPullParser.END_TAG:
                	name = parser.getName();
                	if (name.equalsIgnoreCase("coefficient") && currentCoeff != null) {
                    	currentCoeffs.add(currentCoeff);
                    } else if (name.equalsIgnoreCase("liquid") && currentLiquidCategory != null){
                    	// A liquid without a coefficients element is never added, so such
                    	// categories are missing from the result.
                    	if (currentCoeffs != null){
                    		currentLiquidCategory.coeffs = currentCoeffs;
                    		categoryes.add(currentLiquidCategory);
                    		// Clearing the coefficient state stops ranges from one liquid leaking
                    		// into the next; the next liquid tag replaces currentLiquidCategory.
                    		currentCoeff = null;
                    		currentCoeffs = null;
                    	}
                    }
                    break;
            }
            eventType = parser.next();
        }
        
		return categoryes;
	}
	
	/**
	 * Returns 1.0 when the user's weight is unset, no category id matches, or no range contains
	 * the scaled volume.
	 */
	public float getProfitCoeff(Calculator.LIQUIDS_TYPES type, int volume){
		float res = 1.0f;
		// Weight defaults to 1.0 when unset.
		float userWeight = preferences.getFloat(SharedPreferencesHelper.userWeightKey, 1.0f);
        // volumeOn10KG is volume per 10 kg of body weight, truncated toward zero. For 500 and 80
        // kg it is 500 / 8 = 62.5, giving 62. With the default weight of 1 it is 500 / 0.1 = 5000.
        int volumeOn10KG = (int) (volume / (userWeight / 10));
		
		for (LiquidCategory lc: categoryes) {
			// The category's id text must equal the enum constant's name exactly.
			if (lc.id.equals(type.name())){
				
				for (AlcoholCoefficients ac : lc.coeffs){
					// Here a range excludes from and includes to: a value of 100 falls in a range
					// of 50–100, not 100–150.
					if (ac.from < volumeOn10KG && ac.to >= volumeOn10KG){
						res = ac.value;
						// break leaves only the inner loop; a later category with the same id can
						// still overwrite res.
						break;
					}
				}
			}
		}
		return res;
	}
	
}
