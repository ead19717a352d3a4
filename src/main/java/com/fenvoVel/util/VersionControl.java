/*
 * Selects one build variant: each Is…Version method compares m_nMyVersion with one of four
 * distinct constants, so at most one of them returns true.
 */
package com.fenvoVel.util;

public class VersionControl {

	static final int NormalVersion = 0;
	static final int OEMFoshanVersion = 1;
	static final int OEMY5BusVersuion = 2;
	static final int OEMPowerTechVersion = 3;
	
	// program version control
	private static int m_nMyVersion = NormalVersion;// set this value to select versions

	/**
	 * With the value NormalVersion assigned here, only this method returns true.
	 */
	public static boolean IsNormalVersion() {
		return (NormalVersion == m_nMyVersion);
	}

	public static boolean IsOEMFoshanVersion() {
		return (OEMFoshanVersion == m_nMyVersion);
	}

	public static boolean IsOEMY5BusVersion() {
		return (OEMY5BusVersuion == m_nMyVersion);
	}
	
	public static boolean IsOEMPowerTechVersion() {
		return (OEMPowerTechVersion == m_nMyVersion);
		
	}
}
