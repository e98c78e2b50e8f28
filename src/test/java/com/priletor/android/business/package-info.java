/** Every test here runs with real graphics (QR pictures are decoded), in one sandbox. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.priletor.android.business;

import org.robolectric.annotation.GraphicsMode;
