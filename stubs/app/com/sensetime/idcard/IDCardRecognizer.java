// Stand-in for the ID-card recogniser SDK: only its recognise-mode constants are used.
package com.sensetime.idcard;

public class IDCardRecognizer {
	public enum Mode {
		FRONT, BACK
	}
}
