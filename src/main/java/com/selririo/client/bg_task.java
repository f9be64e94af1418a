/*
 * Declares an empty class with no fields or methods.
 */
package com.selririo.client;

public class bg_task {
}
