/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.dalroto.core;

public class Constants {
}
