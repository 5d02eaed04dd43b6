/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.valdanix.electricityplatform;

public class DataBindingInfo {
}
