package su.daltavia.waterbalance.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class CoreUtils {
    public static String getMyCity(){
        String CURR_Country = "";
        String CURR_City = "";        
        String res = "";
        try {
        URL url = new URL("http://ip-api.com/line/?fields=status,message,query,country,city");
        URLConnection uc = url.openConnection();
        uc.setConnectTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
        String line = in.readLine();
        // The line format returns the status first, then country and city on following lines, in
        // the order of the fields parameter.
        if("success".equals(line)){
            CURR_Country = in.readLine();
            CURR_City = in.readLine();
            // Yields "country; city"; any failure or non-success status yields an empty string,
            // never null.
            res = CURR_Country+"; "+CURR_City;
        }else{
            res = "";
        }
        in.close();
        } catch (IOException e) {  
            Log.e(CoreUtils.class.getSimpleName()+" getMyCity()", e.getLocalizedMessage());
            res = "";
        }
        return res;
    }
    
    public static <T> T notNull(final T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
    
    /**
     * Returns the list unchanged when it has items and throws IndexOutOfBoundsException when it
     * is empty; a null list throws NullPointerException.
     */
    public static <T> ArrayList<T> notEmpty(final ArrayList<T> object) {
        if (object.size() <= 0) {
            throw new IndexOutOfBoundsException();
        }
        return object;
    }
}
