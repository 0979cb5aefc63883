package com.meldalio.iosho.common.helpers;

import android.text.method.ArrowKeyMovementMethod;

/**
 * Movement method for long card texts: touch drags scroll the text and a long press selects it
 * (ArrowKeyMovementMethod does both, unlike ScrollingMovementMethod, which cannot select).
 */
public class SelectionMovementMethod extends ArrowKeyMovementMethod {
}
