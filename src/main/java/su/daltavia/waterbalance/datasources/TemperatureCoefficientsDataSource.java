/*
 * Reads the asset temperature_coefficients.xml into a list of TemperatureCoefficient ranges.
 * getTemperatureCoefficients opens the asset, hands a pull parser to parseXML and closes the
 * stream however parsing ends. Parser and read errors are printed and give null. parseXML creates
 * one object per coefficient element, fills its from, to and value from child elements, and adds
 * it when that element closes.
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

import su.daltavia.waterbalance.model.TemperatureCoefficient;

/**
 * Read coefficients from xml file.
 */
public class TemperatureCoefficientsDataSource {

    String LOG_TAG = TemperatureCoefficientsDataSource.class.getSimpleName();

    private Context mContext;
    private XmlPullParserFactory pullParserFactory;

    public TemperatureCoefficientsDataSource(Context context) {
        mContext = context;
    }

    /**
     * A new factory and parser are made on each call; the result is null after an
     * XmlPullParserException or IOException.
     */
    public ArrayList<TemperatureCoefficient> getTemperatureCoefficients() {
        ArrayList<TemperatureCoefficient> res = null;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            InputStream inputStream = mContext.getAssets().open("temperature_coefficients.xml");
            // With namespace processing off, getName returns tag names as written; a null encoding
            // in setInput lets the parser detect it.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            try {
                res = parseXML(parser);
            } finally {
                inputStream.close();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * The list is created at START_DOCUMENT and tag names match case-insensitively. Child values
     * are read only after a coefficient element has started; bad number text throws
     * NumberFormatException, which is not caught by the caller.
     */
    private ArrayList<TemperatureCoefficient> parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<TemperatureCoefficient> res = null;
        int eventType = parser.getEventType();
        TemperatureCoefficient currentCoeff = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    res = new ArrayList<TemperatureCoefficient>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    Log.d(LOG_TAG, name);
                    if (name.equalsIgnoreCase("coefficient")) {
                        currentCoeff = new TemperatureCoefficient();
                    } else if (currentCoeff != null) {
                        if (name.equalsIgnoreCase("from")) {
                            // nextText reads the element's text and stops on its end tag, so the
                            // loop never sees END_TAG for from, to or value.
                            currentCoeff.from = Integer.valueOf(parser.nextText());
                        } else if (name.equalsIgnoreCase("to")) {
                            currentCoeff.to = Integer.valueOf(parser.nextText());
                        } else if (name.equalsIgnoreCase("value")) {
                            currentCoeff.value = Float.valueOf(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Adding on the closing tag means all child elements inside the coefficient
                    // have been read first.
                    if (name.equalsIgnoreCase("coefficient") && currentCoeff != null) {
                        res.add(currentCoeff);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return res;
    }
}
