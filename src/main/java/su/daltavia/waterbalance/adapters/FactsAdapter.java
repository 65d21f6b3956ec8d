/*
 * Supplies the rows of a fixed list from three parallel static arrays, inflating main_facts_item
 * for each position and filling its icon and caption. Callers report each displayed position
 * through setViewed, which records it in viewedPairs. When every position has been recorded, the
 * adapter latches a flag and calls its OnAllItemsViewed listener once. The default listener calls
 * activateAward, which uses AwardsDataSource to store the award_expert award and show a toast
 * unless the award is already active.
 */
package su.daltavia.waterbalance.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.datasources.AwardsDataSource;

public class FactsAdapter extends BaseAdapter {

	/**
	 * The three arrays are indexed by the same position; getCount and the size of viewedPairs come
	 * from FACTS_ICONS, so the other two arrays need at least as many entries (13 here) or getView
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] FACTS_ICONS = {R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power, R.drawable.ic_power};
	public static final String[] FACTS_TITLES = {" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " "};
	public static final String[] FACTS_BODY = {"Вода составляет около 80% массы тела ребенка и 70% массы тела взрослого человека.", "Базовая норма воды в сутки для человека составляет 35-40 мл на 1 кг веса.", "Организм взрослого человека может усвоить не более 500-600 мл воды в час.", "Если вам жарко – старайтесь пить воду чаще и несколько больше, чем обычно.", "Рефлекс жажды появляется только когда организм уже обезвожен. Старайтесь пить воду регулярно.", "Вода позволяет организму усваивать жиры более эффективно.", "С пищей в организм попадает до 15% от суточной нормы воды.", "Вода удаляет отходы из организма и регулирует пищеварение.", "Недостаток воды тормозит процессы естественной очистки организма, что вызывает постоянное самоотравление клеток, тканей и органов.", "Стоимость чистой воды, пригодной для усвоения организмом неуклонно растет. Емкость рынка воды к 2025 году составит 180 миллиардов долларов в год.", "Потеря человеческим организмом воды в 12% от массы тела и более без своевременной врачебной помощи необратимо ведет к гибели.", "Снижение уровня воды в организме на 2% может привести к 20%-ному снижению умственной и физической работоспособности.", "Лишь 1,1 % воды на планете пригодно к употреблению в том виде, в каком она существует в природе."};
	private final LayoutInflater mInflater;

	/**
	 * One flag per position, set by setViewed; the list counts as fully viewed only when every
	 * entry is true.
	 */
	private final boolean[] viewedPairs;

	/**
	 * Set just before the single notification; once true, setViewed records nothing more, so the
	 * listener fires at most once per adapter instance.
	 */
	private boolean isAllItemsViewedListenerNotified = false;

	/**
	 * Default handler, replaced by setOnAllItemsViewedListener; passing null there means nothing
	 * happens when the last row is viewed.
	 */
	private OnAllItemsViewed listener = new OnAllItemsViewed() {
		@Override
		public void allItemsViewed(BaseAdapter adapter) {
			activateAward();
		}
	};

    private AwardsDataSource ads;

    public FactsAdapter(final Activity activity) {
        this.ads = new AwardsDataSource(MainActivity.getAppContext());
		mInflater = activity.getLayoutInflater();

		// Sized from FACTS_ICONS so it matches getCount; every position starts unviewed.
		viewedPairs = new boolean[FACTS_ICONS.length];
		for (int i = 0; i < viewedPairs.length; i++) {
			viewedPairs[i] = false;
		}
	}

	@Override
	public int getCount() {
		return FACTS_ICONS.length;
	}

	@Override
	public Object getItem(final int i) {
		return null;
	}

	@Override
	public long getItemId(final int i) {
		return i;
	}

	@Override
	public View getView(final int position, final View view, final ViewGroup parent) {
		Log.d(FactsAdapter.class.getSimpleName(), String.valueOf(position));
		// A new row is inflated on every call; the passed-in view is not reused.
		RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.main_facts_item, null);
		// The two newlines separate a title from following text, and the bold span below covers
		// the whole header including them.
		String header = FACTS_TITLES[position] + "\n\n";
		SpannableString headerText = new SpannableString(header);
		SpannableString bodyText = new SpannableString(FACTS_BODY[position]);
		headerText.setSpan(new StyleSpan(Typeface.BOLD), 0, headerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		headerText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), header.length(), header.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The icon and caption views come from the freshly inflated row, so their ids must exist
		// in main_facts_item.
		ImageView iv_icon = (ImageView) rl.findViewById(R.id.main_facts_item_icon);
		iv_icon.setImageResource(FACTS_ICONS[position]);
		TextView tv_body = (TextView) rl.findViewById(R.id.main_facts_item_caption);
		bodyText.setSpan(new RelativeSizeSpan(1.0f), 0, bodyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bodyText.setSpan(new RelativeSizeSpan(1.0f), 0, bodyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_body.setText(bodyText);
		return rl;
	}

	private class ViewHolder {
		TextView title;
		TextView description;
	}

	/**
	 * Stops at the first unviewed position; for example, after positions 0 to 11 are marked, entry
	 * 12 is still false and the result is false.
	 */
	public final boolean isAllItemsViewed() {
		for (final boolean viewedPair: viewedPairs) {
			if (!viewedPair) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calls the current listener directly without touching the latch, so calling it by hand can
	 * trigger the award logic again.
	 */
	public void notifyAllItemsViewed() {
        if (listener != null){
            listener.allItemsViewed(this);
        }
	}

	public void setOnAllItemsViewedListener(final OnAllItemsViewed listener) {
		this.listener = listener;
	}

	public interface OnAllItemsViewed {
		void allItemsViewed(final BaseAdapter adapter);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(ViewGroup parent, View view, int position, long id);

		void onNothingSelected(ViewGroup parent);
	}

	/**
	 * position must lie in 0..getCount()-1. Marking the same position twice is harmless, and the
	 * call that marks the last missing position sets the latch before notifying, so re-entrant
	 * calls cannot notify a second time.
	 */
	public void setViewed(final int position) {
		if (!isAllItemsViewedListenerNotified) {
			viewedPairs[position] = true;
			if (isAllItemsViewed()) {
				isAllItemsViewedListenerNotified = true;
                notifyAllItemsViewed();
			}
		}

	}

	/**
	 * The isActivated check means the award is stored and the toast is shown only when the data
	 * source does not already report award_expert as active.
	 */
	public void activateAward(){
        if (!ads.isActivated(AwardsDataSource.AWARD_KEYS.award_expert)) {
            ads.setAwardActivated(AwardsDataSource.AWARD_KEYS.award_expert);
            Toast.makeText(MainActivity.getAppContext(), "Поздравляем! Вы узнали много фактов о воде!", Toast.LENGTH_LONG).show();
        }
	}

}
