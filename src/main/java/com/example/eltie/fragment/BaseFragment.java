/*
 * Abstract fragment base that also acts as a click listener, so every concrete subclass must
 * supply onClick and setPageName. onCreate resets isInitViewCompleted to false. setUserVisibleHint
 * logs the concrete class name at error level each time the fragment becomes visible, then passes
 * the flag on to the superclass.
 */
package com.example.eltie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

public abstract class BaseFragment extends Fragment  implements View.OnClickListener{

	public boolean isAllowLoadData = false;

	public boolean isInitViewCompleted = false;

	public int version_id;
	public int userId;

	public abstract String setPageName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super. onCreate(savedInstanceState);
		isInitViewCompleted = false;
	}
	@Override
	public void onResume() {
		super. onResume();
	}

	@Override
	public void onStop() {
		super. onStop();
	}

	public void destroyItem(View container, int position, Object object) {
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			Log.e("fragment", this.getClass().getName());
		}
		super.setUserVisibleHint(isVisibleToUser);
	}




}
