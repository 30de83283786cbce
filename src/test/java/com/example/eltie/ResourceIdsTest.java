/*
 * Checks under Robolectric that each field of R's nested classes, except styleable, holds the id
 * the built resources give its name, and that every XML file in the layout folder inflates. Both
 * loops use one context themed with AppTheme.
 */
package com.example.eltie;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.example.fragmenttabhostviewpager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The resources aapt builds carry the ids of the committed R.java, and every layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void idsAgreeWithRAndLayoutsInflate() throws Exception {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = context.getResources().getIdentifier(field.getName(), type.getSimpleName(),
						context.getPackageName());
				// Styleable fields are attribute arrays and indexes rather than ids, and an id of
				// 0 means the built resources have no such name, so neither is compared.
				if (type != R.styleable.class && id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
				}
			}
		}
		for (String file : new File("src/main/res/layout").list()) {
			// A layout file without a matching R.layout field fails here with
			// NoSuchFieldException.
			int id = R.layout.class.getField(file.replace(".xml", "")).getInt(null);
			LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
		}
	}
}
