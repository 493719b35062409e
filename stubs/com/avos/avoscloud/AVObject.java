/*
 * Stand-in for LeanCloud's AVObject (com.avos.avoscloud): an object of a class, its fields by key.
 * Not the real SDK: objects are kept in the folder set up by AVOSCloud.initialize, those of a class
 * in classes/<ClassName>.json (an array; the class name is the Java class's simple name), files as
 * {"__type":"File","name":...,"id":...} pointing at files/<id>.
 */
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class AVObject {

	private static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<String, Class<? extends AVObject>>();

	final Map<String, Object> data = new HashMap<String, Object>();
	String className = getClass().getSimpleName();
	String objectId;

	public AVObject() {
	}

	/** Tells AVQuery which Java class to make for the objects of that class name. */
	public static void registerSubclass(Class<? extends AVObject> subclass) {
		SUBCLASSES.put(subclass.getSimpleName(), subclass);
	}

	public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
		return new AVQuery<T>(clazz.getSimpleName());
	}

	static AVObject create(String className) throws Exception {
		Class<? extends AVObject> subclass = SUBCLASSES.get(className);
		AVObject object = subclass != null ? subclass.newInstance() : new AVObject();
		object.className = className;
		return object;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	public AVFile getAVFile(String key) {
		Object value = data.get(key);
		return value instanceof AVFile ? (AVFile) value : null;
	}

	public void saveInBackground(final SaveCallback callback) {
		AVException error = null;
		try {
			save();
		} catch (Exception e) {
			error = AVOSCloud.error(e);
		}
		final AVException result = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}

	/** Writes this object into its class's file, replacing the stored one with the same id. */
	void save() throws Exception {
		File file = new File(AVOSCloud.dir, "classes/" + className + ".json");
		JSONArray objects = file.exists() ? new JSONArray(AVOSCloud.readText(file)) : new JSONArray();
		if (objectId == null)
			objectId = UUID.randomUUID().toString();
		int i = 0;
		while (i < objects.length() && !objectId.equals(objects.getJSONObject(i).optString("objectId")))
			i++;
		objects.put(i, toJson());
		AVOSCloud.writeText(file, objects.toString());
	}

	/** The stored form; files not stored yet get their bytes written to files/. */
	JSONObject toJson() throws Exception {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			Object value = entry.getValue();
			json.put(entry.getKey(), value instanceof AVFile ? ((AVFile) value).store() : value);
		}
		json.put("objectId", objectId);
		return json;
	}

	void fill(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			JSONObject file = json.optJSONObject(key);
			if (file != null && "File".equals(file.optString("__type")))
				value = new AVFile(file.optString("name"), file.optString("id"));
			data.put(key, value);
		}
		objectId = json.optString("objectId", null);
		data.remove("objectId");
	}
}
