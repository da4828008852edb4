package com.amazon.device.iap.model;

/**
 * Stand-in for the Amazon Appstore SDK's request id: names one PurchasingService request.
 */
public final class RequestId {
}
