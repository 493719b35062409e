/*
 * Stand-in for LeanCloud's AVQuery (com.avos.avoscloud): reads the objects of a class. Not the real
 * SDK: they come from classes/<ClassName>.json (an array of objects) in the folder set up by
 * AVOSCloud.initialize; no file means no objects.
 */
package com.avos.avoscloud;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AVQuery<T extends AVObject> {

	private final String className;
	private String ascendingKey;

	AVQuery(String className) {
		this.className = className;
	}

	public AVQuery<T> orderByAscending(String key) {
		ascendingKey = key;
		return this;
	}

	@SuppressWarnings("unchecked")
	public void findInBackground(final FindCallback<T> callback) {
		List<T> list = new ArrayList<T>();
		AVException error = null;
		try {
			File file = new File(AVOSCloud.dir, "classes/" + className + ".json");
			if (file.exists()) {
				JSONArray objects = new JSONArray(AVOSCloud.readText(file));
				for (int i = 0; i < objects.length(); i++) {
					T object = (T) AVObject.create(className);
					object.fill(objects.getJSONObject(i));
					list.add(object);
				}
			}
			if (ascendingKey != null)
				Collections.sort(list, new Comparator<T>() {
					@Override
					public int compare(T a, T b) {
						return compareValues(a.data.get(ascendingKey), b.data.get(ascendingKey));
					}
				});
		} catch (Exception e) {
			list = null;
			error = AVOSCloud.error(e);
		}
		final List<T> result = list;
		final AVException resultError = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(result, resultError);
			}
		});
	}

	/** Missing values first, numbers by value, anything else by its text. */
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return a.toString().compareTo(b.toString());
	}
}
