package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when the user asks to send the invitations.
 * It carries nothing.
 */
public class InviteEvent {
}
