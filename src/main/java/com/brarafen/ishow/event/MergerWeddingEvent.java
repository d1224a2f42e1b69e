package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when two weddings were merged; the wedding
 * list reloads. It carries nothing.
 */
public class MergerWeddingEvent {
}
