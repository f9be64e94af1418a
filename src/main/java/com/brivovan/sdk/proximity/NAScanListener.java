package com.brivovan.sdk.proximity;

/**
 * a listener that will be notified when a scan has started and when it has finished
 */
public interface NAScanListener {

	/**
	 * the scanner has started scanning for the given scanType
	 * @param scanType - the scanType that is being scanned
	 */
	void onScanStart(NAScanType scanType);
	
	/**
	 * the scanner has finished scanning for the given scanType
	 * @param scanType - the scanType that has finished scanning
	 */
	void onScanFinish(NAScanType scanType);
}
