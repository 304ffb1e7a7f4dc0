package com.vue.xfile;

import java.io.IOException;

/**
 * An exchange file or one of its sections can't be built, read or written.
 */
public class ExchangeFileException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Being an IOException, it passes through the IOException clauses of read and write.
	 */
	public ExchangeFileException(String message) {
		super(message);
	}

}
