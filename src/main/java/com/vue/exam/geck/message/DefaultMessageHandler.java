/*
 * Passes each validation message to a log4j logger at info level, its text prefixed with its
 * priority, whatever that priority is.
 */
package com.vue.exam.geck.message;

import org.apache.log4j.Logger;

/**
 * Logs the messages of form building.
 */
public final class DefaultMessageHandler
		implements MessageHandler
{
	private static final Logger logger = Logger.getLogger(DefaultMessageHandler.class);

	@Override
	public void handle(ValidationMessage message)
	{
		logger.info(message.getPriority() + ": " + message.getText());
	}
}
