package com.videogo.openapi.bean.resp;

/**
 * Stands in for the EZVIZ open SDK's camera description (com.videogo.openapi.bean.resp.CameraInfo),
 * which can't be had here: a camera of the camera cloud, as the cloud's camera-info answer gives it.
 */
public class CameraInfo {

	private String cameraId;
	private String cameraName;
	private int cameraNo;
	private String deviceId;
	private int isEncrypt;
	private int isShared;
	private String picUrl;
	/** 1 when the camera is online. */
	private int status;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public void setIsShared(int isShared) {
		this.isShared = isShared;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
