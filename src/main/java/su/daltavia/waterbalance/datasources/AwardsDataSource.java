/*
 * Keeps award activation flags as booleans in the app's SharedPreferences and builds Award objects
 * for display. The two enums share the same constant names but produce different preference keys:
 * the AWARD_FB_KEYS form ends in "_fb". Each award therefore has two independent flags. PREF_KEYS,
 * AWARDS_TITLES, AWARDS_DESCRS, drawable_active and drawable_inactive are parallel arrays read at
 * the same index, so their orders must stay aligned.
 */
package su.daltavia.waterbalance.datasources;

import android.content.Context;
import android.content.SharedPreferences;

import com.stanfy.utils.AppUtils;

import java.util.ArrayList;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.model.Award;

public class AwardsDataSource {
	
	public enum AWARD_FB_KEYS {
		
		award_weight_lose,
		award_balance_newcomer,
		award_expert,
		award_without_coffee,
		award_balance_master,
		award_frank,
		award_without_alcohol,
		award_balance_guru;
		
		/**
		 * For award_expert this gives "su.daltavia.waterbalance.award_expert_fb".
		 */
		public static String getKey(AWARD_FB_KEYS k){
			return KEY_PREFIX + k.name() + KEY_FB_POSTFIX;
		}
	}
	
	public enum AWARD_KEYS {
		
		award_weight_lose,
		award_balance_newcomer,
		award_expert,
		award_without_coffee,
		award_balance_master,
		award_frank,
		award_without_alcohol,
		award_balance_guru;
		
		public static String getKey(AWARD_KEYS k){
			// For award_expert this gives "su.daltavia.waterbalance.award_expert", distinct from
			// the _fb key.
			return KEY_PREFIX + k.name();
		}
	}
	
	
	private String LOG_TAG = AwardsDataSource.class.getSimpleName();
	
	/**
	 * The position of a name here is the index used into every other array, and getAwards lists
	 * awards in this order. A new award must be added at the same position in all five arrays and
	 * in both enums.
	 */
	public static final String[] PREF_KEYS = {
		AWARD_KEYS.award_weight_lose.name(),
		AWARD_KEYS.award_balance_newcomer.name(),
		AWARD_KEYS.award_expert.name(),
		AWARD_KEYS.award_without_coffee.name(),
		AWARD_KEYS.award_balance_master.name(),
		AWARD_KEYS.award_frank.name(),
		AWARD_KEYS.award_without_alcohol.name(),
		AWARD_KEYS.award_balance_guru.name()
	};
	
	
    private static final String[] AWARDS_TITLES = {
    	"В отличной форме",
    	"Новичек баланса",
    	"Знаток",
    	"Без кофе",
    	"Мастер баланса",
    	"Откровенный",
    	"Без алкоголя",
    	"Гуру баланса"
    };
    
    private static final String[] AWARDS_DESCRS = {
    	"Ваш вес снизился",
    	"Вы поддерживали баланс в течении трех дней",
    	"Вы узнали многое о свойствах воды",
    	"Вы продержались 15 дней без кофе",
    	"Вы поддерживали баланс в течении семи дней",
    	"Вы заполнили профиль полностью",
    	"Вы продержались 15 дней без алкоголя",
    	"Вы поддерживали баланс в течении тридцати дней"
    };
    
    private static int[] drawable_active = {
    	R.drawable.award_lose_weight_active,
    	R.drawable.award_3days_active,
    	R.drawable.award_about_water_active,
    	R.drawable.award_no_coffe_active,
    	R.drawable.award_7days_active,
    	R.drawable.award_profile_active,
    	R.drawable.award_no_alcohol_active,
    	R.drawable.award_30days_active
    };
    
    private static int[] drawable_inactive = {
    	R.drawable.award_lose_weight_inactive,
    	R.drawable.award_3days_inactive,
    	R.drawable.award_about_water_inactive,
    	R.drawable.award_no_coffe_inactive,
    	R.drawable.award_7days_inactive,
    	R.drawable.award_profile_inactive,
    	R.drawable.award_no_alcohol_inactive,
    	R.drawable.award_30days_inactive
    };
	
	
	
	private static String KEY_PREFIX = "su.daltavia.waterbalance.";
	private static String KEY_FB_POSTFIX = "_fb";
	
    private SharedPreferences preferences;
    /**
     * One editor is created in the constructor and reused for every write.
     */
    private SharedPreferences.Editor awardEditor;

	
	public AwardsDataSource(Context context){
		preferences = AppUtils.getPreferences(context);
		awardEditor = preferences.edit();
	}

	public void setAwardActivated(AWARD_KEYS key){
		awardEditor.putBoolean(AWARD_KEYS.getKey(key), true);
		// commit writes synchronously, so a following isActivated call on the same preferences
		// sees the new value.
		awardEditor.commit();
	}
	
	public void setAwardActivated(AWARD_FB_KEYS key){
		awardEditor.putBoolean(AWARD_FB_KEYS.getKey(key), true);
		awardEditor.commit();
	}
	
	public boolean isActivated(AWARD_FB_KEYS key){
		// Reads false for any award whose flag has never been set.
		boolean res = preferences.getBoolean(AWARD_FB_KEYS.getKey(key), false);	
		
		return res;
	}
	
	public boolean isActivated(AWARD_KEYS key){
		boolean res = preferences.getBoolean(AWARD_KEYS.getKey(key), false);	
		
		return res;
	}
	
	public ArrayList<Award> getAwards(){
	
		ArrayList<Award> awards = new ArrayList<Award>();
		
		for(int i = 0;i < PREF_KEYS.length; i++){
			// valueOf turns each stored name back into its enum constant, producing one Award per
			// PREF_KEYS entry.
			awards.add(getAward(AWARD_KEYS.valueOf(PREF_KEYS[i])));
		}
		
		return awards;
	}
	
	private Award getAward(AWARD_KEYS key){
		boolean isActivated = preferences.getBoolean(AWARD_KEYS.getKey(key), false);
		
		int[] drawable = null; 
		
		if (isActivated){
			drawable = drawable_active;
		} else {
			drawable = drawable_inactive;
		}
			
		// The index picks the same slot in the title, description and drawable arrays.
		int index = getIndexByValue(key);
		
		Award award = new Award(index, AWARDS_TITLES[index], AWARDS_DESCRS[index], drawable[index], isActivated);

		return award;
	}
	
	/**
	 * Returns -1 when the name is not in PREF_KEYS.
	 */
	private int getIndexByValue(AWARD_KEYS value){
		int res = -1;
		
		for (int i = 0; i < PREF_KEYS.length; i++) {
			// The comparison is by reference; PREF_KEYS holds the same String objects that name()
			// returns, and the match depends on that.
			if (PREF_KEYS[i] == (value.name())){
				res = i;
				break;
			}
		}
		
		return res;
	}
}
