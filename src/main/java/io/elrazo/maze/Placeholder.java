/*
 * Declares an empty package-private class with no fields or methods.
 */
package io.elrazo.maze;

class Placeholder {
}
