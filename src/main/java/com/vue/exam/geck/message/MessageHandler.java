package com.vue.exam.geck.message;

/**
 * Receives the messages of form building.
 */
public interface MessageHandler
{
	/** @param message the message */
	void handle(ValidationMessage message);
}
