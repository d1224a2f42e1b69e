package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event that the wedding list should reload from page 1. It
 * carries nothing.
 */
public class SearchWeddingEvent {
}
