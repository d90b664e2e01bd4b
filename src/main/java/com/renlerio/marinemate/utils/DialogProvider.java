/*
 * DialogProvider shows Android dialogs from any class and keeps the latest progress dialog and the
 * latest message dialog in public static fields. Opening a progress dialog closes the previous one
 * first, so at most one is up through this class. Message dialogs are not closed here; they only
 * replace the stored reference.
 */
package com.renlerio.marinemate.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Holds the one progress dialog and the last message dialog shown, so other classes can check
 * whether either is up.
 */
public class DialogProvider {

	/**
	 * Keeps its reference after being dismissed, so callers must use isShowing, not a null check,
	 * to see whether a dialog is up.
	 */
	public static ProgressDialog progress;
	public static AlertDialog alert;

	/**
	 * Shows a progress dialog, closing any earlier one first.
	 */
	public static void showDialog(Context context, String title, String message) {
		dismissProgress();
		// The final true makes the dialog indeterminate: a spinner with no progress value.
		progress = ProgressDialog.show(context, title, message, true);
	}

	public static void dismissProgress() {
		// The isShowing check makes repeat calls harmless when the dialog is already gone.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * Shows a message with an OK button that closes it.
	 */
	public static void appMessage(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing happens only through this button; dismissing here is explicit, not left
				// to the builder.
				dialog.dismiss();
			}
		});
		// Replaced on every call; an earlier message still on screen stays open but can no longer
		// be reached through this field.
		alert = builder.create();
		alert.show();
	}
}
