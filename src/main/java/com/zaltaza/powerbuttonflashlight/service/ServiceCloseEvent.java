package com.zaltaza.powerbuttonflashlight.service;

/**
 *
 * Used when service was stopped
 *
 */
public class ServiceCloseEvent {
}
