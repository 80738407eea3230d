/*
 * Empty package-private class with no fields or methods.
 */
package io.elrazo.adapters;

class Placeholder {
}
