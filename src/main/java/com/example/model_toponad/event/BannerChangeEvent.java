package com.example.model_toponad.event;

/**
 * Posted on EventBus when a banner is closed and its container hidden.
 */
public class BannerChangeEvent {
}
