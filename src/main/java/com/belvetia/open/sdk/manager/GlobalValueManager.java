/*
 * Keeps the blood-pressure records not yet uploaded as a process-wide singleton, loaded once from
 * PersistenceManager under one key. Callers change the live list returned by the getter, then call
 * setUserBloodPressureList to write it back.
 */
package com.belvetia.open.sdk.manager;

import android.content.Context;

import com.belvetia.open.sdk.bean.BloodPressureParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 全局变量控制,以及全局变量持久化
 */
public class GlobalValueManager {

    private static final String UNUPLOAD_BP_INFO = "unupload_bp_info";

    private static GlobalValueManager instance = null;

    private List<BloodPressureParams> mUserBloodPressureList;

    private GlobalValueManager(Context context) {

        load(context);
    }

    public synchronized static GlobalValueManager getInstance(Context context) {

        // Only the first Context is used; later calls with other contexts return the existing
        // instance.
        if (instance == null) {
            instance = new GlobalValueManager(context);
        }

        return instance;
    }

    private void load(Context context) {

        mUserBloodPressureList = (List<BloodPressureParams>) PersistenceManager
                .getInstance(context).getObject(UNUPLOAD_BP_INFO);

        // When nothing is stored, an empty list is used, so the getter never returns null.
        if (mUserBloodPressureList == null) {
            mUserBloodPressureList = new ArrayList<BloodPressureParams>();
        }
    }

    public List<BloodPressureParams> getUserBloodPressureList() {
        return mUserBloodPressureList;
    }

    public void setUserBloodPressureList(Context context) {
        // Changes to the list are stored only when this is called.
        PersistenceManager.getInstance(context).putObject(UNUPLOAD_BP_INFO, mUserBloodPressureList);
    }

}
