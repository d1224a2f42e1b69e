/*
 * Pairs one relationship code with a list of integer codes, set together through the constructor
 * or separately by setters. The list reference is kept as given, so later changes the caller makes
 * to that list show through getEyesCodes.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendRecordPropertyBean implements Serializable {

	private int ralationshipCode;

	private ArrayList<Integer> eyesCodes;

	public FriendRecordPropertyBean(int ralationshipCode, ArrayList<Integer> eyesCodes) {
		this.ralationshipCode = ralationshipCode;
		this.eyesCodes = eyesCodes;
	}

	public int getRalationshipCode() {
		return ralationshipCode;
	}

	public void setRalationshipCode(int ralationshipCode) {
		this.ralationshipCode = ralationshipCode;
	}

	public ArrayList<Integer> getEyesCodes() {
		return eyesCodes;
	}

	public void setEyesCodes(ArrayList<Integer> eyesCodes) {
		this.eyesCodes = eyesCodes;
	}

}
