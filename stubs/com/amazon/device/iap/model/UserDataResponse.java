package com.amazon.device.iap.model;

/**
 * Stand-in for the Amazon Appstore SDK's answer to PurchasingService.getUserData.
 */
public final class UserDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED }

	private final RequestStatus requestStatus;

	public UserDataResponse(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}
}
