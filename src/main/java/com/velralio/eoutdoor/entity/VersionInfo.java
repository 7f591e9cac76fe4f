/*
 * Bean for app update data (version string in banben, download location and update description),
 * read and written through getters and setters with no checks.
 */
package com.velralio.eoutdoor.entity;

public class VersionInfo {
	private String banben;
	private String appdownload;
	private String updatedescription;
	
	public String getBanben() {
		return banben;
	}
	public void setBanben(String banben) {
		this.banben = banben;
	}
	public String getAppdownload() {
		return appdownload;
	}
	public void setAppdownload(String appdownload) {
		this.appdownload = appdownload;
	}
	public String getUpdatedescription() {
		return updatedescription;
	}
	public void setUpdatedescription(String updatedescription) {
		this.updatedescription = updatedescription;
	}
	
}
