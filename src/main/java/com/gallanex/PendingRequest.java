package com.gallanex;

/** A load request kept under its container's key. */
public interface PendingRequest extends AdLoadRequest {
}
