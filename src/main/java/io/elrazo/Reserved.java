/*
 * Declares an empty public final class with no fields or methods.
 */
package io.elrazo;

public final class Reserved {
}
