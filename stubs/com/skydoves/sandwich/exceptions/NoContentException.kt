// Stand-in for the Sandwich library, whose 2.x versions no registry here serves. See README.md.
package com.skydoves.sandwich.exceptions

/** A successful reply that carries no content where a body was expected. */
class NoContentException(message: String) : Exception(message)
