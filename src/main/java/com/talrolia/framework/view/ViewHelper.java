/*
 * Declares an empty helper class with no members or behaviour.
 */
package com.talrolia.framework.view;

public class ViewHelper {
}
