/*
 * Runs the editor's loadPhotos off the calling thread and posts the result code as arg1 of a
 * message to the editor's handler, sending it even when loading fails.
 */
package com.zalratec.popcollage.imageeditor;

import android.os.Message;

class LoadThread extends Thread {

	final CollageEditorLayer editor;

	LoadThread(CollageEditorLayer editor) {
		this.editor = editor;
	}

	public void run() {
		// result code reported when loading throws
		int result = 7;
		try {
			result = editor.loadPhotos();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		Message message = new Message();
		message.what = 9;
		message.arg1 = result;
		this.editor.handler.sendMessage(message);
	}
}
