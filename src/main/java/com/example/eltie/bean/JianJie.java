/*
 * Top-level shape that BriefIntroductionFragment asks Gson to fill from its reply, holding the
 * site_info object.
 */
package com.example.eltie.bean;

public class JianJie {
	private SiteInfo site_info;

	public SiteInfo getSite_info() {
		return site_info;
	}

	public void setSite_info(SiteInfo site_info) {
		this.site_info = site_info;
	}
	
}
