package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event that a wedding was added; the wedding lists reload.
 * It carries nothing.
 */
public class AddWeddingEvent {
}
