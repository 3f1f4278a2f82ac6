package com.baidu.navi.transfer;

import java.util.Collection;

/**
 * Listen for transfer record changes
 */

public interface RecordListener {
	/**
	 * Called when the transfer records change
	 * @param records all transfer records
	 */
	public void onRecordsChanged(Collection<TransferRecord> records);
	
	/**
	 * Update the transfer progress of a record
	 * @param record the record for which the progress should be displayed
	 * @param progress Receive or send progress
	 * @param total file size
	 */
	public void onProgress(TransferRecord record, long progress, long total);
	
	/**
	 * When the transfer of a record is completed
	 * @param record what has been transferred
	 * @param isOK is transfer success
	 * @param reason the reason for transfer failure
	 */
	public void onCompleted(TransferRecord record, boolean isOK, TransferError reason);
}
