package com.melsaro.framework.util;

/**
 * Carrier of the SIM, from its operator code (MCC + MNC, e.g. "46001"), as the game numbers them:
 * 0 unknown or no SIM, 1 China Mobile, 2 China Unicom, 3 China Telecom.
 */
public class CarrierType {
	private static final int UNKNOWN = 0;
	private static final int CHINA_MOBILE = 1;
	private static final int CHINA_UNICOM = 2;
	private static final int CHINA_TELECOM = 3;

	public static int toCarrierType(String simOperator) {
		if (simOperator == null) {
			return UNKNOWN;
		}
		switch (simOperator) {
			case "46000": case "46002": case "46004": case "46007": case "46008":
				return CHINA_MOBILE;
			case "46001": case "46006": case "46009":
				return CHINA_UNICOM;
			case "46003": case "46005": case "46011":
				return CHINA_TELECOM;
			default:
				return UNKNOWN;
		}
	}
}
