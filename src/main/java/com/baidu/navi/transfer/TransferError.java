/*
 * Empty class that the listener callbacks take as a transfer failure reason.
 */
package com.baidu.navi.transfer;

public class TransferError {
	
}
