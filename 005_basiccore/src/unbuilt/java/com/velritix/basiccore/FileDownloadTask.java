/*
 * Lists the subDir entry at ftpHost using ftpPassword2 and frameF and stores the names in
 * ftpListVar as a one-dimensional DimensionedArray, then calls requestRun.
 */
package com.velritix.basiccore;

class FileDownloadTask implements Runnable {

	final Run activity;

	FileDownloadTask(Run run) {
		this.activity = run;
	}

	public void run() {
		String[] entries = Run.subDir[this.activity.ftpHost].list(this.activity.ftpPassword2, this.activity.frameF);
		// A null listing and an empty one both give an array of size 1 with no values set, so the
		// program never gets a zero-length array.
		if (entries == null) {
			int[] dimensions = new int[1];
			dimensions[0] = 1;
			this.activity.ftpListVar.setValue(new DimensionedArray(false,	false, dimensions));
			this.activity.requestRun();
			return;
		}
		if (entries.length < 1) {
			int[] dimensions = new int[1];
			dimensions[0] = 1;
			this.activity.ftpListVar.setValue(new DimensionedArray(false,	false, dimensions));
			this.activity.requestRun();
			return;
		}
		int[] dimensions = new int[1];
		dimensions[0] = entries.length;
		// For example, three entries give dimension 3. setValues then fills the array read back
		// from ftpListVar.
		this.activity.ftpListVar.setValue(new DimensionedArray(false, false, dimensions));
		((DimensionedArray) this.activity.ftpListVar.getValue()).setValues(entries);
		this.activity.requestRun();
	}
}
