package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event that carries the attendee text typed on the
 * invite-people screen back to the plan screen.
 */
public class AddPeopleEvent {
	private String text;

	public AddPeopleEvent(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
