/*
 * Holds a list of Achs entries behind one getter and one setter.
 */
package com.example.eltie.bean;

import java.util.List;

public class DingDan {
	private List<Achs> achs;

	public List<Achs> getAchs() {
		return achs;
	}

	public void setAchs(List<Achs> achs) {
		this.achs = achs;
	}
	
	
}
