/*
 * Empty marker class with no state; only its type carries meaning.
 */
package com.free.privacy.smart.clean.ui.main.item;

public class Footer {
}
