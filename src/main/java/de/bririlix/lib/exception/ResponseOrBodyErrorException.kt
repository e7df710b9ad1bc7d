/*
 * Exception whose non-null message is passed straight to Exception.
 */
package de.bririlix.lib.exception

class ResponseOrBodyErrorException(override val message: String) : Exception(message)
