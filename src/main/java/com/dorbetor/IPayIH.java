/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.dorbetor;

public class IPayIH {
}
