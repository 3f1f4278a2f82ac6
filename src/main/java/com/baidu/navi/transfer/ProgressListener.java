package com.baidu.navi.transfer;

import java.util.List;

/**
 *Monitor file transfer progress and completion
 */
public interface ProgressListener {
	/**
	 * Called when a record is updated
	 * @param record the updated record
	 * @param transferedSize size transferred so far
	 */
	public void onRecordUpdated(TransferRecord record, long transferedSize);
	
	/**
	 * Triggered when transfer progress changes
	 * @param record the record in transfer
	 * @param sendSize the current sent size
	 * @param totalSize files total size
	 */
	public void onRecordProgress(TransferRecord record, long sendSize, long totalSize);
	
	/**
	 * Called when transfer completes, including successful and error cases
	 * @param record the transferred record
	 * @param isOK is transfer success
	 * @param reason the reason for transfer failure
	 */
	public void onRecordCompleted(TransferRecord record, boolean isOK, TransferError reason);
	
	/**
	 * Called with a batch of transfer records
	 * @param records the transfer records
	 */
	public void onRecordsReported(List<TransferRecord> records);
	
}
