/*
 * Stand-in for LeanCloud's AVFile (com.avos.avoscloud): a file kept in the cloud. Not the real SDK:
 * when the object holding it is saved, its bytes are stored in files/<id> of the folder set up by
 * AVOSCloud.initialize, and getDataInBackground reads them back from there.
 */
package com.avos.avoscloud;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

public class AVFile {

	private final String name;
	/** The local file's bytes, until stored. */
	private byte[] bytes;
	/** Name of the stored bytes in files/, null until stored. */
	private String id;

	AVFile(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath)
			throws FileNotFoundException, IOException {
		AVFile file = new AVFile(name, null);
		file.bytes = AVOSCloud.readBytes(new File(absoluteLocalPath));
		return file;
	}

	JSONObject store() throws Exception {
		if (id == null) {
			id = UUID.randomUUID().toString();
			AVOSCloud.writeBytes(new File(AVOSCloud.dir, "files/" + id), bytes);
		}
		return new JSONObject().put("__type", "File").put("name", name).put("id", id);
	}

	public void getDataInBackground(final GetDataCallback callback) {
		byte[] data = bytes;
		AVException error = null;
		if (data == null) {
			try {
				data = AVOSCloud.readBytes(new File(AVOSCloud.dir, "files/" + id));
			} catch (IOException e) {
				error = AVOSCloud.error(e);
			}
		}
		final byte[] result = data;
		final AVException resultError = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(result, resultError);
			}
		});
	}
}
