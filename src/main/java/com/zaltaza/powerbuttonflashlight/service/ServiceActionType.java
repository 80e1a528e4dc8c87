package com.zaltaza.powerbuttonflashlight.service;

/**
 * Sent as a serializable extra under LockService.ACTION_INTENT_TYPE.
 */
public enum ServiceActionType {

    START, // start listener screen state

    DESTROY // destroy/stop listener screen state

}
