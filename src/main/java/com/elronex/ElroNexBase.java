/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.elronex;

/**
 * Being abstract, it can only be used through subclasses.
 */
abstract public class ElroNexBase {
}
