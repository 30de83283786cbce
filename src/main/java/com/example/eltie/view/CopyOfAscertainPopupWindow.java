/*
 * Popup with three linked spinners for province, city and district. The constructor reads
 * region.txt into a nested ordered map and fills the province spinner; showCities and
 * showDistricts then refill the lower columns from the current selections, and the selection
 * listeners repeat that when a province or city changes. The confirm button passes the three
 * selected names to the listener and closes the popup.
 */
package com.example.eltie.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.fragmenttabhostviewpager.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区选择弹窗：省、市、区三列联动，省的市、市的区跟着上一列的选择变。
 * 数据是随应用带的 assets/region.txt，每行"省 市 区"。确定时以 type 1 把 {省, 市, 区} 交给监听者并关闭。
 */
public class CopyOfAscertainPopupWindow extends PopupWindow implements
View.OnClickListener, AdapterView.OnItemSelectedListener {
	private View mPopView;
	private Spinner id_province, id_city, id_district;
	private Activity activity;
	private GetPickResultListener listener;
	/**
	 * Province to city to district list. LinkedHashMap keeps the order in which names are first
	 * seen, so the spinners list regions in file order.
	 */
	private Map<String, Map<String, List<String>>> regions = new LinkedHashMap<String, Map<String, List<String>>>();

	public CopyOfAscertainPopupWindow(Activity activity, GetPickResultListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		// Must run before the spinners are filled, because every adapter is built from regions.
		readRegions();
		mPopView = ((LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_riqi, null);
		id_province = (Spinner) mPopView.findViewById(R.id.id_province);
		id_city = (Spinner) mPopView.findViewById(R.id.id_city);
		id_district = (Spinner) mPopView.findViewById(R.id.id_district);
		id_province.setAdapter(adapter(regions.keySet()));
		// Fills city and district for the province shown first, since no selection listener is
		// attached yet.
		showCities();
		id_province.setOnItemSelectedListener(this);
		id_city.setOnItemSelectedListener(this);
		mPopView.findViewById(R.id.btn_confirm).setOnClickListener(this);

		this.setContentView(mPopView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(false);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setOutsideTouchable(true);
	}

	// 省 -> 市 -> 区，保持文件里的先后顺序
	private void readRegions() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					activity.getAssets().open("region.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line needs at least three space-separated names, and anything after the
				// third is ignored. For example, "A B C" adds district C under city B of province
				// A; a line with fewer names throws ArrayIndexOutOfBoundsException.
				String[] names = line.split(" ");
				if (!regions.containsKey(names[0])) {
					regions.put(names[0], new LinkedHashMap<String, List<String>>());
				}
				Map<String, List<String>> cities = regions.get(names[0]);
				if (!cities.containsKey(names[1])) {
					cities.put(names[1], new ArrayList<String>());
				}
				// A repeated line adds the same district again, so it appears twice in the list.
				cities.get(names[1]).add(names[2]);
			}
			reader.close();
		} catch (IOException e) {
			// An IOException is rethrown unchecked, so a missing or unreadable asset makes the
			// constructor fail.
			throw new RuntimeException(e);
		}
	}

	private ArrayAdapter<String> adapter(Collection<String> names) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, new ArrayList<String>(names));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void showCities() {
		// A new adapter starts with its first city selected, and showDistricts reads that city
		// next; the selected item is the name string used as the map key.
		id_city.setAdapter(adapter(regions.get(id_province.getSelectedItem()).keySet()));
		showDistricts();
	}

	private void showDistricts() {
		id_district.setAdapter(adapter(regions.get(id_province.getSelectedItem())
				.get(id_city.getSelectedItem())));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the province and city spinners have this listener, so any other parent is the city
		// spinner. A province change refills both lower columns; a city change refills only the
		// districts.
		if (parent == id_province) {
			showCities();
		} else {
			showDistricts();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// 每列都有数据，总有一项选中
	}

	@Override
	public void onClick(View v) {
		// The selected items are the name strings from the adapters, in province, city, district
		// order.
		listener.onGetResult(new Object[] { id_province.getSelectedItem(),
				id_city.getSelectedItem(), id_district.getSelectedItem() }, 1);
		dismiss();
	}
}
