/*
 * Defines an Exception subclass that carries only a message string.
 */
package com.privatro.core

class FhmCoreException(message: String) : Exception(message)
