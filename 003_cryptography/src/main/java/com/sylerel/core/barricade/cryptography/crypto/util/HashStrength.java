/*
 * Hash strength levels. Ordinals follow declaration order, from STANDARD at 0 to MINIMUM at 3.
 */
package com.sylerel.core.barricade.cryptography.crypto.util;

public enum HashStrength {

	STANDARD, MAXIMUM, HIGH, MINIMUM

}
